/*
 * Holds one edge's xi, dx and ymax and compares edges by them. The static helpers treat xi values
 * less than one unit apart as tied and then order by dx, while compareTo orders by exact xi only.
 */
package com.tj.cn.commonutils.scan;

/**
 * 边表结点
 */
public class ET implements Comparable<ET>{

    public double dx;
    public int ymax;
    public double xi;


    public static boolean less(ET p, ET q) {
        // Example: xi 3.2 and 3.9 differ by 0.7, so dx decides; 3.2 and 4.5 are ordered by xi.
        if (Math.abs(p.xi - q.xi) < 1) {
            return p.dx < q.dx;
        }
        return p.xi < q.xi;
    }

    public static boolean greater(ET p, ET q) {
        if (Math.abs(p.xi - q.xi) < 1) {
            return p.dx > q.dx;
        }
        return p.xi > q.xi;
    }

    public static boolean equal(ET p, ET q){
        // xi uses the one-unit tolerance, but dx and ymax must match exactly; notEqual is the
        // exact negation.
        return Math.abs(p.xi - q.xi) < 1
                && p.dx == q.dx
                && p.ymax == q.ymax;
    }
    public static boolean notEqual(ET p, ET q){
        return Math.abs(p.xi - q.xi) >= 1
                || p.dx != q.dx
                || p.ymax != q.ymax;
    }


    @Override
    public int compareTo(ET o) {

        // No tolerance here, so 3.2 always sorts before 3.9 even when less would order them the
        // other way by dx.
        if((xi - o.xi) < 0){
            return -1;
        }else if((xi - o.xi) > 0){
            return 1;
        }
        return 0;
    }
}
