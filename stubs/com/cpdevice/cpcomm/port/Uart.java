/*
 * Stand-in for the tablet vendor's com.cpdevice.cpcomm.port.Uart (a native UART library with
 * RS-485 direction control). It opens the named device file, e.g. a pseudo-terminal, with plain
 * FileInputStream/FileOutputStream and polls it every 10 ms on its own thread. Speed, framing and
 * the RS-485 flag are kept but need no setting on a plain file.
 */
package com.cpdevice.cpcomm.port;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Uart extends Port {
    private final String name;
    private final int baudrate;
    private final boolean is485;
    private final byte parity;
    private final byte stopBits;
    private final byte dataBits;

    private FileInputStream in;
    private FileOutputStream out;
    private volatile boolean running;

    public Uart(String name, int baudrate, boolean is485, byte parity, byte stopBits, byte dataBits) {
        this.name = name;
        this.baudrate = baudrate;
        this.is485 = is485;
        this.parity = parity;
        this.stopBits = stopBits;
        this.dataBits = dataBits;
    }

    @Override
    public synchronized void start() throws IOException {
        if (running) {
            return;
        }
        File device = new File(name);
        if (!device.exists()) {
            throw new IOException("no such device: " + name);
        }
        in = new FileInputStream(device);
        out = new FileOutputStream(device);
        running = true;
        final FileInputStream input = in;
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    try {
                        Thread.sleep(10);
                        int available = input.available();
                        if (available > 0) {
                            byte[] bytes = new byte[available];
                            int n = input.read(bytes);
                            if (n > 0) {
                                byte[] data = n == available ? bytes : java.util.Arrays.copyOf(bytes, n);
                                dispatch(data);
                            }
                        }
                    } catch (InterruptedException e) {
                        return;
                    } catch (IOException e) {
                        if (running) {
                            running = false;
                        }
                        return;
                    }
                }
            }
        }, "Uart-" + name);
        reader.setDaemon(true);
        reader.start();
    }

    @Override
    public synchronized int send(byte[] bytes) {
        if (!running || out == null || bytes == null) {
            return -1;
        }
        try {
            out.write(bytes);
            out.flush();
            return bytes.length;
        } catch (IOException e) {
            return -1;
        }
    }

    @Override
    public synchronized void release() {
        running = false;
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException ignored) {
        }
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException ignored) {
        }
        in = null;
        out = null;
    }
}
