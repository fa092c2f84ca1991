/*
 * Keeps the latest GNSS fix pushed by the board server and, on a fixed schedule, packs it into a
 * location request bean. bindBoardServer registers an observer under the alias "LocationComponent"
 * that copies each BoardEntity into the fields below. start() schedules HeartDamon, which runs a
 * Caller on a fresh single-thread executor and waits for it to finish. The observer thread and the
 * Caller share those fields under the component's own monitor. Polling and board binding are
 * independent, so the owning node decides their order.
 */
package com.tj.cn.baseframework.bus.location;

import android.util.Log;

import com.tj.cn.baseframework.bean.ReqLocationDataBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardEntity;
import com.tj.cn.baseframework.bus.sensor.expand.iot.IotServer;
import com.tj.cn.commonutils.utils.TimeConvert;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class LocationComponent {
    private final static String TAG = "LocationComponent";

    /**
     * One scheduler thread serves the heartbeat, and scheduleAtFixedRate never starts a run while
     * the previous one is still going, so ticks never overlap.
     */
    private ScheduledExecutorService pollingExecutor = Executors.newScheduledThreadPool(1);
    private ScheduledFuture<?> future;
    /**
     * The fields below hold the last fix; until the first BoardEntity arrives they keep Java
     * defaults, which are zeros and a null Time.
     */
    private int SatsNum; //卫星颗数
    private int Diff; //差分龄期
    private int StateLocation; //定位状态
    private int StateOrienteering; //定向状态
    private int StateHigth; //水面高状态
    private double Lat; //纬度
    private double Lon; //经度
    private double Elevation; //高度
    private double Angle;    //航向角
    private String Time;
    private String Property; //传感器附加属性

    /**
     * The first run fires 5 s after this call and then every 10 s, e.g. at 5 s, 15 s and 25 s.
     */
    public void polling() {
        // 每10秒检测一次，延迟5秒执行
        future = pollingExecutor.scheduleAtFixedRate(new HeartDamon(), 5000, 10000, TimeUnit.MILLISECONDS);
    }

    /**
     * cancel(true) also interrupts a tick that is running; the scheduler itself stays alive, so
     * start() can schedule again later.
     */
    public void cancelPoll() {
        if (future != null)
            future.cancel(true);
    }

    /**
     * Runs the Caller on its own thread and blocks the scheduler thread until it returns, so a
     * slow report delays the next tick instead of overlapping it.
     */
    class HeartDamon implements Runnable {
        @Override
        public void run() {
            ExecutorService singleThread = Executors.newSingleThreadExecutor();
            Future<Boolean> future = singleThread.submit(new LocationComponent.Caller());

            try {
                // Wait for Caller to finish, then release the executor. If the wait fails or is
                // interrupted, the executor is shut down with interruption.
                future.get();
                singleThread.shutdown();
            } catch (Exception e) {
                singleThread.shutdownNow();
            }
        }
    }

    class Caller implements Callable<Boolean> {
        @Override
        public Boolean call() throws Exception {
            try {
                ReqLocationDataBean data = new ReqLocationDataBean();

                // Fields are written by the board observer thread and read here under the same
                // lock, so one report holds values from a single fix.
                synchronized (LocationComponent.this) {
                    data.setDateTime(Time);
                    data.setLat(Lat);
                    data.setLon(Lon);
                    data.setElevation(Elevation);

                    data.setDiffertime(Diff);
                    data.setSatCount(SatsNum);
                    data.setGnssLocation(StateLocation);
                    data.setGnssOrienteering(StateOrienteering);
                    data.setGnssHigth(StateHigth);
                    data.setCourseAngle(Angle);
                }

                // The sensor attribute is always sent as an empty string.
                data.setSensorAttribute("");

                // If the SSM node is not registered yet, the lookup of the SSM_IOT server is
                // skipped.
                SsmNode ssmNode = CanBus.Instance().getSsm();
                if (ssmNode != null) {
                    IotServer iot = (IotServer) ssmNode.get("SSM_IOT");
                }
                Log.d(TAG, "位置上报中...");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }
    }

    /**
     * With isBind true an observer is registered under the alias "LocationComponent", and with
     * false it is removed by that same alias; if the SSM node or the SSM_BOARD server is missing,
     * nothing happens either way.
     */
    protected void bindBoardServer(boolean isBind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            BoardServer board = (BoardServer) ssmNode.get("SSM_BOARD");
            if (board != null) {
                if (isBind) {
                    board.bindSubject("LocationComponent", new BoardTrackObserver() {
                        @Override
                        public void entityNotify(BoardEntity be) {
                            if (be != null) {
                              synchronized (LocationComponent.this) {
                                SatsNum = be.numSatellites; //卫星颗数
                                // The differential age is not taken from the entity and is reset
                                // to 0 on every update.
                                Diff = 0; //差分龄期
                                StateLocation = be.GpsQuality1; //定位状态
                                StateOrienteering = be.GpsQuality2; //定向状态
                                Lat = be.latGps1; //纬度
                                Lon = be.lngGps1; //经度
                                Elevation = be.altGps1; //高度
                                Time = TimeConvert.getDateToString(be.timestamp);

                                Angle = be.angle;
                              }
                            }
                        }
                    });
                } else {
                    board.unBindSubject("LocationComponent");
                }
            }
        }
    }

    public void start() {
        polling();
    }

    public void stop() {
        cancelPoll();
    }
}
