/*
 * Serves the design pile points of one piling zone from the local database, plus CAD line overlays
 * read from a text file. asynLoadData records the zone id and queues a LoadPilingZoneDataThread on
 * a three-thread pool. That task queries the zone's pile points, ordered by row and then sequence,
 * into the RidAreaCacheQueue. blockLoadData runs the same query on the caller's thread. The
 * lookups read the cache by the current siteIntervalId, so they give null, empty or default
 * results until the load for that id has finished.
 */
package com.tj.cn.baseframework.bus.strategy;

import android.graphics.Color;
import android.graphics.PointF;
import android.util.Log;

import com.tj.cn.baseframework.bus.track.RegonData;
import com.tj.cn.baseframework.bus.track.RidAreaCacheQueue;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.track.base.base.CADLineData;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TrackDataSource implements IDataSource {

  private static final String TAG = "TrackDataSource";

  private RidAreaCacheQueue cacheQueue;

  /**
   * Guards only the submission of load tasks; the queries themselves run unlocked on the pool.
   */
  private Object mlockdb = new Object();

  private String siteIntervalId;

  /**
   * Three workers, so up to three zone loads can run at once and finish into cacheQueue in any
   * order.
   */
  private ExecutorService executor;

  /**
   * loadCadData appends to this list and nothing here clears it, so loading the same file twice
   * duplicates every line.
   */
  private ArrayList<CADLineData> lsCad = new ArrayList<>();

  public TrackDataSource(){
    cacheQueue = new RidAreaCacheQueue();
    try {
      executor = Executors.newFixedThreadPool(3);
    } catch (Exception e) {
      LogToFile.e(TAG, "TrackDataSource:" + e.getMessage());
    }
  }

  /**
   * Loading starts at construction; lookups return null until the worker has put the zone into the
   * cache.
   */
  public TrackDataSource(String siteIntervalId){
    cacheQueue = new RidAreaCacheQueue();
    try {
      executor = Executors.newFixedThreadPool(3);
      asynLoadData(siteIntervalId);
    } catch (Exception e) {
      LogToFile.e(TAG, "TrackDataSource:" + e.getMessage());
    }
  }


  @Override
  public void setSiteIntervalId(String siteIntervalId) {
    asynLoadData(siteIntervalId);
  }

  @Override
  public ArrayList<CADLineData> getCadData() {
    return lsCad;
  }

  /**
   * Each non-empty line is a colour followed by space-separated "x,y" points. For example "#FF0000
   * 1,2 3,4" gives a red line through (1,2) and (3,4). A bad colour leaves opaque black, and a
   * point that fails to parse, or has no comma, is skipped.
   */
  public void loadCadData(String fileName) {
    String sb = readToString(fileName);
    String[] rows = sb.split("\n");
    for (int i = 0; i < rows.length; i++) {
      if (rows[i].length() > 0) {
        String[] cols = rows[i].split(" ");
        int color = 0xFF000000;
        ArrayList<PointF> lpf = new ArrayList<PointF>();
        try {
          color = Color.parseColor(cols[0]);
        } catch (Exception ex) {
          Log.e(TAG, "loadCadData Exception:" + ex.getMessage());
        }
        for (int j = 1; j < cols.length; j++) {
          String[] xy = cols[j].split("\\,");
          if (xy.length > 1) {
            try {
              float x = Float.parseFloat(xy[0]);
              float y = Float.parseFloat(xy[1]);
              lpf.add(new PointF(x, y));
            } catch (Exception ex) {
              Log.e(TAG, "loadCadData Exception:" + ex.getMessage());
            }
          }
        }
        CADLineData data = new CADLineData();
        data.color = color;
        data.points = lpf;
        lsCad.add(data);
      }
    }
  }

  /**
   * Returns an empty string when the file is missing or reading fails. ISO-8859-1 turns each byte
   * into exactly one char.
   */
  private String readToString(String fileName) {
    File file = new File(fileName);
    if (!file.exists())
      return "";
    Long filelength = file.length();
    byte[] filecontent = new byte[filelength.intValue()];
    try {
      FileInputStream in = new FileInputStream(file);
      in.read(filecontent);
      in.close();
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
    try {
      return new String(filecontent, "ISO-8859-1");
    } catch (UnsupportedEncodingException e) {
      System.err.println("The OS does not support ISO-8859-1");
      e.printStackTrace();
      return null;
    }
  }


  @Override
  public List<PilePointModel> getPilesInZone() {
    // Null both when the zone is not cached yet and when no zone id has been set.
    if (cacheQueue != null) {
      RegonData rdata = cacheQueue.getCache(siteIntervalId);
      if (rdata != null) {
        return rdata.getLregon();
      }
    }
    return null;
  }

  @Override
  public void asynLoadData(String siteIntervalId) {
    // Must be set before the task is created, because the task's zoneId field captures
    // siteIntervalId at construction.
    this.siteIntervalId = siteIntervalId;
    synchronized (mlockdb) {
      LoadPilingZoneDataThread thread = new LoadPilingZoneDataThread();
      executor.execute(thread);
    }
    Log.d(TAG, "当前加载桩区ID:" + this.siteIntervalId);
  }

  public boolean blockLoadData(String siteIntervalId){
    try{
      // A null or empty argument keeps the previous zone id. Any failure is logged and reported as
      // false.
      if(!CharUtils.isEmpty(siteIntervalId)){
        this.siteIntervalId = siteIntervalId;
      }
      PilePointDaoImpl pilePointDao = new PilePointDaoImpl();
      SqlParam param = new SqlParam.Builder(PilePointModel.class).selection("SiteIntervalId = ?", new String[]{this.siteIntervalId}).orderBy("Row ASC,Sequence ASC").build();
      List<PilePointModel> list = pilePointDao.queryAll(param);
      RegonData data = new RegonData();
      data.rid = this.siteIntervalId;
      data.setLregon(list);
      cacheQueue.put(data);
    }catch (Exception ex){
      LogToFile.e(TAG, "loadAllPileData:" + ex.getMessage());
      return false;
    }
    return true;
  }

  /**
   * Does nothing for this source; piles only arrive through the zone loads.
   */
  @Override
  public void loadAllData(boolean fromLocal,int width ,int height) {

  }

  @Override
  public List<RegonData> getWorkPilingZone() {
    // Holds at most one zone, the current one, and is empty before its load completes.
    List<RegonData> zones = new ArrayList<>();
    RegonData zone = cacheQueue.getCache(siteIntervalId);
    if(zone != null){
      zones.add(zone);
    }
    return zones;
  }

  @Override
  public PilePointModel searchNearest(double x, double y) {
    // Null when no zone id has been set, as after the no-argument constructor until
    // setSiteIntervalId is called.
    if (cacheQueue != null && siteIntervalId != null) {
      return cacheQueue.search(siteIntervalId, x, y);
    }
    return null;
  }

  @Override
  public Point2D getCenter() {
    // Falls back to (0,0) when the current zone is not cached yet.
    Point2D minP = new Point2D(0.0, 0.0);
    RegonData data = cacheQueue.getCache(siteIntervalId);
    if (data != null) {
      minP = data.getCenter();
      Log.e(TAG, "桩区中心点:" + minP.toString());
    }
    return minP;
  }

  class LoadPilingZoneDataThread implements Runnable {

    /**
     * Captured when the task is built, so a later asynLoadData with another id does not change
     * which zone this task loads.
     */
    private final String zoneId = siteIntervalId;

    @Override
    public void run() {
      try {
        PilePointDaoImpl pilePointDao = new PilePointDaoImpl();
        SqlParam param = new SqlParam.Builder(PilePointModel.class).selection("SiteIntervalId = ?", new String[]{zoneId}).orderBy("Row ASC,Sequence ASC").build();
        List<PilePointModel> list = pilePointDao.queryAll(param);
        RegonData data = new RegonData();
        data.rid = zoneId;
        data.setLregon(list);
        cacheQueue.put(data);
        Log.i(TAG, "当前一共加载了" + data.size());
      } catch (Exception ex) {
        // A failed load leaves the cache unchanged for this zone, so its lookups keep returning
        // null.
        Log.e(TAG, "loadAllPileData:" + ex.getMessage());
      }
    }
  }
}
