/*
 * Draws a round target gauge and shows either a measured point offset inside it or a warning text
 * when the point lies beyond the gauge. When the view is inflated with attributes, styled
 * attributes supply the background, warning and line colours. onMeasure sets the centre, radius
 * and pixelSize, and setData stores the offset and its distance and requests a redraw. onDraw
 * paints the disc, dashed rings at a third and two thirds of the radius, the solid outer ring and
 * four dashed spokes, then the point or the warning.
 */
package com.fenrania.xpzpiles.ui.view.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.tj.cn.commonutils.utils.ScreenConvertUtils;
import com.fenrania.xpzpiles.R;

/**
 * 点指引view
 */
public class PointGuideView extends View {
    private static final String TAG = "PointGuideView";

    //view背景颜色
    private int backgroundColor = Color.WHITE;
    private int tipColor = Color.RED;
    private int canvasColor = Color.rgb(139,131,134);
    //画笔
    private Paint paint;
    private Paint textPaint;

    private Context context;

    //view中心坐标
    private float centerX = 0;
    private float centerY = 0;

    private float maxRadius = 1;

    //测量点坐标偏移量
    private float dX = 0;
    private float dY = 0;

    private float distance = 0;

    private PathEffect effects;


    //最大半径范围，表示对应数值为value的宽度对应像素块的大小
    private float zoom = 2;

    /**
     * Before the first measure maxRadius is still 1, so pixelSize equals zoom until onMeasure
     * recomputes it.
     */
    public void setZoom(float zoom) {
        this.zoom = zoom;
        pixelSize = zoom / maxRadius;
    }

    public float getZoom(){
        return zoom;
    }

    /**
     * Units per pixel, zoom / maxRadius: a 400 x 400 view gives maxRadius 198 and, with zoom 2,
     * about 0.0101.
     */
    private float pixelSize = 1;

    /**
     * This constructor skips initTypeAttr, so the colours keep their field defaults.
     */
    public PointGuideView(Context context) {
        super(context, null);
        initView(context);
    }

    public PointGuideView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initTypeAttr(context, attrs);
        initView(context);
    }

    public PointGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTypeAttr(context, attrs);
        initView(context);
    }

    /**
     * 设置测量点偏移数据
     *
     * @param x
     * @param y
     */
    public void setData(float x, float y) {
        // The input is turned a quarter turn for display: x becomes the downward canvas offset and
        // y the leftward one, so setData(1, 0) puts the point below the centre. distance keeps the
        // unrotated length, e.g. (3, 4) gives 5.
        dX = -y;
        dY = x;
        distance = (float) Math.sqrt(Math.pow(x,2) + Math.pow(y,2));
        invalidate();
    }

    /**
     * 获取系统自定义参数
     *
     * @param context
     * @param attrs
     */
    private void initTypeAttr(Context context, AttributeSet attrs) {

        // Each colour falls back to the same default as its field when the attribute is absent,
        // and the TypedArray is recycled once read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GuideView);
        backgroundColor = typedArray.getColor(R.styleable.GuideView_guideBackground,Color.WHITE);
        tipColor = typedArray.getColor(R.styleable.GuideView_guideTip,Color.RED);
        canvasColor = typedArray.getColor(R.styleable.GuideView_guideCanvas,Color.argb(255,139, 131, 134));
        typedArray.recycle();

    }

    private void initView(Context context) {
        this.context = context;
        paint = new Paint();
        effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 5);
        textPaint = new Paint();
        // Centred alignment makes the x passed to drawText the middle of the warning text.
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.RED);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setPathEffect(null);
        textPaint.setStrokeWidth(1);
        textPaint.setTypeface(Typeface.SANS_SERIF);
        textPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        centerX = wSize / 2;
        centerY = hSize / 2;

        maxRadius = (centerX > centerY ? centerY : centerX) - 2;
        pixelSize = zoom / maxRadius;
    }


    @Override
    protected void onDraw(Canvas canvas) {

        drawViewBack(canvas);


    }

    /**
     * 绘制view背景(背景圈图、辅线、测量点)
     *
     * @param canvas
     */
    private void drawViewBack(Canvas canvas) {

        drawBack(canvas);
        drawCircle(canvas);
        drawDashed(canvas);
        drawPileHead(canvas);

        canvas.restore();
    }


    /**
     * 绘制背景
     *
     * @param canvas
     */
    private void drawBack(Canvas canvas) {
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(centerX, centerY, maxRadius, paint);
        canvas.save();
    }


    /**
     * 绘制仪表
     *
     * @param canvas
     */
    private void drawCircle(Canvas canvas) {

        paint.setColor(canvasColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(effects);
        paint.setStrokeWidth(1);
        canvas.drawCircle(centerX, centerY, maxRadius / 3 * 2, paint);//内圆圈
        // Both inner rings use the dashed effect; it is cleared before the outer ring so that ring
        // is solid.
        canvas.drawCircle(centerX,centerY,maxRadius/3,paint);

        paint.setPathEffect(null);
        paint.setStrokeWidth(1);
        canvas.drawCircle(centerX, centerY, maxRadius, paint);//外圆圈
        canvas.save();
    }


    /**
     * 绘制虚线
     *
     * @param canvas
     */
    private void drawDashed(Canvas canvas) {

        paint.setColor(canvasColor);
        paint.setStrokeWidth(1);

        // Spokes at 0, 90, 180 and 270 degrees with 0 at the top: i = 90 gives sin 1 and cos 0, so
        // the end point is (centerX + maxRadius, centerY).
        for (int i = 0; i < 360; i += 90) {
            double ss = i * Math.PI / 180;
            //使用中心的坐标作为原点参考坐标系
            double sx = Math.sin(ss);
            double sy = Math.cos(ss);
            //计算斜率所在位置上点的坐标
            float px = (float) (centerX + sx * maxRadius);
            float py = (float) (centerY - sy * maxRadius);
            Path path = new Path();
            path.moveTo(centerX, centerY);
            path.lineTo(px, py);
            paint.setStyle(Paint.Style.STROKE);
            paint.setPathEffect(effects);
            paint.setStrokeWidth(1);
            canvas.drawPath(path, paint);
        }
        canvas.save();
    }

    /**
     * 绘制桩头位置,以view中心为坐标原点，超出范围时显示提示文字
     *
     * @param canvas
     */
    private void drawPileHead(Canvas canvas) {

        // The limit is compared in input units. With zoom 2, setData(2, 1) gives distance ≈ 2.236
        // and shows the warning, while a distance of exactly 2 still draws a point on the outer
        // ring.
        if (distance > zoom){
            // The text height is a third of the radius, in pixels.
            textPaint.setTextSize(maxRadius*1.0f/3);
            textPaint.setColor(tipColor);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // The baseline is moved down from the centre by a quarter of the line height so the
            // text sits roughly centred vertically.
            float offsetY = centerY + ((fontMetrics.bottom - fontMetrics.top) / 4);
            canvas.drawText(String.format("%s","距离超限!"), centerX, offsetY, textPaint);
        }else {
            canvas.translate(centerX, centerY);

            paint.setAntiAlias(true);
            int pileColor = Color.rgb(255, 0, 0);
            paint.setColor(pileColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setPathEffect(null);
            paint.setStrokeWidth(2);
            // Dividing by pixelSize converts input units to pixels: in a 400 x 400 view with zoom
            // 2, setData(1, 0) gives dY = 1 and a ring 99 px below the centre, halfway to the
            // outer ring.
            canvas.drawCircle(dX / pixelSize, dY / pixelSize, 10, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xff00ff00);
            // The filled green dot is drawn at (0, 0) in the shifted coordinates, so it marks the
            // view centre in every frame that shows a point.
            canvas.drawCircle(0, 0, 5, paint);

            canvas.translate(-centerX, -centerY);
            canvas.save();
        }
    }
}
