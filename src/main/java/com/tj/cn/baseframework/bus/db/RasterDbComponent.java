package com.tj.cn.baseframework.bus.db;

/**
 * Database of the raster (coverage) layers, dbPath/key.db. It has no fixed tables: RasterSource
 * creates one table per region in the database it gets from getDb().
 */
public class RasterDbComponent extends DbComponent {
    public RasterDbComponent(String type, String dbPath, String key) {
        super(type, dbPath, key);
    }

    @Override
    public void createBaseTable() {
    }
}
