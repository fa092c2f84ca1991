package com.tj.cn.commonutils.utils;

/**
 * A signal one thread sets and another waits for. The waiter takes the signal when it wakes, so
 * one set() releases one wait, and a set made while nobody waits releases the next one.
 */
public class ManualResetEvent {
    private final Object monitor = new Object();
    private boolean signaled;

    /**
     * Raises the signal and wakes the waiters.
     */
    public void set() {
        synchronized (monitor) {
            signaled = true;
            monitor.notifyAll();
        }
    }

    /**
     * Blocks until the signal is raised, then clears it.
     */
    public void waitUntilSignal() throws InterruptedException {
        synchronized (monitor) {
            while (!signaled) {
                monitor.wait();
            }
            signaled = false;
        }
    }
}
