package com.tj.cn.commonutils.utils.mathHelper;

import android.graphics.RectF;

import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.track.base.module.PointCpb;

/**
 *  自定义的和路面相关计算算法
 */

public class HelpFunction {

    /**
     * 叉积：判断两个向量旋转方向是否相同（左右旋，-180 - 180）
     *
     * @param x1 向量1的x坐标值
     * @param y1 向量1的y坐标值
     * @param x2 向量2的x坐标值
     * @param y2 向量2的y坐标值
     * @return 两向量之间的角度
     */
    public static double VectorAngle(double x1, double y1, double x2, double y2) {
        // atan2(cross, dot) is the signed angle from vector 1 to vector 2 in (-180, 180], positive
        // counterclockwise in y-up axes. E.g. (1,0) to (0,1) gives 90.
        double dot = x1 * x2 + y1 * y2;
        double  det = x1 * y2 - x2 * y1;        //叉积计算判断方向
        double angle = Math.atan2(det, dot);     //两向量之间的弧度

        angle = Math.toDegrees(angle);

        return angle;
    }

    /**
     * 计算向量p1逆时针旋转到向量p2的角度度数
     *
     * @param p1 原点向量坐标
     * @param p2 目标向量坐标
     * @return 旋转的角度度数（0 - 360）
     */
    public static double VectorRotateAngle(PointCpb p1, PointCpb p2) {
        double A1, A2, angle;
        A1 = p1.x;
        A2 = p1.y;

        // acos alone only yields 0–180. A negative cross product below maps it to 360 minus that
        // value, e.g. (1,0) to (0,-1): 90 becomes 270. A zero-length vector gives NaN.
        angle = Math.acos((A1 * p2.x + A2 * p2.y) / (Math.sqrt(Math.pow(A1, 2) + Math.pow(A2, 2)) * Math.sqrt(Math.pow(p2.x, 2) + Math.pow(p2.y, 2))));
        angle = Math.toDegrees(angle);
        double cross = A1 * p2.y - p2.x * A2;
        angle = cross < 0 ? 360 - angle : angle;
        return angle;
    }

    /**
     * 扩展直线
     *
     * @param p1 规划直线的起点
     * @param p2 规划直线的终点
     * @param d  距离
     * @return 拓展后的点
     */
    public static Point2D extensionLinePoint(Point2D p1, Point2D p2, float d) {
        //A(x1,y1)-B(x2,y2) 沿AB方向延长长度d，得到延长后的终点

        double distance = distance(p1, p2);

        // Coincident points give no direction, so null is returned.
        if (distance == 0) return null;

        Point2D result = new Point2D();

        // Adds the unit direction times d to p2, e.g. (0,0),(3,4) with d 5 gives (6,8). A negative
        // d moves back toward p1.
        result.X = (p2.X - p1.X) * d / distance + p2.X;

        result.Y = (p2.Y - p1.Y) * d / distance + p2.Y;

        return result;
    }

    /**
     * 将单位为米的公里标转化为公里标字符串显示
     * @param meters 单位为米的公里标
     * @return 公里标字符串
     */
    public static String todkmile(double meters){
        // The cast binds before the division, so meters is truncated toward zero and then split
        // into whole kilometres.
        int dec =  (int)meters/1000;
        // Two decimals, then trailing zeros and a bare dot are dropped: 12345.6 → "12+345.60" →
        // "12+345.6", and 12000 → "12+0".
        String result = String.format("%d+%.2f",dec,(meters - dec*1000)).replaceAll("0+?$", "").replaceAll("[.]$", "");
        return result;
    }

    /**
     * Same computation as extensionLinePoint: the result lies d beyond p2, not between p1 and p2.
     */
    public static Point2D getInLinePt(Point2D p1, Point2D p2, float d) {
        //A(x1,y1)-B(x2,y2) 沿AB方向延长长度d，得到延长后的终点

        double distance = Math.sqrt((p2.X - p1.X) * (p2.X - p1.X) + (p2.Y - p1.Y) * (p2.Y - p1.Y));

        if (distance == 0) return null;

        Point2D result = new Point2D();

        result.X = (p2.X - p1.X) * d / distance + p2.X;

        result.Y = (p2.Y - p1.Y) * d / distance + p2.Y;

        return result;
    }

    /**
     * 计算两点距离
     *
     * @param a 第一点
     * @param b 第二点
     * @return 距离
     */
    public static double distance(Point2D a, Point2D b) {

        return Math.sqrt((b.X - a.X) * (b.X - a.X) + (b.Y - a.Y) * (b.Y - a.Y));
    }

    /**
     * 计算三角形面积
     *
     * @param a 第一点
     * @param b 第二点
     * @param c 第三点
     * @return 三角形面积
     */
    private static double triangleArea(Point2D a, Point2D b, Point2D c) {
        // Shoelace formula; the absolute value makes vertex order irrelevant.
        return Math.abs((a.X * b.Y + b.X * c.Y + c.X * a.Y - b.X * a.Y - c.X * b.Y - a.X * c.Y) / 2.0);
    }

    /**
     * 判断点是否在四边形内部
     *
     * @param a 点a
     * @param b 点b
     * @param c 点c
     * @param d 点d
     * @param p 判定点
     * @return 在四边形内部（含边界）返回true
     */
    public static boolean pInQuadrangle(Point2D a, Point2D b, Point2D c, Point2D d, Point2D p) {
        //以ABCD为四边形顶点， 为了好理解，假设ABCD按顺时针或逆时针顺序取的点
        // P为要判断的点
        //
        //  d      c
        //
        //  a      b

        //计算各三角形面积
        double abp = triangleArea(a, b, p);
        double bcp = triangleArea(b, c, p);
        double cdp = triangleArea(c, d, p);
        double dap = triangleArea(d, a, p);

        // Splits the quadrilateral along diagonal ac. This equals the four-triangle sum only for a
        // convex quadrilateral with its vertices in order.
        double S = triangleArea(a, b, c);
        // Inside or on an edge, the four triangles around p tile the shape exactly, while outside
        // their sum is larger. 1e-6 is an absolute tolerance, independent of coordinate scale.
        double S1 = triangleArea(c, d, a);

        //判断各三角面积之和是否与四边形面积相等，大于则在外面
        if (abp + bcp + cdp + dap - (S + S1) < 1e-6)
            return true;

        return false;
    }

    /**
     * 获取点群的最小外矩形
     *
     * @param points 点群
     * @return 外接矩形
     */
    public static RectF boundingRect(Point2D[] points) {

        // An empty array throws here.
        Point2D p = points[0];

        RectF rectangle = new RectF((float) p.X, (float) p.Y, (float) p.X, (float) p.Y);

        for (int i = 1; i < points.length; i++) {

            float X = (float) points[i].X;
            float Y = (float) points[i].Y;

            if (rectangle.left > X) {
                rectangle.left = X;
            }
            if (rectangle.right < X) {
                rectangle.right = X;
            }
            // top keeps the largest Y and bottom the smallest, so top ≥ bottom.
            if (rectangle.top < Y) {
                rectangle.top = Y;
            }
            if (rectangle.bottom > Y) {
                rectangle.bottom = Y;
            }
        }
        return rectangle;
    }


    /**
     * 获取方位顺逆时针方向
     *
     * @param heading   gprs记录的heading
     * @param imuAngle  IMU角度
     * @return 0：顺时针 1：逆时针
     */
    public static int getDirction(double heading, double imuAngle) {

        float halfWindow = 50;

        // Builds a ±50° window around heading, with the modulo keeping both edges in [0,360). E.g.
        // heading 340 gives Ntop 30, Nbt 290.
        float Ntop = (float) ((heading + halfWindow) % 360);
        float Nbt = (float) ((heading - halfWindow + 360) % 360);

        if (Ntop > Nbt) {

            if (imuAngle < Ntop && imuAngle > Nbt) {
                return 1;//"逆时针";
            }
        } else {
            // The window wraps past 0, so imuAngle is inside when above Nbt or below Ntop. Both
            // edges are exclusive.
            if ((imuAngle < 360 && imuAngle > Nbt) || (imuAngle >= 0 && imuAngle < Ntop)) {
                return 1;//"逆时针";
            }
        }

        return 0;//"顺时针";
    }
}
