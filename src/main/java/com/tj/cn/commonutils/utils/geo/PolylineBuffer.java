package com.tj.cn.commonutils.utils.geo;

import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.mathHelper.MathTool;

import java.util.ArrayList;
import java.util.Collections;

/**
 * @类名为PolylineBuffer.java
 * @描述为创建直线缓冲区类
 */

public class PolylineBuffer {
    /**
     * 对直线缓冲区参数进行初始判断，直接返回双向缓冲区的坐标集合
     * @param polyline 需要缓冲区的直线坐标集合
     * @param leftDistance 左边缓冲区距离
     * @param rightDistance 右边缓冲区距离
     * @return  边缓冲区集合
     */
    public static ArrayList<Point2D> GetBufferEdgeCoords(ArrayList<Point2D> polyline, double leftDistance, double rightDistance)
    {
        // The first pass offsets the points along the line's own direction.
        ArrayList<Point2D> edge = GetLeftBufferEdgeCoords(polyline, leftDistance);

        // Reverses the caller's list in place for the second pass, then restores its order. Walking the
        // line backwards makes the same routine trace the opposite side.
        Collections.reverse(polyline);	//翻转数组，重复利用前一个函数
        edge.addAll(GetLeftBufferEdgeCoords(polyline, rightDistance));
        Collections.reverse(polyline);

        // Repeats the first vertex to close the ring. An empty polyline leaves edge empty, so
        // get(0) throws.
        edge.add(edge.get(0));

        return edge;
    }

    /**
     * 计算单向缓冲区,首先判断点的个数
     * @param  polyline 缓冲区的原始线数组
     * @param  e 距离远近
     * @return 返回左缓冲区坐标
     */
    private static ArrayList<Point2D> GetLeftBufferEdgeCoords(ArrayList<Point2D> polyline, double e) {
        //1,初始化一个边缓冲区
        ArrayList<Point2D> edge = new ArrayList<>();
        //2,判断点的个数
        if (polyline.size() < 1) { return edge; }
        // A single point is handed to PointBuffer.
        if (polyline.size() < 2) { return PointBuffer.GetBufferEdgeCoords(polyline.get(0), e); }
        //3,标记起点坐标
        double angle0 = MathTool.GetQuadrantAngle(polyline.get(0), polyline.get(1)),
                startCoordX = polyline.get(0).getX() + e * Math.sin(angle0), startCoordY = polyline.get(0).getY() - e * Math.cos(angle0);
        // The offset is e along (sin θ, -cos θ), the segment direction rotated by -90°. This keeps
        // every vertex on the same side at distance e.
        edge.add(new Point2D(startCoordX, startCoordY));
        //4,绘制中间坐标点区域
        for (int i = 1; i < polyline.size() - 1; i++)
        {
            Point2D o=polyline.get(i);
            double angle1 = MathTool.GetQuadrantAngle(o, polyline.get(i + 1));
            double angleA = MathTool.GetIncludedAngel(polyline.get(i - 1), o, polyline.get(i + 1));
            double crossProduct = GetVectorProduct(polyline.get(i - 1), o, polyline.get(i + 1));
            // The cross product sign gives the turn direction. Positive rounds the corner with an
            // arc, negative adds one corner point, and zero (collinear) adds nothing.
            if (crossProduct > 0)
            {
                // 3π/2+angle1 is the normal of the outgoing segment. The arc sweeps back from it
                // by the turn angle angleA to the incoming normal.
                double start = Math.PI * 3.0 / 2 + angle1, end =start - angleA;
                ArrayList<Point2D> edgeCoords = GetBufferCoordsByRadian(o, end, start, e);
                edge.addAll(edgeCoords);
            }
            else if (crossProduct < 0)
            {
                // Bisects the corner between the normals of the two segments.
                double angle_s = angle1 - (Math.PI - angleA) / 2;
                double edgeCoordX = o.getX() + e * Math.cos(angle_s), edgeCoordY = o.getY() + e * Math.sin(angle_s);
                edge.add(new Point2D(edgeCoordX, edgeCoordY));
            }
        }
        //5,标记终点坐标
        double angleF = MathTool.GetQuadrantAngle(polyline.get(polyline.size() - 2), polyline.get(polyline.size() - 1));
        double finishCoordX = polyline.get(polyline.size() - 1).getX() + e * Math.sin(angleF), finishCoordY = polyline.get(polyline.size() - 1).getY() - e * Math.cos(angleF);
        edge.add(new Point2D(finishCoordX, finishCoordY));

        return edge;
    }

    /**
     * 按30度步长生成圆弧上的点
     * @param point  缓冲区的原始点坐标
     * @param angleA 起始角度
     * @param angleB 结束角度
     * @param radius    距离远近
     * @return 返回 缓冲区弧线
     */
    private static ArrayList<Point2D> GetBufferCoordsByRadian(Point2D point, double angleA, double angleB, double radius)
    {
        ArrayList<Point2D> arc = new ArrayList<>();
        double angle = angleA, edgeX, edgeY;
        // Steps of π/6 from angleA; the 1e-15 slack keeps angleB when the sum lands a hair past
        // it. E.g. a 90° span gives 4 points: 0°, 30°, 60°, 90°. If angleA > angleB the list is
        // empty.
        while (angle <= angleB + 1e-15)
        {
            edgeX = point.getX() + Math.cos(angle) * radius;
            edgeY = point.getY() + Math.sin(angle) * radius;
            arc.add(new Point2D(edgeX, edgeY));

            angle += Math.PI / 6;
        }
        return arc;
    }

    /**
     * 求叉积
     * @param a 第一个参数，原点
     * @param b  第二个参数，第二个点
     * @param c 第三个参数，第三个点
     * @return 计算的结果
     */
    private static double GetVectorProduct(Point2D a, Point2D b, Point2D c)
    {
        double x0 = b.getX() - a.getX(), y0 = b.getY() - a.getY();
        double x1 = c.getX() - b.getX(), y1 = c.getY() - b.getY();
        // z component of (b-a)×(c-b), positive when a→b→c turns counterclockwise in y-up axes.
        double vectorProduct = x0 * y1 - x1 * y0;
        return vectorProduct;
    }
}
