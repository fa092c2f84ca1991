/*
 * Stand-in for the JSI (Java Spatial Index) library's com.infomatiq.jsi.Rectangle, which is not
 * served here. Only the members this project calls, plus what the stand-in index needs.
 */
package com.infomatiq.jsi;

/**
 * An axis-aligned rectangle.
 */
public class Rectangle {

    public float minX;
    public float minY;
    public float maxX;
    public float maxY;

    public Rectangle() {
        minX = Float.MAX_VALUE;
        minY = Float.MAX_VALUE;
        maxX = -Float.MAX_VALUE;
        maxY = -Float.MAX_VALUE;
    }

    /**
     * The corners may be given in either order.
     */
    public Rectangle(float x1, float y1, float x2, float y2) {
        minX = Math.min(x1, x2);
        minY = Math.min(y1, y2);
        maxX = Math.max(x1, x2);
        maxY = Math.max(y1, y2);
    }

    public Rectangle copy() {
        Rectangle r = new Rectangle();
        r.minX = minX;
        r.minY = minY;
        r.maxX = maxX;
        r.maxY = maxY;
        return r;
    }

    /**
     * Grows this rectangle to hold r.
     */
    public void add(Rectangle r) {
        if (r.minX < minX) minX = r.minX;
        if (r.minY < minY) minY = r.minY;
        if (r.maxX > maxX) maxX = r.maxX;
        if (r.maxY > maxY) maxY = r.maxY;
    }

    /**
     * Distance from p to the nearest point of this rectangle; 0 when p lies inside.
     */
    public float distance(Point p) {
        float dx = 0;
        if (p.x < minX) dx = minX - p.x;
        else if (p.x > maxX) dx = p.x - maxX;
        float dy = 0;
        if (p.y < minY) dy = minY - p.y;
        else if (p.y > maxY) dy = p.y - maxY;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    public String toString() {
        return "(" + minX + ", " + minY + "), (" + maxX + ", " + maxY + ")";
    }
}
