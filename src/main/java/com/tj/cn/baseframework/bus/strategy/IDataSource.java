package com.tj.cn.baseframework.bus.strategy;

import com.tj.cn.baseframework.bus.track.RegonData;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.track.base.base.CADLineData;
import com.tj.cn.commonutils.track.base.module.Point2D;

import java.util.ArrayList;
import java.util.List;

/**
 * Where the strategy and the map get their piles from: by region grid (AutoDataSource) or by site
 * interval (TrackDataSource).
 */
public interface IDataSource {

    /**
     * Selects the site interval whose piles are served.
     */
    void setSiteIntervalId(String siteIntervalId);

    /**
     * Piles of the zone being worked, or null when none is loaded.
     */
    List<PilePointModel> getPilesInZone();

    /**
     * Loads the data around the given grid cell.
     */
    void loadAllData(boolean reload, int x, int y);

    /**
     * Starts loading the data named by id (a region id or a site interval id) in the background.
     */
    void asynLoadData(String id);

    /**
     * The regions currently held for drawing and searching.
     */
    List<RegonData> getWorkPilingZone();

    /**
     * Centre of the loaded data, or null when the source has none.
     */
    Point2D getCenter();

    /**
     * Background CAD lines.
     */
    ArrayList<CADLineData> getCadData();

    /**
     * The pile nearest to (x, y), with x north and y east, or null.
     */
    PilePointModel searchNearest(double x, double y);
}
