package com.tj.cn.commonutils.utils;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class SINSTest {

    /** Heading 90 (rig faces east): an antenna 1 m right and 2 m ahead of the mould sits 2 m east
     * and 1 m south of it. */
    @Test
    public void leverArmIsTurnedByTheHeading() {
        double[] gnss = {100, 200, 10};
        double[] mould = SINS.An2Bn(gnss, new double[]{1, 2, 0}, new double[]{0, 0, 90});
        assertArrayEquals(new double[]{98, 201, 10}, mould, 1e-9);
    }

    /** Param finds the lever arm that An2Bn carries back onto the pile, tilt included. */
    @Test
    public void paramIsTheInverseOfAn2Bn() {
        double[] gnss = {500.0, 300.0, 12.0};
        double[] pile = {498.2, 301.5, 9.4};
        double[] angles = {2.5, -1.5, 37.0};
        double[] lever = SINS.Param(gnss, pile, angles);
        assertArrayEquals(pile, SINS.An2Bn(gnss, lever, angles), 1e-9);
    }

    /** AngleUtils rotates through the matrix product: (1, 0) turned 90 degrees clockwise. */
    @Test
    public void angleUtilsRotatesWithTheMatrixProduct() {
        assertArrayEquals(new double[]{0, -1}, AngleUtils.rotationMatrix2D(new double[]{1, 0}, 90f, 0), 1e-9);
    }
}
