/*
 * Mutable holder of four float settings, each with a getter and setter that store and return the
 * value unchecked; unset fields read as zero.
 */
package com.tj.cn.baseframework.bus.sensor.base.config;

/**
 * Wheel settings: wheel length, height above ground and the right and left wheel lengths.
 */
public class Wheel {
    private float len;
    private float ground;
    /**
     * Left and right are kept apart from len, so setting one does not change the others.
     */
    private float left;
    private float right;

    public float getLen() {
        return len;
    }

    public void setLen(float len) {
        this.len = len;
    }

    public float getGround() {
        return ground;
    }

    public void setGround(float ground) {
        this.ground = ground;
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getRight() {
        return right;
    }

    public void setRight(float right) {
        this.right = right;
    }
}
