/*
 * Axis-aligned rectangle stored as a min and a max Point2D, with a lazily cached centre. The
 * coordinate constructors, decrease and Grow run CheckMinMax so min is at most max on each axis,
 * while the setters and Offset store or shift values directly and clear the cached centre. The
 * overlap, containment and distance queries treat edges as inclusive and read the axes through
 * Point2D.getItem, 0 for X and 1 for Y. Join, Grow, decrease and clone return new boxes; Offset
 * and the setters change this one.
 */
package com.tj.cn.commonutils.track.base.module;

import java.util.List;

/**
 * 边界框
 */
public class BoundingBox {

    //region Fields

        //存储最小值
        private Point2D _min;
        //存储最大值
        private Point2D _max;
        //四个顶点值的平均值
        private Point2D _centenid;

    //endregion Fields

    //region Constructor

        public BoundingBox(double minX, double minY, double maxX, double maxY)
        {
            // Example: (5, 0, 1, 2) is stored as min (1,0) and max (5,2) after CheckMinMax swaps
            // X.
            _min = new Point2D(minX,minY);
            _max = new Point2D(maxX,maxY);
            CheckMinMax();
        }

        public BoundingBox(Point2D min, Point2D max) {
            // Only the coordinates are passed on, so the box does not share the caller's points.
            this(min.getX(), min.getY(), max.getX(), max.getY());
        }

        public BoundingBox(List<Point2D> points) {
            // Null or empty input leaves _min and _max null; getMin and getMax then return null,
            // and most other methods throw NullPointerException.
            if (points == null || points.size() == 0) {
                _min = null;
                _max = null;
            }
            else {
                // A point's box has equal min and max at that point; clone gives this box its own
                // Point2D instances for the in-place widening below.
                _min = points.get(0).GetBoundingBox().getMin().clone();
                _max = points.get(0).GetBoundingBox().getMax().clone();
                CheckMinMax();

                // Each further point widens min and max on each axis independently.
                for (int i = 1; i < points.size(); i++) {
                    BoundingBox b = points.get(i).GetBoundingBox();
                    this._min.setX( Math.min(b.getMin().getX(), this.getMin().getX() ));
                    this._min.setY( Math.min(b.getMin().getY(), this.getMin().getY() ));
                    this._max.setX(Math.max(b.getMax().getX(), this.getMax().getX() ));
                    this._max.setY(Math.max(b.getMax().getY(), this.getMax().getY() ));
                }
            }
        }


        /**
         * Same rules as the List constructor: null or empty input leaves both bounds null.
         */
        public BoundingBox(Point2D[] points) {
            if (points == null || points.length == 0) {
                _min = null;
                _max = null;
            }
            else {
                _min = points[0].GetBoundingBox().getMin().clone();
                _max = points[0].GetBoundingBox().getMax().clone();
                CheckMinMax();

                for (int i = 1; i < points.length; i++) {
                    BoundingBox b = points[i].GetBoundingBox();
                    this._min.setX(Math.min(b.getMin().getX(), this.getMin().getX()));
                    this._min.setY(Math.min(b.getMin().getY(), this.getMin().getY()));
                    this._max.setX(Math.max(b.getMax().getX(), this.getMax().getX()));
                    this._max.setY(Math.max(b.getMax().getY(), this.getMax().getY()));
                }
            }
        }

    //endregion Constructor

    //region Properties

        /**
         * Gets or sets the X and Y ordinates of the lower left bounds.
         * @return Point2D 坐标点
         */
        public final Point2D getMin() {
            return _min;
        }
        /**
         * Stores the given instance without copying or CheckMinMax, so later changes to that point
         * move this box.
         */
        public final void setMin(Point2D value) {
            _min = value;
            _centenid = null;
        }

        /// Gets or sets the X and Y ordinates of the upper right bounds.
        public final Point2D getMax() {
            return _max;

        }

        /**
         * Same as setMin: no copy and no ordering check.
         */
        public final void setMax(Point2D value) {
            _max = value;
            _centenid = null;
        }

        /// Gets the left X ordinate of the bounding box.
        public final double getLeft() {
            return _min.getX();
        }

        /// Gets the right X ordinate of the bounding box.
        public final double getRight() {
            return _max.getX();

        }

        /// Gets the top Y ordinate of the bounding box.
        public final double getTop() {
            return _max.getY();

        }

        /// Gets the bottom Y ordinate of the bounding box.
        public final double getBottom() {
            return _min.getY();

        }

        /// Gets the upper left corner point
        public final Point2D getTopLeft()
        {
            return new Point2D(this.getLeft(), this.getTop());
        }
        /// Gets the upper right corner point
        public final Point2D getTopRight()
        {
            return new Point2D(this.getRight(), this.getTop());
        }
        /// Gets lower left corner point
        public final Point2D getBottomLeft()
        {
            return new Point2D(this.getLeft(), this.getBottom());
        }
        /// Gets lower right corner point
        public final Point2D getBottomRight()
        {
            return new Point2D(this.getRight(), this.getBottom());
        }
        /// Gets the width of the bounding box.
        public final double getWidth()
        {
            // Math.abs keeps the width non-negative even if the setters stored crossed bounds.
            return Math.abs(_max.getX() - _min.getX());
        }
        /// Gets the height of the bounding box.
        public final double getHeight()
        {
            return Math.abs(_max.getY() - _min.getY());
        }
        /// 获取最长轴线，0为x轴，1为y轴
        public final int getLongestAxis()
        {
            // Ties go to X because the test is strict; a square or a zero-size box returns 0.
            Point2D max = getMax();
            Point2D min = getMin();
            Point2D extent = new Point2D(max.getX() - min.getX(), max.getY() - min.getY());
            int axis=0;
            double longest = 0;

            for (int i = 0; i < 2; i++) {
                if (extent.getItem(i) > longest) {
                    longest = extent.getItem(i);
                    axis = i;
                }
            }
            return axis;
        }


        /// Gets a value indicating whether or not the bounding box is valid.
        public final boolean getIsValid()
        {
            // Only NaN is checked; crossed bounds still count as valid.
            return !Double.isNaN(_min.getX()) && !Double.isNaN(_max.getX()) && !Double.isNaN(_min.getY()) && !Double.isNaN(_max.getY());
        }

    //endregion Properties

    //region Methods

        public final boolean equals(BoundingBox obj)
        {
            if (obj == null) return false;
            // Exact double comparison on all four edges.
            return (this.getLeft() == obj.getLeft() && this.getRight() == obj.getRight() && this.getTop() == obj.getTop() && this.getBottom() == (obj.getBottom()));
        }

        /// Offsets this bounding box by the given amount.
        public final void Offset(Point2D amount)
        {
            // Moves the stored points in place, so a point passed to setMin or setMax moves as
            // well.
            this._min.setX(this._min.getX() + amount.getX());
            this._min.setY(this._min.getY() + amount.getY());
            this._max.setX(this._max.getX() + amount.getX());
            this._max.setY(this._max.getY() + amount.getY());
            _centenid = null;
        }

        /// 危险函数，如果Min和Max的值的顺序错的话，重新交换就好了！没有这个函数，属性的访问也是个问题。
        private boolean CheckMinMax()
        {
            // Returns whether any axis was swapped; the shown callers ignore the result.
            boolean changed = false;

            if (this._min.getX() > this._max.getX())
            {
                changed = true;
                double swap = _min.getX();
                _min.setX(_max.getX());
                _max.setX(swap);
            }

            if (this._min.getY() > this._max.getY())
            {
                changed = true;
                double swap = _min.getY();
                _min.setY(_max.getY());
                _max.setY(swap);
            }


            return changed;
        }


        public final boolean Intersects(BoundingBox target)
        {
            // Inclusive: boxes that share only an edge or a corner, such as [0,1] and [1,2],
            // intersect.
            if (target.getMin().getX() > this.getMax().getX() ||
                target.getMax().getX() < this.getMin().getX() ||
                target.getMin().getY() > this.getMax().getY() ||
                target.getMax().getY() < this.getMin().getY()) return false;
            return true;
        }


        public final boolean Intersects(Point2D pnt)
        {
            return Touches(pnt);
        }


        public final boolean Touches(BoundingBox target)
        {
            // Same result as Intersects(BoundingBox), tested per axis.
            for (int i = 0; i < 2; i++)
            {
                if (getMin().getItem(i) > target.getMax().getItem(i))
                {
                    return false;
                }
                if (getMax().getItem(i) < target.getMin().getItem(i))
                {
                    return false;
                }
            }
            return true;
        }

        public final boolean Contains(BoundingBox box)
        {
            for(int i = 0; i < 2; i++){
                // Inclusive, so a box contains itself.
                if (getMin().getItem(i) > box.getMin().getItem(i) || getMax().getItem(i) < box.getMax().getItem(i))
                {
                    return false;
                }
            }
            return true;
        }

        public final boolean Touches(Point2D target)
        {
            // A point on the boundary counts as touching.
            for (int i = 0; i < 2; i++)
            {
                if (getMin().getItem(i) > target.getItem(i))
                {
                    return false;
                }
                if (getMax().getItem(i) < target.getItem(i))
                {
                    return false;
                }
            }
            return true;
        }

        public final double GetArea()
        {
            return this.getWidth() * this.getHeight();
        }


        public final double GetIntersectingArea(BoundingBox bb)
        {
            // Boxes with no overlap on either axis give 0.
            for (int i = 0; i < 2; i++)
            {
                if (getMin().getItem(i) > bb.getMax().getItem(i) || getMax().getItem(i) < bb.getMin().getItem(i))
                {
                    return 0;
                }
            }
            // Example: [0,4]x[0,4] and [2,6]x[1,3] overlap over 2 by 2, giving 4; boxes that only
            // share an edge give 0.
            double area = 1;
            for (int i = 0; i < 2; i++)
            {
                double min = Math.max(getMin().getItem(i), bb.getMin().getItem(i));
                double max = Math.min(getMax().getItem(i), bb.getMax().getItem(i));
                area = area * (max - min);
            }

            return area;
        }

        /// 将 传入的边框和本边界框结合，产生一个新的边界框
        public final BoundingBox Join(BoundingBox other)
        {
            // A null argument still yields a new box, so callers never receive this instance.
            if (other == null) return this.clone();
            double left = Math.min(getMin().getX(), other.getMin().getX());
            double bottom = Math.min(getMin().getY(), other.getMin().getY());
            double right = Math.max(getMax().getX(), other.getMax().getX());
            double top = Math.max(getMax().getY(), other.getMax().getY());
            return new BoundingBox(left, bottom, right, top);
        }


        static public BoundingBox Join(BoundingBox a, BoundingBox b)
        {
            if (a == null && b == null) return null;
            if (a == null) return b.clone();
            if (b == null) return a.clone();
            return a.Join(b);
        }

        public static BoundingBox Join(BoundingBox[] bboxes)
        {
            if (bboxes == null) return null;
            // A single-element array returns that element itself, not a copy; longer arrays start
            // from a clone of the first, so the inputs are left unchanged.
            if (bboxes.length == 1)
                return bboxes[0];
            else
            {
                BoundingBox joined = bboxes[0].clone();
                for (int i = 1; i < bboxes.length; i++)
                    joined = joined.Join(bboxes[i]);
                return joined;
            }
        }

        /**
         * Shrinks each side by dis; if dis exceeds half the size, CheckMinMax swaps the crossed
         * bounds, so [0,4] with dis 3 becomes min 3, max 1 and then [1,3].
         */
        public final BoundingBox decrease(double dis){
            BoundingBox cp = this.clone();

            cp.getMin().setX(cp.getMin().getX() + dis);
            cp.getMin().setY(cp.getMin().getY() + dis);

            cp.getMax().setX(cp.getMax().getX() - dis);
            cp.getMax().setY(cp.getMax().getY() - dis);
            cp.CheckMinMax();
            return  cp;
        }

        /**
         * A negative dx shrinks the box, and crossed bounds are swapped as in decrease.
         */
        public final BoundingBox Grow(double dx)
        {
            BoundingBox cp = this.clone();

            cp.getMin().setX(cp.getMin().getX() - dx);
            cp.getMin().setY(cp.getMin().getY() - dx);

            cp.getMax().setX(cp.getMax().getX() + dx);
            cp.getMax().setY(cp.getMax().getY() + dx);
            cp.CheckMinMax();
            return cp;
        }

        public final BoundingBox Grow(double dx, double dy)
        {
            BoundingBox cp = this.clone();

            cp.getMin().setX(cp.getMin().getX() - dx);
            cp.getMin().setY(cp.getMin().getY() - dy);

            cp.getMax().setX(cp.getMax().getX() + dx);
            cp.getMax().setY(cp.getMax().getY() + dy);
            cp.CheckMinMax();
            return cp;
        }

        public final boolean Contains(Point2D pnt)
        {
            boolean overlap=true;
            double x=pnt.getX();
            double y=pnt.getY();
            BoundingBox ext = this;
            // Inclusive on every edge, giving the same result as Touches(Point2D).
            if (ext.getMax().getX()<x) return false;
            if (ext.getMin().getX()>x) return false;
            if (ext.getMax().getY()<y) return false;
            if (ext.getMin().getY()>y) return false;
            return overlap;
        }

        public double Distance(BoundingBox target)
        {
            double dist=0;
            for (int i = 0; i < 2; i++)
            {
                double dv = 0;
                // Per-axis gap, 0 when the boxes overlap on that axis. Example: [0,1]x[0,1] and
                // [4,5]x[5,6] have gaps 3 and 4, giving a distance of 5.
                if (target.getMax().getItem(i) < this.getMin().getItem(i))
                    dv = Math.abs(target.getMax().getItem(i) - this.getMin().getItem(i));
                else if (this.getMax().getItem(i) < target.getMin().getItem(i))
                    dv = Math.abs(target.getMin().getItem(i) - this.getMax().getItem(i));
                dist += dv * dv;
            }
            return Math.sqrt(dist);

        }


        public double Distance(Point2D target)
        {
            double dist=0;
            for (int i = 0; i < 2; i++)
            {
                // A point inside the box, or on its edge, gives 0.
                if (target.getItem(i) < getMin().getItem(i))
                    dist += Math.pow((getMin().getItem(i) - target.getItem(i)), 2);
                else if (target.getItem(i) > getMax().getItem(i))
                    dist += Math.pow((target.getItem(i) - getMax().getItem(i)), 2);
            }
            return Math.sqrt(dist);
        }

        /**
         * Returns the center of this BoundingBox
         * @return Point
         */
        public final Point2D GetCentenid()
        {
            // The first result is cached. Only setMin, setMax and Offset clear the cache, so edits made
            // through getMin, getMax or setX/setY keep returning the old centre.
            Point2D pntCen = new Point2D((_min.getX() + _max.getX()) * 0.5f, (_min.getY() + _max.getY()) * 0.5f);

            if ((_centenid != null))
                pntCen = _centenid;
            else
                _centenid = pntCen;

            return pntCen;
        }

        /**
         * Creates a new non-referenced duplicate BoundingBox.
         */
        public final BoundingBox clone()
        {
            // Builds new Point2D instances through the coordinate constructor and starts with no
            // cached centre.
            return new BoundingBox(_min.getX(), _min.getY(), _max.getX(), _max.getY());
        }

        /**
         * String Formatted Output.
         */
        public String toString()
        {
            // Prints as "minX,minY maxX,maxY".
            return String.format("%s,%s %s,%s", this.getMin().getX(), this.getMin().getY(), this.getMax().getX(), this.getMax().getY());
        }

        /**
         * indicates whether this instance and a specified object are equal (comparison based on X and Y coordinates).
         */
        public boolean equals(Object obj)
        {
            // For any non-BoundingBox the cast yields null, which equals(BoundingBox) reports as
            // false.
            BoundingBox box=obj instanceof BoundingBox? (BoundingBox)obj:null;
            if(obj == null) return  false;
            return equals(box);
        }

        /**
         * Returns the hash code for this instance.
         */
        public int hashCode()
        {
            return getMin().hashCode()^getMax().hashCode();
        }


        public final BoundingBox Intersection(double[] rearrayExt)
        {
            // Null or a length other than 4 returns this instance itself, not a copy.
            if (rearrayExt == null)
                return this;
            if (rearrayExt.length != 4)
                return this;

            double xmin, ymin, xmax, ymax;
            // The array is read as xmin, ymin, xmax, ymax. Example: this [0,10]x[0,10] with {5,
            // -2, 20, 4} gives [5,10]x[0,4].
            xmin = this.getMin().getX() > rearrayExt[0] ? this.getMin().getX() : rearrayExt[0];
            ymin = this.getMin().getY() > rearrayExt[1] ? this.getMin().getY() : rearrayExt[1];

            xmax = this.getMax().getX() < rearrayExt[2] ? this.getMax().getX() : rearrayExt[2];
            ymax = this.getMax().getY() < rearrayExt[3] ? this.getMax().getY() : rearrayExt[3];
            // An extent that does not overlap this box has no intersection: null, not a box
            // whose crossed bounds the constructor would swap.
            if (xmin > xmax || ymin > ymax)
                return null;
            return new BoundingBox(xmin, ymin, xmax, ymax);
        }

    //endregion Methods

}
