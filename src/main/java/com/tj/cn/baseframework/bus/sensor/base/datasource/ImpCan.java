package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.socket.can.CANCmdEnum;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Data source on a CAN channel; the address is "channel:baudrate", the channel being the
 * controller's channel number. The controller is kept in this process: each channel number is one
 * line; a data frame written by one attached link reaches every other link on that line while the
 * line is started. Commands go as bytes [cmd, channel, ...] (see CANCmdEnum): BAUDRATE with the
 * rate as decimal text, START (once a rate is set) and STOP.
 */
public class ImpCan extends AbsCommunication {

    public ImpCan(String name, ConnectionParam param) {
        super(name, param, CanChannel.class);
    }

    /**
     * One link to a CAN line. Frames from the line are queued and handed on by the link's own
     * reader thread.
     */
    public static class CanChannel extends TransChannel {
        private static final String TAG = "CanChannel";

        private int channel = -1;
        private volatile CanLine line;
        /**
         * Number of the current opening; a reader of an earlier one stops.
         */
        private final AtomicInteger session = new AtomicInteger();
        private final LinkedBlockingQueue<CanWrapper> received = new LinkedBlockingQueue<>();

        @Override
        public void beforeConnect(ConnectionParam param) {
            channel = -1;
            DeviceConnection connection = param.parser();
            if (connection != null) {
                try {
                    channel = Integer.parseInt(connection.getDevice().trim());
                } catch (NumberFormatException e) {
                    Log.e(TAG, "channel:" + connection.getDevice());
                }
            }
        }

        @Override
        public void process() {
            if (channel < 0) {
                onError("CAN通道无效");
                return;
            }
            received.clear();
            final int id = session.incrementAndGet();
            line = CanLine.get(channel);
            line.attach(this);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (session.get() == id) {
                        try {
                            CanWrapper frame = received.poll(200, TimeUnit.MILLISECONDS);
                            if (frame != null && session.get() == id) {
                                onReceive(frame);
                            }
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            }, "CanChannel-" + channel).start();
            onConnect();
        }

        @Override
        public void afterDisConnect() {
            session.incrementAndGet();
            CanLine l = line;
            line = null;
            if (l != null) {
                l.detach(this);
            }
            received.clear();
            onDisconnect();
        }

        @Override
        public void send(Wrapper wrapper) {
            CanLine l = line;
            if (l == null) {
                return;
            }
            if (wrapper instanceof CanWrapper) {
                if (!l.transmit(this, (CanWrapper) wrapper)) {
                    sendFail(wrapper);
                }
            } else if (wrapper instanceof ByteWrapper) {
                byte[] cmd = ((ByteWrapper) wrapper).getBytes();
                if (cmd == null || cmd.length < 2 || !CanLine.get(cmd[1] & 0xFF).command(cmd)) {
                    sendFail(wrapper);
                }
            }
        }

        void deliver(CanWrapper frame) {
            if (line != null) {
                received.offer(frame);
            }
        }
    }

    /**
     * One line of the controller.
     */
    static class CanLine {
        private static final ConcurrentHashMap<Integer, CanLine> LINES = new ConcurrentHashMap<>();

        private final CopyOnWriteArrayList<CanChannel> links = new CopyOnWriteArrayList<>();
        private volatile boolean started;
        private volatile int baudrate;

        static CanLine get(int channel) {
            CanLine line = LINES.get(channel);
            if (line == null) {
                CanLine created = new CanLine();
                line = LINES.putIfAbsent(channel, created);
                if (line == null) {
                    line = created;
                }
            }
            return line;
        }

        void attach(CanChannel link) {
            links.addIfAbsent(link);
        }

        void detach(CanChannel link) {
            links.remove(link);
        }

        /**
         * Runs a controller command; false for an unknown or malformed one.
         */
        boolean command(byte[] cmd) {
            CANCmdEnum type = CANCmdEnum.int2map(cmd[0] & 0xFF);
            if (type == null) {
                return false;
            }
            switch (type) {
                case BAUDRATE:
                    try {
                        baudrate = Integer.parseInt(new String(cmd, 2, cmd.length - 2).trim());
                        return true;
                    } catch (NumberFormatException e) {
                        return false;
                    }
                case START:
                    // A line starts only once its rate is set.
                    if (baudrate <= 0) {
                        return false;
                    }
                    started = true;
                    return true;
                case STOP:
                    started = false;
                    return true;
                default:
                    return false;
            }
        }

        /**
         * Puts a data frame (at most 8 bytes, identifier up to 29 bits) on the line for every
         * other link; false when the line is stopped or the frame is not valid.
         */
        boolean transmit(CanChannel from, CanWrapper frame) {
            byte[] data = frame.getData();
            if (!started || data.length > 8 || frame.getCanId() < 0 || frame.getCanId() > 0x1FFFFFFF) {
                return false;
            }
            for (CanChannel link : links) {
                if (link != from) {
                    link.deliver(new CanWrapper(CANCmdEnum.SEND.getCmd(), frame.getCanId(), data.clone()));
                }
            }
            return true;
        }
    }
}
