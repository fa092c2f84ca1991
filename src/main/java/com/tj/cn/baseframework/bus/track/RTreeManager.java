/*
 * Keeps one shared spatial index of pile points for nearest-pile lookups. init must run before
 * getInstance; buildRTree then inserts a square box per pile, keyed by its list position, and
 * records the centre of the index extent, and find maps each nearest index back into that list.
 */
package com.tj.cn.baseframework.bus.track;

import android.util.Log;

import com.infomatiq.jsi.Point;
import com.infomatiq.jsi.Rectangle;
import com.infomatiq.jsi.SpatialIndex;
import com.infomatiq.jsi.rtree.RTree;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.track.base.module.Point2D;

import gnu.trove.TIntProcedure;

import java.util.List;

public class RTreeManager {

    private static final String TAG = "RTreeManager";

    public interface RtreeCallback {
        void search(PilePointModel pile);
    }

    /**
     * Null until init runs; each init replaces it with a fresh empty index.
     */
    private static RTreeManager instance;

    private SpatialIndex spatialIndex;
    /**
     * Tree ids are positions in this list, so it must keep its order for find to return the right
     * pile.
     */
    private List<PilePointModel> piles;

    private Point2D center = new Point2D();

    public List<PilePointModel> getPiles() {
        return piles;
    }

    public static RTreeManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("RTreeManager isn't init");
        }
        return instance;
    }

    public static void init() {
        instance = new RTreeManager();
    }

    private RTreeManager() {
        spatialIndex = new RTree();
        spatialIndex.init(null);
    }

    /**
     * 得到R树范围的中心点
     */
    public Point2D getBound() {
        return center;
    }

    /**
     * 建立R树
     */
    public void buildRTree(List<PilePointModel> nodes) {
        // Failures are only logged, leaving center unchanged.
        try {
            long start = System.currentTimeMillis();
            int length = nodes.size();
            this.piles = nodes;
            for (int i = 0; i < length; i++) {
                PilePointModel node = nodes.get(i);
                Rectangle rectangle = buildMBB(node);
                spatialIndex.add(rectangle, i);
            }

            System.out.println("Node数量:" + nodes.size() + " 构建R树耗时:" + (System.currentTimeMillis() - start));
            Rectangle bound = spatialIndex.getBounds();
            System.out.println("Bound:" + bound.toString());

            // The Y midpoint is passed first, the same order TrackComponent uses for mould points.
            center = new Point2D((bound.minY + bound.maxY) / 2, (bound.minX + bound.maxX) / 2);
        } catch (Exception ex) {
            Log.e(TAG, "buildRTree:" + ex.getMessage());

        }
    }

    /**
     * 生成矩形MBB
     */
    private Rectangle buildMBB(PilePointModel node) {
        // A diameter of 800 gives radius 0.4, so a pile at (10, 20) gets the box (9.6,
        // 19.6)-(10.4, 20.4).
        float radius = node.getPileDiameter() / 2000.0F;
        double minX = node.getDesignX() - radius;
        double minY = node.getDesignY() - radius;
        double maxX = node.getDesignX() + radius / 1;
        double maxY = node.getDesignY() + radius / 1;
        return new Rectangle((float) minX, (float) minY, (float) maxX, (float) maxY);
    }

    /**
     * 搜索
     */
    public void find(double x, double y, RtreeCallback callback) {
        if (spatialIndex == null) {
            Log.e(TAG, "SpatialIndex init error!!!");
        }
        Point point = new com.infomatiq.jsi.Point((float) x, (float) y);
        // Get the nearest neighbour to the point
        spatialIndex.nearest(point, new TIntProcedure() {
            @Override
            public boolean execute(int i) {
                PilePointModel node = piles.get(i);
                if (node != null) {
                    callback.search(node);
                    return true;
                }
                return false;
            }
        }, Float.MAX_VALUE);
    }
}
