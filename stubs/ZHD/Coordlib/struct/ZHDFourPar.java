// Stand-in for the vendor's ZHD.Coordlib.struct.ZHDFourPar (not available), written from its
// callers (ParamCalculateActivity, Convertor, ZHDCalusFour).
package ZHD.Coordlib.struct;

import java.io.Serializable;

/**
 * Plane four parameters: X = DX + K(cos T x - sin T y), Y = DY + K(sin T x + cos T y), with x
 * north and y east. T is in radians.
 */
public class ZHDFourPar implements Serializable {
    private double dx;
    private double dy;
    private double t;
    private double k = 1;

    public double getDX() {
        return dx;
    }

    public void setDX(double value) {
        dx = value;
    }

    public double getDY() {
        return dy;
    }

    public void setDY(double value) {
        dy = value;
    }

    /** Rotation in radians. */
    public double getT() {
        return t;
    }

    public void setT(double value) {
        t = value;
    }

    /** Scale as a ratio (1 = no scale change). */
    public double getK() {
        return k;
    }

    public void setK(double value) {
        k = value;
    }
}
