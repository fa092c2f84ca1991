/*
 * Stand-in for the JSI (Java Spatial Index) library's com.infomatiq.jsi.SpatialIndex, which is
 * not served here. Only the members this project calls.
 */
package com.infomatiq.jsi;

import java.util.Properties;

import gnu.trove.TIntProcedure;

/**
 * An index of rectangles, each stored with an int id.
 */
public interface SpatialIndex {

    /**
     * Prepares the index; props may be null.
     */
    void init(Properties props);

    void add(Rectangle r, int id);

    /**
     * Calls v with the id of every rectangle at the least distance from p, if that distance is
     * not above furthestDistance. Stops early when v returns false.
     */
    void nearest(Point p, TIntProcedure v, float furthestDistance);

    /**
     * Smallest rectangle holding every entry, or null when the index is empty.
     */
    Rectangle getBounds();
}
