/*
 * Shows a Map on a SurfaceView and turns touch input into panning, pinch zoom and double-tap
 * selection of the nearest pile point. The constructors that take attributes read the styled
 * colours before init builds the Map, so those colours reach setBackColor. surfaceCreated clears
 * the surface, sizes an off-screen bitmap to the surface frame and starts a thread. Each time
 * Refresh notifies RefreshSignal, or after at most one second, that thread lets the Map render
 * into the bitmap and copies it to the screen. surfaceDestroyed stops the loop and joins the
 * thread, and selections reach the registered callback both from the Map and from searchNearest.
 */
package com.tj.cn.baseframework.bus.track.map;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tj.cn.baseframework.R;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.track.callback.MapViewCallBack;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.util.ArrayList;
import java.util.List;

public class MapView extends SurfaceView implements SurfaceHolder.Callback{
    private static String TAG="MapView";

    private SurfaceHolder holder;
    private Map map;
    private Point2D lastEvent;
    private Bitmap mapBitmap;
    private Thread drawThread;
    /**
     * Monitor shared by Refresh and the draw thread: a notify wakes the thread early, otherwise it
     * redraws when its 1000 ms wait times out.
     */
    private Object RefreshSignal=new Object();

    /**
     * Loop flag for the draw thread, set true in surfaceCreated before the thread starts and false
     * in surfaceDestroyed.
     */
    private boolean isDraw=false;

    private List<PilePointModel> dataPile=new ArrayList<>();

    /**
     * Screen point of the last ACTION_DOWN; OnMouseMove measures from it and OnMouseUp pans by the
     * world distance from it.
     */
    private PointF dragStartPoint;
    private boolean dragging;
    /**
     * Finger spacing at the last applied pinch step; -1 means no baseline, and a single-finger
     * ACTION_UP resets it.
     */
    private float oldDist=-1;



    private int backgroundColor= Color.argb(255,255,255,255);
    private int tipColor=Color.argb(255,0,0,0);
    private int finishPileColor = Color.argb(255, 0, 255, 0);
    private int unFinishPileColor = Color.argb(255, 255, 0, 0);

    private long firstClickTime = 0;
    private final static long INTERVAL = 1000;//双击时间间隔1000ms
    private boolean isDoubleClick = false;

    private MapViewCallBack callBack;


    /**
     * The forwarder reads MapView.this.callBack at selection time, so a later setCallBack takes
     * effect without rewrapping; a Map installed later through setMap gets no forwarder unless
     * this is called again.
     */
    public void setCallBack(MapViewCallBack callBack){
        this.callBack=callBack;
        map.setCallBack(new MapViewCallBack() {
            @Override
            public void selected(PilePointModel pilePointModel) {
                MapView.this.callBack.selected(pilePointModel);
            }
        });
    }



    /**
     * Defaults are white background, black tip, green finished pile and red unfinished pile;
     * recycle releases the TypedArray once the values are copied.
     */
    private void initTypeAttr(Context context,AttributeSet attributeSet){
        TypedArray mTypedArray=context.obtainStyledAttributes(attributeSet,R.styleable.MapView);
        backgroundColor = mTypedArray.getColor(R.styleable.MapView_BackGround, Color.WHITE);
        tipColor=mTypedArray.getColor(R.styleable.MapView_Tip,Color.BLACK);
        finishPileColor=mTypedArray.getColor(R.styleable.MapView_FinishPile,Color.GREEN);
        unFinishPileColor=mTypedArray.getColor(R.styleable.MapView_UnFinishPile,Color.RED);
        mTypedArray.recycle();
    }

    public MapView(Context context) {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTypeAttr(context, attrs);
        init();
    }
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeAttr(context, attrs);
        init();
    }

    /**
     * The draw thread holds this monitor while it renders, so a caller can block until that frame
     * is done and the thread is waiting again.
     */
    public void Refresh() {
        synchronized (RefreshSignal) {
            RefreshSignal.notify();
        }
    }

    public final Map getMap()
    {
        return map;
    }

    public final void setMap(Map value)
    {
        map=value;
    }

    private void init() {
        holder = this.getHolder();
        holder.addCallback(this);
        map = new Map();
        map.setBackColor(backgroundColor,tipColor,finishPileColor,unFinishPileColor);
    }

    /**
     * Straight-line distance between pointers 0 and 1, so it needs two pointers; for example (0,0)
     * and (30,40) give 50.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * With firstClickTime at 0 the first tap always arms. For example, a tap at t=0 arms, and a
     * tap at t=600 ms gives time 600, which is within INTERVAL, so it searches and disarms. A tap
     * at t=1500 instead clears the flag and arms again as a new first tap.
     */
    private void judgeDoubleClick(MotionEvent motionEvent){
        try {
            long time = System.currentTimeMillis() - firstClickTime;
            if(time>INTERVAL){
                isDoubleClick =false;
            }

            if(!isDoubleClick) {
                firstClickTime = System.currentTimeMillis();
                lastEvent=new Point2D(motionEvent.getX(), motionEvent.getY());
                isDoubleClick =true;
            } else {
                if(time<=INTERVAL) {
                    Point2D pt = Transform.MapToWorld(new PointF(motionEvent.getX(), motionEvent.getY()), map);

                    // World Y is passed as latitude and world X as longitude.
                    searchNearest(pt.getY(), pt.getX());

                }else{
                    Log.e(TAG,"俩次间隔过大:"+time);
                }
                isDoubleClick =false;
            }

        } catch (Exception ex) {
            LogToFile.e(TAG,"双击错误:"+ex.getMessage());
        }
    }

    /**
     * The data source is looked up through CanBus on every call; if it is null nothing happens,
     * and with no callback set the found pile is dropped.
     */
    public void searchNearest(double lat,double lon){
        try {

            IDataSource dataSource = CanBus.Instance().getTrack().getComponent().getDataSource();
            if (dataSource != null) {
                PilePointModel pilePointModel = dataSource.searchNearest(lat, lon);

                if(callBack!=null){
                    Log.i(TAG,"---"+pilePointModel.getPileName());
                    callBack.selected(pilePointModel);
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int fingerCount = event.getPointerCount();//获取触屏个数
        //event.getAction() 获取当前相关操作
        if (fingerCount == 1) {//单点触控部分
            if (event.getAction() == MotionEvent.ACTION_DOWN){
                OnMouseDown(event);
                // Double-tap selection runs only while SysOperator.isAutoDownload is false;
                // dragging still starts regardless.
                if(!SysOperator.isAutoDownload){
                    judgeDoubleClick(event);
                }
                return true;
            }else if (event.getAction() == MotionEvent.ACTION_UP) {
                OnMouseUp(event);
                oldDist = -1;
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                OnMouseMove(event);
                return true;
            }
        } else if (fingerCount == 2) {//双点缩放
            // The first two-finger event only records the baseline spacing.
            if(oldDist<0){
                oldDist = spacing(event);
            }

            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float newDist = spacing(event);
                float sub = (newDist - oldDist);

                // Steps of 50 px or less are ignored to filter jitter. For example, with oldDist
                // 200 and newDist 260 the zoom is multiplied by 1-60/200=0.7, and spreading the
                // fingers lowers the zoom value, which the log marks as enlarging.
                if (Math.abs(sub) > 50) {
                    Log.d(TAG, sub > 0 ? "放大" : "缩小");
                    double dblZoom = map.getZoom() * (1 - (newDist - oldDist) / oldDist);
                    map.setZoom(dblZoom,false);
                    Refresh();
                    // Moving the baseline makes each step relative to the last applied one rather
                    // than to the pinch start.
                    oldDist = newDist;
                }
                return true;
            }

        }

        // Multi-finger actions other than MOVE, and three or more fingers, fall through to the
        // default handling.
        return super.onTouchEvent(event);
    }

    /**
     * Same direction as a pinch-out: zoom 1.0 becomes about 0.714.
     */
    public void zoomIn(boolean bNeedAnim)
    {
        map.setZoom(map.getZoom() / 1.4,bNeedAnim);
        Refresh();
    }

    public void zoomOut(boolean bNeedAnim)
    {
        // Zoom 1.0 becomes 1.25.
        map.setZoom(map.getZoom() / 0.8,bNeedAnim);
        Refresh();
    }

    public void location()
    {
        map.setCenter(map.getCurPoint());
        Refresh();
    }

    protected void OnMouseWheel(MotionEvent e,boolean bNeedAnim)
    {
        if(map != null)
        {
            // Mirrors the touch point through the view centre; with width 800 a touch at x=600
            // gives 400+(400-600)=200.
            double x = this.getWidth() / 2 + (this.getWidth() / 2 - e.getX());
            double y = this.getHeight() / 2 + (this.getHeight() / 2 - e.getY());

            map.setCenter(map.ImageToWorld(new PointF((float)x,(float)y),true));

        }
    }

    protected void OnMouseDown(MotionEvent e)
    {
        if(map != null)
        {
            dragStartPoint = new PointF(e.getX(),e.getY());
        }
    }

    protected void OnMouseMove( MotionEvent e)
    {
        if(map != null)
        {
            float x = e.getX();
            float y = e.getY();
            PointF point = new PointF(x, y);
            double dis = Math.sqrt(Math.pow(point.x - dragStartPoint.x, 2) + Math.pow(point.y - dragStartPoint.y, 2));
            // Movement over 10 px from the down point marks a drag, so small jitter during a tap
            // does not pan.
            if (dis > 10)
            {
                dragging = true;
            }
        }
    }

    protected void OnMouseUp( MotionEvent e)
    {

        if (map != null && dragging == true)
        {

            // Both ends are converted to world coordinates so the pan matches the map's current
            // zoom.
            Point2D dragStartPointTrans = map.ImageToWorld(dragStartPoint);

            Point2D dragEndPointTrans = map.ImageToWorld(new PointF(e.getX(), e.getY()));

            double dx = dragEndPointTrans.getX() - dragStartPointTrans.getX();
            double dy = dragEndPointTrans.getY() - dragStartPointTrans.getY();
            Point2D pt = map.getCenter();

            // Subtracting the world delta moves the content with the finger; a drag that moves
            // world X by +5 shifts the centre X by -5. No Refresh is sent, so the change shows on
            // the next timed redraw.
            Point2D newPt = new Point2D(pt.getX() - dx, pt.getY() - dy);
            map.setCenter(newPt);

            dragging = false;

        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Set before the thread starts so its loop runs at least once.
            isDraw = true;
            Canvas mCanvas = holder.lockCanvas();//使用锁定画布的方式，获得一个画布对象
            Rect mRect = holder.getSurfaceFrame();
            if (mCanvas != null) {
                mCanvas.drawColor(backgroundColor);//用背景色填充画布

                holder.unlockCanvasAndPost(mCanvas);//完成绘制，解锁画布，把图画显示到屏幕上
                if (mapBitmap != null) {
                    mapBitmap.recycle();
                }
                // The bitmap keeps the size of the frame at creation, because surfaceChanged does
                // nothing.
                mapBitmap = Bitmap.createBitmap(mRect.width(), mRect.height(), Bitmap.Config.ARGB_8888);
            }


            drawThread = new Thread(new Runnable() {

                @Override
                public void run() {

                    Canvas mCanvas = null;
                    while (isDraw) {
                        synchronized (RefreshSignal) {
                            try {
                                // wait releases the monitor so Refresh can notify; the timeout
                                // forces a redraw at least once per second.
                                RefreshSignal.wait(1000);
                                mCanvas = MapView.this.holder.lockCanvas();
                                if (mCanvas != null) {
                                    // The Map draws into the shared off-screen bitmap, which is
                                    // then copied to the screen at the origin.
                                    map.RenderMapV(mapBitmap);

                                    Paint paint = new Paint();
                                    mCanvas.drawBitmap(mapBitmap, 0,0, paint);

                                }
                            } catch (Exception e) {
                                Log.e(TAG,"drawThread Exception:"+e.getMessage());

                            } finally {
                                // Unlocking in finally posts the canvas even when rendering
                                // throws, so the surface is not left locked.
                                if (mCanvas != null) {
                                    MapView.this.holder.unlockCanvasAndPost(mCanvas);
                                }
                            }
                        }
                    }
                }
            });
            drawThread.start(); //启动线程

        } catch (Exception ex) {
            Log.e(TAG,"surfaceCreated fun Exception:"+ex.getMessage());

        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
         isDraw=false;
        try {
            // The thread sees the cleared flag only after its current wait returns, so this can
            // block for up to about a second.
            drawThread.join();
        } catch (InterruptedException e) {
            Log.e(TAG,"surfaceDestroyed fun Exception:"+e.getMessage());

        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {



    }
}
