/*
 * Keeps the application's database components in a tag-keyed map and registers each tag under the
 * "DB" group through the inherited registerComponent and unRegisterComponent. The constructor adds
 * the base and configuration databases without opening them; open and close then act on every
 * component currently held.
 */
package com.tj.cn.baseframework.bus.db;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.baseframework.bus.config.ConfigDbComponent;
import com.tj.cn.commonutils.AppEnvironment;

import java.util.concurrent.ConcurrentHashMap;

@Node(use = true, value = "DB")
public class DbNode extends BusNode {
    /**
     * ConcurrentHashMap lets getDb, open and close read entries while registerDb or unRegisterDb
     * change them.
     */
    private ConcurrentHashMap<String, DbComponent> map = new ConcurrentHashMap<>();

    public DbComponent getDb(String tag) {
        return map.get(tag);
    }

    public DbNode() {
        super();
        String path = AppEnvironment.getDbPath();
        DbComponent bcm = new BaseDbComponent("DB_BASE", path, "DB_BASE");
        registerComponent("DB", "DB_BASE");
        map.put("DB_BASE", bcm);

        String path2 = AppEnvironment.getConfigDB();
        ConfigDbComponent bcm2 = new ConfigDbComponent("CONFIG_BASE", path2, "CONFIG_BASE");
        registerComponent("DB", "CONFIG_BASE");
        map.put("CONFIG_BASE", bcm2);

    }

    /**
     * A tag already present keeps its first component, and the new one is neither opened nor
     * stored. The component is opened before it is put, so getDb never returns it unopened.
     */
    public synchronized void registerDb(String tag, DbComponent component) {
        DbComponent mCom = map.get(tag);
        if (mCom == null) {
            component.openDatabase();
            map.put(tag, component);
            registerComponent("DB", tag);
        }
    }

    /**
     * The entry is removed and unregistered before closing, so getDb stops returning it before its
     * database closes.
     */
    public void unRegisterDb(String tag) {
        DbComponent mCom = map.get(tag);
        if (mCom != null) {
            map.remove(tag);
            unRegisterComponent("DB", tag);
            mCom.closeDatabase();
        }
    }

    @Override
    public void open() {
        for (DbComponent component : map.values()) {
            component.openDatabase();
        }
    }

    @Override
    public void close() {
        for (DbComponent component : map.values()) {
            component.closeDatabase();
        }
    }
}
