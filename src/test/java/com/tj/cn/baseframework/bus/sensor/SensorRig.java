package com.tj.cn.baseframework.bus.sensor;

import static org.junit.Assert.fail;

import com.fenrania.xpzpiles.app.BaseApp;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/**
 * What the sensor tests share: a pseudo-terminal pair made by socat, a TCP peer on 127.0.0.1 and
 * a bounded wait.
 */
public final class SensorRig {
    /** The manifest's Application; named here so the test compile brings it along. */
    public static final Class<?> APP = BaseApp.class;

    private SensorRig() {
    }

    /** Polls ok until it holds, failing with what after five seconds. */
    public static void await(String what, BooleanSupplier ok) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!ok.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    /** A socat pty pair: the app opens {@link #device}, the test writes the device's bytes. */
    public static final class Pty implements Closeable {
        public final String device;
        private final Process socat;
        private final OutputStream out;

        public Pty(String name) throws Exception {
            String base = "/tmp/" + name + "-" + ProcessHandle.current().pid() + "-" + System.nanoTime();
            device = base + "-app";
            String peer = base + "-dev";
            socat = new ProcessBuilder("socat", "-d", "-d",
                    "pty,raw,echo=0,link=" + device, "pty,raw,echo=0,link=" + peer)
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            await("socat links", () -> new File(device).exists() && new File(peer).exists());
            out = new FileOutputStream(peer);
        }

        public void write(byte[] bytes) throws IOException {
            out.write(bytes);
            out.flush();
        }

        @Override
        public void close() {
            try {
                out.close();
            } catch (IOException ignored) {
            }
            socat.destroy();
        }
    }

    /** A device reached over TCP: listens on a free port and takes the app's connection. */
    public static final class TcpPeer implements Closeable {
        private final ServerSocket server;
        private Socket socket;

        public TcpPeer() throws IOException {
            server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
            server.setSoTimeout(5000);
        }

        public int port() {
            return server.getLocalPort();
        }

        public Socket accept() throws IOException {
            socket = server.accept();
            return socket;
        }

        public void write(byte[] bytes) throws IOException {
            if (socket == null) {
                accept();
            }
            socket.getOutputStream().write(bytes);
            socket.getOutputStream().flush();
        }

        @Override
        public void close() throws IOException {
            if (socket != null) {
                socket.close();
            }
            server.close();
        }
    }

    /** Concatenates frames into one chunk of the device's stream. */
    public static byte[] concat(byte[]... parts) {
        int n = 0;
        for (byte[] p : parts) {
            n += p.length;
        }
        byte[] all = new byte[n];
        int at = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, all, at, p.length);
            at += p.length;
        }
        return all;
    }

    public static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }
}
