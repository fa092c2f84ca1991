package com.tj.cn.baseframework.bus.track.raster;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Regions of raster cells keyed by region id. RasterSource uses one as the cache of loaded
 * regions and two as the queues of cells still to be written to the database.
 */
public class RasterCacheQueue {

    private final ConcurrentHashMap<Long, RasterData> dataQueue = new ConcurrentHashMap<>();

    public ConcurrentHashMap<Long, RasterData> getDataQueue() {
        return dataQueue;
    }

    /**
     * Adds one cell to the region rid, creating the region entry on first use.
     */
    public void put(long rid, Raster raster) {
        RasterData data = dataQueue.get(rid);
        if (data == null) {
            dataQueue.putIfAbsent(rid, new RasterData(rid));
            data = dataQueue.get(rid);
        }
        data.putRaster(raster);
    }

    /**
     * Number of cells held over all regions; 0 means there is nothing to write.
     */
    public int getCount() {
        int count = 0;
        for (RasterData data : dataQueue.values())
            count += data.size();
        return count;
    }

    public void reset() {
        dataQueue.clear();
    }
}
