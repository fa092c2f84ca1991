package com.tj.cn.baseframework.bus.track;

import com.infomatiq.jsi.Point;
import com.infomatiq.jsi.Rectangle;
import com.infomatiq.jsi.SpatialIndex;
import com.infomatiq.jsi.rtree.RTree;
import com.tj.cn.baseframework.po.PilePointModel;

import java.util.ArrayList;
import java.util.List;

import gnu.trove.TIntProcedure;

/**
 * A region's own spatial index of pile boxes, for nearest-pile lookups. Like RTreeManager, each
 * box is the pile's design point grown by its radius, and the id stored with it is the pile's
 * index in the list given to buildRTree.
 */
public class CacheTree {

    private SpatialIndex spatialIndex;
    private List<PilePointModel> piles = new ArrayList<>();

    public CacheTree() {
        init();
    }

    /**
     * Starts over with an empty index.
     */
    public synchronized void init() {
        spatialIndex = new RTree();
        spatialIndex.init(null);
        piles = new ArrayList<>();
    }

    /**
     * Replaces the index with one over the given piles (x is DesignX, y is DesignY).
     */
    public synchronized void buildRTree(List<PilePointModel> nodes) {
        init();
        if (nodes == null)
            return;
        piles = nodes;
        for (int i = 0; i < nodes.size(); i++) {
            PilePointModel node = nodes.get(i);
            if (node != null)
                spatialIndex.add(buildMBB(node), i);
        }
    }

    private Rectangle buildMBB(PilePointModel node) {
        // The diameter is in millimetres and the coordinates in metres.
        float radius = node.getPileDiameter() / 2000.0F;
        double minX = node.getDesignX() - radius;
        double minY = node.getDesignY() - radius;
        double maxX = node.getDesignX() + radius;
        double maxY = node.getDesignY() + radius;
        return new Rectangle((float) minX, (float) minY, (float) maxX, (float) maxY);
    }

    /**
     * The pile whose box is nearest to (x, y), or null when the index is empty. Where several
     * boxes are equally near (overlapping boxes around the point), the pile with the nearest
     * design point wins.
     */
    public synchronized PilePointModel find(final double x, final double y) {
        final PilePointModel[] found = new PilePointModel[1];
        final double[] best = new double[]{Double.MAX_VALUE};
        final List<PilePointModel> list = piles;
        spatialIndex.nearest(new Point((float) x, (float) y), new TIntProcedure() {
            @Override
            public boolean execute(int i) {
                if (i >= 0 && i < list.size()) {
                    PilePointModel pile = list.get(i);
                    double dx = pile.getDesignX() - x;
                    double dy = pile.getDesignY() - y;
                    double d = dx * dx + dy * dy;
                    if (d < best[0]) {
                        best[0] = d;
                        found[0] = pile;
                    }
                }
                return true;
            }
        }, Float.MAX_VALUE);
        return found[0];
    }
}
