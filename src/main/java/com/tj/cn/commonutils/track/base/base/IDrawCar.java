package com.tj.cn.commonutils.track.base.base;

import android.graphics.Canvas;

/**
 * Draws the rig on the map.
 */
public interface IDrawCar {

    /**
     * Draws the rig at (x, y), given in world units from the map's top-left corner, turned by
     * angle degrees; radius is the world size of one bitmap pixel.
     */
    void drawRollingCar(Canvas canvas, double x, double y, float angle, float radius);

    /**
     * Uses the drawable with this resource id as the rig image.
     */
    void setRollingCar(int carCode);

    /**
     * Recomputes the drawn size from the rig's dimensions.
     */
    void updateModel();
}
