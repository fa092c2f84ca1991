package com.tj.cn.commonutils.utils.mathHelper;

import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.track.base.module.Point3D;

/**
 * 背景为数学工具函数类
 * @描述为一些经常使用的数学方法类
 */

public class MathTool {
    /**
     * 计算两点构成的向量与坐标轴正方向的夹角（单位：弧度）
     * @param startPt 向量起点
     * @param endPt 向量终点
     * @return 该向量与X轴正方向的夹角
     */
    public static double GetQuadrantAngle(Point2D startPt, Point2D endPt)
    {
        double dx = endPt.getX() - startPt.getX(),
                dy = endPt.getY() - startPt.getY();
        return GetQuadrantAngle(dx, dy);
    }

    /**
     * 计算两点构成的向量与坐标轴正向的夹角（单位：弧度）
     * @param dx 两点的X坐标之差值
     * @param dy 两点的y坐标之差值
     * @return 该向量与X轴正方向的夹角，按所在象限修正后的值
     */
    public static double GetQuadrantAngle(double dx, double dy)
    {
        // atan gives (-π/2, π/2), and the branches below shift it into [0, 2π) by quadrant. E.g.
        // dx -1, dy 1: -π/4+π = 3π/4.
        double arcAngle = Math.atan(dy / dx);

        //按向量所在象限修正反正切的结果
        if (dx > 0 && dy > 0) ;//第一象限无需修正
        else if (dx >= 0 && dy < 0) arcAngle += 2*Math.PI ;
        else if (dx < 0 && dy >= 0) arcAngle += Math.PI;
        else if (dx < 0 && dy < 0) arcAngle += Math.PI;

        // Vectors on the positive X or Y axis match no branch and keep the raw atan result; dx and
        // dy both zero give NaN.
        return arcAngle;
    }

    /**
     * 计算折线在pointA处前后两段向量的夹角（单位：弧度）
     */
    public static double GetIncludedAngel(Point2D point_s, Point2D pointA, Point2D point_n)
    {
        // Angle between the incoming segment (s→A) and the outgoing one (A→n): 0 for a straight
        // continuation, π for a full reversal. A zero-length segment gives NaN.
        double includedAngel = Math.acos(((pointA.getX() - point_s.getX()) * (point_n.getX() - pointA.getX()) +
                (pointA.getY() - point_s.getY()) * (point_n.getY() - pointA.getY())) / (
                Math.sqrt(Math.pow(pointA.getX() - point_s.getX(), 2) + Math.pow(pointA.getY() - point_s.getY(), 2)) *
                Math.sqrt(Math.pow(point_n.getX() - pointA.getX(), 2) + Math.pow(point_n.getY() - pointA.getY(), 2))));
        return includedAngel;
    }

    /**
     * 此方法用于二维向量的距离计算
     * @param pointA 第一个点
     * @param pointB 第二个点
     * @return 欧氏距离
     */
    public static double GetDistance(Point2D pointA, Point2D pointB)
    {
        double dis = Math.sqrt(Math.pow(pointB.getX() - pointA.getX(), 2) + Math.pow(pointB.getY() - pointA.getY(), 2));
        return dis;
    }

    /**
     * 计算两点在水平面上的距离（忽略高度）
     */
    public static double GetDistance(Point3D point_gcj1, Point3D point_gcj2) {
        // z is ignored, and hypot avoids overflow in the intermediate squares.
        return Math.hypot(point_gcj2.x - point_gcj1.x, point_gcj2.y - point_gcj1.y);
    }
}
