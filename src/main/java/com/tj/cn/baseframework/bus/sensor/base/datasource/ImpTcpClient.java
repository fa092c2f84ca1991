/*
 * Connects to a device over TCP and keeps the link open. process checks the address and starts one
 * worker thread per call. The worker connects with a timeout, publishes the socket and its output
 * stream under the channel lock, and reports onConnect. It then reads chunks until end of stream,
 * an I/O error, or a newer session. afterDisConnect increments the session number and closes the
 * socket, so a blocked read ends and its thread reports nothing more. send can run on any thread
 * and writes to whichever stream is published at that moment; beforeConnect must run before
 * process.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.StringWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Data source on a TCP connection to a device; the address is "host:port".
 */
public class ImpTcpClient extends AbsCommunication {

    public ImpTcpClient(String name, ConnectionParam param) {
        super(name, param, TcpClientChannel.class);
    }

    /**
     * Connects on its own thread, then reads until the peer closes the connection or the link is
     * closed.
     */
    public static class TcpClientChannel extends TransChannel {
        private static final String TAG = "TcpClientChannel";
        /**
         * Milliseconds, as Socket.connect takes them; a peer that doesn't answer within 5 seconds
         * ends in the connect failure branch.
         */
        private static final int CONNECT_TIMEOUT = 5000;

        private String host;
        private int port;
        /**
         * Number of the current connection; a thread of an earlier one reports nothing.
         */
        private final AtomicInteger session = new AtomicInteger();
        /**
         * volatile so that send, called on other threads, sees the stream the worker published or
         * cleared; socket and out are always set and cleared together under the channel lock.
         */
        private volatile Socket socket;
        private volatile OutputStream out;

        @Override
        public void beforeConnect(ConnectionParam param) {
            // When parser returns null, only host is cleared and port keeps its old value; process
            // tests host alone, so it reports the bad address instead of connecting.
            DeviceConnection connection = param.parser();
            if (connection != null) {
                host = connection.getDevice();
                port = connection.getBaudrate();
            } else {
                host = null;
            }
        }

        @Override
        public void process() {
            if (host == null) {
                onError("地址无效");
                return;
            }
            // Each process call takes a new id, and afterDisConnect also increments the counter,
            // so a thread from an earlier call finds current(id) false and stays silent.
            final int id = session.incrementAndGet();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    work(id);
                }
            }, "TcpClient-" + host + ":" + port).start();
        }

        private boolean current(int id) {
            return session.get() == id;
        }

        private void work(int id) {
            Socket s = new Socket();
            try {
                s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
                s.setTcpNoDelay(true);
                // This lock is shared with afterDisConnect. If that ran during the blocking
                // connect, the id is already stale and the new socket is closed rather than
                // published. Otherwise afterDisConnect will later find it in socket and close it.
                synchronized (this) {
                    if (!current(id)) {
                        close(s);
                        return;
                    }
                    out = s.getOutputStream();
                    socket = s;
                }
            } catch (Exception e) {
                close(s);
                if (current(id)) {
                    onError("连接失败:" + e.getMessage());
                }
                return;
            }
            onConnect();
            byte[] buffer = new byte[4096];
            try {
                // Closing the socket from afterDisConnect makes the blocked read throw; the id is
                // then stale, so the catch reports nothing.
                InputStream in = s.getInputStream();
                while (current(id)) {
                    int n = in.read(buffer);
                    if (n < 0) {
                        // The device closed the link: reported as a failure, then as a disconnect.
                        if (current(id)) {
                            onError("连接被设备关闭");
                        }
                        break;
                    }
                    if (n > 0) {
                        ByteWrapper wrapper = new ByteWrapper();
                        // The copy is needed because buffer is reused by the next read, while
                        // observers may keep the wrapper.
                        wrapper.setBytes(Arrays.copyOf(buffer, n));
                        onReceive(wrapper);
                    }
                }
            } catch (IOException e) {
                if (current(id)) {
                    onError("接收错误:" + e.getMessage());
                }
            } finally {
                // The fields are cleared and onDisconnect is reported only if this thread's socket
                // is still the published one. After afterDisConnect has already cleared them, mine
                // is false and the thread ends silently.
                close(s);
                boolean mine;
                synchronized (this) {
                    mine = socket == s;
                    if (mine) {
                        out = null;
                        socket = null;
                    }
                }
                if (mine && current(id)) {
                    onDisconnect();
                }
            }
        }

        private static void close(Socket s) {
            try {
                s.close();
            } catch (IOException e) {
                Log.e(TAG, "close:" + e.getMessage());
            }
        }

        @Override
        public void afterDisConnect() {
            Socket s;
            synchronized (this) {
                // Incrementing under the same lock as the worker's publish step means a worker
                // either sees its id as stale or has already published a socket that is closed
                // here.
                session.incrementAndGet();
                s = socket;
                socket = null;
                out = null;
            }
            if (s != null) {
                close(s);
            }
        }

        @Override
        public void send(Wrapper wrapper) {
            // The stream is read into a local once, so a concurrent clear can't turn it null
            // between the check and the write.
            OutputStream o = out;
            byte[] bytes = toBytes(wrapper);
            if (o == null || bytes == null) {
                return;
            }
            try {
                // Locking on the stream keeps writes from several threads from interleaving their
                // bytes.
                synchronized (o) {
                    o.write(bytes);
                    o.flush();
                }
                // sendOk reports the wrapper TransChannel recorded as last written, not
                // necessarily this argument.
                sendOk();
            } catch (IOException e) {
                Log.e(TAG, "send:" + e.getMessage());
                sendFail(wrapper);
            }
        }
    }

    /**
     * The bytes of a ByteWrapper, or the text of a StringWrapper; null for any other wrapper.
     */
    static byte[] toBytes(Wrapper wrapper) {
        // A StringWrapper's text is encoded with the platform default charset. A null text, a null
        // wrapper or any other wrapper type yields null, and both send methods then skip it.
        if (wrapper instanceof ByteWrapper) {
            return ((ByteWrapper) wrapper).getBytes();
        }
        if (wrapper instanceof StringWrapper) {
            String data = ((StringWrapper) wrapper).getData();
            return data == null ? null : data.getBytes();
        }
        return null;
    }
}
