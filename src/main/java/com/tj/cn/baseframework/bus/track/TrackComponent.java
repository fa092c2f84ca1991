/*
 * Moves mould position updates onto a map on a background thread. bindOwnerData subscribes to the
 * mould component under the key "TrackComponent", and each update is queued and signalled. The
 * Owner thread started by the constructor waits for the signal, takes one update, picks the
 * nearest region, recentres the map when the point falls outside it and sets the heading. bindMap
 * must supply the map first, otherwise updates are taken and dropped.
 */
package com.tj.cn.baseframework.bus.track;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.track.map.Map;
import com.tj.cn.commonutils.track.base.base.IDrawCar;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.ManualResetEvent;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class TrackComponent {

    private static final String TAG = "TrackComponent";

    private Map map;

    public TrackComponent(){
        // Instance field initialisers, including isStart and the queue declared below, run before
        // this body, so setting the flag and starting the thread here is ordered correctly.
        isStart.set(true);
        new Owner().start();
    }

    public IDataSource getDataSource() {
        return CanBus.Instance().getStrategy().getDataSource();
    }

    public void bindMap(Map map) {
        this.map = map;
        bindDataSource();
    }

    public void bindDataSource() {
        // Called from bindMap and again when the strategy node registers, so whichever happens
        // last hands the map the current data source.
        IDataSource dataSource = CanBus.Instance().getStrategy().getDataSource();
        if(map != null) {
            map.setDataSource(dataSource);
        }
    }

    public void updateCar() {
        if(map != null) {
            IDrawCar car = map.getMachineCar();
            if(car != null) {
                car.updateModel();
            }
        }
    }

    public void bindOwnerData(){
        MouldNode mouldNode = CanBus.Instance().getMould();
        if (mouldNode != null){
            MouldComponent mouldComponent = mouldNode.getMould();
            if (mouldComponent != null){
                mouldComponent.bindSubject("TrackComponent", new MouldObserver() {
                    @Override
                    public void mouldTrackNotify(MouldTrack value) {
                        try{
                            // The queue is unbounded, so put only fails if this thread is
                            // interrupted.
                            ownerQueue.put(value);
                            ownerReset.set();
                        }
                        catch (InterruptedException ex){
                            Log.e(TAG,"trackNotify:"+ ex.getMessage());
                        }
                    }
                });
            }
        }
    }

    public void unBindOwnerData(){
        MouldNode mouldNode = CanBus.Instance().getMould();
        if (mouldNode != null){
            MouldComponent mouldComponent = mouldNode.getMould();
            if (mouldComponent != null){
                mouldComponent.unBindSubject("TrackComponent");
            }
        }
    }

    /**
     * Held by the Owner thread around each wait-and-process step.
     */
    private final Object mLock = new Object();

    class Owner extends Thread {
        @Override
        public void run(){
            while (isStart.get()){
                synchronized (mLock){
                    try{
                        ownerReset.waitUntilSignal();
                        MouldTrack track = ownerQueue.take();
                        if(map != null) {
                            // Y goes first, matching the order RTreeManager uses for its centre.
                            Point2D point = new Point2D(track.getMouldY(),track.getMouldX());
                            map.nearRegon(point);
                            if(!map.contains(point)) {
                                map.setCenter(point);
                            }
                            map.setDegress((float) track.getAngle());
                        }
                    }
                    catch (Exception ex){
                        Log.e(TAG,"" + ex.getMessage());
                    }
                }
            }
        }
    }

    private AtomicBoolean isStart = new AtomicBoolean(false);
    private ManualResetEvent ownerReset = new ManualResetEvent();
    private LinkedBlockingQueue<MouldTrack> ownerQueue = new LinkedBlockingQueue<>();

}
