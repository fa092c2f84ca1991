/*
 * Converts positions between a source ellipsoid's latitude, longitude and height and local plane
 * coordinates. BLHtoxyh runs datumForward, project, planeForward and heightCorrection in that
 * order, and xyhtoBLH undoes them in reverse; each step picks its formula from a model number in
 * the shared mDatumPar. The ellipsoid list is built once from four built-in entries plus an
 * optional CSV and is indexed by the numbers mDatumPar stores. mDatumPar is read from the .dam
 * file when the class initializes and written back by saveDam. Beside the conversion, the class
 * keeps a keyed set of position observers, fits four-parameter transforms and formats angles.
 */
package com.tj.cn.commonutils.coord;

import android.util.Log;

import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.coord.oberver.CoordObserver;
import com.tj.cn.commonutils.coord.oberver.CoordObserverType;
import com.zhd.core.data.RefObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ZHD.Coordlib.Grid.ZHDBINHead;
import ZHD.Coordlib.struct.ZHDCalusFour;
import ZHD.Coordlib.struct.ZHDDatumPar;
import ZHD.Coordlib.struct.ZHDFourPar;

/**
 * 坐标转换：WGS-84 经纬度 与 施工平面坐标 互转。
 * <p>
 * The chain, all driven by the shared {@link #mDatumPar}: source ellipsoid (B, L, H) -> datum
 * transform (seven / three parameters, Molodensky or polynomial) -> local ellipsoid -> projection
 * (x north, y east) -> plane transform (four parameters, TGO, grid, free station or polynomial) ->
 * height fitting. The coordinate system is stored in the .dam file of
 * {@link AppEnvironment#getDamPath()}. Unit conventions are those of {@link ZHDDatumPar}.
 */
public class Convertor {
    /**
     * Tag for the Log.e message of saveDam and prefix of the System.err messages of loadDam and
     * loadEllipses.
     */
    private static final String TAG = "Convertor";

    /** Built-in ellipsoids: name, semi-major axis, inverse flattening. */
    private static final String[] ELLIPSE_NAMES = {"WGS-84", "CGCS2000", "北京54", "西安80"};
    /**
     * Row i belongs to ELLIPSE_NAMES[i]; the second value is the inverse flattening, which
     * ellipsoid turns into f = 1 / value.
     */
    private static final double[][] ELLIPSE_PARAMS = {
            {6378137.0, 298.257223563},
            {6378137.0, 298.257222101},
            {6378245.0, 298.3},
            {6378140.0, 298.257}};

    /**
     * Null until loadEllipses first runs, then set once together with ellipseParams, so a name and
     * its parameters share an index.
     */
    private static List<String> ellipseNames;
    private static List<double[]> ellipseParams;

    /**
     * Keyed by caller-chosen strings, so adding under a key already present replaces that
     * observer. The concurrent map lets notifyObservers loop over it while other threads add or
     * remove entries, without a ConcurrentModificationException.
     */
    private static final Map<String, CoordObserver> observers = new ConcurrentHashMap<>();

    /** The coordinate system in use; the screens edit it in place and call {@link #saveDam()}. */
    public static ZHDDatumPar mDatumPar = loadDam();

    /**
     * All members are static; the private constructor stops instances.
     */
    private Convertor() {
    }

    //region 参数与文件

    /**
     * Names of the ellipsoids: WGS-84, CGCS2000, Beijing 54, Xian 80, then those of
     * Ellipse.csv ("name,a,1/f" per line) in the GeoPath folder. The index is what
     * setSouceEllips/setLocalEllips store.
     */
    public static synchronized String[] getEllipse() {
        // Builds the list on the first call only.
        loadEllipses();
        // A new array each call, so changing it leaves the list alone.
        return ellipseNames.toArray(new String[0]);
    }

    /** Writes {@link #mDatumPar} to the .dam file. */
    public static boolean saveDam() {
        try {
            // The same path is read by loadDam when the class is first used.
            File file = new File(AppEnvironment.getDamPath());
            File dir = file.getParentFile();
            // Creates missing folders first. The result of mkdirs is not checked, so a failure
            // there shows up as the stream failing to open and false being returned.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            // Java serialization writes the whole object graph of mDatumPar, so loadDam can read
            // it back only into a class whose serialized form still matches.
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            try {
                out.writeObject(mDatumPar);
            } finally {
                out.close();
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "saveDam:" + e.getMessage());
            return false;
        }
    }

    /**
     * Runs from the initializer of mDatumPar, so the file is read once, the first time Convertor
     * is used, before any conversion.
     */
    private static ZHDDatumPar loadDam() {
        try {
            File file = new File(AppEnvironment.getDamPath());
            // A missing path, or a folder with that name, skips the read and falls through to the
            // default.
            if (file.isFile()) {
                ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
                try {
                    // A file holding some other class throws ClassCastException here, and the
                    // catch below turns that into the default too.
                    return (ZHDDatumPar) in.readObject();
                } finally {
                    in.close();
                }
            }
        } catch (Throwable e) {
            // An unreadable or missing file gives the default coordinate system.
            System.err.println(TAG + " loadDam:" + e);
        }
        // A default ZHDDatumPar; conversions then use whatever model numbers and indices its
        // constructor gives.
        return new ZHDDatumPar();
    }

    private static synchronized void loadEllipses() {
        // Only the first call does any work, so later edits to Ellipse.csv are not seen until the
        // process restarts.
        if (ellipseNames != null) {
            return;
        }
        List<String> names = new ArrayList<>();
        List<double[]> params = new ArrayList<>();
        // The built-ins go first, so indices 0 to 3 are the same whether the CSV exists, parses or
        // not.
        for (int i = 0; i < ELLIPSE_NAMES.length; i++) {
            names.add(ELLIPSE_NAMES[i]);
            params.add(ELLIPSE_PARAMS[i]);
        }
        try {
            File csv = new File(AppEnvironment.getGeoPath(), AppEnvironment.getEllipse());
            if (csv.isFile()) {
                BufferedReader reader = new BufferedReader(new FileReader(csv));
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Example: "MyEll, 6378137, 298.257" gives the name "MyEll", a = 6378137
                        // and 1/f = 298.257. Lines with fewer than three fields are skipped, and
                        // columns after the third are ignored.
                        String[] parts = line.split(",");
                        if (parts.length < 3) {
                            continue;
                        }
                        try {
                            // Both numbers are parsed before either list grows, so a bad line adds
                            // nothing and the two lists stay aligned.
                            double a = Double.parseDouble(parts[1].trim());
                            double invf = Double.parseDouble(parts[2].trim());
                            names.add(parts[0].trim());
                            params.add(new double[]{a, invf});
                        } catch (NumberFormatException ignored) {
                            // A header or malformed line is skipped.
                        }
                    }
                } finally {
                    reader.close();
                }
            }
        } catch (Throwable e) {
            // A read failure keeps the built-ins plus the CSV lines read before it.
            System.err.println(TAG + " loadEllipses:" + e);
        }
        // Set even after a failure, so a broken CSV is not retried on later calls.
        ellipseNames = names;
        ellipseParams = params;
    }

    /**
     * The index is what ZHDDatumPar stores for the source or local ellipsoid. An index out of
     * range throws IllegalArgumentException, which reaches the callers of BLHtoxyh and xyhtoBLH.
     */
    private static synchronized Ellipsoid ellipsoid(int index) {
        loadEllipses();
        if (index < 0 || index >= ellipseParams.size()) {
            throw new IllegalArgumentException("no ellipsoid " + index);
        }
        double[] p = ellipseParams.get(index);
        // Example: index 1 gives a = 6378137 and f = 1 / 298.257222101.
        return new Ellipsoid(p[0], 1.0 / p[1]);
    }

    /**
     * Reads the header of a grid file of the HGrid folder (xy false) or of the XyGrid folder (xy
     * true). Returns null when the name is no grid file or the file can't be read.
     */
    public static ZHDBINHead readGridFile(String fileName, boolean xy) {
        // fromFileName picks the grid format from the name; null means the name matches no format.
        GridFileTypeEnum type = GridFileTypeEnum.fromFileName(fileName);
        if (type == null) {
            return null;
        }
        // The name is joined to the folder with "/", so it must be a bare file name.
        String dir = xy ? AppEnvironment.getXyGridFilePath() : AppEnvironment.getHGridFilePath();
        String path = dir + "/" + fileName;
        // The reader fills the holder in place and reports success by its boolean.
        RefObject<ZHDBINHead> ref = new RefObject<>(new ZHDBINHead());
        boolean ok = xy ? ZHDBINHead.ReadXYGridFileHead(path, type.getType(), ref)
                : ZHDBINHead.ReadHGridFileHead(path, type.getType(), ref);
        // After a failed read the partly filled header is dropped and null is returned.
        return ok ? ref.argvalue : null;
    }

    //endregion

    //region 实时坐标观察者

    public static void addObserver(String key, CoordObserver observer) {
        // An observer stays registered until removeObserver is called with the same key.
        observers.put(key, observer);
    }

    public static void removeObserver(String key) {
        observers.remove(key);
    }

    /** Hands a position to every observer of that stream. */
    public static void notifyObservers(double lon, double lat, double h, int gpsQuality, float angle,
                                       long timestamp, CoordObserverType type) {
        // Runs on the caller's thread and calls update synchronously. Observers of other types are
        // skipped, and when none match nothing happens.
        for (CoordObserver observer : observers.values()) {
            if (observer.getType() == type) {
                observer.update(lon, lat, h, gpsQuality, angle, timestamp, type);
            }
        }
    }

    //endregion

    //region 四参数与角度格式

    /**
     * Computes four parameters from common points by least squares into par.argvalue. False when
     * there are fewer than minCount (and never fewer than two) points or they can't fix the
     * parameters.
     */
    public static boolean getFourPar(ZHDCalusFour[] pts, int minCount, RefObject<ZHDFourPar> par) {
        // Example: minCount 0 or 1 still needs two points, and minCount 3 with two points returns
        // false without calling calculate.
        if (pts == null || par == null || pts.length < Math.max(2, minCount)) {
            return false;
        }
        // Creates the target object when the caller passed an empty holder, so par.argvalue is
        // never null after this line.
        if (par.argvalue == null) {
            par.argvalue = new ZHDFourPar();
        }
        // The result comes straight from ZHDCalusFour.calculate, which writes the parameters into
        // par.argvalue.
        return ZHDCalusFour.calculate(pts, par.argvalue);
    }

    /**
     * Formats an angle in radians as degrees, minutes and seconds with the given number of
     * decimals of the seconds. packed gives "ddd.mmss..." (e.g. 12.3456789 for 12°34'56.789");
     * otherwise colon gives "12:34:56.789" and no colon "12°34'56.789\"".
     */
    public static String Radian2DMS(int decimals, double radian, boolean packed, boolean colon) {
        // "NaN", "Infinity" or "-Infinity" is returned as is, since the splitting below needs a
        // finite number.
        if (Double.isNaN(radian) || Double.isInfinite(radian)) {
            return String.valueOf(radian);
        }
        // Negative decimals are treated as 0, which gives whole seconds.
        if (decimals < 0) {
            decimals = 0;
        }
        // The sign is split off so that degrees, minutes and seconds are all worked out from the
        // absolute value.
        String sign = radian < 0 ? "-" : "";
        double deg = Math.toDegrees(Math.abs(radian));
        long d = (long) Math.floor(deg);
        double minutes = (deg - d) * 60;
        long m = (long) Math.floor(minutes);
        double scale = Math.pow(10, decimals);
        // Seconds are rounded to the requested decimals before formatting, so the carry checks
        // below see the rounded value.
        double s = Math.round((minutes - m) * 60 * scale) / scale;
        // Rounding can reach 60. With 3 decimals, 29°59'59.9996" rounds to 60.000 seconds, which
        // becomes 0.000 and sets minutes to 60. That in turn becomes 0 with degrees 30, giving
        // 30°00'00.000".
        if (s >= 60) {
            s -= 60;
            m++;
        }
        if (m >= 60) {
            m -= 60;
            d++;
        }
        // The width is decimals + 3 (two digits, the point, then the decimals), so seconds always
        // have two integer digits. With 3 decimals the format is "%06.3f" and 5.5 prints as
        // 05.500. Locale.ROOT keeps the point as separator.
        String sec = String.format(Locale.ROOT, "%0" + (decimals == 0 ? 2 : decimals + 3) + "." + decimals + "f", s);
        if (packed) {
            // The point is taken out of the seconds: 12°, 34' and 56.789" give "12." + "34" +
            // "56789" = "12.3456789".
            return sign + d + "." + String.format(Locale.ROOT, "%02d", m) + sec.replace(".", "");
        }
        if (colon) {
            return sign + d + ":" + String.format(Locale.ROOT, "%02d", m) + ":" + sec;
        }
        return sign + d + "°" + String.format(Locale.ROOT, "%02d", m) + "'" + sec + "\"";
    }

    //endregion

    //region 坐标转换

    /**
     * Source-ellipsoid latitude and longitude in decimal degrees and ellipsoidal height to plane
     * coordinates {x (north), y (east), h}.
     */
    public static double[] BLHtoxyh(double b, double l, double h) {
        // Reads mDatumPar once, so every step of this conversion uses the same object even if the
        // field is reassigned meanwhile.
        ZHDDatumPar par = mDatumPar;
        // Degrees become radians here, and every step below works in radians.
        double[] local = datumForward(par, Math.toRadians(b), Math.toRadians(l), h);
        double[] ne = project(par, local[0], local[1]);
        double[] xy = planeForward(par, ne[0], ne[1]);
        // The height correction needs the local B, L and the final plane x, y, so it runs after
        // planeForward.
        double hh = local[2] + heightCorrection(par, local[0], local[1], xy[0], xy[1]);
        return new double[]{xy[0], xy[1], hh};
    }

    /**
     * Plane coordinates {x (north), y (east), h} to the source ellipsoid: {B, L} in radians and the
     * ellipsoidal height.
     */
    public static double[] xyhtoBLH(double x, double y, double h) {
        // Undoes the steps of BLHtoxyh in reverse order: plane transform, projection, height, then
        // datum.
        ZHDDatumPar par = mDatumPar;
        double[] ne = planeInverse(par, x, y);
        double[] bl = unproject(par, ne[0], ne[1]);
        // The correction is computed at the local B, L from unproject and the given plane x, y,
        // the same kind of arguments BLHtoxyh passes.
        double hLocal = h - heightCorrection(par, bl[0], bl[1], x, y);
        return datumInverse(par, bl[0], bl[1], hLocal);
    }

    //endregion

    //region 椭球与基准转换

    private static final class Ellipsoid {
        final double a;
        final double f;
        final double e2;
        final double e;
        final double b;

        /**
         * Built from the semi-major axis a and the flattening f; e2, e and b are derived once
         * here.
         */
        Ellipsoid(double a, double f) {
            this.a = a;
            this.f = f;
            // Example for WGS-84: f = 1/298.257223563 ≈ 0.0033528, e2 = f(2 − f) ≈ 0.0066944 and b
            // = a(1 − f) ≈ 6356752.314 m.
            this.e2 = f * (2 - f);
            this.e = Math.sqrt(e2);
            this.b = a * (1 - f);
        }

        /** Radius of curvature in the prime vertical. */
        double nu(double phi) {
            double s = Math.sin(phi);
            // Equals a at the equator and grows toward the poles.
            return a / Math.sqrt(1 - e2 * s * s);
        }

        /** Radius of curvature in the meridian. */
        double rho(double phi) {
            double s = Math.sin(phi);
            double w = 1 - e2 * s * s;
            // At the equator this gives a(1 − e2), its smallest value; w^1.5 is written as
            // w·sqrt(w).
            return a * (1 - e2) / (w * Math.sqrt(w));
        }
    }

    /**
     * Converts geodetic coordinates to earth-centred Cartesian ones; latitude 0, longitude 0 and
     * height 0 give (a, 0, 0).
     */
    private static double[] toEcef(Ellipsoid el, double phi, double lam, double h) {
        double n = el.nu(phi);
        double cp = Math.cos(phi);
        return new double[]{(n + h) * cp * Math.cos(lam), (n + h) * cp * Math.sin(lam),
                (n * (1 - el.e2) + h) * Math.sin(phi)};
    }

    private static double[] fromEcef(Ellipsoid el, double x, double y, double z) {
        double p = Math.hypot(x, y);
        double lam = Math.atan2(y, x);
        // Start value for the latitude. The loop refines it, stopping early when a step changes it
        // by less than 1e-14 rad and otherwise after ten rounds.
        double phi = Math.atan2(z, p * (1 - el.e2));
        for (int i = 0; i < 10; i++) {
            double s = Math.sin(phi);
            double n = el.a / Math.sqrt(1 - el.e2 * s * s);
            double next = Math.atan2(z + el.e2 * n * s, p);
            if (Math.abs(next - phi) < 1e-14) {
                phi = next;
                break;
            }
            phi = next;
        }
        double s = Math.sin(phi);
        // This form of the height avoids dividing by cos(phi), so it stays finite at the poles.
        double h = p * Math.cos(phi) + z * s - el.a * Math.sqrt(1 - el.e2 * s * s);
        return new double[]{phi, lam, h};
    }

    /** Source (B, L, H) to local, radians. */
    private static double[] datumForward(ZHDDatumPar par, double phi, double lam, double h) {
        // Model 1 is the seven-parameter path and 2 the three-parameter path, both through
        // Cartesian coordinates. Model 3 is Molodensky and 4 the regression. Any other number
        // returns the position unchanged, even when the two ellipsoids differ.
        int model = par.getConvertModel();
        // Both ellipsoids are looked up before the switch, so a bad index throws even in the
        // unchanged case.
        Ellipsoid src = ellipsoid(par.getSouceEllips());
        Ellipsoid dst = ellipsoid(par.getLocalEllips());
        switch (model) {
            case 1:
            case 2: {
                double[] xyz = toEcef(src, phi, lam, h);
                double[] out = bursa(par, xyz, model == 1);
                return fromEcef(dst, out[0], out[1], out[2]);
            }
            case 3:
                return molodensky(par, src, dst, phi, lam, h);
            case 4:
                return regression(par, dst, phi, lam, h);
            default:
                return new double[]{phi, lam, h};
        }
    }

    /** Local (B, L, H) back to the source ellipsoid, radians. */
    private static double[] datumInverse(ZHDDatumPar par, double phi, double lam, double h) {
        int model = par.getConvertModel();
        switch (model) {
            case 1:
            case 2: {
                Ellipsoid src = ellipsoid(par.getSouceEllips());
                Ellipsoid dst = ellipsoid(par.getLocalEllips());
                // Runs the forward steps in reverse: local ellipsoid to Cartesian, inverse
                // Bursa-Wolf, then the source ellipsoid back to geodetic.
                double[] xyz = toEcef(dst, phi, lam, h);
                double[] out = bursaInverse(par, xyz, model == 1);
                return fromEcef(src, out[0], out[1], out[2]);
            }
            case 3:
            case 4: {
                // The forward transform is close to the identity, so a fixed-point iteration
                // converges to its exact inverse.
                double[] p = {phi, lam, h};
                // Each round adds the miss between the target and the forward image of the current
                // guess. It stops when the misses fall below 1e-13 rad (under a micrometre on the
                // ground) and 1e-6 m. Otherwise it stops after 20 rounds with the last guess,
                // giving no signal that it did not converge.
                for (int i = 0; i < 20; i++) {
                    double[] f = datumForward(par, p[0], p[1], p[2]);
                    double d0 = phi - f[0], d1 = lam - f[1], d2 = h - f[2];
                    p[0] += d0;
                    p[1] += d1;
                    p[2] += d2;
                    if (Math.abs(d0) < 1e-13 && Math.abs(d1) < 1e-13 && Math.abs(d2) < 1e-6) {
                        break;
                    }
                }
                return p;
            }
            // Unknown models pass the position through, as in datumForward.
            default:
                return new double[]{phi, lam, h};
        }
    }

    /**
     * Bursa-Wolf: X' = T + (1 + k) R X, with the small-angle rotation matrix of the position
     * vector convention. Three parameters keep only T.
     */
    private static double[] bursa(ZHDDatumPar par, double[] v, boolean seven) {
        ZHDDatumPar.SevenPar s = par.SPs;
        if (!seven) {
            // Three parameters only add the shift; rotation and scale are ignored.
            return new double[]{v[0] + s.getDX(), v[1] + s.getDY(), v[2] + s.getDZ()};
        }
        double[][] r = rotation(s);
        // K is in parts per million: K = 2.5 gives a factor of 1.0000025.
        double k = 1 + s.getK() * 1e-6;
        double[] out = new double[3];
        double[] t = {s.getDX(), s.getDY(), s.getDZ()};
        for (int i = 0; i < 3; i++) {
            // Each output component is the shift plus the scaled, rotated input.
            out[i] = t[i] + k * (r[i][0] * v[0] + r[i][1] * v[1] + r[i][2] * v[2]);
        }
        return out;
    }

    private static double[] bursaInverse(ZHDDatumPar par, double[] v, boolean seven) {
        ZHDDatumPar.SevenPar s = par.SPs;
        // The shift is removed first, since bursa applied it last.
        double[] w = {v[0] - s.getDX(), v[1] - s.getDY(), v[2] - s.getDZ()};
        if (!seven) {
            return w;
        }
        double k = 1 + s.getK() * 1e-6;
        // Uses the full inverse of the rotation matrix, so the round trip is exact rather than
        // approximate.
        double[][] inv = invert3(rotation(s));
        double[] out = new double[3];
        for (int i = 0; i < 3; i++) {
            // Dividing by k undoes the scale applied in bursa.
            out[i] = (inv[i][0] * w[0] + inv[i][1] * w[1] + inv[i][2] * w[2]) / k;
        }
        return out;
    }

    private static double[][] rotation(ZHDDatumPar.SevenPar s) {
        double wx = s.getWX(), wy = s.getWY(), wz = s.getWZ();
        // The angles go in unconverted, so the stored rotations must already be in radians.
        return new double[][]{{1, -wz, wy}, {wz, 1, -wx}, {-wy, wx, 1}};
    }

    private static double[][] invert3(double[][] m) {
        // Cofactor inverse; for small rotation angles det is near 1. A singular matrix makes det 0
        // and the entries infinite or NaN.
        double det = m[0][0] * (m[1][1] * m[2][2] - m[1][2] * m[2][1])
                - m[0][1] * (m[1][0] * m[2][2] - m[1][2] * m[2][0])
                + m[0][2] * (m[1][0] * m[2][1] - m[1][1] * m[2][0]);
        double[][] r = new double[3][3];
        r[0][0] = (m[1][1] * m[2][2] - m[1][2] * m[2][1]) / det;
        r[0][1] = (m[0][2] * m[2][1] - m[0][1] * m[2][2]) / det;
        r[0][2] = (m[0][1] * m[1][2] - m[0][2] * m[1][1]) / det;
        r[1][0] = (m[1][2] * m[2][0] - m[1][0] * m[2][2]) / det;
        r[1][1] = (m[0][0] * m[2][2] - m[0][2] * m[2][0]) / det;
        r[1][2] = (m[0][2] * m[1][0] - m[0][0] * m[1][2]) / det;
        r[2][0] = (m[1][0] * m[2][1] - m[1][1] * m[2][0]) / det;
        r[2][1] = (m[0][1] * m[2][0] - m[0][0] * m[2][1]) / det;
        r[2][2] = (m[0][0] * m[1][1] - m[0][1] * m[1][0]) / det;
        return r;
    }

    /** Standard Molodensky formulas with the three shifts and the ellipsoid differences. */
    private static double[] molodensky(ZHDDatumPar par, Ellipsoid src, Ellipsoid dst,
                                       double phi, double lam, double h) {
        // Uses only the three shifts of SPs; the rotations and scale are not part of this model.
        double dx = par.SPs.getDX(), dy = par.SPs.getDY(), dz = par.SPs.getDZ();
        // The differences are local minus source, the direction of the transform.
        double da = dst.a - src.a;
        double df = dst.f - src.f;
        double sp = Math.sin(phi), cp = Math.cos(phi), sl = Math.sin(lam), cl = Math.cos(lam);
        double m = src.rho(phi);
        double n = src.nu(phi);
        double a = src.a, b = src.b;
        double dphi = (-dx * sp * cl - dy * sp * sl + dz * cp
                + da * (n * src.e2 * sp * cp) / a
                + df * (m * a / b + n * b / a) * sp * cp) / (m + h);
        // dlam divides by cos(phi), so it grows without bound toward the poles.
        double dlam = (-dx * sl + dy * cl) / ((n + h) * cp);
        double dh = dx * cp * cl + dy * cp * sl + dz * sp - da * a / n + df * (b / a) * n * sp * sp;
        return new double[]{phi + dphi, lam + dlam, h + dh};
    }

    /** Polynomial regression: metric north/east/up corrections from B and L in degrees. */
    private static double[] regression(ZHDDatumPar par, Ellipsoid dst, double phi, double lam, double h) {
        ZHDDatumPar.Regression r = par.PolyRegression;
        double bd = Math.toDegrees(phi), ld = Math.toDegrees(lam);
        // Each correction is linear in B and L in degrees, e.g. dn = A00 + A10·B + A01·L.
        double dn = r.N.A00 + r.N.A10 * bd + r.N.A01 * ld;
        double de = r.E.A00 + r.E.A10 * bd + r.E.A01 * ld;
        double du = r.U.A00 + r.U.A10 * bd + r.U.A01 * ld;
        // Metres become radians here. With rho about 6.34e6 m at the equator, 1 m north adds about
        // 1.58e-7 rad.
        return new double[]{phi + dn / dst.rho(phi), lam + de / (dst.nu(phi) * Math.cos(phi)), h + du};
    }

    //endregion

    //region 投影

    /** Local (B, L) in radians to projected {x north, y east}. */
    private static double[] project(ZHDDatumPar par, double phi, double lam) {
        ZHDDatumPar.ProjPar pp = par.PPs;
        Ellipsoid el = ellipsoid(par.getLocalEllips());
        // Longitude is measured from the central meridian Lo and wrapped into [−π, π], so a zone
        // across 180° still gives a small difference.
        double dlam = normalize(lam - Math.toRadians(pp.getLo()));
        int model = par.getProjModel();
        double n, e;
        // The model number picks the formulas; numbers without a case give NaN coordinates.
        switch (model) {
            case 0:
            case 1:
            case 2:
            case 3: {
                double k = tmScale(pp, el);
                double[] t = tmForward(el, phi, dlam);
                // Only model 3 counts the northing from latitude Bo; models 0 to 2 count it from
                // the equator.
                double n0 = model == 3 ? tmForward(el, Math.toRadians(pp.getBo()), 0)[0] : 0;
                n = k * (t[0] - n0);
                e = k * t[1];
                break;
            }
            case 4: {
                double k = mercatorScale(pp, el);
                // Mercator: the northing is the scale times the isometric latitude, and the
                // easting is the scale times the longitude difference.
                n = k * isometric(el, phi);
                e = k * dlam;
                break;
            }
            case 5: {
                double bc = Math.toRadians(pp.getBc());
                // The northing is the meridian arc from the equator, and the easting is the
                // longitude difference times the radius of parallel Bc, both times Ko.
                n = pp.getKo() * tmForward(el, phi, 0)[0];
                e = pp.getKo() * el.nu(bc) * Math.cos(bc) * dlam;
                break;
            }
            case 6:
            case 7: {
                // Model 7 uses the two standard parallels B1 and B2; model 6 uses the single
                // parallel Bo.
                Lambert lc = new Lambert(pp, el, model == 7);
                double rho = lc.rho(phi);
                double theta = lc.n * dlam;
                // The northing is taken from the cone radius at Bo, so the origin lies at latitude
                // Bo.
                n = lc.rho0 - rho * Math.cos(theta);
                e = rho * Math.sin(theta);
                break;
            }
            case 8: {
                double[] c = cassini(el, Math.toRadians(pp.getBo()), phi, dlam);
                n = pp.getKo() * c[0];
                e = pp.getKo() * c[1];
                break;
            }
            case 9:
            case 10: {
                double[] h = new Hotine(pp, el, model == 10).forward(phi, dlam);
                n = h[0];
                e = h[1];
                break;
            }
            case 11: {
                double sg = pp.getBo() < 0 ? -1 : 1;
                // For the south pole the latitude is flipped, so one formula serves both poles.
                double rho = polarScale(pp, el) * Math.exp(-isometric(el, sg * phi));
                n = -sg * rho * Math.cos(dlam);
                e = rho * Math.sin(dlam);
                break;
            }
            case 12: {
                double[] st = new ObliqueStereo(pp, el).forward(phi, dlam);
                n = st[0];
                e = st[1];
                break;
            }
            default:
                // No projection of that number: no coordinates.
                n = Double.NaN;
                e = Double.NaN;
                break;
        }
        // A false getNorth flips the north axis before the false northing is added; getEath does
        // the same for east.
        double x = pp.getNF() + (pp.getNorth() ? n : -n);
        // zonePrefix is added after the false easting, so with bAdd set the zone number leads the
        // easting.
        double y = pp.getEF() + (pp.getEath() ? e : -e) + zonePrefix(par);
        return new double[]{x, y};
    }

    /** Projected {x, y} back to local (B, L) in radians. */
    private static double[] unproject(ZHDDatumPar par, double x, double y) {
        ZHDDatumPar.ProjPar pp = par.PPs;
        final Ellipsoid el = ellipsoid(par.getLocalEllips());
        // Undoes the offsets and axis flips of project in reverse order.
        double n = x - pp.getNF();
        double e = y - pp.getEF() - zonePrefix(par);
        if (!pp.getNorth()) {
            n = -n;
        }
        if (!pp.getEath()) {
            e = -e;
        }
        int model = par.getProjModel();
        double phi, dlam;
        switch (model) {
            case 0:
            case 1:
            case 2:
            case 3: {
                double k = tmScale(pp, el);
                double n0 = model == 3 ? tmForward(el, Math.toRadians(pp.getBo()), 0)[0] : 0;
                // Unit-scale inverse: n/k restores the unscaled northing, and for model 3 n0 moves
                // it back to the equator.
                double[] g = tmInverse(el, n / k + n0, e / k);
                phi = g[0];
                dlam = g[1];
                break;
            }
            case 4: {
                double k = mercatorScale(pp, el);
                // For Mercator, n/k is the isometric latitude, whose sinh is the tan of the
                // conformal latitude.
                phi = Math.atan(tauFromTaup(el, Math.sinh(n / k)));
                dlam = e / k;
                break;
            }
            case 5: {
                double bc = Math.toRadians(pp.getBc());
                phi = tmInverse(el, n / pp.getKo(), 0)[0];
                dlam = e / (pp.getKo() * el.nu(bc) * Math.cos(bc));
                break;
            }
            case 6:
            case 7: {
                Lambert lc = new Lambert(pp, el, model == 7);
                double sg = Math.signum(lc.n);
                // The sign of the cone constant keeps rho and theta right for a cone opening
                // southward (negative n).
                double rho = sg * Math.hypot(e, lc.rho0 - n);
                double theta = Math.atan2(sg * e, sg * (lc.rho0 - n));
                // t = (rho / (a·Ko·F))^(1/n) inverts rho = a·Ko·F·t^n from Lambert.rho.
                double t = Math.pow(rho / (el.a * pp.getKo() * lc.f), 1 / lc.n);
                phi = Math.atan(tauFromTaup(el, Math.sinh(-Math.log(t))));
                dlam = theta / lc.n;
                break;
            }
            case 8: {
                final double phi0 = Math.toRadians(pp.getBo());
                double k = pp.getKo();
                // First guess at the foot of the central meridian, then Newton on the series.
                double foot = tmInverse(el, n / k + tmForward(el, phi0, 0)[0], 0)[0];
                double[] g = solve((p, l) -> cassini(el, phi0, p, l),
                        n / k, e / k, foot, e / k / (el.nu(foot) * Math.cos(foot)));
                phi = g[0];
                dlam = g[1];
                break;
            }
            case 9:
            case 10: {
                double[] g = new Hotine(pp, el, model == 10).inverse(n, e);
                phi = g[0];
                dlam = g[1];
                break;
            }
            case 11: {
                double sg = pp.getBo() < 0 ? -1 : 1;
                double rho = Math.hypot(e, n);
                // rho 0 is the pole itself, where the log below would be infinite.
                phi = rho == 0 ? sg * Math.PI / 2
                        : sg * Math.atan(tauFromTaup(el, Math.sinh(-Math.log(rho / polarScale(pp, el)))));
                // Longitude comes from the quadrant of (e, −sg·n), matching the signs used in
                // project.
                dlam = Math.atan2(e, -sg * n);
                break;
            }
            case 12: {
                double[] g = new ObliqueStereo(pp, el).inverse(n, e);
                phi = g[0];
                dlam = g[1];
                break;
            }
            default:
                phi = Double.NaN;
                dlam = Double.NaN;
                break;
        }
        // Adds back the central meridian and wraps the result into [−π, π].
        return new double[]{phi, normalize(dlam + Math.toRadians(pp.getLo()))};
    }

    /** Zone number times 1e6 put before the easting when bAdd is set (transverse Mercator only). */
    private static double zonePrefix(ZHDDatumPar par) {
        // Applies only when bAdd is set and the model is 0 to 3; other projections never get a
        // prefix.
        if (!par.PPs.getbAdd() || par.getProjModel() > 3) {
            return 0;
        }
        double lo = par.PPs.getLo();
        long zone;
        // Example: Lo = 117 gives floor(297 / 6) + 1 = 50, so 50 000 000 m is added.
        if (par.getProjModel() == 2) {
            // UTM zones are 6° wide from 180°W.
            zone = (long) Math.floor((lo + 180) / 6) + 1;
        } else {
            // Gauss-Krueger 3° zones: the zone number is the central meridian over 3.
            double l = ((lo % 360) + 360) % 360;
            // Example: Lo = 114 gives 38, so 38 000 000 m is added; Lo = −3 is first wrapped to
            // 357, giving zone 119.
            zone = Math.round(l / 3);
        }
        return zone * 1e6;
    }

    /** Central-meridian scale, raised to the projection height at the average latitude. */
    private static double tmScale(ZHDDatumPar.ProjPar pp, Ellipsoid el) {
        double bc = Math.toRadians(pp.getBc());
        double rm = Math.sqrt(el.rho(bc) * el.nu(bc));
        // Scales Ko by (Rm + PH) / Rm, where Rm is the mean radius at Bc. PH = 500 m with Rm ≈
        // 6.38e6 m gives Ko × 1.0000784.
        return pp.getKo() * (rm + pp.getPH()) / rm;
    }

    private static double mercatorScale(ZHDDatumPar.ProjPar pp, Ellipsoid el) {
        double bc = Math.toRadians(pp.getBc());
        // Ko times the parallel radius at Bc, so the scale is Ko along latitude Bc.
        return pp.getKo() * el.nu(bc) * Math.cos(bc);
    }

    private static double normalize(double lam) {
        // Loops by whole turns, e.g. 3π/2 becomes −π/2; very large inputs take many rounds.
        while (lam > Math.PI) {
            lam -= 2 * Math.PI;
        }
        while (lam < -Math.PI) {
            lam += 2 * Math.PI;
        }
        return lam;
    }

    private static double atanh(double x) {
        // Finite only for |x| < 1; taup calls it with e·sin(phi), which stays below e.
        return 0.5 * Math.log((1 + x) / (1 - x));
    }

    private static double asinh(double x) {
        return Math.log(x + Math.sqrt(x * x + 1));
    }

    /** tan of the conformal latitude from tan of the geodetic latitude. */
    private static double taup(Ellipsoid el, double tau) {
        double tau1 = Math.hypot(1, tau);
        // This form of the conformal latitude stays accurate near the poles, where tan(phi) is
        // huge.
        double sig = Math.sinh(el.e * atanh(el.e * tau / tau1));
        return Math.hypot(1, sig) * tau - sig * tau1;
    }

    /** Inverse of {@link #taup} by Newton's method. */
    private static double tauFromTaup(Ellipsoid el, double taup) {
        double e2m = 1 - el.e2;
        // The first guess divides by 1 − e2. Newton's method then stops when a step is below 1e-15
        // relative to tau, or after ten rounds.
        double tau = taup / e2m;
        for (int i = 0; i < 10; i++) {
            double tp = taup(el, tau);
            double dtau = (taup - tp) * (1 + e2m * tau * tau)
                    / (e2m * Math.hypot(1, tau) * Math.hypot(1, tp));
            tau += dtau;
            if (Math.abs(dtau) < 1e-15 * Math.max(1, Math.abs(tau))) {
                break;
            }
        }
        return tau;
    }

    /** Isometric latitude. */
    private static double isometric(Ellipsoid el, double phi) {
        // psi is the asinh of the tan of the conformal latitude, and it is infinite at the poles.
        return asinh(taup(el, Math.tan(phi)));
    }

    /** Krueger series coefficients (sixth order in n), alpha for forward, beta for inverse. */
    private static double[][] kruegerCoefficients(Ellipsoid el) {
        // The third flattening n = f / (2 − f) is about 0.0016792 for WGS-84; the six-term series
        // stop after n^6.
        double n = el.f / (2 - el.f);
        double n2 = n * n, n3 = n2 * n, n4 = n3 * n, n5 = n4 * n, n6 = n5 * n;
        double[] alpha = {
                n / 2 - 2 * n2 / 3 + 5 * n3 / 16 + 41 * n4 / 180 - 127 * n5 / 288 + 7891 * n6 / 37800,
                13 * n2 / 48 - 3 * n3 / 5 + 557 * n4 / 1440 + 281 * n5 / 630 - 1983433 * n6 / 1935360,
                61 * n3 / 240 - 103 * n4 / 140 + 15061 * n5 / 26880 + 167603 * n6 / 181440,
                49561 * n4 / 161280 - 179 * n5 / 168 + 6601661 * n6 / 7257600,
                34729 * n5 / 80640 - 3418889 * n6 / 1995840,
                212378941 * n6 / 319334400};
        double[] beta = {
                n / 2 - 2 * n2 / 3 + 37 * n3 / 96 - n4 / 360 - 81 * n5 / 512 + 96199 * n6 / 604800,
                n2 / 48 + n3 / 15 - 437 * n4 / 1440 + 46 * n5 / 105 - 1118711 * n6 / 3870720,
                17 * n3 / 480 - 37 * n4 / 840 - 209 * n5 / 4480 + 5569 * n6 / 90720,
                4397 * n4 / 161280 - 11 * n5 / 504 - 830251 * n6 / 7257600,
                4583 * n5 / 161280 - 108847 * n6 / 3991680,
                20648693 * n6 / 638668800};
        // Rectifying radius A, so A·π/2 is the meridian quadrant; about 6367449.146 m for WGS-84.
        // The coefficients are recomputed on every call of tmForward and tmInverse.
        double rect = el.a / (1 + n) * (1 + n2 / 4 + n4 / 64 + n6 / 256);
        return new double[][]{alpha, beta, {rect}};
    }

    /** Transverse Mercator with unit scale: {northing from the equator, easting}. */
    private static double[] tmForward(Ellipsoid el, double phi, double dlam) {
        double[][] c = kruegerCoefficients(el);
        double tp = taup(el, Math.tan(phi));
        // Spherical transverse Mercator on the conformal sphere gives xi' and eta'; the series
        // below correct them to the ellipsoid.
        double xip = Math.atan2(tp, Math.cos(dlam));
        double etap = asinh(Math.sin(dlam) / Math.hypot(tp, Math.cos(dlam)));
        double xi = xip, eta = etap;
        for (int j = 1; j <= 6; j++) {
            xi += c[0][j - 1] * Math.sin(2 * j * xip) * Math.cosh(2 * j * etap);
            eta += c[0][j - 1] * Math.cos(2 * j * xip) * Math.sinh(2 * j * etap);
        }
        // Scales by A; latitude 0 with dlam 0 gives (0, 0).
        return new double[]{c[2][0] * xi, c[2][0] * eta};
    }

    /** Inverse of {@link #tmForward}: {latitude, longitude from the central meridian}. */
    private static double[] tmInverse(Ellipsoid el, double north, double east) {
        double[][] c = kruegerCoefficients(el);
        // Divides by A, then subtracts the beta series, undoing the steps of tmForward in reverse.
        double xi = north / c[2][0], eta = east / c[2][0];
        double xip = xi, etap = eta;
        for (int j = 1; j <= 6; j++) {
            xip -= c[1][j - 1] * Math.sin(2 * j * xi) * Math.cosh(2 * j * eta);
            etap -= c[1][j - 1] * Math.cos(2 * j * xi) * Math.sinh(2 * j * eta);
        }
        double tp = Math.sin(xip) / Math.hypot(Math.sinh(etap), Math.cos(xip));
        double dlam = Math.atan2(Math.sinh(etap), Math.cos(xip));
        // Latitude comes from the tan of the conformal latitude via tauFromTaup; dlam is already
        // measured from the central meridian.
        return new double[]{Math.atan(tauFromTaup(el, tp)), dlam};
    }

    /**
     * Cassini-Soldner at unit scale, by Snyder's series in the longitude difference (the ones of
     * PROJ's cass too), meant for a few degrees either side of the central meridian: {northing
     * from the latitude of origin phi0, easting}.
     */
    private static double[] cassini(Ellipsoid el, double phi0, double phi, double dlam) {
        double c = Math.cos(phi), tn = Math.tan(phi), t = tn * tn;
        double nu = el.nu(phi), cc = el.e2 * c * c / (1 - el.e2);
        double a = dlam * c, a2 = a * a;
        // The easting series runs in A = dlam·cos(phi), with T = tan²(phi) and C = e′²cos²(phi).
        // At phi = 0 it gives east = nu·dlam.
        double east = nu * a * (1 - t * a2 / 6 - (8 - t + 8 * cc) * t * a2 * a2 / 120);
        // The northing is the meridian arc from phi0 to phi plus a correction; on the central
        // meridian it is the arc alone.
        double north = tmForward(el, phi, 0)[0] - tmForward(el, phi0, 0)[0]
                + nu * tn * a2 * (0.5 + (5 - t + 6 * cc) * a2 / 24);
        return new double[]{north, east};
    }

    /** A forward projection {north, east} of (latitude, longitude from the central meridian). */
    private interface Forward {
        double[] at(double phi, double dlam);
    }

    /** Inverts a forward projection by Newton's method from a close first guess: {phi, dlam}. */
    private static double[] solve(Forward f, double north, double east, double phi, double dlam) {
        // Derivatives come from forward differences with a step of 1e-7 rad (about 0.6 m on the
        // ground). The loop stops when both misses are below 1e-8 in the forward's units, or after
        // ten rounds.
        final double h = 1e-7;
        for (int i = 0; i < 10; i++) {
            double[] p = f.at(phi, dlam);
            double dn = north - p[0], de = east - p[1];
            if (Math.abs(dn) < 1e-8 && Math.abs(de) < 1e-8) {
                break;
            }
            double[] pp = f.at(phi + h, dlam), pl = f.at(phi, dlam + h);
            double a = (pp[0] - p[0]) / h, b = (pl[0] - p[0]) / h;
            double c = (pp[1] - p[1]) / h, d = (pl[1] - p[1]) / h;
            double det = a * d - b * c;
            // Cramer's rule on the 2×2 Jacobian; a zero determinant gives infinite or NaN results.
            phi += (d * dn - b * de) / det;
            dlam += (a * de - c * dn) / det;
        }
        return new double[]{phi, dlam};
    }

    /**
     * Polar stereographic: the factor of t = exp(-isometric latitude) in the radius rho. Bo picks
     * the pole by its sign; at ±90 the scale Ko holds at the pole, otherwise the scale is true
     * (times Ko) at latitude Bo.
     */
    private static double polarScale(ZHDDatumPar.ProjPar pp, Ellipsoid el) {
        double bc = Math.toRadians(Math.abs(pp.getBo()));
        // Bo at ±90 uses the pole formula, since the parallel radius below would be 0 there.
        if (Math.abs(bc - Math.PI / 2) < 1e-12) {
            double e = el.e;
            // Pole case: 2·a·Ko / sqrt((1+e)^(1+e)·(1−e)^(1−e)).
            return 2 * el.a * pp.getKo() / Math.sqrt(Math.pow(1 + e, 1 + e) * Math.pow(1 - e, 1 - e));
        }
        // Otherwise the factor is Ko times the parallel radius at Bo, divided by t at Bo. So rho
        // equals Ko times that radius along latitude Bo.
        return pp.getKo() * el.nu(bc) * Math.cos(bc) * Math.exp(isometric(el, bc));
    }

    /**
     * Hotine oblique Mercator: centre at latitude Bo on the central meridian, azimuth B1 of the
     * initial line there, rectified grid angle B2 (degrees), scale Ko on the initial line. Variant
     * A counts u from the natural origin, variant B (centre) from the projection centre.
     */
    private static final class Hotine {
        private final Ellipsoid el;
        private final double bb, aa, hh, g0, l0, uc, gc;

        Hotine(ZHDDatumPar.ProjPar pp, Ellipsoid el, boolean centre) {
            this.el = el;
            double pc = Math.toRadians(pp.getBo()), ac = Math.toRadians(pp.getB1());
            gc = Math.toRadians(pp.getB2());
            double e2 = el.e2, s = Math.sin(pc), c = Math.cos(pc), w = 1 - e2 * s * s;
            // B, A and H are the constants of the projection at the centre latitude; aa includes
            // Ko, so u and v come out already scaled.
            bb = Math.sqrt(1 + e2 * c * c * c * c / (1 - e2));
            aa = el.a * bb * pp.getKo() * Math.sqrt(1 - e2) / w;
            double d = bb * Math.sqrt(1 - e2) / (c * Math.sqrt(w));
            // Clamped at 0 so that rounding which puts D just below 1 gives no NaN.
            double root = Math.sqrt(Math.max(d * d - 1, 0));
            // F takes the sign of the centre latitude, which picks the root for the southern
            // hemisphere.
            double f = d + root * Math.signum(pc);
            hh = f * Math.exp(-bb * isometric(el, pc));
            g0 = Math.asin(Math.sin(ac) / d);
            // Longitude of the natural origin from the central meridian.
            l0 = -Math.asin((f - 1 / f) / 2 * Math.tan(g0)) / bb;
            // When the azimuth is 90° (cos near 0), u is taken from the natural-origin longitude
            // instead of dividing by cos.
            double u = Math.abs(Math.cos(ac)) < 1e-12 ? aa * -l0 : aa / bb * Math.atan(root / Math.cos(ac));
            // Variant A leaves uc at 0. Variant B subtracts the centre's u, signed by the
            // hemisphere of Bo.
            uc = centre ? Math.abs(u) * Math.signum(pc) : 0;
        }

        double[] forward(double phi, double dlam) {
            // Q = H / t^B, with t^B written as exp(−B·psi).
            double q = hh / Math.exp(-bb * isometric(el, phi));
            double s = (q - 1 / q) / 2, t = (q + 1 / q) / 2;
            double bl = bb * (dlam - l0);
            double uu = (-Math.sin(bl) * Math.cos(g0) + s * Math.sin(g0)) / t;
            double v = aa * Math.log((1 - uu) / (1 + uu)) / (2 * bb);
            double u = aa * Math.atan2(s * Math.cos(g0) + Math.sin(bl) * Math.sin(g0), Math.cos(bl)) / bb - uc;
            // Rotates (u, v) by the rectified grid angle gc to give {north, east}.
            return new double[]{u * Math.cos(gc) - v * Math.sin(gc), v * Math.cos(gc) + u * Math.sin(gc)};
        }

        double[] inverse(double north, double east) {
            // Undoes the grid-angle rotation and adds back uc before reversing the formulas of
            // forward.
            double v = east * Math.cos(gc) - north * Math.sin(gc);
            double u = north * Math.cos(gc) + east * Math.sin(gc) + uc;
            double q = Math.exp(-bb * v / aa);
            double s = (q - 1 / q) / 2, t = (q + 1 / q) / 2, vv = Math.sin(bb * u / aa);
            double uu = (vv * Math.cos(g0) + s * Math.sin(g0)) / t;
            // t' = exp(-psi) = (H / sqrt((1 + U') / (1 - U')))^(1 / B).
            double psi = -Math.log(hh / Math.sqrt((1 + uu) / (1 - uu))) / bb;
            double dl = -Math.atan2(s * Math.cos(g0) - vv * Math.sin(g0), Math.cos(bb * u / aa)) / bb;
            // Adding l0 turns the longitude from the natural origin back into one from the central
            // meridian.
            return new double[]{Math.atan(tauFromTaup(el, Math.sinh(psi))), dl + l0};
        }
    }

    /**
     * Oblique stereographic (double projection through the conformal sphere): origin at latitude
     * Bo on the central meridian, scale Ko there.
     */
    private static final class ObliqueStereo {
        private final Ellipsoid el;
        private final double nn, halfLogC, chi0, r2;

        ObliqueStereo(ZHDDatumPar.ProjPar pp, Ellipsoid el) {
            this.el = el;
            double p0 = Math.toRadians(pp.getBo()), s0 = Math.sin(p0), c0 = Math.cos(p0);
            // Twice the Gaussian mean radius at Bo, times Ko.
            r2 = 2 * pp.getKo() * Math.sqrt(el.rho(p0) * el.nu(p0));
            nn = Math.sqrt(1 + el.e2 * c0 * c0 * c0 * c0 / (1 - el.e2));
            double w1 = Math.exp(2 * nn * isometric(el, p0));
            double sinChi = (w1 - 1) / (w1 + 1);
            double c = (nn + s0) * (1 - sinChi) / ((nn - s0) * (1 + sinChi));
            halfLogC = Math.log(c) / 2;
            // The conformal-sphere latitude of the origin, used by every forward and inverse call.
            chi0 = chi(p0);
        }

        /** Latitude on the conformal sphere. */
        private double chi(double phi) {
            return Math.asin(Math.tanh(nn * isometric(el, phi) + halfLogC));
        }

        double[] forward(double phi, double dlam) {
            double x = chi(phi), l = nn * dlam;
            // The origin itself gives b = 2 and coordinates (0, 0).
            double b = 1 + Math.sin(x) * Math.sin(chi0) + Math.cos(x) * Math.cos(chi0) * Math.cos(l);
            return new double[]{r2 * (Math.sin(x) * Math.cos(chi0) - Math.cos(x) * Math.sin(chi0) * Math.cos(l)) / b,
                    r2 * Math.cos(x) * Math.sin(l) / b};
        }

        double[] inverse(double north, double east) {
            double rho = Math.hypot(east, north), c = 2 * Math.atan(rho / r2);
            // rho 0 is the origin, where the division below would be 0/0.
            double x = rho == 0 ? chi0
                    : Math.asin(Math.cos(c) * Math.sin(chi0) + north * Math.sin(c) * Math.cos(chi0) / rho);
            double l = Math.atan2(east * Math.sin(c),
                    rho * Math.cos(chi0) * Math.cos(c) - north * Math.sin(chi0) * Math.sin(c));
            // Undoes chi = asin(tanh(nn·psi + halfLogC)), since atanh(sin chi) = nn·psi +
            // halfLogC.
            double psi = (atanh(Math.sin(x)) - halfLogC) / nn;
            return new double[]{Math.atan(tauFromTaup(el, Math.sinh(psi))), l / nn};
        }
    }

    /** Lambert conformal conic constants, one (at Bo) or two standard parallels. */
    private static final class Lambert {
        final double n;
        final double f;
        final double rho0;
        private final Ellipsoid el;
        private final double k0;

        Lambert(ZHDDatumPar.ProjPar pp, Ellipsoid el, boolean twoParallels) {
            this.el = el;
            this.k0 = pp.getKo();
            double p1 = Math.toRadians(twoParallels ? pp.getB1() : pp.getBo());
            double p2 = Math.toRadians(twoParallels ? pp.getB2() : pp.getBo());
            double m1 = el.nu(p1) * Math.cos(p1) / el.a;
            double m2 = el.nu(p2) * Math.cos(p2) / el.a;
            double t1 = Math.exp(-isometric(el, p1));
            double t2 = Math.exp(-isometric(el, p2));
            // One parallel gives n = sin(p1); two give the log ratio of the parallel radii over
            // that of t.
            n = Math.abs(p1 - p2) < 1e-12 ? Math.sin(p1) : (Math.log(m1) - Math.log(m2)) / (Math.log(t1) - Math.log(t2));
            // F makes the scale along p1 equal Ko.
            f = m1 / (n * Math.pow(t1, n));
            // Cone radius at Bo; project subtracts from it, so the northing is 0 at Bo on the
            // central meridian.
            rho0 = rho(Math.toRadians(pp.getBo()));
        }

        double rho(double phi) {
            return el.a * k0 * f * Math.exp(-n * isometric(el, phi));
        }
    }

    //endregion

    //region 平面转换

    private static double[] planeForward(ZHDDatumPar par, double n, double e) {
        // Models 1, 2 and 4 use the same Helmert formula on separate parameter sets; 3 adds grid
        // shifts and 5 the polynomial. Any other number changes nothing.
        switch (par.getPaneModel()) {
            case 1:
                return helmert(par.FPs, n, e);
            case 2:
                return helmert(par.TFPs, n, e);
            case 3: {
                double[] d = xyGridShift(par, n, e);
                return new double[]{n + d[0], e + d[1]};
            }
            case 4:
                return helmert(par.FFPs, n, e);
            case 5:
                return polyFit(par, n, e);
            default:
                return new double[]{n, e};
        }
    }

    private static double[] planeInverse(ZHDDatumPar par, double x, double y) {
        switch (par.getPaneModel()) {
            case 1:
                return helmertInverse(par.FPs, x, y);
            case 2:
                return helmertInverse(par.TFPs, x, y);
            case 4:
                return helmertInverse(par.FFPs, x, y);
            case 3:
            // Grid and polynomial have no closed inverse. The fixed-point loop converges when the
            // shift changes slowly across the area, and stops below 1e-7 m or after 20 rounds. A
            // NaN grid shift makes the result NaN.
            case 5: {
                double[] p = {x, y};
                for (int i = 0; i < 20; i++) {
                    double[] f = planeForward(par, p[0], p[1]);
                    double d0 = x - f[0], d1 = y - f[1];
                    p[0] += d0;
                    p[1] += d1;
                    if (Math.abs(d0) < 1e-7 && Math.abs(d1) < 1e-7) {
                        break;
                    }
                }
                return p;
            }
            default:
                return new double[]{x, y};
        }
    }

    private static double[] helmert(ZHDDatumPar.PlanePar p, double n, double e) {
        // Rotates by T degrees and scales by K about (X0, Y0), then shifts by (DX, DY). Example: T
        // = 90 and K = 1 with all offsets 0 turn (1, 0) into (0, 1).
        double t = Math.toRadians(p.getT());
        double c = p.getK() * Math.cos(t), s = p.getK() * Math.sin(t);
        double u = n - p.getX0(), v = e - p.getY0();
        return new double[]{p.getX0() + p.getDX() + c * u - s * v, p.getY0() + p.getDY() + s * u + c * v};
    }

    private static double[] helmertInverse(ZHDDatumPar.PlanePar p, double x, double y) {
        double t = Math.toRadians(p.getT());
        double u = x - p.getX0() - p.getDX(), v = y - p.getY0() - p.getDY();
        // Dividing by K undoes the scale; K = 0 gives infinite results.
        double c = Math.cos(t) / p.getK(), s = Math.sin(t) / p.getK();
        return new double[]{p.getX0() + c * u + s * v, p.getY0() - s * u + c * v};
    }

    private static double[] polyFit(ZHDDatumPar par, double n, double e) {
        ZHDDatumPar.PolyFitCoef cn = par.PolyFit.N, ce = par.PolyFit.E;
        // R scales the offsets; R = 0 sets u (or v) to 0 and drops every term that uses it.
        double u = cn.R == 0 ? 0 : (n - cn.OriRso) / cn.R;
        double v = ce.R == 0 ? 0 : (e - ce.OriRso) / ce.R;
        // With all A terms 0, this is the pure shift x = OriCsni + (n − OriRso).
        double x = cn.OriCsni + (n - cn.OriRso) + cn.A1 * u + cn.A2 * v + cn.A3 * u * u + cn.A4 * u * v + cn.A5 * v * v;
        double y = ce.OriCsni + (e - ce.OriRso) + ce.A1 * u + ce.A2 * v + ce.A3 * u * u + ce.A4 * u * v + ce.A5 * v * v;
        return new double[]{x, y};
    }

    /** North and east shifts of the plane grid file at (n, e). */
    private static double[] xyGridShift(ZHDDatumPar par, double n, double e) {
        // The grid header is read again on every conversion.
        String path = AppEnvironment.getXyGridFilePath() + "/" + par.getXYGridFile();
        // The type-4 header read of ReadHGridFileHead also works out the node counts.
        RefObject<ZHDBINHead> ref = new RefObject<>(new ZHDBINHead());
        if (!ZHDBINHead.ReadHGridFileHead(path, GridFileTypeEnum.GRD.getType(), ref)) {
            return new double[]{Double.NaN, Double.NaN};
        }
        // The last two arguments go to GetValueAt for each node; para 1 gives the north shift and
        // para 2 the east shift.
        return new double[]{interpolate(ref.argvalue, n, e, 2, 1), interpolate(ref.argvalue, n, e, 2, 2)};
    }

    /**
     * Bilinear interpolation of a grid at (row coordinate la, column coordinate lo); NaN outside
     * the grid or when the file can't be read.
     */
    private static double interpolate(ZHDBINHead head, double la, double lo, int bytes, int para) {
        // Fractional row and column: GLAMN 30, DLA 0.5 and la 31.25 give r = 2.5, so r0 = 2 and fr
        // = 0.5.
        double r = (la - head.getGLAMN()) / head.getDLA();
        double c = (lo - head.getGLOMN()) / head.getDLO();
        int nla = head.getNLA(), nlo = head.getNLO();
        // Fewer than two nodes in either direction, or a point outside the grid, gives NaN.
        if (nla < 2 || nlo < 2 || r < 0 || c < 0 || r > nla - 1 || c > nlo - 1) {
            return Double.NaN;
        }
        // Clamped so a point exactly on the last row or column uses the cell before it with a
        // fraction of 1.
        int r0 = Math.min((int) Math.floor(r), nla - 2);
        int c0 = Math.min((int) Math.floor(c), nlo - 2);
        double fr = r - r0, fc = c - c0;
        try {
            // The file is opened and closed on each call to read the four corner nodes.
            RandomAccessFile file = new RandomAccessFile(head.FilePath, "r");
            try {
                double v00 = head.GetValueAt(file, r0, c0, bytes, para);
                double v01 = head.GetValueAt(file, r0, c0 + 1, bytes, para);
                double v10 = head.GetValueAt(file, r0 + 1, c0, bytes, para);
                double v11 = head.GetValueAt(file, r0 + 1, c0 + 1, bytes, para);
                return (1 - fr) * ((1 - fc) * v00 + fc * v01) + fr * ((1 - fc) * v10 + fc * v11);
            } finally {
                file.close();
            }
        } catch (Exception ex) {
            return Double.NaN;
        }
    }

    //endregion

    //region 高程拟合

    /** What is added to the local ellipsoidal height to give the plane height h. */
    private static double heightCorrection(ZHDDatumPar par, double phi, double lam, double x, double y) {
        // Model 1 fits an anomaly in the plane coordinates, 2 a tilted plane in ppm, 3
        // interpolates a height grid and 4 a tilted plane in metres from (B0, L0). Any other
        // number adds nothing.
        switch (par.getHeightModel()) {
            case 1: {
                ZHDDatumPar.HeightPar p = par.HPs;
                double dx = x - p.getX0(), dy = y - p.getY0();
                double anomaly;
                switch (par.getHFixModel()) {
                    case 1:
                        anomaly = p.getA();
                        break;
                    case 2:
                        anomaly = p.getA() + p.getB() * dx + p.getC() * dy;
                        break;
                    case 3:
                        anomaly = p.getA() + p.getB() * dx + p.getC() * dy
                                + p.getD() * dx * dx + p.getE() * dy * dy + p.getF() * dx * dy;
                        break;
                    default:
                        anomaly = 0;
                        break;
                }
                // The anomaly is subtracted: A = 10 with all other terms 0 gives h = H − 10.
                return -anomaly;
            }
            case 2: {
                ZHDDatumPar.SlopeHeightPar p = par.THPs;
                // The slopes Kb and Kl are in ppm of distance: Kb = 1 with x − N0 = 1000 m adds
                // 0.001 m to H0.
                return p.getH0() + 1e-6 * (p.getKb() * (x - p.getN0()) + p.getKl() * (y - p.getE0()));
            }
            case 3: {
                String path = AppEnvironment.getHGridFilePath() + "/" + par.getHGridFile();
                GridFileTypeEnum type = GridFileTypeEnum.fromFileName(par.getHGridFile());
                RefObject<ZHDBINHead> ref = new RefObject<>(new ZHDBINHead());
                if (type == null || !ZHDBINHead.ReadHGridFileHead(path, type.getType(), ref)) {
                    return Double.NaN;
                }
                ZHDBINHead head = ref.argvalue;
                // The grid is looked up in degrees of latitude and longitude.
                double b = Math.toDegrees(phi), l = Math.toDegrees(lam);
                if (head.getMove() == 1) {
                    // With Move 1 the longitude is scaled by cos(latitude) before the lookup.
                    l = l * Math.cos(phi);
                }
                // The interpolated value is subtracted, like the anomaly of model 1; a point
                // outside the grid makes the height NaN.
                return -interpolate(head, b, l, 1, 1);
            }
            case 4: {
                ZHDDatumPar.FreeHeightPar p = par.FHPs;
                Ellipsoid el = ellipsoid(par.getLocalEllips());
                // Distances north and east in metres, along the meridian and the parallel from
                // (B0, L0), then the same ppm slopes as model 2.
                double dn = el.rho(phi) * (phi - Math.toRadians(p.getB0()));
                double de = el.nu(phi) * Math.cos(phi) * normalize(lam - Math.toRadians(p.getL0()));
                return p.getH0() + 1e-6 * (p.getKb() * dn + p.getKl() * de);
            }
            default:
                return 0;
        }
    }

    //endregion
}
