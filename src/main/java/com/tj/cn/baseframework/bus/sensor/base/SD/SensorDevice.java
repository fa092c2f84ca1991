/*
 * Connects a communication client to device-level observers and turns its raw traffic into frames.
 * The client reports events to the inner observer, which updates the shared state, stream and
 * frame holders and passes each one to the subject's observers. Received bytes pile up in a 6 KB
 * buffer; the strategy's header and end search cuts them into frames, and parserFrame accepts or
 * rejects each one. Commands are either written directly by blockWrite or queued for a single
 * background sender thread. After a connect on a connection not marked active, a fixed-rate
 * heartbeat queues every registered request frame. start() wires this up and stop() tears it down,
 * after which the sender thread and the polling executor cannot be reused.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ChannelObserver;
import com.tj.cn.baseframework.bus.sensor.base.datasource.DataSourceObserver;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.StringWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.ManualResetEvent;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.util.Collection;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Subclasses fill in the empty lifecycle and event hooks such as beforeStart, connected and
 * sendOk; client events arrive through the private observer field bound in start() and
 * refreshClient.
 */
public abstract class SensorDevice
        extends DataSourceObserver {

    private static final String TAG = "SensorDevice";

    private String deviceKey;
    private MultiSensorStrategy strategy;
    private AbsCommunication client;
    private SensorDeviceSubject deviceSubject;
    private SensorDeviceState state;
    private SensorDeviceStream stream;
    private SensorDeviceFrame frame;

    /**
     * Capacity of the receive buffer, 6144 bytes; a chunk that does not fit in the space left
     * causes the held bytes to be discarded.
     */
    private static final int maxLength = 1024 * 6; // 6KB
    private static final int mCoreSize = 1;
    private byte[] buffer = new byte[maxLength];
    /**
     * Number of received bytes at the front of buffer that have not yet been consumed as frames.
     */
    private int bufferCount;
    private static final String UNKNOW = "unknow";
    private ScheduledFuture<?> future;
    /**
     * True while no polling task is scheduled; polling() clears it and cancelPoll() sets it to the
     * result of the cancel.
     */
    private AtomicBoolean mPollCounter;
    /**
     * Single-thread scheduler for the heartbeat; stop() shuts it down, and after that polling()
     * throws RejectedExecutionException.
     */
    private ScheduledExecutorService pollingExecutor;

    /**
     * deviceKey is assigned before the holders are built because each one reads it through
     * getDeviceKey(); the client is not started here.
     */
    public SensorDevice(String deviceKey, AbsCommunication client, MultiSensorStrategy strategy) {
        this.client = client;
        this.deviceKey = deviceKey;
        this.strategy = strategy;
        this.deviceSubject = new SensorDeviceSubject();
        this.state = new SensorDeviceState(getDeviceKey());
        this.stream = new SensorDeviceStream(getDeviceKey());
        this.frame = new SensorDeviceFrame(getDeviceKey());
        this.mPollCounter = new AtomicBoolean(true);
        this.pollingExecutor = Executors.newScheduledThreadPool(mCoreSize);
    }

    /**
     * Moves this device onto another client's channel: the old channel drops this device's key,
     * then the other channel is registered on this.client with the existing observer, so
     * this.client itself is kept.
     */
    public void shareChannel(AbsCommunication client) {
        TransChannel oldChannel = this.client.getChannel();
        ChannelObserver observer = this.client.getObserver();
        if (oldChannel != null) {
            oldChannel.disconnect(getDeviceKey());
        }
        this.client.registerChannel(client.getChannel(), observer);
    }

    // 刷新数据源，切换客户端需要调用
    public void refreshClient(AbsCommunication client) {
        // Swaps the client at runtime. The old client is unbound, stopped and reported as CLOSE,
        // then the new one gets the same observer and is started. Polling and the sender thread
        // keep running and reach the new client through the field. A null new client throws
        // NullPointerException at the bind.
        if (this.client != null) {
            this.client.unBindDeviceState(getDeviceKey());
            this.client.Stop();
            updateState(DeviceStateEnum.CLOSE, 0);
        }
        this.client = client;
        this.client.bindDeviceState(getDeviceKey(), observer);
        this.client.Start();
    }

    /**
     * Receives every event from the bound client; each handler publishes the state change first
     * and then calls the matching overridable hook.
     */
    private DataSourceObserver observer = new DataSourceObserver() {

        @Override
        public void dataSourceConnect(String key, Wrapper frame) {
            // CONNECT is reported before connected(), so observers see the new state before any
            // heartbeat is scheduled.
            updateState(DeviceStateEnum.CONNECT, 0);
            connected();
        }

        @Override
        public void dataSourceFail(String key, Wrapper frame) {
            updateState(DeviceStateEnum.FAIL, 0);
            failed(key, frame);
        }

        @Override
        public void dataSourceDisconnect(String key, Wrapper frame) {
            updateState(DeviceStateEnum.DISCONNECT, 0);
            disConnected();
        }

        // Raw chunks are published to stream observers before any framing, so those observers see
        // partial chunks and chunks holding several frames.
        @Override
        public void dataSourceRecv(String key, Wrapper frame) {
            try {
                updateStream(frame);
                if (frame instanceof ByteWrapper) {
                    byte[] newdata = ((ByteWrapper) frame).getBytes();
                    int length = newdata.length;
                    // A negative count is reset to 0 before the copy.
                    if (bufferCount < 0) {
                        bufferCount = 0;
                    } else {
                        // Example: with 6000 bytes held and a 200-byte chunk, 200 > 144, so the
                        // 6000 held bytes are dropped and the chunk is stored from index 0. A
                        // chunk longer than 6144 makes the copy below throw, which the outer catch
                        // logs.
                        if (length > maxLength - bufferCount) {
                            LogToFile.e(TAG, "缓冲区剩余长度不足:" + length + "/" + (maxLength - bufferCount));
                            bufferCount = 0; // 丢弃缓冲区中已有数据
                        }
                    }
                    System.arraycopy(newdata, 0, buffer, bufferCount, length);//进行数据拷贝
                    bufferCount += length;
                    int pos = 0;
                    int buflen = bufferCount;
                    // Parsing runs on a copy of exactly bufferCount bytes, so the search hooks see
                    // btArray.length as the data length rather than the 6144 capacity.
                    byte[] btBuffer = new byte[buflen];
                    System.arraycopy(buffer, 0, btBuffer, 0, buflen);
                    //解析数据
                    while (pos < buflen) {
                        // Each pass takes the bytes from headerPos up to, but not including,
                        // endPos as one frame and resumes at endPos, so bytes between the previous
                        // frame and the next header are consumed unparsed. A negative header or a
                        // non-positive end stops the scan and keeps the rest for the next chunk.
                        // With the default hooks, 10 held bytes become one 10-byte frame (header
                        // 0, end 10); without a strategy, that frame is only logged as unparsed.
                        int headerPos = searchHeader(btBuffer, pos);//从pos开始查找
                        if (headerPos < 0) {
                            break;
                        }
                        int endPos = searchEnd(btBuffer, headerPos);
                        if (endPos <= 0) {
                            break;
                        }
                        int fLen = endPos - headerPos;
                        byte[] bytes = new byte[fLen];
                        System.arraycopy(btBuffer, headerPos, bytes, 0, fLen);
                        ByteWrapper bytesFrame = new ByteWrapper();
                        bytesFrame.setBytes(bytes);
                        pos = endPos; // 设置下一次匹配的位置
                        //解析帧
                        if (strategy != null) {
                            boolean res = strategy.parserFrame(bytesFrame);
                            if (res) {
                                updateFrame(bytesFrame);
                                // RECV adds fLen to the state's running byte count.
                                updateState(DeviceStateEnum.RECV, fLen);
                            } else {
                                Log.e(TAG, "解析失败:" + key);
                            }
                        } else {
                            Log.e(TAG, "无解析实例:" + key);
                        }
                    }
                    // Drops the consumed prefix and shifts the leftover to the front; for example,
                    // 10 held bytes with pos 6 leave 4 bytes, moved from index 6 to 0. An
                    // exception inside the loop skips this step, so those bytes are scanned again
                    // with the next chunk.
                    bufferCount -= pos;
                    if (bufferCount > 0 && pos > 0) {
                        System.arraycopy(buffer, pos, buffer, 0, bufferCount);
                    }
                } else {
                    // Non-byte wrappers are parsed whole, and an accepted one counts as 1 toward
                    // the RECV total whatever its size.
                    boolean res = false;
                    if (strategy != null) {
                        res = strategy.parserFrame(frame);
                    }
                    if (res) {
                        updateFrame(frame);
                        updateState(DeviceStateEnum.RECV, 1);
                    }
                }
            } catch (Exception e) {
                Log.d(getDeviceKey(), "dataSourceRecv:" + e.getMessage());
            }
        }

        @Override
        public void dataSourceSendOk(String key, Wrapper frame) {
            // Expects a StringWrapper, and any other wrapper type throws ClassCastException here;
            // the byte count uses the platform default charset.
            String data = ((StringWrapper) frame).getData();
            int len = data.getBytes().length;
            updateState(DeviceStateEnum.SENDOK, len);
            sendOk();
        }

        @Override
        public void dataSourceSendFail(String key, Wrapper frame) {
            String data = ((StringWrapper) frame).getData();
            int len = data.getBytes().length;
            updateState(DeviceStateEnum.SENDFAIL, len);
            sendFail();
        }

        @Override
        public void dataSourceClose(String key) {
            updateState(DeviceStateEnum.CLOSE, 0);
            closed();
        }
    };

    public AbsCommunication getClient() {
        return client;
    }

    public MultiSensorStrategy getStrategy() {
        return strategy;
    }

    public void setStrategy(MultiSensorStrategy strategy) {
        this.strategy = strategy;
    }

    public ScheduledFuture<?> getFuture() {
        return future;
    }

    public void setFuture(ScheduledFuture<?> future) {
        this.future = future;
    }

    // 开启轮询任务
    public void polling(Runnable runnable, int delay, int period) {
        // Schedules at a fixed rate in milliseconds only when no task is pending; a second call
        // while one is scheduled is ignored.
        if (mPollCounter.get()) {
            ScheduledFuture<?> future = pollingExecutor.scheduleAtFixedRate(
                    runnable, delay, period, TimeUnit.MILLISECONDS);
            mPollCounter.set(false);
            setFuture(future);
        }
    }

    // 停止轮询任务
    public boolean cancelPoll() {
        // cancel(true) also interrupts a run in progress. The future is kept after cancelling, so
        // a second call gets false from the already-cancelled future and leaves polling() blocked.
        ScheduledFuture<?> future = getFuture();
        if (future != null) {
            boolean cancel = future.cancel(true);
            mPollCounter.set(cancel);
            return cancel;
        }
        return false;
    }

    public ConnectionParam getConnection() {
        return client.getConnection();
    }

    public String getDeviceKey() {
        return this.deviceKey;
    }


    public void beforeStart() {
    }

    public void afterStart() {
    }


    /**
     * Assigned only here, so startAsyn always starts the thread.
     */
    private boolean isAsyn = true;
    /**
     * Sender loop: it takes one frame at a time and writes it only while the client reports a
     * connection; otherwise the taken frame is dropped. It waits 300 ms after each write and 100
     * ms when the queue is empty. An interrupt from stopAsyn during a sleep lands in the catch,
     * and the cleared flag then ends the loop.
     */
    private Thread asynThread = new Thread(new Runnable() {
        public void run() {
            while (isStart.get()) {
                try {
                    Wrapper frame = queue.poll();
                    if (frame != null) {
                        if (client != null) {
                            if (client.isConnection()) {
                                client.write(frame);
                                Thread.sleep(300);
                            }
                        }
                    } else {
                        Thread.sleep(100);
                    }
                } catch (Exception e) {
                    Log.e(getDeviceKey(), "异步发送命令错误:" + e.getMessage());
                }
            }
        }
    });
    /**
     * Unbounded queue, fed by asynWrite and drained only by asynThread.
     */
    private ConcurrentLinkedQueue<Wrapper> queue = new ConcurrentLinkedQueue<>();
    private AtomicBoolean isStart = new AtomicBoolean(false);

    /**
     * A Thread can be started only once, so a second call, such as start after stop, throws
     * IllegalThreadStateException, which is logged here.
     */
    public void startAsyn() {
        try {
            if (isAsyn) {
                isStart.set(true);
                asynThread.start();
            }
        } catch (Exception e) {
            Log.e("SensorDevice", "startAsyn:" + e.getMessage());
        }
    }

    private ManualResetEvent manualReset = new ManualResetEvent();


    /**
     * The flag is cleared before the interrupt so that the woken thread exits; frames still queued
     * stay in the queue.
     */
    public void stopAsyn() {
        try {
            isStart.set(false);
            asynThread.interrupt();
        } catch (Exception e) {
            Log.e("SensorDevice", "stopAsyn:" + e.getMessage());
        }
    }


    /**
     * The observer is bound and OPEN is reported before the client starts, so connect events
     * raised during Start reach this device.
     */
    public void start() {
        this.beforeStart();
        this.client.bindDeviceState(getDeviceKey(), observer);
        updateState(DeviceStateEnum.OPEN, 0);
        this.client.Start();
        startAsyn();
        this.afterStart();
    }

    public void beforeStop() {
    }


    /**
     * Polling and the sender thread are stopped before the client. CLOSE is reported while the
     * observer is still bound, then the observer is unbound, and the executor is shut down last.
     */
    public void stop() {
        this.beforeStop();
        cancelPoll();
        stopAsyn();
        this.client.Stop();
        updateState(DeviceStateEnum.CLOSE, 0);
        this.client.unBindDeviceState(getDeviceKey());
        if (this.pollingExecutor != null) {
            this.pollingExecutor.shutdown();
        }
        this.afterStop();
    }

    public void afterStop() {
    }


    /**
     * Writes on the caller's thread, bypassing the queue and its 300 ms pacing; returns false when
     * there is no client or when the write throws.
     */
    public boolean blockWrite(Wrapper frame) {
        try {
            if (client != null) {
                return client.write(frame);
            }
        } catch (Exception e) {
            Log.e(getDeviceKey(), "write:" + e.getMessage());
        }
        return false;
    }


    /**
     * Only enqueues the frame for asynThread; the result is false in every case, so it says
     * nothing about whether the frame was queued or sent.
     */
    public boolean asynWrite(Wrapper frame) {
        try {
            queue.offer(frame);
        } catch (Exception e) {
            LogToFile.e(getDeviceKey(), "asynWrite:" + e.getMessage());
        }
        return false;
    }

    public SensorDeviceStream getStream() {
        return stream;
    }

    // 更新流数据
    public void updateStream(Wrapper frame) {
        // The single stream object is refilled and passed to observers on every chunk, so an
        // observer that keeps it sees later data; the hex flag comes from the client's connection.
        SensorDeviceStream stream = getStream();
        stream.setWrapper(frame);
        stream.setIsHex(getConnection().isHex());
        stream.setTimestamp(NTP.currentTimeMillis());
        if (deviceSubject != null) {
            deviceSubject.notifyStreamObserver(stream);
        }
    }

    public void bindDeviceObserver(String key, SensorDeviceObserver listener) {
        if (deviceSubject != null) {
            deviceSubject.addObserver(key, listener);
        }
    }

    public void unBindDeviceObserver(String key) {
        if (deviceSubject != null) {
            deviceSubject.removeObserver(key);
        }
    }

    public SensorDeviceState getState() {
        return state;
    }


    /**
     * Mutates the shared state object: RECV adds len to its counter and every other type clears
     * it, so the count covers only the receives since the last other event.
     */
    public void updateState(DeviceStateEnum type, int len) {
        SensorDeviceState state = this.state;
        state.setType(type.getType());
        state.setTimestamp(NTP.currentTimeMillis());
        state.setMsg(type.getMsg());
        if (type == DeviceStateEnum.RECV) {
            state.increase(len);
        } else {
            state.clear();
        }
        if (deviceSubject != null) {
            deviceSubject.notifyStateObserver(state);
        }
    }


    public void sendOk() {
    }


    public void sendFail() {
    }

    public void failed(String key, Wrapper frame) {
    }


    public void connected() {
        // The heartbeat runs only on connections not marked active: the first run comes after 1000
        // ms, then one every period ms, which is 1000 by default. A reconnect while a task is
        // scheduled adds no second task, since polling() ignores it.
        if (!getConnection().getActive()) {
            int period = getConnection().getPeriod();
            polling(new HeartDamon(), 1000, period);
        }
    }

    public void disConnected() {
    }


    public void closed() {
    }


    public SensorDeviceFrame getFrame() {
        return frame;
    }

    /**
     * Like updateStream, this reuses one frame holder, and the connection's record flag becomes
     * its save setting.
     */
    public void updateFrame(Wrapper frame) {
        SensorDeviceFrame sensorDeviceFrame = this.frame;
        sensorDeviceFrame.setWrapper(frame);
        sensorDeviceFrame.setHex(getConnection().isHex());
        sensorDeviceFrame.setSave(getConnection().isRecord());
        sensorDeviceFrame.setTimestamp(NTP.currentTimeMillis());
        if (deviceSubject != null) {
            deviceSubject.notifyFrameObserver(sensorDeviceFrame);
        }
    }

    /**
     * Without a strategy, scanning starts at the given position and searchEnd ends at the array
     * end, so the remainder forms one frame.
     */
    public int searchHeader(byte[] btArray, int length) {
        if (strategy != null) {
            return strategy.searchHeader(btArray, length);
        }
        return length;
    }

    public int searchEnd(byte[] btArray, int length) {
        if (strategy != null) {
            return strategy.searchEnd(btArray, length);
        }
        return btArray.length;
    }

    /**
     * Applies another device's settings to this running device. The strategy is taken from origin
     * when either side is null or when the manufacturer keys differ. Polling is then reconciled:
     * going from active to non-active starts the heartbeat at once (delay 0) with origin's period,
     * and going from non-active to active cancels a scheduled task. Finally the active flag is
     * copied from origin.
     */
    public void updataCommon(SensorDevice origin) {
        MultiSensorStrategy originStrategy = origin.getStrategy();
        MultiSensorStrategy targetStrategy = this.getStrategy();
        if (originStrategy == null || targetStrategy == null) {
            this.setStrategy(originStrategy);
        } else {
            if (!originStrategy.manufacturer().equals(targetStrategy.manufacturer())) {
                this.setStrategy(originStrategy);
            }
        }
        boolean oldActive = getConnection().getActive();
        boolean newActive = origin.getConnection().getActive();
        if (oldActive) {
            if (!newActive) {
                int period = origin.getConnection().getPeriod();
                polling(new HeartDamon(), 0, period);
            }
        } else {
            if (newActive) {
                if (getFuture() != null) {
                    cancelPoll();
                }
            }
        }
        getConnection().setActive(newActive);
    }


    /**
     * Callable form of the heartbeat: when connected, it queues every request frame and logs each
     * one. It always returns true, and any exception, including one from a null client, is printed
     * rather than thrown.
     */
    class Caller implements Callable<Boolean> {
        @Override
        public Boolean call() throws Exception {
            try {
                AbsCommunication client = getClient();
                if (client.isConnection()) {
                    if (strategy != null) {
                        ConcurrentHashMap<String, Wrapper> requestFrame = strategy.requestFrame();
                        Collection<Wrapper> values = requestFrame.values();
                        for (Wrapper frame : values) {
                            asynWrite(frame);
                            Log.d(TAG, "call: " + frame.toString());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }


    /**
     * Heartbeat tick: when a client exists and is connected, it queues every registered request
     * frame. Queued frames go out at least 300 ms apart, so 4 requests take about 1.2 s per tick,
     * and with a 1000 ms period the queue keeps growing.
     */
    class HeartDamon implements Runnable {
        @Override
        public void run() {
            try {
                if (client != null) {
                    if (client.isConnection()) {
                        if (strategy != null) {
                            ConcurrentHashMap<String, Wrapper> requestFrame = strategy.requestFrame();
                            Collection<Wrapper> values = requestFrame.values();
                            for (Wrapper frame : values) {
                                asynWrite(frame);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports a change when the addresses differ. With equal addresses, it reports one when the
     * active flags or the manufacturer keys differ; a missing strategy counts as "unknow", so two
     * missing strategies compare equal.
     */
    public boolean checkChange(SensorDevice origin) {
        ConnectionParam originConfig = origin.getConnection();
        ConnectionParam targetConfig = this.getConnection();
        boolean changed = !originConfig.getAddress().equals(targetConfig.getAddress());
        if (!changed) {
            boolean newActive = originConfig.getActive();
            boolean oldActive = getConnection().getActive();
            MultiSensorStrategy targetStrategy = this.getStrategy();
            MultiSensorStrategy originStrategy = origin.getStrategy();
            String originKey = (originStrategy == null) ? UNKNOW : originStrategy.manufacturer();
            String targetKey = (targetStrategy == null) ? UNKNOW : targetStrategy.manufacturer();
            changed = (newActive != oldActive) || (!originKey.equals(targetKey));
        }
        return changed;
    }
}
