package com.tj.cn.commonutils.utils;

import com.tj.cn.commonutils.utils.mathHelper.jfzMatLib;

/**
 * Lever-arm transform between the GNSS antenna and a point of the rig (the mould or pile
 * centre). Positions are {Y (east), X (north), H}; the lever arm is the antenna's offset from the
 * point in the rig's frame, {right, front, up}; the angles are {tilt about the right axis
 * (front up positive), tilt about the front axis (right side down positive), heading clockwise
 * from north}, all in degrees.
 */
public class SINS {

    /**
     * Rig-to-map rotation: heading, then the tilt about the right axis, then the one about the
     * front axis.
     */
    private static double[] rigToMap(double[] degree) {
        double[] heading = jfzMatLib.RotZ(-degree[2]);
        double[] m = jfzMatLib.MatMul(heading, 3, 3, jfzMatLib.RotX(degree[0]), 3, 3);
        return jfzMatLib.MatMul(m, 3, 3, jfzMatLib.RotY(degree[1]), 3, 3);
    }

    /**
     * Position of the rig point from the antenna position and the lever arm:
     * point = antenna - R * lever.
     */
    public static double[] An2Bn(double[] gnss, double[] lever, double[] degree) {
        double[] offset = jfzMatLib.MatMul(rigToMap(degree), 3, 3, lever, 3, 1);
        return jfzMatLib.MatAdd(gnss, offset, -1);
    }

    /**
     * The lever arm that carries the antenna position onto the given point, the inverse of
     * An2Bn: lever = R^T * (antenna - point).
     */
    public static double[] Param(double[] gnss, double[] point, double[] degree) {
        double[] diff = jfzMatLib.MatAdd(gnss, point, -1);
        double[] rt = jfzMatLib.MatT(rigToMap(degree), 3, 3);
        return jfzMatLib.MatMul(rt, 3, 3, diff, 3, 1);
    }
}
