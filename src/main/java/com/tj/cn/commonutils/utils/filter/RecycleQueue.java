package com.tj.cn.commonutils.utils.filter;

import java.util.Arrays;

/**
 * A fixed-size ring of the latest samples with a median-mean filter: each new sample overwrites
 * the oldest once the ring is full, and the output is the mean of the middle values of the sorted
 * samples, the same number cut from the low and the high end so that about keep values remain.
 * With capacity 5 and keep 3, the highest and the lowest of the last five samples are dropped and
 * the other three averaged.
 */
public class RecycleQueue {
    private final double[] ring;
    private final int keep;
    private int head;
    private int size;

    /**
     * @param capacity number of latest samples kept
     * @param keep     number of middle values averaged
     */
    public RecycleQueue(int capacity, int keep) {
        if (capacity < 1) {
            throw new IllegalArgumentException("capacity must be at least 1");
        }
        this.ring = new double[capacity];
        this.keep = Math.max(1, Math.min(keep, capacity));
    }

    /**
     * Stores the sample, overwriting the oldest when full.
     */
    private void add(double value) {
        ring[head] = value;
        head = (head + 1) % ring.length;
        if (size < ring.length) {
            size++;
        }
    }

    /**
     * Stores the sample and returns the filtered value of the samples now held. While fewer than
     * keep samples are held, their plain mean.
     */
    public synchronized double autoFilter(double value) {
        add(value);
        return filter();
    }

    /**
     * The median-mean of the samples held; 0 when empty.
     */
    private double filter() {
        if (size == 0) {
            return 0;
        }
        double[] sorted = toArray();
        Arrays.sort(sorted);
        int cut = size > keep ? (size - keep) / 2 : 0;
        double sum = 0;
        for (int i = cut; i < size - cut; i++) {
            sum += sorted[i];
        }
        return sum / (size - 2 * cut);
    }

    /**
     * The samples held, oldest first.
     */
    private double[] toArray() {
        double[] out = new double[size];
        int start = (head - size + ring.length) % ring.length;
        for (int i = 0; i < size; i++) {
            out[i] = ring[(start + i) % ring.length];
        }
        return out;
    }
}
