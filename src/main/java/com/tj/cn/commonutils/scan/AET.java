package com.tj.cn.commonutils.scan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 活性边表: a list of edge nodes. NET keeps one per scan line for the edges that start there, and
 * ScanManager keeps one for the edges that cross the current scan line.
 */
public class AET {

    private final List<ET> edges = new ArrayList<>();

    public void add(ET et) {
        edges.add(et);
    }

    public void addAll(AET other) {
        edges.addAll(other.edges);
    }

    public ET get(int i) {
        return edges.get(i);
    }

    public int size() {
        return edges.size();
    }

    /**
     * Drops the edges whose upper end ymax is at or below y.
     */
    public void removeEnded(int y) {
        Iterator<ET> it = edges.iterator();
        while (it.hasNext()) {
            if (it.next().ymax <= y)
                it.remove();
        }
    }

    /**
     * Orders the edges by their current x.
     */
    public void sort() {
        Collections.sort(edges);
    }

    /**
     * Moves every edge on to the next scan line.
     */
    public void step() {
        for (ET et : edges)
            et.xi += et.dx;
    }
}
