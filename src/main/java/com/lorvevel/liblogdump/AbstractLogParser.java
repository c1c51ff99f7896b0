/*
 * Base for log parsers: a subclass turns raw chunks into entries on two unbounded queues, byte
 * records to write to a file and text lines for display. AirorhaLinkDbgLogRaw drains one entry of
 * each per chunk. Subclasses also own the log file through createLogFile, logToFile, renameLogfile
 * and stop.
 */
package com.lorvevel.liblogdump;

import android.content.Context;

import com.lorvevel.liblogger.LorvevelLogger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class AbstractLogParser {

    public enum Type {
        Mimidump,
        Offlinedump,
        Onlinedump,
        AncDump
    }

    static final String TAG = "AbstractLogParser";

    protected LorvevelLogger mLogger = LorvevelLogger.getInstance();

    private BlockingQueue<byte[]> mLogQueue = new LinkedBlockingQueue<byte[]>();

    /**
     * Text lines meant for listeners, kept separate from the file records.
     */
    private BlockingQueue<String> mTextureQueue = new LinkedBlockingQueue<String>();

    public abstract void createLogFile(Context context, String folder, String filename);

    public abstract void logToFile(byte[] data);

    public abstract boolean parseRxDataToQueue(byte[] data);

    public abstract void renameLogfile(String mDeviceAddr, String mLogHeaderInvader);

    public abstract String getNewLogFileName();

    public abstract void stop();

    /**
     * LinkedBlockingQueue.add throws on null data; that is caught here and reported as false.
     */
    public final boolean addLogToQueue(byte[] data) {
        synchronized (mLogQueue) {
            try {
                mLogQueue.add(data);
            } catch (Exception e) {
                mLogger.e(TAG, e.getMessage());
                return false;
            }
        }
        return true;
    }

    public final boolean addLogToTextureQueue(String log) {
        synchronized (mTextureQueue) {
            try {
                mTextureQueue.add(log);
            } catch (Exception e) {
                mLogger.e(TAG, e.getMessage());
                return false;
            }
        }
        return true;
    }

    /**
     * Removes the entry it returns; an empty queue gives null, which AirorhaLinkDbgLogRaw still
     * passes to logToFile.
     */
    public final byte[] getLogQueueFront() {
        byte[] ret = null;
        synchronized (mLogQueue) {
            try {
                if (mLogQueue.size() > 0) {
                    ret = mLogQueue.poll();
                }

            } catch (Exception e) {
                mLogger.e(TAG, e.getMessage());
                ret = null;
            }

        }
        return ret;
    }

    /**
     * An empty queue gives an empty string rather than null, so callers can trim the result.
     */
    public final String getTextureQueueFront() {
        String ret = "";
        synchronized (mTextureQueue) {
            try {
                if (mTextureQueue.size() > 0) {
                    ret = mTextureQueue.poll();
                }

            } catch (Exception e) {
                mLogger.e(TAG, e.getMessage());
            }

        }
        return ret;
    }

    public final int getTextureQueueSize() {
        synchronized (mTextureQueue) {
            return mTextureQueue.size();
        }
    }
}
