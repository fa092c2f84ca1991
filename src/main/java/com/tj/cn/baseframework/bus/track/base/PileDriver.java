/*
 * Draws the pile-driver icon as a bitmap on a canvas at a map position. The bitmap's
 * width-to-height ratio sets scale, and updateModel turns it into half-width disX and a fixed
 * length disY. drawRollingCar stretches the bitmap into that box, scaled by radius, and rotates
 * it; setRollingCar swaps the image and reruns updateModel.
 */
package com.tj.cn.baseframework.bus.track.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import com.tj.cn.baseframework.R;
import com.tj.cn.commonutils.track.base.base.IDrawCar;
import com.tj.cn.commonutils.utils.BaseContext;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

public class PileDriver implements IDrawCar {

    private static final String TAG = "PileDriver";
    private Bitmap mBitmap;
    private Paint paint;
    private Matrix mMatrix;
    private float scale = 2f;
    private final static float CAR_LENGTH = 7.0f;

    public PileDriver() {
        mBitmap = BitmapFactory.decodeResource(BaseContext.getAppContext().getResources(), R.drawable.dropmachinecar);
        // Replaces the default 2; a 100x200 bitmap gives 0.5.
        scale = mBitmap.getWidth() / (1.0f * mBitmap.getHeight());

        mMatrix = new Matrix();
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        updateModel();
    }

    @Override
    public void drawRollingCar(Canvas canvas,double x,double y,float angle,float radius) {
        try{
            if(mBitmap != null) {
                // The given point is the top centre of the box: with x=10, y=20, radius 0.5, disX
                // 1.75 and disY 7 the box runs from (16.5, 40) to (23.5, 54).
                RectF of = new RectF((float) (x/radius - disX/radius), (float)(y/radius), (float) (x/radius + disX/radius), (float) (y/radius + disY/radius));
                mMatrix.setRectToRect(new RectF(0,0,mBitmap.getWidth(),mBitmap.getHeight()),of, Matrix.ScaleToFit.FILL);
                // Rotates by angle degrees about that top-centre point, after the stretch.
                mMatrix.postRotate(angle, (float)x/radius, (float)(y/radius));

                canvas.drawBitmap(mBitmap,mMatrix, paint);
                paint.setColor(Color.BLACK);
                paint.setStyle(Paint.Style.STROKE);
            }
            else {
                Log.e(TAG, "小车图片资源不存在");
            }
        }
        catch(Exception ex){
            Log.e(TAG,"drawRollingCar Exception:" + ex.getMessage());
        }
    }

    @Override
    public void setRollingCar(int carCode){
        mBitmap = BitmapFactory.decodeResource(BaseContext.getAppContext().getResources(), carCode);
        // A null decode falls back to the default drawable.
        if (mBitmap == null){
            mBitmap = BitmapFactory.decodeResource(BaseContext.getAppContext().getResources(), R.drawable.dropmachinecar);
            LogToFile.e(TAG, "小车资源图片不存在");
        }
        if (mBitmap != null) {
            scale = mBitmap.getWidth() / (1.0f * mBitmap.getHeight());
            updateModel();
        }
    }

    private float disX,disY;
    @Override
    public void updateModel() {
        try{
            disY = Math.abs(CAR_LENGTH);
            // With scale 0.5, disX is 1.75, half of a 3.5 width.
            disX = disY * scale / 2;

        }catch (Exception ex){
            LogToFile.e(TAG, ex.getMessage()+"");
        }

    }
}
