/*
 * Holds one region: its id, two flags and its pile list, with a CacheTree built from that list to
 * answer nearest-pile searches by coordinate.
 */
package com.tj.cn.baseframework.bus.track;

import android.util.Log;

import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.track.base.module.Point2D;

import java.util.ArrayList;
import java.util.List;

public class RegonData {

    private static final String TAG = "RegonData";

    public String rid = "0";
    public boolean invaild ;
    public boolean isWork ;
    public List<PilePointModel> lregon = new ArrayList<>();

    public Point2D getCenter() {
        return center;
    }

    private Point2D center = new Point2D(0,0);
    private CacheTree cacheTree = new CacheTree();

    /**
     * Keeps the caller's list itself, so a later clear() also empties that list; the tree is
     * rebuilt from it on each call.
     */
    public void setLregon (List<PilePointModel> list) {
        lregon = list;
        cacheTree.buildRTree(list);
    }

    public  List<PilePointModel> getLregon() {
        return lregon;
    }

    public  int size() {
        return lregon != null ? lregon.size() : 0 ;
    }

    /**
     * 拷贝地图
     * @param map 目标
     */
    public void clone(RegonData map){
        // Copies id, flags and list contents into the target's own list; the target's tree and
        // centre are not touched.
        map.rid = rid;
        map.invaild = invaild;
        map.isWork = isWork;
        map.lregon.clear();
        boolean ret = map.lregon.addAll(lregon);
        Log.d(TAG, "RegonData Copy is " + ret);
    }

    /**
     * 清空
     */
    public void clear() {
        lregon.clear();
        cacheTree.init();
    }

    @Override
    public boolean equals(Object o) {
        RegonData map = (RegonData)o;
        if (map == null) {
            return false;
        }
        // Equality rests on rid alone; if either rid is null the result is false.
        if (map.rid != null && rid != null) {
            return map.rid.equals(rid);
        }
        return false;
    }

    public PilePointModel search(double x , double y) {
        if (cacheTree != null) {
            return cacheTree.find(x,y);
        }
        return null;
    }
}
