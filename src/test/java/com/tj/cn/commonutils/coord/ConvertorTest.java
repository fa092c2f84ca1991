package com.tj.cn.commonutils.coord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zhd.core.data.RefObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ZHD.Coordlib.struct.ZHDCalusFour;
import ZHD.Coordlib.struct.ZHDDatumPar;
import ZHD.Coordlib.struct.ZHDFourPar;

/**
 * Reference values were computed independently with PROJ 9 (cs2cs / cct) for the same
 * ellipsoids, datum parameters and projections.
 */
public class ConvertorTest {
    private static final double ARCSEC = Math.PI / (180 * 3600);
    /** 1e-9 degree is about 0.1 mm on the ground. */
    private static final double DEG_TOL = 1e-9;

    private ZHDDatumPar saved;
    private ZHDDatumPar par;

    @Before
    public void setUp() {
        saved = Convertor.mDatumPar;
        par = new ZHDDatumPar();
        Convertor.mDatumPar = par;
    }

    @After
    public void tearDown() {
        Convertor.mDatumPar = saved;
    }

    /** Converts to the plane, checks against the reference, and back to the same WGS-84 point. */
    private void checkPoint(double b, double l, double h, double north, double east, double height, double tol) {
        double[] xyh = Convertor.BLHtoxyh(b, l, h);
        if (!Double.isNaN(north)) {
            assertEquals("north", north, xyh[0], tol);
            assertEquals("east", east, xyh[1], tol);
        }
        if (!Double.isNaN(height)) {
            assertEquals("height", height, xyh[2], tol);
        }
        double[] blh = Convertor.xyhtoBLH(xyh[0], xyh[1], xyh[2]);
        assertEquals(b, Math.toDegrees(blh[0]), DEG_TOL);
        assertEquals(l, Math.toDegrees(blh[1]), DEG_TOL);
        assertEquals(h, blh[2], 1e-4);
    }

    @Test
    public void wgs84ToPlaneAndBackThroughDatumAndProjection() {
        // UTM zone 31N of the Eiffel Tower (48.85826 N, 2.29450 E).
        par.setSouceEllips(0);
        par.setLocalEllips(0);
        par.setProjModel(2);
        par.PPs.setLo(3);
        par.PPs.setKo(0.9996);
        checkPoint(48.85826, 2.2945, 0, 5411939.3474, 448251.8571, 0, 1e-3);

        // CGCS2000 Gauss-Krueger, 3-degree zone 39 with the zone number before the easting.
        par.setLocalEllips(1);
        par.setProjModel(0);
        par.PPs.setLo(117);
        par.PPs.setKo(1);
        par.PPs.setbAdd(true);
        checkPoint(39.9087, 116.3975, 50, 4419565.4353, 39448481.5746, 50, 1e-3);

        // WGS-84 to Beijing 54 by seven parameters (position vector), Gauss-Krueger 117E.
        par.setLocalEllips(2);
        par.PPs.setbAdd(false);
        par.setConvertModel(1);
        par.SPs.setDX(-15.4);
        par.SPs.setDY(120.5);
        par.SPs.setDZ(60.2);
        par.SPs.setWX(0.5 * ARCSEC);
        par.SPs.setWY(-1.2 * ARCSEC);
        par.SPs.setWZ(2.1 * ARCSEC);
        par.SPs.setK(3.2);
        checkPoint(39.9087, 116.3975, 50, 4419610.5243, 448516.1885, 87.9308, 1e-3);
        // Three parameters, and Molodensky with the same shifts.
        par.setConvertModel(2);
        checkPoint(39.9087, 116.3975, 50, 4419613.7455, 448440.7296, 67.5575, 1e-3);
        par.setConvertModel(3);
        checkPoint(39.9087, 116.3975, 50, 4419613.7451, 448440.7287, 67.5573, 2e-3);

        // Xian 80, transverse Mercator with a latitude of origin and false northing.
        par.setConvertModel(0);
        par.setLocalEllips(3);
        par.setProjModel(3);
        par.PPs.setLo(114);
        par.PPs.setBo(22.5);
        par.PPs.setNF(100000);
        checkPoint(39.9087, 116.3975, 50, 2032978.0226, 705014.9774, 50, 1e-3);

        // CGCS2000: Mercator (standard parallel 30), Lambert with two and with one parallel.
        par.setLocalEllips(1);
        par.PPs.setNF(0);
        par.PPs.setLo(110);
        par.setProjModel(4);
        par.PPs.setBc(30);
        checkPoint(39.9087, 116.3975, 50, 4182303.3515, 1117270.9779, 50, 1e-3);
        par.setProjModel(7);
        par.PPs.setB1(25);
        par.PPs.setB2(47);
        par.PPs.setBo(12);
        checkPoint(39.9087, 116.3975, 50, 3129926.7254, 1037714.1260, 50, 1e-3);
        par.setProjModel(6);
        par.PPs.setBo(35);
        par.PPs.setKo(0.9999);
        checkPoint(39.9087, 116.3975, 50, 562994.5258, 1048651.5291, 50, 1e-3);

        // Everything on at once: projection height, south/west axes, plane and height steps.
        par.setConvertModel(1);
        par.setLocalEllips(2);
        par.setProjModel(0);
        par.PPs.setLo(117);
        par.PPs.setKo(1);
        par.PPs.setPH(800);
        par.PPs.setBc(40);
        par.PPs.setbAdd(true);
        par.PPs.setEath(false);
        par.setPaneModel(2);
        par.TFPs.setDX(-4419000);
        par.TFPs.setDY(-448000);
        par.TFPs.setT(1.25);
        par.TFPs.setK(0.99998);
        par.TFPs.setX0(4419000);
        par.TFPs.setY0(448000);
        par.setHeightModel(1);
        par.setHFixModel(3);
        par.HPs.setA(-8.2);
        par.HPs.setB(1e-5);
        par.HPs.setC(-2e-5);
        par.HPs.setD(1e-10);
        par.HPs.setE(2e-10);
        par.HPs.setF(-1e-10);
        par.HPs.setX0(4419000);
        par.HPs.setY0(448000);
        checkPoint(39.9087, 116.3975, 50, Double.NaN, Double.NaN, Double.NaN, 0);
        checkPoint(40.2, 116.9, 120, Double.NaN, Double.NaN, Double.NaN, 0);
    }

    /**
     * Every row of the projection list computes what it names, from the parameters its screen
     * shows (R.array.coord_projection, ProjectionActivity): 3 independent system (Gauss with origin
     * latitude), 4 Mercator, 5 equidistant cylindrical, 8 Cassini, 9 and 10 Hotine oblique Mercator
     * (natural origin, centre), 11 polar and 12 oblique stereographic. References from cs2cs
     * (merc, tmerc, cass, omerc with and without +no_uoff, stere, sterea) on GRS80.
     */
    @Test
    public void everyOfferedProjectionComputesWhatItsRowNames() {
        par.setLocalEllips(1);
        par.PPs.setLo(117);

        // Mercator: 30.5 N 117.8 E on CM 117 is 3546300.28 north, not the transverse 3375813.87.
        par.setProjModel(4);
        checkPoint(30.5, 117.8, 50, 3546300.2794, 589055.5926, 50, 1e-3);
        // Equidistant cylindrical: the meridian arc north, true scale east at the parallel 28.
        par.setProjModel(5);
        par.PPs.setBc(28);
        checkPoint(30.5, 117.8, 50, 3375541.7329, 578689.4944, 50, 1e-3);
        par.PPs.setBc(0);

        // Cassini-Soldner from the origin latitude 30 (cass ignores a scale; Ko is 1 here).
        par.setProjModel(8);
        par.PPs.setBo(30);
        checkPoint(30.5, 117.8, 50, 55700.4717, 576798.4990, 50, 1e-3);
        checkPoint(31.2, 118.9, 50, 134590.9687, 681069.3698, 50, 1e-3);

        // Oblique stereographic about 30 N 117 E, scale 0.9999.
        par.setProjModel(12);
        par.PPs.setKo(0.9999);
        checkPoint(30.5, 117.8, 50, 55693.2314, 576793.2190, 50, 1e-3);
        checkPoint(31.2, 118.9, 50, 134555.3118, 681083.6831, 50, 1e-3);

        // Hotine oblique Mercator: centre 30.2 N 117.5 E, azimuth 35, rectified grid angle 34.5.
        par.PPs.setLo(117.5);
        par.PPs.setBo(30.2);
        par.PPs.setB1(35);
        par.PPs.setB2(34.5);
        par.setProjModel(9);
        checkPoint(30.5, 117.8, 50, 3268704.5348, 2751970.6676, 50, 1e-3);
        par.setProjModel(10);
        checkPoint(30.5, 117.8, 50, 33542.2751, 528505.2485, 50, 1e-3);
        // A south centre with a negative azimuth and false northing.
        par.PPs.setLo(145);
        par.PPs.setBo(-37);
        par.PPs.setB1(-50);
        par.PPs.setB2(-48);
        par.PPs.setKo(1);
        par.PPs.setNF(1000000);
        checkPoint(-36.2, 146.5, 50, 1082962.4365, 637897.1728, 50, 1e-3);
        par.setProjModel(9);
        checkPoint(-36.2, 146.5, 50, -2598857.2638, 4726972.2092, 50, 1e-3);
        // Malaysian-style RSO, natural origin, azimuth and grid angle past 180.
        par.PPs.setLo(102.25);
        par.PPs.setBo(4);
        par.PPs.setB1(323.0257964666666);
        par.PPs.setB2(323.1301023611111);
        par.PPs.setKo(0.99984);
        par.PPs.setNF(0);
        par.PPs.setEF(804671);
        checkPoint(3.5, 101.5, 50, 387359.6086, 389403.7903, 50, 1e-3);
        par.setProjModel(10);
        checkPoint(3.5, 101.5, 50, -55094.4900, 721244.3642, 50, 1e-3);

        // Polar stereographic: scale 0.994 at the north pole (UPS), and true scale at 71 S.
        par.setProjModel(11);
        par.PPs.setLo(0);
        par.PPs.setBo(90);
        par.PPs.setKo(0.994);
        par.PPs.setNF(2000000);
        par.PPs.setEF(2000000);
        checkPoint(85, 30, 50, 1518959.7883, 2277728.6957, 50, 1e-3);
        par.PPs.setBo(-71);
        par.PPs.setKo(1);
        par.PPs.setNF(0);
        par.PPs.setEF(0);
        checkPoint(-75, 100, 50, -284571.7229, 1613886.4387, 50, 1e-3);
        checkPoint(-80, -60, 50, 544589.7278, -943257.0779, 50, 1e-3);
    }

    /**
     * The datum rows compute what R.array.coord_ellipsetrans names: 1 seven parameters, 2 three
     * parameters (a geocentric shift that leaves the rotations and scale aside), 3 Molodensky with
     * the same three shifts. References from cct pipelines (cart + helmert, molodensky) to
     * Krassowsky, Gauss-Krueger 117 E.
     */
    @Test
    public void datumRowsComputeWhatTheirLabelsName() {
        par.setLocalEllips(2);
        par.setProjModel(0);
        par.PPs.setLo(117);
        par.SPs.setDX(-52.3);
        par.SPs.setDY(128.7);
        par.SPs.setDZ(69.5);
        par.SPs.setWX(-1.9 * ARCSEC);
        par.SPs.setWY(2.3 * ARCSEC);
        par.SPs.setWZ(-3.1 * ARCSEC);
        par.SPs.setK(-4.5);
        par.setConvertModel(1);
        checkPoint(30.5, 117.8, 20, 3375841.5075, 576659.8722, 36.9583, 1e-3);
        double[] seven = Convertor.BLHtoxyh(30.5, 117.8, 20);

        // Row 2: three parameters, about 130 m from the seven-parameter result here.
        par.setConvertModel(2);
        checkPoint(30.5, 117.8, 20, 3375861.1179, 576787.9805, 65.6887, 1e-3);
        double[] three = Convertor.BLHtoxyh(30.5, 117.8, 20);
        assertTrue(Math.hypot(three[0] - seven[0], three[1] - seven[1]) > 100);
        par.SPs.setWX(0);
        par.SPs.setWY(0);
        par.SPs.setWZ(0);
        par.SPs.setK(0);
        double[] bare = Convertor.BLHtoxyh(30.5, 117.8, 20);
        assertEquals(three[0], bare[0], 1e-9);
        assertEquals(three[1], bare[1], 1e-9);

        // Row 3: the Molodensky formulas with the same three shifts.
        par.setConvertModel(3);
        checkPoint(30.5, 117.8, 20, 3375861.1176, 576787.9802, 65.6886, 1e-3);
    }

    @Test
    public void fourParametersFromPointPairsReproduceThePairs() {
        par.setLocalEllips(1);
        par.setProjModel(0);
        par.PPs.setLo(117);
        double[][] bl = {{39.90, 116.39}, {39.92, 116.42}, {39.88, 116.44}, {39.91, 116.46}};
        // Site coordinates: the grid coordinates turned by 0.3 degrees, scaled and shifted.
        double t = Math.toRadians(0.3), k = 1.0000215, dx = -4400000.25, dy = -430000.75;
        ZHDCalusFour[] calus = new ZHDCalusFour[bl.length];
        for (int i = 0; i < bl.length; i++) {
            double[] g = Convertor.BLHtoxyh(bl[i][0], bl[i][1], 0);
            calus[i] = new ZHDCalusFour();
            calus[i].SX = g[0];
            calus[i].SY = g[1];
            calus[i].DX = dx + k * (Math.cos(t) * g[0] - Math.sin(t) * g[1]);
            calus[i].DY = dy + k * (Math.sin(t) * g[0] + Math.cos(t) * g[1]);
        }
        RefObject<ZHDFourPar> ref = new RefObject<>(new ZHDFourPar());
        assertTrue(Convertor.getFourPar(calus, 2, ref));
        ZHDFourPar fp = ref.argvalue;
        assertEquals(k, fp.getK(), 1e-10);
        assertEquals(t, fp.getT(), 1e-10);
        assertEquals("0°18'00.000\"", Convertor.Radian2DMS(3, fp.getT(), false, false));

        // Entered as the plane transform, the parameters carry every point onto its pair.
        par.setPaneModel(1);
        par.FPs.setDX(fp.getDX());
        par.FPs.setDY(fp.getDY());
        par.FPs.setT(Math.toDegrees(fp.getT()));
        par.FPs.setK(fp.getK());
        for (int i = 0; i < bl.length; i++) {
            double[] xyh = Convertor.BLHtoxyh(bl[i][0], bl[i][1], 0);
            assertEquals(calus[i].DX, xyh[0], 1e-4);
            assertEquals(calus[i].DY, xyh[1], 1e-4);
        }

        // Too few points, or points that all coincide, give no parameters.
        assertFalse(Convertor.getFourPar(new ZHDCalusFour[]{calus[0]}, 2, new RefObject<>(new ZHDFourPar())));
        assertFalse(Convertor.getFourPar(new ZHDCalusFour[]{calus[0], calus[0]}, 2, new RefObject<>(new ZHDFourPar())));
    }

    @Test
    public void elevationFitGivesHeightFromTheFittedAnomaly() {
        par.setLocalEllips(1);
        par.setProjModel(0);
        par.PPs.setLo(117);
        double[] plain = Convertor.BLHtoxyh(39.9087, 116.3975, 50);
        assertEquals(50, plain[2], 1e-9);
        double dx = plain[0] - 4419000, dy = plain[1] - 448000;

        par.setHeightModel(1);
        par.HPs.setA(-9.5);
        par.HPs.setB(2e-5);
        par.HPs.setC(-3e-5);
        par.HPs.setD(4e-10);
        par.HPs.setE(-5e-10);
        par.HPs.setF(6e-10);
        par.HPs.setX0(4419000);
        par.HPs.setY0(448000);
        // Constant, plane and surface: h = H - anomaly.
        par.setHFixModel(1);
        assertEquals(50 + 9.5, Convertor.BLHtoxyh(39.9087, 116.3975, 50)[2], 1e-9);
        par.setHFixModel(2);
        double planeFit = -9.5 + 2e-5 * dx - 3e-5 * dy;
        assertEquals(50 - planeFit, Convertor.BLHtoxyh(39.9087, 116.3975, 50)[2], 1e-9);
        par.setHFixModel(3);
        double surface = planeFit + 4e-10 * dx * dx - 5e-10 * dy * dy + 6e-10 * dx * dy;
        double[] fitted = Convertor.BLHtoxyh(39.9087, 116.3975, 50);
        assertEquals(50 - surface, fitted[2], 1e-9);
        assertEquals(50, Convertor.xyhtoBLH(fitted[0], fitted[1], fitted[2])[2], 1e-6);

        // TGO: constant plus north and east slopes in ppm about N0/E0.
        par.setHeightModel(2);
        par.THPs.setH0(1.5);
        par.THPs.setKb(10);
        par.THPs.setKl(-20);
        par.THPs.setN0(4419000);
        par.THPs.setE0(448000);
        assertEquals(50 + 1.5 + 1e-5 * dx - 2e-5 * dy, Convertor.BLHtoxyh(39.9087, 116.3975, 50)[2], 1e-9);
    }
}
