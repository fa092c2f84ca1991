package com.tj.cn.commonutils.track.base.base;

import android.graphics.PointF;

import java.util.ArrayList;

/**
 * One background CAD polyline: its colour and its points in world coordinates.
 */
public class CADLineData {

    public int color;

    public ArrayList<PointF> points = new ArrayList<PointF>();
}
