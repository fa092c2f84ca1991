/*
 * Makes a file behave like a link: on connect the channel opens it read-write at its current end,
 * so older content is never delivered, and a reader thread polls every 100 ms and hands newly
 * appended bytes to onReceive. Sending appends at the end and moves the read position past the
 * written bytes. A session counter ends the reader of an earlier opening; the file, position and
 * delivery share the channel's own lock.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Data source on a file on disk; the device part of the address is the file's path. Bytes
 * appended to the file by others are received; bytes sent are appended to it.
 */
public class ImpDb extends AbsCommunication {

    /**
     * DbChannel.class is handed to the base class, which builds the channel by reflection, so
     * DbChannel needs its public no-argument constructor.
     */
    public ImpDb(String name, ConnectionParam param) {
        super(name, param, DbChannel.class);
    }

    /**
     * Opens the file (creating it if needed) and reads what is appended after the opening, every
     * 100 ms.
     */
    public static class DbChannel extends TransChannel {
        private static final String TAG = "DbChannel";
        private static final long STEP = 100;

        private String path;
        /**
         * Number of the current opening; a reader of an earlier one stops.
         */
        private final AtomicInteger session = new AtomicInteger();
        private RandomAccessFile file;
        /**
         * Offset of the first byte not yet delivered; read and changed only under the channel's
         * lock.
         */
        private long position;

        @Override
        public void beforeConnect(ConnectionParam param) {
            DeviceConnection connection = param.parser();
            path = connection == null ? null : connection.getDevice();
        }

        @Override
        public void process() {
            if (path == null || path.trim().isEmpty()) {
                onError("文件路径无效");
                return;
            }
            try {
                File f = new File(path);
                File parent = f.getParentFile();
                // The result of mkdirs is not checked; if the folder is still missing, opening the
                // file throws and the catch below reports it.
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                synchronized (this) {
                    file = new RandomAccessFile(f, "rw");
                    position = file.length();
                }
            } catch (IOException e) {
                onError("打开文件失败:" + e.getMessage());
                return;
            }
            // A fresh id means a reader left from an earlier opening sees a different session and
            // stops.
            final int id = session.incrementAndGet();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    tail(id);
                }
            }, "DbChannel-" + path).start();
            onConnect();
        }

        private void tail(int id) {
            while (session.get() == id) {
                try {
                    Thread.sleep(STEP);
                    byte[] bytes = null;
                    synchronized (this) {
                        // Checked under the lock so a close in afterDisConnect cannot fall between
                        // this test and the read.
                        if (file == null || session.get() != id) {
                            break;
                        }
                        long length = file.length();
                        if (length < position) {
                            // The file was cut: read on from its new end.
                            position = length;
                        } else if (length > position) {
                            // At most 64 KiB per step: with position 0 and length 200000 the first
                            // step takes 65536 bytes and the rest follows over the next steps, one
                            // every 100 ms.
                            bytes = new byte[(int) Math.min(length - position, 64 * 1024)];
                            file.seek(position);
                            file.readFully(bytes);
                            position += bytes.length;
                        }
                        if (bytes != null) {
                            ByteWrapper wrapper = new ByteWrapper();
                            wrapper.setBytes(bytes);
                            // Delivered while the lock is held, so a send waits until the observer
                            // returns.
                            onReceive(wrapper);
                        }
                    }
                } catch (InterruptedException e) {
                    break;
                } catch (IOException e) {
                    // An error from a reader whose opening is over is dropped; the current reader
                    // reports it and keeps polling.
                    if (session.get() == id) {
                        onError("读取错误:" + e.getMessage());
                    }
                }
            }
        }

        @Override
        public void afterDisConnect() {
            synchronized (this) {
                // Bumped inside the lock so the reader's check under the same lock sees it before
                // the file closes.
                session.incrementAndGet();
                if (file != null) {
                    try {
                        file.close();
                    } catch (IOException e) {
                        Log.e(TAG, "close:" + e.getMessage());
                    }
                    file = null;
                }
            }
            onDisconnect();
        }

        /**
         * Appends the bytes; they are not read back as received data.
         */
        @Override
        public void send(Wrapper wrapper) {
            // When toBytes gives null, nothing is written and no send failure is reported.
            byte[] bytes = ImpTcpClient.toBytes(wrapper);
            if (bytes == null) {
                return;
            }
            byte[] pending = null;
            synchronized (this) {
                if (file == null) {
                    return;
                }
                try {
                    long length = file.length();
                    // Example: position 100, length 130, sending 10 bytes delivers the 30 unread
                    // bytes, writes at 130 and leaves position at 140.
                    if (length > position) {
                        // Bytes appended by others and not read yet are taken now, so the read
                        // position can move past the bytes sent.
                        byte[] unread = new byte[(int) (length - position)];
                        file.seek(position);
                        file.readFully(unread);
                        pending = unread;
                    }
                    position = length;
                    file.seek(length);
                    file.write(bytes);
                    position += bytes.length;
                } catch (IOException e) {
                    Log.e(TAG, "send:" + e.getMessage());
                    // If the unread bytes were read before the failure, they are still delivered
                    // below.
                    sendFail(wrapper);
                }
                if (pending != null) {
                    ByteWrapper received = new ByteWrapper();
                    received.setBytes(pending);
                    onReceive(received);
                }
            }
        }
    }
}
