// Stand-in for the vendor's ZHD.Coordlib.struct.ZHDCalusFour (not available), written from its
// callers (ParamCalculateActivity, Convertor): one common point with source (SX, SY) and
// destination (DX, DY) plane coordinates, and the least-squares four-parameter solution.
package ZHD.Coordlib.struct;

/**
 * A common point of a four-parameter calculation. x is north and y east in both systems.
 */
public class ZHDCalusFour {
    public double SX;
    public double SY;
    public double DX;
    public double DY;

    /**
     * Solves DX, DY, T and K of {@link ZHDFourPar} from the point pairs by least squares (the
     * closed form of the 2D similarity transform about the centroids). Returns false when fewer
     * than two pairs are given or the source points all coincide.
     */
    public static boolean calculate(ZHDCalusFour[] pts, ZHDFourPar par) {
        if (pts == null || par == null || pts.length < 2) {
            return false;
        }
        int n = pts.length;
        double sx = 0, sy = 0, dx = 0, dy = 0;
        for (ZHDCalusFour p : pts) {
            sx += p.SX;
            sy += p.SY;
            dx += p.DX;
            dy += p.DY;
        }
        sx /= n;
        sy /= n;
        dx /= n;
        dy /= n;
        double suu = 0, sa = 0, sb = 0;
        for (ZHDCalusFour p : pts) {
            double u = p.SX - sx, v = p.SY - sy;
            double uu = p.DX - dx, vv = p.DY - dy;
            suu += u * u + v * v;
            sa += u * uu + v * vv;
            sb += u * vv - v * uu;
        }
        // Coincident source points leave rotation and scale undetermined.
        if (suu < 1e-12) {
            return false;
        }
        double a = sa / suu;
        double b = sb / suu;
        par.setK(Math.hypot(a, b));
        par.setT(Math.atan2(b, a));
        par.setDX(dx - a * sx + b * sy);
        par.setDY(dy - b * sx - a * sy);
        return true;
    }
}
