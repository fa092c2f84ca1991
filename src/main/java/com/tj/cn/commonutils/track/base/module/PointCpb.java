/*
 * Mutable 2D point with value equality, ordering by x and then by y, and a squared-distance
 * helper, so it can be sorted and used as a hash key.
 */
package com.tj.cn.commonutils.track.base.module;

public class PointCpb implements Comparable<PointCpb> {
    public double x;
    public double y;

    public PointCpb(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public PointCpb() {
        this(0, 0);
    }

    @Override
    public int compareTo(PointCpb o) {
        // Example: (1,5) against (1,3) gives 1 because x ties and y decides; (0,9) against (1,0)
        // gives -1 from x alone.
        return this.x == o.x ? (this.y == o.y ? 0 :
                (this.y > o.y ? 1 : -1))
                : (this.x > o.x ? 1 : -1);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PointCpb) {
            PointCpb p = (PointCpb) obj;
            // Exact double comparison, consistent with compareTo returning 0.
            return this.x == p.x && this.y == p.y;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Truncates x + 23y, so (1.5, 2) gives 47.5, which becomes 47; equal points always hash
        // alike.
        return (int) (this.x + this.y * 23);
    }

    public static double distanceSq(PointCpb p1, PointCpb p2) {
        // Leaves out the square root, so it is enough for comparing distances without computing
        // them.
        return (p2.x - p1.x) * (p2.x - p1.x) + (p2.y - p1.y) * (p2.y - p1.y);
    }
}
