/*
 * Computes grid drop points over the area of a polygon given as Point2D vertices. Both public
 * methods move the vertices so the smallest X and Y become the origin, scale them by STEP into
 * integer cells and pass them to ScanManager.scanEdge. The callback filters the scanned integer
 * positions against the row and column spacing and reports each match to ITellDropPoint, both as
 * grid indices and as coordinates in the caller's units. dropProcessRect uses an aligned grid;
 * dropProcessPlum shifts alternate half columns by half a row spacing.
 */
package com.tj.cn.commonutils.scan;

import android.graphics.Point;

import com.tj.cn.commonutils.track.base.module.Point2D;

/**
 * STEP is the number of grid cells per input unit, so positions resolve to 0.1 units and finer
 * detail is truncated by the int casts.
 */
public class DropPointManager {

    //精度
    private static final int STEP = 10;

    public interface ITellDropPoint{
        /**
         * w is the column index x / (vertical * STEP), h is nodeIndex / (horizontal * STEP), and x
         * and y are the drop position converted back to input units.
         */
        void notifyDrop(int w, int h, double x, double y);
    }

    /**
     * An empty points array throws at points[0]; a null listener is allowed, and matches are then
     * simply not reported.
     */
    public static void dropProcessPlum(Point2D[] points, final float horizontal, final float vertical, final ITellDropPoint iTellDropPoint){
        // base is a fresh Point2D, so the minimum search does not change the caller's first
        // vertex.
        Point2D base = new Point2D(points[0].X,points[0].Y);
        for (Point2D point2D : points){
            if (point2D.X < base.X)
                base.X = point2D.X;
            if (point2D.Y < base.Y)
                base.Y = point2D.Y;
        }
        final Point2D beginBase = base;
        Point[] arr = new Point[points.length];
        for (int i = 0; i < points.length; i++) {
            Point2D p2d = points[i];
            Point point = new Point();
            arr[i] = point;
            // Example: X = 3.27 with base.X = 1.0 gives 10 * 2.27 = 22.7, truncated to 22.
            point.x = (int) (STEP * (p2d.X - beginBase.X));
            point.y = (int) (STEP * (p2d.Y - beginBase.Y));
        }
        ScanManager.scanEdge(arr, new ScanCallback() {
            @Override
            public void process(int x, int y, int nodeIndex, int largerCount) {
                // every other half column is shifted by half a row spacing
                int flag = (int) (x / (vertical * STEP * 0.5) % 2);
                // Example: vertical 2 and horizontal 3 give half columns of 10 cells; x = 10 has
                // flag 1 and needs y in 0, 30, 60, while x = 0 has flag 0 and needs y in 15, 45; x
                // = 5 fails the first test.
                if ((x % (vertical * STEP * 0.5) == 0)
                        && (y - (1 - flag) * (horizontal * STEP * 0.5f)) % (horizontal * STEP) ==0){
                    if (iTellDropPoint != null) {
                        // The indices divide by the spacing in grid cells, as the test above.
                        iTellDropPoint.notifyDrop(x / (int) (vertical * STEP),
                                nodeIndex / (int) (horizontal * STEP),
                                beginBase.X + x * 1f / STEP,
                                beginBase.Y + y * 1f / STEP);
                    }
                }
            }
        });
    }

    /**
     * Same shifting and scaling as dropProcessPlum, but with every column aligned.
     */
    public static void dropProcessRect(Point2D[] points, final float horizontal, final float vertical, final ITellDropPoint iTellDropPoint){
        Point2D base = new Point2D(points[0].X,points[0].Y);
        for (Point2D point2D : points){
            if (point2D.X < base.X)
                base.X = point2D.X;
            if (point2D.Y < base.Y)
                base.Y = point2D.Y;
        }
        final Point2D beginBase = base;
        Point[] arr = new Point[points.length];
        for (int i = 0; i < points.length; i++) {
            Point2D p2d = points[i];
            Point point = new Point();
            arr[i] = point;
            point.x = (int) (STEP * (p2d.X - beginBase.X));
            point.y = (int) (STEP * (p2d.Y - beginBase.Y));
        }
        ScanManager.scanEdge(arr, new ScanCallback() {
            @Override
            public void process(int x, int y, int nodeIndex, int largerCount) {
                // Both spacings are scaled to grid cells before the cast, so 2.5 gives 25 cells.
                // Only calls with largerCount equal to 1 produce a drop point.
                if (x % (int) (vertical * STEP) == 0
                        &&  y % (int) (horizontal * STEP) == 0
                        && largerCount == 1){
                    // Example: vertical 2.5 and horizontal 2 give 25 and 20 cells, so x = 50, y =
                    // 40 passes and reports column 2 at base.X + 5.0 and base.Y + 4.0; the row
                    // index comes from nodeIndex / 20, not from y.
                    if (iTellDropPoint != null) {
                        iTellDropPoint.notifyDrop(x / (int) (vertical * STEP),
                                nodeIndex / (int) (horizontal * STEP),
                                beginBase.X + x * 1f / STEP,
                                beginBase.Y + y * 1f / STEP);
                    }
                }
            }
        });
    }

}
