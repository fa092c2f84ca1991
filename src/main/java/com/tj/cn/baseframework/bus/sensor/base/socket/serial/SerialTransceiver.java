/*
 * Runs a polling read loop on its own thread over an opened serial port and passes the traffic out
 * through four abstract callbacks. start sets the run flag and spawns the thread, and run fetches
 * the port's streams, reports onConnect and then polls for input every 10 ms until stop clears the
 * flag. stop closes the streams and the port and always reports onDisconnect. send writes on the
 * caller's thread and counts its failures toward an automatic stop.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.serial;

import android.serialport.SerialPort;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class SerialTransceiver implements Runnable {
    /**
     * A send failure that pushes the count past this limit, which is the 61st failure, triggers
     * stop; the count is reset to zero only at that point.
     */
    private static final int MAX_ERROR = 60;
    private static final String TAG = "SerialTransceiver";
    protected SerialPort socket;

    /**
     * The flag is volatile so that the loop thread sees stop clearing it.
     */
    private volatile boolean runFlag;
    private InputStream in;
    private OutputStream out;
    private AtomicInteger error = new AtomicInteger(0);

    public SerialTransceiver(SerialPort socket) {
        this.socket = socket;
    }

    public void start() {
        runFlag = true;
        new Thread(this).start();
    }

    public void stop() {
        runFlag = false;
        try {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            if (socket != null) {
                socket.close();
            }
            in = null;
            out = null;
            socket = null;
        } catch (Exception e) {
            onError("停止失败");
        } finally {
            // This runs even when closing throws, so listeners always get onDisconnect, after any
            // onError.
            onDisconnect();
        }
    }

    /**
     * Returns false when the output stream is not yet open, which is before run starts or after
     * stop, and also when writing throws.
     */
    public boolean send(byte[] bytes) {
        if (null != out) {
            try {
                out.write(bytes);
                out.flush();
                return true;
            } catch (Exception e) {
                judgeError();
                Log.e(TAG, "send Exception:" + e.getMessage());
            }
        }
        return false;
    }

    private void judgeError() {
        if (error.incrementAndGet() > MAX_ERROR) {
            stop();
            error.set(0);
        }
    }

    @Override
    public void run() {
        // The field is read once into a local so that a stop which nulls socket after this check
        // does not affect the stream lookups; if stop already ran, the thread exits without
        // calling onConnect.
        SerialPort port = socket;
        if (port == null) {
            return;
        }
        in = port.getInputStream();
        out = port.getOutputStream();
        onConnect();
        while (runFlag) {
            try {
                Thread.sleep(10);
                // available() may return 0, which gives an empty array and a read of 0 that the
                // check below skips. A failed read reports onError, but the loop keeps running
                // while the flag is set.
                byte[] recvBytes = new byte[in.available()];
                int readLength = in.read(recvBytes);
                if (readLength > 0) {
                    onReceive(recvBytes);
                }
            } catch (Exception e) {
                onError("接收错误");
            }
        }
    }

    public abstract void onConnect();

    public abstract void onReceive(byte[] buffer);

    public abstract void onError(String err);

    public abstract void onDisconnect();

}
