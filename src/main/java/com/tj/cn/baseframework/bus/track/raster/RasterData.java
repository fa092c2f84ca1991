package com.tj.cn.baseframework.bus.track.raster;

import java.util.concurrent.ConcurrentHashMap;

/**
 * One region of the raster grid: its id (x index in the high 32 bits, y index in the low 32) and
 * its cells, keyed by row and then by column.
 */
public class RasterData {

    public long rid;

    public ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, Raster>> rasters = new ConcurrentHashMap<>();

    public RasterData() {
    }

    public RasterData(long rid) {
        this.rid = rid;
    }

    /**
     * The cell at row and col, or null when it was never passed.
     */
    public Raster getHashRaster(int row, int col) {
        ConcurrentHashMap<Integer, Raster> cols = rasters.get(row);
        if (cols == null)
            return null;
        return cols.get(col);
    }

    /**
     * Stores the cell under its own row and column, replacing one already there.
     */
    public void putRaster(Raster raster) {
        ConcurrentHashMap<Integer, Raster> cols = rasters.get(raster.row);
        if (cols == null) {
            rasters.putIfAbsent(raster.row, new ConcurrentHashMap<Integer, Raster>());
            cols = rasters.get(raster.row);
        }
        cols.put(raster.col, raster);
    }

    /**
     * Number of cells held.
     */
    public int size() {
        int count = 0;
        for (ConcurrentHashMap<Integer, Raster> cols : rasters.values())
            count += cols.size();
        return count;
    }
}
