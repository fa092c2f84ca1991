/*
 * Stand-in for the JSI (Java Spatial Index) library's com.infomatiq.jsi.rtree.RTree, which is not
 * served here. A simple, correct index: entries are kept in arrays and searched linearly. Only
 * the members this project calls.
 */
package com.infomatiq.jsi.rtree;

import com.infomatiq.jsi.Point;
import com.infomatiq.jsi.Rectangle;
import com.infomatiq.jsi.SpatialIndex;

import java.util.ArrayList;
import java.util.Properties;

import gnu.trove.TIntArrayList;
import gnu.trove.TIntProcedure;

public class RTree implements SpatialIndex {

    private final ArrayList<Rectangle> rects = new ArrayList<>();
    private final TIntArrayList ids = new TIntArrayList();
    private Rectangle bounds = null;

    @Override
    public synchronized void init(Properties props) {
        rects.clear();
        ids.clear();
        bounds = null;
    }

    @Override
    public synchronized void add(Rectangle r, int id) {
        Rectangle copy = r.copy();
        rects.add(copy);
        ids.add(id);
        if (bounds == null)
            bounds = copy.copy();
        else
            bounds.add(copy);
    }

    @Override
    public void nearest(Point p, TIntProcedure v, float furthestDistance) {
        TIntArrayList hits = new TIntArrayList();
        synchronized (this) {
            float best = furthestDistance;
            for (int i = 0; i < rects.size(); i++) {
                float d = rects.get(i).distance(p);
                if (d < best) {
                    best = d;
                    hits.clear();
                    hits.add(ids.get(i));
                } else if (d == best) {
                    hits.add(ids.get(i));
                }
            }
        }
        // called outside the lock, so the procedure may use the index
        for (int i = 0; i < hits.size(); i++) {
            if (!v.execute(hits.get(i)))
                return;
        }
    }

    @Override
    public synchronized Rectangle getBounds() {
        return bounds == null ? null : bounds.copy();
    }
}
