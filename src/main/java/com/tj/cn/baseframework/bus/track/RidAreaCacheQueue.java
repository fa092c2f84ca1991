package com.tj.cn.baseframework.bus.track;

import com.tj.cn.baseframework.po.PilePointModel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loaded pile regions keyed by their id (a region id or a site interval id). The least recently
 * used region is dropped once more than MAX_COUNT are held.
 */
public class RidAreaCacheQueue {

    private static final int MAX_COUNT = 64;

    private final LinkedHashMap<String, RegonData> cache =
            new LinkedHashMap<String, RegonData>(16, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, RegonData> eldest) {
                    return size() > MAX_COUNT;
                }
            };

    /**
     * Stores the region under its rid, replacing one with the same rid.
     */
    public synchronized void put(RegonData data) {
        if (data == null || data.rid == null)
            return;
        cache.put(data.rid, data);
    }

    public synchronized RegonData getCache(String rid) {
        if (rid == null)
            return null;
        return cache.get(rid);
    }

    /**
     * The pile of region rid nearest to (x, y), or null when that region is not loaded or has no
     * piles.
     */
    public PilePointModel search(String rid, double x, double y) {
        RegonData data = getCache(rid);
        if (data == null)
            return null;
        return data.search(x, y);
    }

    public synchronized void reset() {
        cache.clear();
    }
}
