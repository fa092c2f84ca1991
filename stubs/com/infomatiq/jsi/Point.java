/*
 * Stand-in for the JSI (Java Spatial Index) library's com.infomatiq.jsi.Point, which is not
 * served here. Only the members this project calls.
 */
package com.infomatiq.jsi;

/**
 * A point in two dimensions.
 */
public class Point {

    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
