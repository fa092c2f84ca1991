/*
 * Keeps a world-to-screen viewport (center, zoom in world units across the bitmap width, pixel
 * size and top-left corner) and renders pile points, CAD lines, a vehicle marker and a guide line
 * onto bitmaps. setSize, setZoom and setLocation all recompute leftTop and the envelope, and the
 * render methods read those fields through Transform.WorldtoMap and envelope tests.
 * SysOperator.isBeiDou selects between a dynamic mode, where the view follows curPoint fed by
 * nearRegon and setCenter, and a static mode, where the view and marker follow the selected pile
 * or the data source center. Piles drawn in the last pass are collected in showPiles, and
 * bMapChanged signals when the static CAD layer must be redrawn.
 */
package com.tj.cn.baseframework.bus.track.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.Log;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.track.RegonData;
import com.tj.cn.baseframework.bus.track.base.PileDriver;
import com.tj.cn.baseframework.bus.track.callback.MapViewCallBack;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.track.base.base.CADLineData;
import com.tj.cn.commonutils.track.base.base.IDrawCar;
import com.tj.cn.commonutils.track.base.module.BoundingBox;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.geo.CutToRid;
import com.tj.cn.commonutils.vo.PileFinishStateEnum;
import com.tj.cn.commonutils.vo.PileOpenStateEnum;

import java.util.ArrayList;
import java.util.List;

public class Map {

    private static final String TAG = "Map";
    private Point2D leftTop;
    private BoundingBox envelope;

    /**
     * Seeds the initial zoom, because the zoom field initializer reads it before the constructor
     * runs.
     */
    private int R_LEN = 20;
    /**
     * World position of the vehicle or focus point; render methods draw the vehicle marker and
     * guide line from it.
     */
    private Point2D curPoint = new Point2D();

    /**
     * True until drawStatic repaints the CAD layer; every viewport or color change sets it back to
     * true.
     */
    private boolean bMapChanged = true;
    private IDataSource dataSource;


    private Paint curPaint = new Paint();

    //导航点
    private Paint guidePaint = new Paint();

    private Paint textPaint = new Paint();

    //行车图片背景
    private IDrawCar mMachineCar = new PileDriver();

    //车辆朝向角度
    private float mDegress = 0;

    //当前选中桩
    private PilePointModel mSelectedPile = null;

    /**
     * Piles actually drawn in the most recent render pass, cleared at the start of RenderMapV and
     * draw.
     */
    private List<PilePointModel> showPiles = new ArrayList<>();

    /**
     * Pile radius in world units, reused across the loop; it holds the value for the last pile
     * drawn.
     */
    private float radius = 0.0f;

    private MapViewCallBack callBack;

    /**
     * Field initializers have already set zoom to R_LEN (20), so setSize places leftTop using that
     * zoom before setZoom raises it to maximumZoom (100) and recomputes pixelSize.
     */
    public Map(Size size) {
        mapTransform = new Matrix();
        mapTransformInverted = new Matrix();
        pixelAspectRatio = 1.0;
        center = new Point2D(0.0, 0.0);
        setSize(size);
        setZoom(maximumZoom, false);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setDither(true);
        guidePaint.setStrokeWidth(2.0f);
        guidePaint.setStrokeCap(Paint.Cap.ROUND);
        guidePaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setPathEffect(null);
        textPaint.setStrokeWidth(1.0f);
        textPaint.setTypeface(Typeface.SANS_SERIF);
        textPaint.setAntiAlias(true);
    }

    /**
     * In static mode, selecting a pile also moves the view and focus point onto it; design Y
     * becomes world X and design X becomes world Y, the same swap used everywhere piles are
     * placed.
     */
    public void setSelectedPile(PilePointModel pile) {
        mSelectedPile = pile;
        if (pile != null && !SysOperator.isBeiDou) {
            Point2D point = new Point2D();
            point.setX(pile.getDesignY());
            point.setY(pile.getDesignX());
            setLocation(point);
            setCurPoint(point);
        }
    }

    public void setCallBack(MapViewCallBack mapViewCallBack) {
        this.callBack = mapViewCallBack;
    }

    /**
     * With the default 613-pixel width and a zoom of 100, pixelSize becomes 100 / 613, about 0.163
     * world units per pixel.
     */
    public Map() {
        this(new Size(613, 853));
    }

    public boolean getMapChanged() {
        return bMapChanged;
    }

    public void setMachineCar(IDrawCar machineCar) {
        mMachineCar = machineCar;
    }

    public IDrawCar getMachineCar() {
        return mMachineCar;
    }

    /**
     * In static mode, attaching a data source centers the view on its center; in dynamic mode the
     * view waits for position updates.
     */
    public void setDataSource(IDataSource dataSource) {

        this.dataSource = dataSource;
        if (this.dataSource != null && !SysOperator.isBeiDou) {
            setLocation(this.dataSource.getCenter());
            setCurPoint(this.dataSource.getCenter());
        }
    }

    /**
     * Only acts in dynamic mode: converts the northing (Y) and easting (X) into grid indices with
     * CutToRid, asks the data source to load that region, and stores a copy of the position as the
     * focus point.
     */
    public void nearRegon(Point2D value) {
        if (dataSource == null) {
            return;
        }
        if (SysOperator.isBeiDou) {
            int lx = CutToRid.north2High(value.Y);
            int ly = CutToRid.east2Low(value.X);
            dataSource.loadAllData(false, lx, ly);
            setCurPoint(value.clone());
        }
    }

    /**
     * Writes pixel coordinates into the caller's array: x grows right from leftTop.x, y grows
     * downward from leftTop.y. With leftTop (100, 200), pixelSize 0.05 and world (101, 199), the
     * result is (20, 20).
     */
    final float[] getPixelPoint(float[] data, double x, double y) {
        data[0] = (float) ((x - leftTop.getX()) / pixelSize);
        data[1] = (float) ((leftTop.getY() - y) / pixelSize);
        return data;
    }

    public boolean contains(Point2D point) {
        return envelope.Contains(point);
    }

    /**
     * Renders pile points for dynamic display; any exception is logged and ends the pass, leaving
     * the bitmap as far as it was drawn.
     */
    public final void RenderMapV(Bitmap bitmap) {

        try {
            showPiles.clear();
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(backgroundColor);
            if (dataSource == null)
                return;
            // Local copy so the vehicle offsets below use one consistent top-left for the whole
            // pass.
            Point2D leftTop = this.leftTop;
            PointF machineCurXY = Transform.WorldtoMap(curPoint, Map.this);
            List<RegonData> lists = dataSource.getWorkPilingZone();
            if (lists == null || lists.size() == 0) return;
            PointF xy;
            Point2D point = new Point2D();
            for (RegonData data : lists) {
                List<PilePointModel> list = data.lregon;
                if (list == null) continue;
                for (int i = 0; i < list.size(); i++) {
                    PilePointModel pilePoint = data.lregon.get(i);
                    point.setX(pilePoint.getDesignY());
                    point.setY(pilePoint.getDesignX());
                    // Skips piles outside the current envelope before any pixel conversion.
                    if (!envelope.Contains(point)) {
                        continue;
                    }

                    xy = Transform.WorldtoMap(pilePoint.getDesignY(), pilePoint.getDesignX(), Map.this);
                    // Finished piles and UNFIRST piles are filled with finishColor, ISFIRST piles
                    // are outlined in tipColor, and any other state is outlined in blue.
                    if (pilePoint.getIsFinish() == PileFinishStateEnum.FINISH.getMode()) {
                        curPaint.setStyle(Paint.Style.FILL);
                        curPaint.setColor(finishColor);
                    } else {
                        curPaint.setStyle(Paint.Style.STROKE);
                        if (pilePoint.getIsFirst() == PileOpenStateEnum.ISFIRST.getMode()) {
                            curPaint.setColor(tipColor);
                        } else if (pilePoint.getIsFirst() == PileOpenStateEnum.UNFIRST.getMode()){
                            curPaint.setStyle(Paint.Style.FILL);
                            curPaint.setColor(finishColor);
                        } else {
                            curPaint.setColor(Color.BLUE);
                        }
                    }
                    curPaint.setStrokeWidth(2.0f);
                    // Divides the diameter by 2000; for example 800 gives a radius of 0.4. A zero
                    // diameter falls back to 0.5.
                    radius = pilePoint.getPileDiameter() / 2000f;
                    if (radius == 0f) {
                        radius = 0.5f;
                    }

                    if (xy.x >= 0 && xy.y >= 0) {
                        // A circle is drawn only when one pixel is no larger than the radius; for
                        // example radius 0.4 at pixelSize 0.0326 gives a circle of about 12.3
                        // pixels, while coarser scales draw a single point.
                        if (pixelSize <= radius) {
                            canvas.drawCircle(xy.x, xy.y, radius / pixelSize, curPaint);
                        } else {
                            canvas.drawPoint(xy.x, xy.y, curPaint);
                        }
                        // Names are drawn only when a pixel is under 0.02 world units, with a text
                        // size equal to the pixel radius.
                        if (pixelSize < 0.02) {
                            float textSize = radius / pixelSize;
                            textPaint.setTextSize(textSize);
                            textPaint.setColor(tipColor);
                            canvas.drawText(pilePoint.getPileName(), xy.x, xy.y, textPaint);
                        }
                        showPiles.add(pilePoint);
                    }
                }
            }
            // In dynamic mode the marker is placed at curPoint with the heading from setDegress;
            // offsets are passed in world units from leftTop together with pixelSize.
            if (SysOperator.isBeiDou) {
                //动态绘制GPS点
                if (machineCurXY.x > 0 && machineCurXY.x < bitmap.getWidth() && machineCurXY.y > 0
                        && machineCurXY.y < bitmap.getHeight()) {
                    mMachineCar.drawRollingCar(canvas, curPoint.getX() - leftTop.getX(), leftTop.getY()
                            - curPoint.getY(), mDegress, pixelSize);
                }
            } else {
                //静态绘制GPS点
                if (mSelectedPile != null && machineCurXY.x > 0 && machineCurXY.x < bitmap.getWidth() && machineCurXY.y > 0
                        && machineCurXY.y < bitmap.getHeight()) {
                    mMachineCar.drawRollingCar(canvas, mSelectedPile.getDesignY() - leftTop.getX(),
                            leftTop.getY() - mSelectedPile.getDesignX(), (float) (0 + Math.random()), pixelSize);
                }
            }

            // A guide line from curPoint to the selected pile is drawn only in dynamic mode; with
            // no selection the callback is told that nothing is selected on every pass.
            if (mSelectedPile != null) {
                // 绘制导航线(测试动态绘制使能)
                if (SysOperator.isBeiDou) {
                    PointF curXY = Transform.WorldtoMap(curPoint.getX(), curPoint.getY(), Map.this);
                    PointF toXY = Transform.WorldtoMap(mSelectedPile.getDesignY(), mSelectedPile.getDesignX(), Map.this);
                    guidePaint.setColor(unFinishColor);
                    canvas.drawLine(curXY.x, curXY.y, toXY.x, toXY.y, guidePaint);
                }
            } else {
                if (callBack != null) {
                    callBack.selected(null);
                }
            }
        } catch (Exception e) {
            LogToFile.e(TAG, "RenderMapV:" + e.getMessage());
        }
    }

    /**
     * Same pass as RenderMapV without exception handling, but it highlights the selected pile
     * (matched by UUID) with a green circle and a cross twice its radius long, always draws
     * circles, and always labels visible piles.
     */
    public void draw(Bitmap bitmap) {
        showPiles.clear();
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColor);
        if (dataSource == null)
            return;
        Point2D leftTop = this.leftTop;
        PointF machineCurXY = Transform.WorldtoMap(curPoint, Map.this);
        List<RegonData> lists = dataSource.getWorkPilingZone();
        if (lists == null || lists.size() == 0) return;
        PointF xy;
        Point2D point;
        for (RegonData data : lists) {
            if (data == null) continue;
            List<PilePointModel> list = data.lregon;
            if (list == null) continue;
            // One Point2D per region is reused for every envelope test in that region.
            point = new Point2D();
            for (int i = 0; i < list.size(); i++) {
                PilePointModel pilePoint = list.get(i);
                point.setX(pilePoint.getDesignY());
                point.setY(pilePoint.getDesignX());
                if (!envelope.Contains(point)) {
                    continue;
                }

                xy = Transform.WorldtoMap(pilePoint.getDesignY(), pilePoint.getDesignX(), Map.this);
                radius = pilePoint.getPileDiameter() / 2000f;
                if (radius == 0f) {
                    radius = 0.5f;
                }
                if (xy.x >= 0 && xy.y >= 0) {
                    // The UUID test runs on each pile while a selection exists, so every pile's
                    // UUID must be non-null there.
                    if (mSelectedPile != null && pilePoint.getUUID().equals(mSelectedPile.getUUID())) {
                        curPaint.setStyle(Paint.Style.STROKE);
                        curPaint.setStrokeWidth(3.0f);
                        curPaint.setColor(Color.GREEN);
                        canvas.drawCircle(xy.x, xy.y, radius / pixelSize, curPaint);
                        canvas.drawLine(xy.x - (radius / pixelSize) * 2, xy.y, xy.x + (radius / pixelSize) * 2, xy.y, curPaint);
                        canvas.drawLine(xy.x, xy.y - (radius / pixelSize) * 2, xy.x, xy.y + (radius / pixelSize) * 2, curPaint);
                    } else {
                        if (pilePoint.getIsFinish() == PileFinishStateEnum.FINISH.getMode()) {
                            curPaint.setStyle(Paint.Style.FILL);
                            curPaint.setColor(finishColor);
                        } else {
                            if (pilePoint.getIsFirst() == PileOpenStateEnum.ISFIRST.getMode()) {
                                curPaint.setStyle(Paint.Style.STROKE);
                                curPaint.setColor(tipColor);
                            } else if(pilePoint.getIsFirst() == PileOpenStateEnum.UNFIRST.getMode()){
                                curPaint.setStyle(Paint.Style.FILL);
                                curPaint.setColor(finishColor);
                            } else {
                                curPaint.setStyle(Paint.Style.STROKE);
                                curPaint.setColor(Color.BLUE);
                            }
                        }
                        canvas.drawCircle(xy.x, xy.y, radius / pixelSize, curPaint);
                    }
                    float textSize = radius / pixelSize;
                    textPaint.setTextSize(textSize);
                    textPaint.setColor(tipColor);
                    canvas.drawText(pilePoint.getPileName(), xy.x, xy.y, textPaint);
                    showPiles.add(pilePoint);
                }
            }
        }
        if (SysOperator.isBeiDou) {
            //动态绘制GPS点
            if (machineCurXY.x > 0 && machineCurXY.x < bitmap.getWidth() && machineCurXY.y > 0
                    && machineCurXY.y < bitmap.getHeight()) {
                mMachineCar.drawRollingCar(canvas, curPoint.getX() - leftTop.getX(), leftTop.getY()
                        - curPoint.getY(), mDegress, pixelSize);
            }
        } else {
            //静态绘制GPS点
            if (mSelectedPile != null && machineCurXY.x > 0 && machineCurXY.x < bitmap.getWidth() && machineCurXY.y > 0
                    && machineCurXY.y < bitmap.getHeight()) {
                mMachineCar.drawRollingCar(canvas, mSelectedPile.getDesignY() - leftTop.getX(),
                        leftTop.getY() - mSelectedPile.getDesignX(), (float) (0 + Math.random()), pixelSize);
            }
        }

        if (mSelectedPile != null) {
            // 绘制导航线(测试动态绘制使能)
            if (SysOperator.isBeiDou) {
                PointF curXY = Transform.WorldtoMap(curPoint.getX(), curPoint.getY(), Map.this);
                PointF toXY = Transform.WorldtoMap(mSelectedPile.getDesignY(), mSelectedPile.getDesignX(), Map.this);
                guidePaint.setColor(unFinishColor);
                canvas.drawLine(curXY.x, curXY.y, toXY.x, toXY.y, guidePaint);
            }
        } else {
            if (callBack != null) {
                callBack.selected(null);
            }
        }

    }


    /**
     * Draws the CAD layer only when a bitmap is supplied.
     */
    public final void RenderMapS(Bitmap bitmap) {
        if (bitmap == null)
            return;
        drawStatic(bitmap);
    }

    private void drawStatic(Bitmap bitmap) {

        Canvas canvas = new Canvas(bitmap);
        // Clears the bitmap to full transparency so the CAD lines can be layered over the pile
        // bitmap.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (dataSource == null)
            return;
        Paint paint = new Paint();
        paint.setStrokeWidth(3.0f);
        ArrayList<CADLineData> datas = dataSource.getCadData();
        // Each CAD record is drawn as an open polyline in its own color, joining consecutive
        // points in screen space.
        for (int i = 0; i < datas.size(); i++) {
            CADLineData data = datas.get(i);
            paint.setColor(data.color);
            int pcount = data.points.size();
            PointF prexy = Transform.WorldtoMap(data.points.get(0).x, data.points.get(0).y, this);
            for (int j = 1; j < pcount; j++) {
                PointF curxy = Transform.WorldtoMap(data.points.get(j).x, data.points.get(j).y, this);
                canvas.drawLine(prexy.x, prexy.y, curxy.x, curxy.y, paint);
                prexy = curxy;
            }
        }
        // Marks the static layer as current until the next viewport or color change.
        bMapChanged = false;
    }

    @Override
    public final Map clone() {
        Map map = new Map();
        map.setBackColor(backgroundColor, tipColor, finishColor, unFinishColor);
        map.setLocation(getCenter());
        map.setMapTransform(new Matrix(getMapTransform()));
        map.setMaximumZoom(getMaximumZoom());
        map.setMinimumZoom(getMinimumZoom());
        map.setPixelAspectRatio(getPixelAspectRatio());
        map.setSize(getSize());
        map.setZoom(getZoom(), false);
        return map;
    }

    /**
     * Takes the box width as the new zoom, and when the box is taller than the current envelope
     * scales it up by the height ratio; pixelSize is recomputed here because the zoom field is set
     * directly, bypassing setZoom and its limits.
     */
    public final void ZoomToBox(BoundingBox zoomRect) {
        if (zoomRect != null) {
            zoom = zoomRect.getWidth();
            if (getEnvelope().getHeight() < zoomRect.getHeight()) {
                zoom *= zoomRect.getHeight() / getEnvelope().getHeight();
            }
            pixelSize = (float) (zoom / size.getWidth());
            setLocation(zoomRect.GetCentenid());
        }
    }

    /**
     * Converts to base pixel coordinates, then applies the extra map matrix when asked and when it
     * is not identity; the matrix is locked while it is read.
     */
    public final PointF WorldToImage(Point2D value, boolean transform) {
        PointF result = Transform.WorldtoMap(value, this);
        synchronized (getMapTransform()) {
            if (transform && !getMapTransform().isIdentity()) {
                PointF[] p = new PointF[1];
                p[0] = result;
                float[] point = new float[2];
                for (int i = 0; i < p.length; i++) {
                    point[i * 2 + 0] = p[i].x;
                    point[i * 2 + 1] = p[i].y;
                }
                getMapTransform().mapPoints(point);
                result = new PointF(point[0], point[1]);
            }
        }
        return result;
    }

    public final PointF WorldToImage(Point2D value) {
        return WorldToImage(value, false);
    }

    public final Point2D ImageToWorld(PointF value) {
        return ImageToWorld(value, false);
    }

    /**
     * Undoes the extra map matrix with the stored inverse before converting pixels back to world
     * coordinates.
     */
    public final Point2D ImageToWorld(PointF value, boolean transform) {
        PointF p = value;
        if (transform && !getMapTransform().isIdentity()) {
            float[] point = new float[2];
            point[0] = value.x;
            point[1] = value.y;
            mapTransformInverted.mapPoints(point);
            p = new PointF(point[0], point[1]);
        }
        return Transform.MapToWorld(p, this);
    }

    /**
     * Rebuilds the world envelope around center: width equals zoom and height equals getMapHeight,
     * so it includes the pixel aspect ratio, unlike leftTop.
     */
    private void TellMapEnvelopeChange() {
        double height = getMapHeight();
        double width = zoom;
        double miny = center.getY() - height * 0.5;
        double maxy = center.getY() + height * 0.5;


        double minx = center.getX() - width * 0.5;
        double maxx = center.getX() + width * 0.5;

        Point2D min = new Point2D(minx, miny);
        Point2D max = new Point2D(maxx, maxy);
        envelope = new BoundingBox(min, max);
    }

    public final BoundingBox getEnvelope() {
        return envelope;
    }

    /**
     * These sub-boxes span from the center by half the map height along X and half the zoom along
     * Y, as written; a NaN map height gives an all-zero box.
     */
    public final BoundingBox getEnvelopeTop() {
        if (Double.isNaN(getMapHeight()))
            return new BoundingBox(0, 0, 0, 0);
        Point2D min = new Point2D(getCenter().getX(), getCenter().getY() - getZoom() * 0.5);
        Point2D max = new Point2D(getCenter().getX() + getMapHeight() * 0.5,
                getCenter().getY() + getZoom() * 0.5);
        return new BoundingBox(min, max);
    }

    public final BoundingBox getEnvelopeLow() {
        if (Double.isNaN(getMapHeight()))
            return new BoundingBox(0, 0, 0, 0);
        Point2D min = new Point2D(getCenter().getX() - getMapHeight() * 0.5,
                getCenter().getY() - getZoom() * 0.5);
        Point2D max = new Point2D(getCenter().getX(), getCenter().getY() + getZoom() * 0.5);
        return new BoundingBox(min, max);
    }

    public final BoundingBox getEnvelopeTopLeft() {
        if (Double.isNaN(getMapHeight()))
            return new BoundingBox(0, 0, 0, 0);
        Point2D min = new Point2D(getCenter().getX(), getCenter().getY() - getZoom() * 0.5);
        Point2D max = new Point2D(getCenter().getX() + getMapHeight() * 0.5, getCenter().getY());
        return new BoundingBox(min, max);
    }

    public final BoundingBox getEnvelopeTopRigth() {
        if (Double.isNaN(getMapHeight()))
            return new BoundingBox(0, 0, 0, 0);
        Point2D min = new Point2D(getCenter().getX(), getCenter().getY());
        Point2D max = new Point2D(getCenter().getX() + getMapHeight() * 0.5,
                getCenter().getY() + getZoom() * 0.5);
        return new BoundingBox(min, max);
    }

    public final BoundingBox getEnvelopeLowRigth() {
        if (Double.isNaN(getMapHeight()))
            return new BoundingBox(0, 0, 0, 0);
        Point2D min = new Point2D(getCenter().getX() - getMapHeight() * 0.5, getCenter().getY());
        Point2D max = new Point2D(getCenter().getX(), getCenter().getY() + getZoom() * 0.5);
        return new BoundingBox(min, max);
    }


    public final BoundingBox getEnvelopeLowLeft() {
        if (Double.isNaN(getMapHeight()))
            return new BoundingBox(0, 0, 0, 0);
        Point2D min = new Point2D(getCenter().getX() - getMapHeight() * 0.5,
                getCenter().getY() - getZoom() * 0.5);
        Point2D max = new Point2D(getCenter().getX(), getCenter().getY());
        return new BoundingBox(min, max);
    }


    private Matrix mapTransform = new Matrix();

    public final Matrix getMapTransform() {
        return mapTransform;
    }

    /**
     * Keeps an inverted copy for ImageToWorld; an identity matrix simply resets the inverse.
     */
    public final void setMapTransform(Matrix value) {
        mapTransform = value;

        if (!mapTransform.isIdentity()) {
            mapTransformInverted = new Matrix(value);
            Matrix mapMatrix = new Matrix();
            mapTransformInverted.invert(mapMatrix);
            mapTransformInverted = mapMatrix;
        } else {
            mapTransformInverted.reset();
        }
    }

    private int backgroundColor = Color.WHITE;

    private int tipColor = Color.BLACK;

    private int finishColor = Color.GREEN;

    private int unFinishColor = Color.RED;

    /**
     * 设置背景颜色
     *
     * @param backgroundColor
     * @param tipColor
     * @param finishColor
     * @param unFinishColor
     */
    public final void setBackColor(int backgroundColor, int tipColor, int finishColor, int unFinishColor) {
        this.backgroundColor = backgroundColor;
        this.tipColor = tipColor;
        this.finishColor = finishColor;
        this.unFinishColor = unFinishColor;
        TellMapViewOnChange();
    }

    private void TellMapViewOnChange() {
        bMapChanged = true;
    }

    private Point2D center;

    public final Point2D getCenter() {
        return center;
    }

    public final Point2D getLeftTop() {
        return leftTop;
    }

    /**
     * Only applied in dynamic mode; recomputes leftTop and the envelope like setLocation.
     */
    public void setCenter(Point2D value) {
        if (SysOperator.isBeiDou) {
            center = value;

            double h = zoom * size.getHeight() / size.getWidth();
            double x = center.getX() - zoom * 0.5;
            double y = center.getY() + h * 0.5;
            leftTop = new Point2D(x, y);
            TellMapViewOnChange();
            TellMapEnvelopeChange();
        }
    }

    /**
     * Always moves the view; leftTop is center shifted left by half the zoom and up by half the
     * aspect-corrected height. For zoom 20 on a 613 by 853 bitmap, h is about 27.8, so leftTop is
     * (cx - 10, cy + 13.9).
     */
    public void setLocation(Point2D value) {
        center = value;

        double h = zoom * size.getHeight() / size.getWidth();
        double x = center.getX() - zoom * 0.5;
        double y = center.getY() + h * 0.5;
        leftTop = new Point2D(x, y);
        TellMapViewOnChange();
        TellMapEnvelopeChange();
    }

    public void setCurPoint(Point2D value) {
        curPoint = value;
    }

    /**
     * In static mode the focus point is recomputed on each call: the selected pile's position when
     * its site interval matches the current one, otherwise the data source center; dynamic mode
     * returns the stored value.
     */
    public Point2D getCurPoint() {
        if (!SysOperator.isBeiDou) {
            if (mSelectedPile != null) {
                String pileSideId = mSelectedPile.getSiteIntervalId();
                String curSideId = SysOperator.getSiteIntervalId();
                if (pileSideId == null || curSideId == null) {
                    if (dataSource != null) {
                        curPoint = dataSource.getCenter();
                    }
                } else {
                    if (pileSideId.equals(curSideId)) {
                        Point2D point = new Point2D();
                        point.setX(mSelectedPile.getDesignY());
                        point.setY(mSelectedPile.getDesignX());
                        curPoint = point;
                    } else {
                        if (dataSource != null) {
                            curPoint = dataSource.getCenter();
                        }
                    }
                }
            } else {
                if (dataSource != null) {
                    curPoint = dataSource.getCenter();
                }
            }
        }
        return curPoint;
    }

    /**
     * Recenters view and focus point on the selected pile, or on the data source center when
     * nothing is selected.
     */
    public void changePileShowMode() {
        //显示模式切换
        if (dataSource != null) {
            Point2D point = new Point2D();
            if (mSelectedPile == null) {
                point = dataSource.getCenter();
            } else {
                point.setX(mSelectedPile.getDesignY());
                point.setY(mSelectedPile.getDesignX());
            }
            setCurPoint(point);
            setLocation(point);
        }
    }

    private double zoom = R_LEN;

    public final double getZoom() {
        return zoom;
    }

    /**
     * 缩放比例
     *
     * @param value
     * @param exact
     */
    public final void setZoom(double value, boolean exact) {
        if (Double.isNaN(zoom))
            return;
        if (exact) {
            zoom = value;
        } else {
            if (value < minimumZoom) {
                zoom = minimumZoom;
            } else if (value > maximumZoom) {
                zoom = maximumZoom;
            } else {
                zoom = value;
            }
        }
        pixelSize = (float) (zoom / size.getWidth());
        setLocation(center);
    }

    private float pixelSize = 0.05f;

    public final float getPixelSize() {
        return pixelSize;
    }

    public final double getPixelWidth() {
        return pixelSize;
    }

    public final double getPixelHeight() {
        return pixelSize * pixelAspectRatio;
    }

    private double pixelAspectRatio = 1;

    public final double getPixelAspectRatio() {
        return pixelAspectRatio;
    }

    public final void setPixelAspectRatio(double value) {
        if (pixelAspectRatio <= 0)
            throw new IllegalArgumentException("Invalid Pixel Aspect Ratio");
        pixelAspectRatio = value;
    }

    /**
     * Visible world height: zoom times height over width times the aspect ratio; 100 on 613 by 853
     * gives about 139.2.
     */
    public final double getMapHeight() {
        return getZoom() * getSize().getHeight() / getSize().getWidth() * getPixelAspectRatio();
    }

    private Size size = new Size(100, 100);

    public final Size getSize() {
        return size;
    }

    /**
     * Updates leftTop and the envelope for the new size but not pixelSize; reSize recomputes it
     * through setZoom.
     */
    public final void setSize(Size value) {
        Log.e(TAG, "Width:" + value.getWidth() + " " + "Height:" + value.getHeight());
        size = value;

        double h = zoom * size.getHeight() / size.getWidth();
        double x = center.getX() - zoom * 0.5;
        double y = center.getY() + h * 0.5;
        leftTop = new Point2D(x, y);

        TellMapEnvelopeChange();
        TellMapViewOnChange();
    }

    /**
     * Re-applies the current zoom so pixelSize matches the new width; this call also clamps the
     * zoom to the current limits.
     */
    public void reSize(Size value) {
        setSize(value);
        this.setZoom(zoom, false);//重算真实比例尺
    }

    private double maximumZoom = 100;

    private double minimumZoom = 20;

    public double getMinimumZoom() {
        return minimumZoom;
    }

    public void setMinimumZoom(double value) {
        if (value < 0)
            throw new IllegalArgumentException("Minimum zoom must be 0 or more");
        minimumZoom = value;
    }

    public double getMaximumZoom() {
        return maximumZoom;
    }

    public final void setMaximumZoom(double value) {
        if (value <= 0)
            throw new IllegalArgumentException("Maximum zoom must larger than 0");
        maximumZoom = value;
    }

    /**
     * Inverse of mapTransform, created in the constructor and replaced or reset by
     * setMapTransform.
     */
    private Matrix mapTransformInverted;

    public void setDegress(float degress) {
        mDegress = degress;
    }
}
