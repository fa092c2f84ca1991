/*
 * Stand-in for the tablet vendor's com.cpdevice.cpcomm.port.Port (a native port library). It
 * keeps the receive listener and hands it what a subclass reads.
 */
package com.cpdevice.cpcomm.port;

public abstract class Port {

    public interface DataReceiveListener {
        void onReceive(byte[] bytes);
    }

    private volatile DataReceiveListener listener;

    public void setReceiveListener(DataReceiveListener listener) {
        this.listener = listener;
    }

    protected void dispatch(byte[] bytes) {
        DataReceiveListener l = listener;
        if (l != null) {
            l.onReceive(bytes);
        }
    }

    public abstract void start() throws Exception;

    public abstract int send(byte[] bytes);

    public abstract void release();
}
