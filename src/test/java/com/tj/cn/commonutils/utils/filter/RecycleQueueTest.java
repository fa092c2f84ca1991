package com.tj.cn.commonutils.utils.filter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RecycleQueueTest {

    /**
     * The (5, 3) filter of the process tracks and parsers: a plain mean until the ring holds more
     * than three samples, then the highest and lowest of the last five are dropped, and the oldest
     * sample is overwritten once five are held.
     */
    @Test
    public void medianMeanOverTheLastFiveSamples() {
        RecycleQueue q = new RecycleQueue(5, 3);
        assertEquals(10.0, q.autoFilter(10), 1e-9);
        assertEquals(15.0, q.autoFilter(20), 1e-9);
        q.autoFilter(30);
        q.autoFilter(40);
        // 10 20 30 1000 40: the spike and the lowest value go, (20 + 30 + 40) / 3
        assertEquals(30.0, q.autoFilter(1000), 1e-9);
        // 10 is overwritten: 20 30 1000 40 50 gives (30 + 40 + 50) / 3
        assertEquals(40.0, q.autoFilter(50), 1e-9);
    }
}
