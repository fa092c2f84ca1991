/*
 * Listens on a TCP port for any number of devices. process binds a server socket and starts an
 * accept thread, and each accepted peer gets its own reader thread that hands received chunks to
 * onReceive. The peer list is shared by these threads, send and afterDisConnect. Adding the first
 * peer reports onConnect; when drop empties the list during the current session, it reports an
 * error, then onDisconnect. afterDisConnect increments the session and closes the server socket
 * and every peer, so blocked accept and read calls fail and their threads stop without reporting.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Data source that listens for devices connecting to it; the address is "host:port", host being
 * the local address to listen on (every local address when it can't be bound).
 */
public class ImpTcpServer extends AbsCommunication {

    public ImpTcpServer(String name, ConnectionParam param) {
        super(name, param, TcpServerChannel.class);
    }

    /**
     * Connected while at least one peer is connected. Data from every peer is received; data sent
     * goes to every peer.
     */
    public static class TcpServerChannel extends TransChannel {
        private static final String TAG = "TcpServerChannel";

        private String host;
        private int port;
        /**
         * Number of the current listening; threads of an earlier one report nothing.
         */
        private final AtomicInteger session = new AtomicInteger();
        private volatile ServerSocket server;
        /**
         * Copy-on-write, so send and afterDisConnect iterate a snapshot while reader threads add
         * and remove peers.
         */
        private final CopyOnWriteArrayList<Socket> peers = new CopyOnWriteArrayList<>();

        @Override
        public void beforeConnect(ConnectionParam param) {
            DeviceConnection connection = param.parser();
            if (connection != null) {
                host = connection.getDevice();
                port = connection.getBaudrate();
            } else {
                // port -1 marks the address as invalid; process tests port rather than host,
                // because a blank host is allowed and means every address.
                host = null;
                port = -1;
            }
        }

        @Override
        public void process() {
            if (port < 0) {
                onError("地址无效");
                return;
            }
            ServerSocket ss;
            try {
                // A bind failure is reported once; no thread starts and the session number stays
                // unchanged.
                ss = bind();
            } catch (IOException e) {
                onError("监听失败:" + e.getMessage());
                return;
            }
            server = ss;
            final int id = session.incrementAndGet();
            final ServerSocket listening = ss;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    accept(listening, id);
                }
            }, "TcpServer-" + port).start();
        }

        /**
         * A blank host goes straight to the wildcard bind: with host " " and port 502, the socket
         * listens on port 502 on every address. If binding to the given host fails, a new socket
         * is made and bound to every address; if that also fails, it is closed and the exception
         * reaches process.
         */
        private ServerSocket bind() throws IOException {
            ServerSocket ss = new ServerSocket();
            // SO_REUSEADDR is set before binding so the port can be bound again while sockets from
            // an earlier listening session are still in TIME_WAIT.
            ss.setReuseAddress(true);
            try {
                if (host != null && !host.trim().isEmpty()) {
                    ss.bind(new InetSocketAddress(host.trim(), port));
                    return ss;
                }
            } catch (IOException e) {
                Log.w(TAG, "bind " + host + ":" + port + " failed, listening on every address");
                ss.close();
                ss = new ServerSocket();
                ss.setReuseAddress(true);
            }
            try {
                ss.bind(new InetSocketAddress(port));
            } catch (IOException e) {
                ss.close();
                throw e;
            }
            return ss;
        }

        private boolean current(int id) {
            return session.get() == id;
        }

        private void accept(ServerSocket ss, final int id) {
            while (current(id)) {
                try {
                    // Blocks until a device connects; afterDisConnect closing ss makes this throw,
                    // and the loop then ends on the stale id.
                    final Socket peer = ss.accept();
                    // A peer accepted just as the session ended is closed instead of being kept.
                    if (!current(id)) {
                        close(peer);
                        break;
                    }
                    peer.setTcpNoDelay(true);
                    peers.add(peer);
                    // Only the add that takes the list from empty to one peer reports onConnect;
                    // later peers join silently.
                    if (peers.size() == 1) {
                        onConnect();
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            read(peer, id);
                        }
                    }, "TcpServerPeer-" + peer.getRemoteSocketAddress()).start();
                } catch (IOException e) {
                    // While the session is current, the error is reported and the loop goes on
                    // accepting.
                    if (current(id)) {
                        onError("接受连接失败:" + e.getMessage());
                    }
                }
            }
        }

        /**
         * End of stream and read errors both end in drop. Read errors are only logged, not
         * reported to observers.
         */
        private void read(Socket peer, int id) {
            byte[] buffer = new byte[4096];
            try {
                InputStream in = peer.getInputStream();
                while (current(id)) {
                    int n = in.read(buffer);
                    if (n < 0) {
                        break;
                    }
                    if (n > 0) {
                        ByteWrapper wrapper = new ByteWrapper();
                        wrapper.setBytes(Arrays.copyOf(buffer, n));
                        onReceive(wrapper);
                    }
                }
            } catch (IOException e) {
                Log.e(TAG, "read:" + e.getMessage());
            } finally {
                drop(peer, id);
            }
        }

        /**
         * When the last device leaves while listening, that is reported as a failure, then as a
         * disconnect.
         */
        private void drop(Socket peer, int id) {
            close(peer);
            // remove returns true only for the first caller, so a peer dropped by both its reader
            // and a failed send is counted once. With two peers, the first to leave reports
            // nothing; the second empties the list and reports.
            if (peers.remove(peer) && peers.isEmpty() && current(id)) {
                onError("设备连接断开");
                onDisconnect();
            }
        }

        private static void close(java.io.Closeable closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.e(TAG, "close:" + e.getMessage());
            }
        }

        @Override
        public void afterDisConnect() {
            session.incrementAndGet();
            ServerSocket ss = server;
            server = null;
            if (ss != null) {
                close(ss);
            }
            for (Socket peer : peers) {
                close(peer);
            }
            // After the clear, a reader's later drop finds its peer already gone and reports
            // nothing.
            peers.clear();
        }

        @Override
        public void send(Wrapper wrapper) {
            byte[] bytes = ImpTcpClient.toBytes(wrapper);
            if (bytes == null) {
                return;
            }
            for (Socket peer : peers) {
                try {
                    OutputStream out = peer.getOutputStream();
                    // Locking on the peer keeps concurrent sends to it from interleaving.
                    synchronized (peer) {
                        out.write(bytes);
                        out.flush();
                    }
                    // sendOk and sendFail are reported once per peer: with three peers and one
                    // failed write, observers get two sendOk and one sendFail. With no peers,
                    // nothing is reported.
                    sendOk();
                } catch (IOException e) {
                    Log.e(TAG, "send:" + e.getMessage());
                    sendFail(wrapper);
                    // Uses the current session, so losing the last peer through a failed write
                    // reports an error and a disconnect, just as a reader would.
                    drop(peer, session.get());
                }
            }
        }
    }
}
