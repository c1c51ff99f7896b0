/*
 * Holds the shared state of a link transport: a receive byte buffer that subclasses fill and
 * frame, plus receive and transmit queues of whole packets. Subclasses turn incoming bytes into
 * packets with parseRxDataToPacket and split outgoing data with parseTxDataToPacket. Callers then
 * read each queue's front with the get method and remove it with the matching pop method. Every
 * queue operation locks on the queue itself, logs any exception, and reports failure through its
 * return value rather than throwing.
 */
package com.lorvevel.liblinker.transport;

import com.lorvevel.liblinker.common.CircularArrayList;
import com.lorvevel.liblogger.LorvevelLogger;

import java.util.ArrayList;

public abstract class AbstractTransport {

    public enum Type {
        Bypass,
        H4,
        H5,
        Ascii,
        Nmea
    }

    /**
     * Static and not final, so a subclass that assigns it changes the tag for every transport
     * instance.
     */
    static String TAG = "AbstractTransport";

    protected LorvevelLogger gLogger = LorvevelLogger.getInstance();

    static final int MAX_QUEUE_PACKETS = 500;

    /**
     * Both packet queues are built with MAX_QUEUE_PACKETS (500) as the constructor argument; the
     * add methods below return false if adding throws.
     */
    protected CircularArrayList<byte[]> mTxPacketQueue = new CircularArrayList<byte[]>(MAX_QUEUE_PACKETS);

    protected CircularArrayList<byte[]> mRxPacketQueue = new CircularArrayList<byte[]>(MAX_QUEUE_PACKETS);

    /**
     * Received bytes waiting to be framed; NmeaTransport appends to it and removes each packet's
     * bytes from the front.
     */
    protected ArrayList<Byte> mRxBuffer = new ArrayList<>();

    public abstract boolean parseRxDataToPacket(byte[] src);

    public abstract boolean parseTxDataToPacket(byte[] data, int mtu);

    public final boolean addRxPacketQueue(byte[] data) {
        synchronized (mRxPacketQueue) {
            try {
                mRxPacketQueue.add(data);
            } catch (Exception e) {
                gLogger.e(e);
                return false;
            }
        }
        return true;
    }

    public final boolean addTxPacketQueue(byte[] data) {
        synchronized (mTxPacketQueue) {
            try {
                mTxPacketQueue.add(data);
            } catch (Exception e) {
                gLogger.e(e);
                return false;
            }
        }
        return true;
    }

    public final boolean clearRxBuffer() {
        synchronized (mRxBuffer) {
            try {
                mRxBuffer.clear();
            } catch (Exception e) {
                gLogger.e(e);
                return false;
            }
        }
        return true;
    }

    public final boolean clearRxPacketQueue() {
        synchronized (mRxPacketQueue) {
            try {
                mRxPacketQueue.clear();
            } catch (Exception e) {
                gLogger.e(e);
                return false;
            }
        }
        return true;
    }

    public final boolean clearTxPacketQueue() {
        synchronized (mTxPacketQueue) {
            try {
                mTxPacketQueue.clear();
            } catch (Exception e) {
                gLogger.e(e);
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the oldest packet without removing it, so pair it with popRxPacketFront. The two calls
     * take the lock separately, so another thread can change the queue between them. Any exception
     * from get is logged and null is returned.
     */
    public final byte[] getRxPacketFront() {
        synchronized (mRxPacketQueue) {
            try {
                return mRxPacketQueue.get(0);
            } catch (Exception e) {
                gLogger.e(e);
                return null;
            }
        }
    }

    public final int getRxPacketQueueSize() {
        synchronized (mRxPacketQueue) {
            return mRxPacketQueue.size();
        }
    }

    public final byte[] getTxPacketFront() {
        synchronized (mTxPacketQueue) {
            try {
                return mTxPacketQueue.get(0);
            } catch (Exception e) {
                gLogger.e(e);
                return null;
            }
        }
    }

    public final int getTxPacketQueueSize() {
        synchronized (mTxPacketQueue) {
            return mTxPacketQueue.size();
        }
    }

    public final void popRxPacketFront() {
        synchronized (mRxPacketQueue) {
            try {
                mRxPacketQueue.remove(0);
            } catch (Exception e) {
                gLogger.e(e);
            }
        }
    }

    public final void popTxPacketFront() {
        synchronized (mTxPacketQueue) {
            try {
                mTxPacketQueue.remove(0);
            } catch (Exception e) {
                gLogger.e(e);
            }
        }
    }

    public final void setLogger(LorvevelLogger logger) {
        gLogger = logger;
    }
}
