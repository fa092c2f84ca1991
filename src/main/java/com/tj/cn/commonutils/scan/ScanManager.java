package com.tj.cn.commonutils.scan;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Scan-line polygon fill on an integer grid. Edges are entered into a NET bucket at the scan line
 * of their lower end; the AET holds the edges crossing the current scan line, ordered by x. Each
 * edge covers the scan lines from its lower end up to, but not including, its upper end, so a
 * vertex where one edge ends and the next begins is counted once; each scan line also takes the
 * spans of the edges reaching it from below, so top edges and peaks are filled as well.
 */
public class ScanManager {

    private static final double EPS = 1e-6;

    /**
     * Calls callback for every grid cell inside or on the polygon, scan line by scan line from the
     * lowest y, left to right. Fewer than three vertices give no cells.
     */
    public static void scanEdge(Point[] points, ScanCallback callback) {
        if (points == null || points.length < 3 || callback == null)
            return;
        int ymin = points[0].y;
        int ymax = points[0].y;
        for (Point p : points) {
            if (p.y < ymin) ymin = p.y;
            if (p.y > ymax) ymax = p.y;
        }

        NET net = new NET(ymax - ymin + 1);
        int n = points.length;
        for (int i = 0; i < n; i++) {
            Point p = points[i];
            Point q = points[(i + 1) % n];
            // horizontal edges are covered by the spans of the edges they join
            if (p.y == q.y)
                continue;
            Point lower = p.y < q.y ? p : q;
            Point upper = p.y < q.y ? q : p;
            ET et = new ET();
            et.xi = lower.x;
            et.dx = (double) (upper.x - lower.x) / (upper.y - lower.y);
            et.ymax = upper.y;
            net.get(lower.y - ymin).add(et);
        }

        AET aet = new AET();
        for (int y = ymin; y <= ymax; y++) {
            int nodeIndex = y - ymin;
            List<int[]> spans = new ArrayList<>();
            aet.sort();
            addSpans(aet, spans);
            aet.removeEnded(y);
            aet.addAll(net.get(nodeIndex));
            aet.sort();
            addSpans(aet, spans);
            Collections.sort(spans, new Comparator<int[]>() {
                @Override
                public int compare(int[] a, int[] b) {
                    return Integer.compare(a[0], b[0]);
                }
            });

            int reported = Integer.MIN_VALUE;
            for (int[] span : spans) {
                // spans meeting at a vertex share its cell: it is reported once
                int xl = Math.max(span[0], reported + 1);
                int xr = span[1];
                for (int x = xl; x <= xr; x++) {
                    callback.process(x, y, nodeIndex, 1);
                }
                reported = Math.max(reported, xr);
            }
            aet.step();
        }
    }

    private static void addSpans(AET aet, List<int[]> spans) {
        for (int k = 0; k + 1 < aet.size(); k += 2) {
            ET left = aet.get(k);
            ET right = aet.get(k + 1);
            spans.add(new int[]{(int) Math.ceil(left.xi - EPS), (int) Math.floor(right.xi + EPS)});
        }
    }

    /**
     * Every grid cell inside or on the polygon.
     */
    public static List<Point> scanRaster(Point[] points) {
        final List<Point> cells = new ArrayList<>();
        scanEdge(points, new ScanCallback() {
            @Override
            public void process(int x, int y, int nodeIndex, int largerCount) {
                cells.add(new Point(x, y));
            }
        });
        return cells;
    }
}
