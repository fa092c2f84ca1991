/*
 * Process-wide name/value configuration kept both in memory and in the ConfigModel table. load
 * fills the in-memory map from the table. setProperty writes the value to the database, updates
 * the map and reports the save result. getProperty reads only the map, so rows written elsewhere
 * become visible only after load runs again.
 */
package com.tj.cn.baseframework.bus.sensor.base.config;

import android.content.ContentValues;

import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.dao.ConfigDao;
import com.tj.cn.baseframework.dao.impl.ConfigDaoImpl;
import com.tj.cn.baseframework.po.ConfigModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class CustomProperties {
    private static final String TAG = "CustomProperties";
    /**
     * Created lazily on the first getInstance call.
     */
    private static CustomProperties customProperties = null;
    private ConcurrentHashMap<String, String> properties = new ConcurrentHashMap<>();

    public static CustomProperties getInstance(){
        if(customProperties == null){
            customProperties = new CustomProperties();
        }
        return customProperties;
    }


    public synchronized boolean setProperty(final String name, String value){
        ConfigDao configDao = new ConfigDaoImpl();
        final ConfigModel config = new ConfigModel();
        config.setName(name);
        config.setValue(value);
        config.setUpdateTime(NTP.currentTimeMillis());
        // The REPLACE strategy replaces a conflicting row; the callback supplies the row's
        // ContentValues.
        configDao.insert(new SqlParam.Builder("ConfigModel").build(), Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int count) {
                return config.getContentValues();
            }
        });
        // ConcurrentHashMap rejects null keys and values, so a null name or value throws
        // NullPointerException here.
        properties.put(name, value);
        return save(name, value);
    }

    public String getProperty(String name, String value){
        // Returns the caller's default when the name has never been loaded or set.
        if(!properties.containsKey(name)) return value;
        return properties.get(name);
    }

    public synchronized void load(){
        ConfigDao configDao = new ConfigDaoImpl();
        List<ConfigModel> list = configDao.queryAll(new SqlParam.Builder("ConfigModel").build());
        // Loaded rows overwrite cached entries with the same name; cached names missing from the
        // table stay in the map.
        for(ConfigModel config : list){
            String name = config.getName();
            String value = config.getValue();
            System.out.println(name + ":"+value);
            System.out.println(name + ":"+value);
            properties.put(name, value);
        }
    }


    private synchronized boolean save(final String name, String value){
        try{
            //save the properties to database
            ConfigModel config = new ConfigModel();
            config.setName(name);
            config.setValue(value);
            config.setUpdateTime(NTP.currentTimeMillis());
            ConfigDao configDao = new ConfigDaoImpl();
            final ConfigModel finalConfig = config;
            // Writes the row again with REPLACE, this time with a "Name = ?" selection. It returns
            // false only if this call throws.
            configDao.insert(new SqlParam.Builder("ConfigModel").selection("Name = ?", new String[]{name}).build(), Strategy.REPLACE, new InsertCallback() {
                @Override
                public ContentValues insertReal(int count) {
                    return finalConfig.getContentValues();
                }

            });
            return true;
        }catch (Exception e){
            return false;
        }
    }
}
