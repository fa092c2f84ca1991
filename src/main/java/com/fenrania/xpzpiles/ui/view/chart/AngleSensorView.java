/*
 * Draws a round gauge and places one marker in it from three sensor values. onMeasure fixes the
 * centre, the radius and pixelSize, the input units per pixel. setData turns the inputs into a
 * pixel offset and requests a redraw. onDraw then paints, with one shared Paint, a white disc,
 * rings, four dashed spokes and finally the marker with its z value as text. Each draw step sets
 * the Paint properties it needs, since whatever the previous step left on the Paint carries over.
 */
package com.fenrania.xpzpiles.ui.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 角度传感器自定义view
 */
public class AngleSensorView extends View {
    private static final String TAG = "AngleSensorView";

    //画笔
    private Paint paint;

    //view中心坐标
    private float centerX = 0;
    private float centerY = 0;

    private float maxRadius = 0;

    private PathEffect effects;

    //测量点坐标偏移量
    private float dx = 0;
    private float dy = 0;
    private float dz = 0;

    //最大半径范围，表示对应数值为value的角度对应像素块的大小
    private float zoom = 3;

    /**
     * Threshold for the marker colour: a z value up to and including this is drawn green, above it
     * red; set through setRangle.
     */
    private float maxRangle = 1;

    /**
     * Before the first measure maxRadius is 0, so pixelSize becomes infinite here until onMeasure
     * recomputes it from zoom.
     */
    public void setZoom(float zoom) {
        this.zoom = zoom;
        pixelSize = zoom/maxRadius;
    }

    public void setRangle(float rangle){
        maxRangle = rangle;
    }

    /**
     * Units per pixel, zoom / maxRadius: a 300 x 200 view gives maxRadius 98 and, with zoom 3,
     * about 0.0306.
     */
    private float pixelSize = 1f;

    public AngleSensorView(Context context) {
        super(context, null);
        initView();
    }

    public AngleSensorView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView();
    }

    public AngleSensorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setData(float x, float y, float z) {
        dz = z;
        // With one angle at 0 the offset lies on one axis and is the tangent of the other angle in
        // pixels: with pixelSize about 0.0306, y = 1 degree gives 0.01746 / 0.0306 ≈ 0.57 px, and
        // positive dy points down the screen.
        if (x == 0) {
            dx = 0;
            dy = (float) (Math.tan(Math.toRadians(y)) / pixelSize);
        } else if (y == 0) {
            dx = (float) (Math.tan(Math.toRadians(x)) / pixelSize);
            dy = 0;
        } else if(x > 0 ){
            if (y > 0){
                dx =  (float) (dz*Math.sin(Math.atan(Math.tan(Math.toRadians(x))/Math.tan(Math.toRadians(y)))))/pixelSize;
                dy = (float) (dz*Math.cos(Math.atan(Math.tan(Math.toRadians(x))/Math.tan(Math.toRadians(y)))))/pixelSize;
            }else{
                dx =  (float) (-dz*Math.sin(Math.atan(Math.tan(Math.toRadians(x))/Math.tan(Math.toRadians(y)))))/pixelSize;
                dy = (float) (-dz*Math.cos(Math.atan(Math.tan(Math.toRadians(x))/Math.tan(Math.toRadians(y)))))/pixelSize;
            }
        }else {
            if (y > 0){
                dx =  (float) (dz*Math.sin(Math.atan(Math.tan(Math.toRadians(x))/Math.tan(Math.toRadians(y)))))/pixelSize;
                dy = (float) (dz*Math.cos(Math.atan(Math.tan(Math.toRadians(x))/Math.tan(Math.toRadians(y)))))/pixelSize;
            }else{
                dx =  (float) (-dz*Math.sin(Math.atan(Math.tan(Math.toRadians(x))/Math.tan(Math.toRadians(y)))))/pixelSize;
                dy = (float) (-dz*Math.cos(Math.atan(Math.tan(Math.toRadians(x))/Math.tan(Math.toRadians(y)))))/pixelSize;
            }
        }
        invalidate();
    }

    private void initView() {
        paint = new Paint();
        effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 5);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        // The halves are taken in integer arithmetic, so a width of 301 gives centerX 150.
        centerX = wSize / 2;
        centerY = hSize / 2;

        // The radius fits the smaller half-dimension with 2 px to spare, so the outer stroke stays
        // inside the view.
        maxRadius = (centerX > centerY ? centerY : centerX) - 2;
        pixelSize = zoom/maxRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {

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
        paint.setColor(Color.WHITE);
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

        paint.setAntiAlias(true);
        int canvasColor = Color.rgb(139, 131, 134);
        paint.setColor(canvasColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(effects);
        paint.setStrokeWidth(1);
        canvas.drawCircle(centerX, centerY, maxRadius / 3 * 2, paint);//内圆圈
        canvas.save();

        paint.setColor(Color.rgb(139, 131, 134));
        paint.setPathEffect(null);
        paint.setStrokeWidth(1);
        canvas.drawCircle(centerX, centerY, maxRadius, paint);//外圆圈
        canvas.save();

        paint.setColor(Color.rgb(0, 0, 255));
        paint.setPathEffect(null);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(centerX, centerY, maxRadius / 3, paint);//中心圆圈
        canvas.save();
    }


    /**
     * 绘制虚线
     *
     * @param canvas
     */
    private void drawDashed(Canvas canvas) {

        int color = Color.rgb(139, 131, 134);
        paint.setColor(color);
        paint.setStrokeWidth(1);

        // Four spokes at 0, 90, 180 and 270 degrees. Using sin for x and subtracting cos from y
        // puts 0 at the top and 90 on the right; i = 0 ends at (centerX, centerY - maxRadius).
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
            canvas.drawPath(path, paint);
        }
        canvas.save();
    }

    /**
     * 绘制桩头位置,以view中心为坐标原点
     *
     * @param canvas
     */
    private void drawPileHead(Canvas canvas) {

        paint.setAntiAlias(true);
        int pileColor = Color.rgb(255, 0, 0);
        paint.setColor(pileColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(null);
        paint.setStrokeWidth(1);

        // Both branches replace the red set above, so the marker is green when dz is at most
        // maxRangle and red otherwise.
        if (dz <= maxRangle){
            paint.setColor(0xff00ff00);
        }else{
            paint.setColor(0xffff0000);
        }
        // Shifting the origin to the centre lets dx and dy serve directly as coordinates; the
        // opposite translate after the text undoes the shift.
        canvas.translate(centerX, centerY);
        canvas.drawCircle(dx, dy, 3, paint);
        canvas.save();

        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(null);
        paint.setTextSize(15);
        paint.setStrokeWidth(1);
        // %.2f%% prints dz with two decimals and a literal percent sign, placed 5 px right of and
        // below the marker.
        canvas.drawText(String.format("%.2f%%",dz),dx + 5,dy + 5,paint);
        canvas.translate(-centerX, -centerY);
        canvas.save();

    }

}
