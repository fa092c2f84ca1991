package com.tj.cn.commonutils.track.base.module;

public class Point2D  {
    //region Fields

        public double X;
        public double Y;

    //endregion Fields

    //region Constructor

        public Point2D(double x, double y)
        {
            X = x;
            Y = y;
        }

        public Point2D() {
            this(0d,0d);
        }

        /**
         * @param ordinates 至少包含两个元素，否则抛出异常
         */
        public Point2D(Double[] ordinates) {

            // A null array or a null first or second element throws NullPointerException. Elements
            // after the second are ignored.
            if (ordinates.length < 2) {
                throw new RuntimeException("Only 2 dimensions are supported for points");
            }
            this.X = ordinates[0];
            this.Y = ordinates[1];
        }

    //endregion Constructor

    //region Properties

        public static final double NullOrdinate = Double.NaN;

        /**
         * true sets only X to NaN, which is enough for getIsEmptyPoint. Y keeps its value. false
         * resets both to 0.
         */
        protected final void setSetIsEmpty(boolean value) {
            if (value) {
                X = Double.NaN;
            } else {
                X = 0;
                Y = 0;
            }
        }

        /**
         *  Gets the X ordinate.
         * @return
         */
        public final double getX()
        {
            return X;
        }
        public final  void setX(double value)
        {
                X = value;
        }


        public final double getY()
        {
            return Y;
        }
        public final  void setY(double value)
        {
                Y = value;
        }
    //endregion Properties

    //region Methods

        /**
         * Compares (X,Y) to other (X,Y)
         * 先 X，后 Y
         * @param other
         * @return
         */
        public int CompareTo(Point2D other) {
            // Orders by X, then Y. If either value is NaN, every comparison is false and the
            // result is 0.
            if (this.getX() < other.getX() || (this.getX() == other.getX() && this.getY() < other.getY())) return -1;
            if (this.getX() > other.getX() || (this.getX() == other.getX() && this.getY() > other.getY())) return 1;
            return 0;
        }

        /**
         * Retrieves an array of doubles.
         * @return
         */
        public double[] ToDoubleArray()
        {
            return new double[] { X, Y };
        }

        /**
         * Converts Degrees Minutes seconds into Decimal Degrees.
         * Decimal degrees = degrees + minutes/60 + seconds/3600
         */
        public static Point2D FromDMS(double degrees1, double minutes1, double seconds1,    double degrees2, double minutes2, double seconds2)
        {
            // Minutes and seconds are always added. 30°15'36" gives 30 + 0.25 + 0.01 = 30.26, but
            // -30° with 15' gives -29.75 unless the minutes are passed as -15.
            double float1 = degrees1 + (minutes1 / 60.0f) + (seconds1 / 3600.0f);
            double float2 = degrees2 + (minutes2 / 60.0f) + (seconds2 / 3600.0f);
            return new Point2D(float1, float2);
        }

        public final Point2D AsPoint() {
            return new Point2D(X, Y);
        }

        public Point2D clone()
        {
            return new Point2D(getX(), getY());
        }

        public static Point2D OpAddition(Point2D a, Point2D b)
        {
            return new Point2D(a.getX() + b.getX(), a.getY() + b.getY());
        }


        public static Point2D OpSubtraction(Point2D a, Point2D b)
        {
            return new Point2D(a.getX() - b.getX(), a.getY() - b.getY());
        }


        public static Point2D OpMultiply(Point2D a, double b)
        {
            return new Point2D(a.getX() * b, a.getY() * b);
        }


        /**
         * indicates whether this instance and a specified Point2D are equal (comparison based on X and Y coordinates).
         * @return bool
         * @param other
         */
        public boolean equals(Point2D other)
        {
            // Coordinates are compared with ==, and NaN never equals itself. So two empty points
            // are never equal here, even though they share the empty flag.
            if ((other != null)) {
                return ((other.getX() == X)
                        && (other.getY() == Y) && (this.getIsEmptyPoint() == other.getIsEmptyPoint()));
            }
            else {
                return false;
            }
        }

        @Override
        public boolean equals(Object obj)
        {
            return (obj instanceof Point2D) && equals((Point2D) obj);
        }

        /**
         *  Returns the hash code for this instance.
         */
        public int hashCode()
        {
            // Combines the Double hashes of X and Y with the Boolean hash of the empty flag using
            // XOR.
            return new Double(X).hashCode()^ new Double(Y).hashCode()^ new Boolean(getIsEmptyPoint()).hashCode();
        }

        /**
         * TRUE if this point is Missing Coordinates
         */
         protected final boolean getIsEmptyPoint()
        {
            return Double.isNaN(X) || Double.isNaN(Y);
        }

        /*
         * Returns true if x or y is NaN.
         */
        public boolean IsEmpty()
        {
            return getIsEmptyPoint();
        }

        /**
         * Returns the distance between this point and the specified box.
         */
        public final double Distance(BoundingBox other)
        {
            return other.Distance(this);
        }

        /**
         * This doesn't make much sense for a point.
         */
        public  BoundingBox GetBoundingBox()
        {
            // A zero-size box with min equal to max, built fresh on each call.
            return new BoundingBox(getX(), getY(), getX(), getY());
        }

        /**
         * Determine if a point touches a bounding box.
         * @param box
         */
        public final boolean Touches(BoundingBox box)
        {
            return box.Touches(this);
        }

        // 0 对应 X，其他对应 Y
        public double getItem(int dimension)
        {
            // Any dimension other than 0 returns Y, so there is no range check.
            return (dimension == 0) ? X : Y;
        }

        /**
         * Tests contains
         * @param box
         */
        public final boolean Intersects(BoundingBox box)
        {
            // Uses BoundingBox.Contains, so a point on the box edge counts.
            return box.Contains(this);
        }



        /** Returns a <code>String</code> of the form: "(47.3443,32.3299)"
         * @return a string representation of this point
         */
        public String toString()
        {
            return "("+X+","+Y+")";
        }

    //endregion Methods
}
