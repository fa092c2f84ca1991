// Stand-in for the vendor's ZHD.Coordlib.struct.ZHDDatumPar (not available), written from its
// callers (the screens under ui/activity/coord and Convertor): the whole coordinate system, i.e.
// ellipsoids, datum transform, projection, plane transform and height fitting.
package ZHD.Coordlib.struct;

import java.io.Serializable;

/**
 * Coordinate system parameters. Units: angles the screens show as typed (projection latitudes and
 * meridian, plane rotations, free-station origin) are decimal degrees; the seven-parameter
 * rotations are radians and its scale is in ppm; height slopes (Kb, Kl) are in ppm; everything
 * else is metres or a plain ratio. Model numbers are documented on the getters.
 */
public class ZHDDatumPar implements Serializable {
    private static final long serialVersionUID = 1L;

    private int souceEllips = 0;
    private int localEllips = 1;
    private int convertModel = 0;
    private int projModel = 0;
    private int paneModel = 0;
    private int heightModel = 0;
    private int hFixModel = 0;
    private String xyGridFile = "";
    private String hGridFile = "";

    /** Projection parameters. */
    public ProjPar PPs = new ProjPar();
    /** Seven (or three) datum parameters. */
    public SevenPar SPs = new SevenPar();
    /** Polynomial regression of the datum transform. */
    public Regression PolyRegression = new Regression();
    /** Common plane four parameters. */
    public PlanePar FPs = new PlanePar();
    /** TGO plane parameters (rotation and scale about X0/Y0). */
    public PlanePar TFPs = new PlanePar();
    /** Free-station plane parameters (rotation and scale about X0/Y0). */
    public PlanePar FFPs = new PlanePar();
    /** Plane polynomial fit. */
    public PolyFitPar PolyFit = new PolyFitPar();
    /** Common height fit. */
    public HeightPar HPs = new HeightPar();
    /** TGO height adjustment. */
    public SlopeHeightPar THPs = new SlopeHeightPar();
    /** Free-station height adjustment. */
    public FreeHeightPar FHPs = new FreeHeightPar();

    /** Index of the source (GNSS) ellipsoid in Convertor.getEllipse(). */
    public int getSouceEllips() {
        return souceEllips;
    }

    public void setSouceEllips(int value) {
        souceEllips = value;
    }

    /** Index of the local ellipsoid in Convertor.getEllipse(). */
    public int getLocalEllips() {
        return localEllips;
    }

    public void setLocalEllips(int value) {
        localEllips = value;
    }

    /** Datum transform: 0 none, 1 seven parameters, 2 three parameters, 3 Molodensky, 4 polynomial. */
    public int getConvertModel() {
        return convertModel;
    }

    public void setConvertModel(int value) {
        convertModel = value;
    }

    /**
     * Projection: 0 Gauss-Krueger, 1 transverse Mercator, 2 UTM, 3 independent system (transverse
     * Mercator with origin latitude Bo), 4 Mercator, 5 equidistant cylindrical, 6 Lambert one
     * parallel (Bo), 7 Lambert two parallels (B1, B2, origin Bo), 8 Cassini-Soldner (origin Bo),
     * 9 Hotine oblique Mercator from the natural origin and 10 from the centre (centre Bo on the
     * central meridian, azimuth B1, rectified grid angle B2), 11 polar stereographic (Bo: its
     * sign picks the pole; ±90 puts the scale Ko at the pole, otherwise the scale is true at Bo),
     * 12 oblique stereographic (origin Bo).
     */
    public int getProjModel() {
        return projModel;
    }

    public void setProjModel(int value) {
        projModel = value;
    }

    /** Plane transform: 0 none, 1 four parameters, 2 TGO, 3 grid file, 4 free station, 5 polynomial. */
    public int getPaneModel() {
        return paneModel;
    }

    public void setPaneModel(int value) {
        paneModel = value;
    }

    /** Height: 0 none, 1 common fit, 2 TGO, 3 grid file, 4 free station. */
    public int getHeightModel() {
        return heightModel;
    }

    public void setHeightModel(int value) {
        heightModel = value;
    }

    /** Common height fit: 0 none, 1 constant, 2 plane, 3 surface. */
    public int getHFixModel() {
        return hFixModel;
    }

    public void setHFixModel(int value) {
        hFixModel = value;
    }

    /** File name of the plane grid in the XyGrid folder. */
    public String getXYGridFile() {
        return xyGridFile;
    }

    public void setXYGridFile(String value) {
        xyGridFile = value;
    }

    /** File name of the height grid in the HGrid folder. */
    public String getHGridFile() {
        return hGridFile;
    }

    public void setHGridFile(String value) {
        hGridFile = value;
    }

    /** Projection parameters; angles in decimal degrees. */
    public static class ProjPar implements Serializable {
        private static final long serialVersionUID = 1L;
        private boolean bAdd = false;
        private boolean north = true;
        private boolean east = true;
        private double lo = 0;
        private double nf = 0;
        private double ef = 500000;
        private double ph = 0;
        private double bc = 0;
        private double bo = 0;
        private double ko = 1;
        private double b1 = 0;
        private double b2 = 0;

        /** True: the zone number is put before the easting (e.g. 39500000). */
        public boolean getbAdd() {
            return bAdd;
        }

        public void setbAdd(boolean value) {
            bAdd = value;
        }

        /** True: x grows to the north; false: to the south. */
        public boolean getNorth() {
            return north;
        }

        public void setNorth(boolean value) {
            north = value;
        }

        /** True: y grows to the east; false: to the west. */
        public boolean getEath() {
            return east;
        }

        public void setEath(boolean value) {
            east = value;
        }

        /** Central meridian. */
        public double getLo() {
            return lo;
        }

        public void setLo(double value) {
            lo = value;
        }

        /** False northing. */
        public double getNF() {
            return nf;
        }

        public void setNF(double value) {
            nf = value;
        }

        /** False easting. */
        public double getEF() {
            return ef;
        }

        public void setEF(double value) {
            ef = value;
        }

        /** Projection height (height of the projection surface). */
        public double getPH() {
            return ph;
        }

        public void setPH(double value) {
            ph = value;
        }

        /** Average latitude: of the projection height (0-3), true-scale parallel (4, 5). */
        public double getBc() {
            return bc;
        }

        public void setBc(double value) {
            bc = value;
        }

        /** Latitude of origin (centre for 9, 10; pole and true-scale latitude for 11). */
        public double getBo() {
            return bo;
        }

        public void setBo(double value) {
            bo = value;
        }

        /** Scale factor (on the central meridian, the initial line or at the origin). */
        public double getKo() {
            return ko;
        }

        public void setKo(double value) {
            ko = value;
        }

        /** First standard parallel (type 7); azimuth of the initial line (types 9, 10). */
        public double getB1() {
            return b1;
        }

        public void setB1(double value) {
            b1 = value;
        }

        /** Second standard parallel (type 7); rectified grid angle (types 9, 10). */
        public double getB2() {
            return b2;
        }

        public void setB2(double value) {
            b2 = value;
        }
    }

    /** Bursa-Wolf parameters: shifts in metres, rotations in radians, scale K in ppm. */
    public static class SevenPar implements Serializable {
        private static final long serialVersionUID = 1L;
        private double dx, dy, dz, wx, wy, wz, k;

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

        public double getDZ() {
            return dz;
        }

        public void setDZ(double value) {
            dz = value;
        }

        public double getWX() {
            return wx;
        }

        public void setWX(double value) {
            wx = value;
        }

        public double getWY() {
            return wy;
        }

        public void setWY(double value) {
            wy = value;
        }

        public double getWZ() {
            return wz;
        }

        public void setWZ(double value) {
            wz = value;
        }

        public double getK() {
            return k;
        }

        public void setK(double value) {
            k = value;
        }
    }

    /**
     * Datum polynomial regression: corrections in metres to north (N), east (E) and up (U),
     * each A00 + A10 B + A01 L with B and L in decimal degrees.
     */
    public static class Regression implements Serializable {
        private static final long serialVersionUID = 1L;
        public RegressionCoef N = new RegressionCoef();
        public RegressionCoef E = new RegressionCoef();
        public RegressionCoef U = new RegressionCoef();
    }

    public static class RegressionCoef implements Serializable {
        private static final long serialVersionUID = 1L;
        public double A00;
        public double A01;
        public double A10;
    }

    /**
     * Plane parameters: X = X0 + DX + K[cos T (x - X0) - sin T (y - Y0)], Y = Y0 + DY + K[sin T
     * (x - X0) + cos T (y - Y0)]; T in decimal degrees. The common four parameters leave X0/Y0 at 0.
     */
    public static class PlanePar implements Serializable {
        private static final long serialVersionUID = 1L;
        private double dx, dy, t, x0, y0;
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

        public double getT() {
            return t;
        }

        public void setT(double value) {
            t = value;
        }

        public double getK() {
            return k;
        }

        public void setK(double value) {
            k = value;
        }

        public double getX0() {
            return x0;
        }

        public void setX0(double value) {
            x0 = value;
        }

        public double getY0() {
            return y0;
        }

        public void setY0(double value) {
            y0 = value;
        }
    }

    /** Plane polynomial fit, one set for north (N) and one for east (E). */
    public static class PolyFitPar implements Serializable {
        private static final long serialVersionUID = 1L;
        public PolyFitCoef N = new PolyFitCoef();
        public PolyFitCoef E = new PolyFitCoef();
    }

    /**
     * One axis of the plane polynomial: target = OriCsni + (source - OriRso) + A1 u + A2 v + A3 u²
     * + A4 u v + A5 v², with u = (x - N.OriRso) / N.R and v = (y - E.OriRso) / E.R (R is the
     * normalising length; 0 turns the polynomial off).
     */
    public static class PolyFitCoef implements Serializable {
        private static final long serialVersionUID = 1L;
        public double OriCsni;
        public double OriRso;
        public double R;
        public double A1, A2, A3, A4, A5;
    }

    /**
     * Common height fit; the height anomaly is A + B dx + C dy + D dx² + E dy² + F dx dy with
     * dx = x - X0, dy = y - Y0, and h = H - anomaly.
     */
    public static class HeightPar implements Serializable {
        private static final long serialVersionUID = 1L;
        private double a, b, c, d, e, f, x0, y0;

        public double getA() {
            return a;
        }

        public void setA(double value) {
            a = value;
        }

        public double getB() {
            return b;
        }

        public void setB(double value) {
            b = value;
        }

        public double getC() {
            return c;
        }

        public void setC(double value) {
            c = value;
        }

        public double getD() {
            return d;
        }

        public void setD(double value) {
            d = value;
        }

        public double getE() {
            return e;
        }

        public void setE(double value) {
            e = value;
        }

        public double getF() {
            return f;
        }

        public void setF(double value) {
            f = value;
        }

        public double getX0() {
            return x0;
        }

        public void setX0(double value) {
            x0 = value;
        }

        public double getY0() {
            return y0;
        }

        public void setY0(double value) {
            y0 = value;
        }
    }

    /** TGO height adjustment: h = H + H0 + 1e-6 (Kb (x - N0) + Kl (y - E0)). */
    public static class SlopeHeightPar implements Serializable {
        private static final long serialVersionUID = 1L;
        private double kb, kl, n0, e0, h0;

        public double getKb() {
            return kb;
        }

        public void setKb(double value) {
            kb = value;
        }

        public double getKl() {
            return kl;
        }

        public void setKl(double value) {
            kl = value;
        }

        public double getN0() {
            return n0;
        }

        public void setN0(double value) {
            n0 = value;
        }

        public double getE0() {
            return e0;
        }

        public void setE0(double value) {
            e0 = value;
        }

        public double getH0() {
            return h0;
        }

        public void setH0(double value) {
            h0 = value;
        }
    }

    /**
     * Free-station height adjustment: h = H + H0 + 1e-6 (Kb dN + Kl dE), where dN and dE are the
     * north and east distances on the local ellipsoid from the origin B0/L0 (decimal degrees).
     */
    public static class FreeHeightPar implements Serializable {
        private static final long serialVersionUID = 1L;
        private double kb, kl, b0, l0, h0;

        public double getKb() {
            return kb;
        }

        public void setKb(double value) {
            kb = value;
        }

        public double getKl() {
            return kl;
        }

        public void setKl(double value) {
            kl = value;
        }

        public double getB0() {
            return b0;
        }

        public void setB0(double value) {
            b0 = value;
        }

        public double getL0() {
            return l0;
        }

        public void setL0(double value) {
            l0 = value;
        }

        public double getH0() {
            return h0;
        }

        public void setH0(double value) {
            h0 = value;
        }
    }
}
