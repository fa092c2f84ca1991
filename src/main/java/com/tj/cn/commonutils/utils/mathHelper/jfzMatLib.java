package com.tj.cn.commonutils.utils.mathHelper;

/**
 * Small dense matrix routines on row-major double arrays, and the rotation matrices built from
 * angles in degrees.
 */
public class jfzMatLib {

    /**
     * Product of a (aRows x aCols) and b (bRows x bCols), row-major; null when aCols != bRows or
     * an array is too short for its size.
     */
    public static double[] MatMul(double[] a, int aRows, int aCols, double[] b, int bRows, int bCols) {
        if (a == null || b == null || aCols != bRows
                || a.length < aRows * aCols || b.length < bRows * bCols) {
            return null;
        }
        double[] c = new double[aRows * bCols];
        for (int i = 0; i < aRows; i++) {
            for (int j = 0; j < bCols; j++) {
                double s = 0;
                for (int k = 0; k < aCols; k++) {
                    s += a[i * aCols + k] * b[k * bCols + j];
                }
                c[i * bCols + j] = s;
            }
        }
        return c;
    }

    /**
     * Transpose of a (rows x cols), giving cols x rows.
     */
    public static double[] MatT(double[] a, int rows, int cols) {
        double[] t = new double[rows * cols];
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                t[j * rows + i] = a[i * cols + j];
            }
        }
        return t;
    }

    /**
     * Element-wise a + sign * b.
     */
    public static double[] MatAdd(double[] a, double[] b, double sign) {
        double[] c = new double[a.length];
        for (int i = 0; i < a.length; i++) {
            c[i] = a[i] + sign * b[i];
        }
        return c;
    }

    /**
     * 3x3 rotation about the x axis by deg degrees (right-handed).
     */
    public static double[] RotX(double deg) {
        double c = Math.cos(Math.toRadians(deg)), s = Math.sin(Math.toRadians(deg));
        return new double[]{1, 0, 0, 0, c, -s, 0, s, c};
    }

    /**
     * 3x3 rotation about the y axis by deg degrees (right-handed).
     */
    public static double[] RotY(double deg) {
        double c = Math.cos(Math.toRadians(deg)), s = Math.sin(Math.toRadians(deg));
        return new double[]{c, 0, s, 0, 1, 0, -s, 0, c};
    }

    /**
     * 3x3 rotation about the z axis by deg degrees (right-handed, counter-clockwise seen from +z).
     */
    public static double[] RotZ(double deg) {
        double c = Math.cos(Math.toRadians(deg)), s = Math.sin(Math.toRadians(deg));
        return new double[]{c, -s, 0, s, c, 0, 0, 0, 1};
    }
}
