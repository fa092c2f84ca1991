package com.tj.cn.commonutils.track.base.module;

import com.tj.cn.commonutils.track.base.base.IAttributeField;

/**
 * A four-cornered area swept by the rig, with the attribute its raster cells take.
 */
public class Quadrilateral {

    public Point2D pt1;
    public Point2D pt2;
    public Point2D pt3;
    public Point2D pt4;

    /**
     * The attribute value written with each covered cell (a Float for RasterSource).
     */
    public Object curAttrfield;

    /**
     * Extra attribute columns, or null.
     */
    public IAttributeField attrfield;

    public Quadrilateral() {
        this(new Point2D(), new Point2D(), new Point2D(), new Point2D());
    }

    /**
     * Corners in order around the outline.
     */
    public Quadrilateral(Point2D pt1, Point2D pt2, Point2D pt3, Point2D pt4) {
        this.pt1 = pt1;
        this.pt2 = pt2;
        this.pt3 = pt3;
        this.pt4 = pt4;
    }
}
