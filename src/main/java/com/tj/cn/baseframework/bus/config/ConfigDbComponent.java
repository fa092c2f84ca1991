package com.tj.cn.baseframework.bus.config;

import com.tj.cn.baseframework.bus.db.DbComponent;

/**
 * Component for the "CONFIG_BASE" database, which keeps the settings as name/value rows.
 */
public class ConfigDbComponent extends DbComponent {
    public ConfigDbComponent(String type, String dbPath, String key) {
        super(type, dbPath, key);
    }

    /**
     * Name is the key, so writing a setting with Strategy.REPLACE overwrites its earlier value.
     */
    private static final String CREATE_CONFIG_TABLE = "CREATE TABLE IF NOT EXISTS [ConfigModel] ([Name] TEXT PRIMARY KEY NOT NULL,[Value] TEXT,[UpdateTime] INTEGER);";

    @Override
    public void createBaseTable() {
        execSQL(CREATE_CONFIG_TABLE);
    }
}
