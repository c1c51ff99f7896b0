package com.lorvevel.liblogdump;

import android.content.Context;

import com.lorvevel.liblogdump.ancdump.AncDumpParser;
import com.lorvevel.liblogdump.minidump.LogDumpParser;
import com.lorvevel.liblogdump.onlinedump.OnlineLogParser;
import com.lorvevel.liblogger.LorvevelLogger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs raw dump bytes through the selected parser on a background thread. Parsed output goes to a
 * file and text goes to listeners.
 */
public class AirorhaLinkDbgLogRaw {

    private static String TAG = "AirorhaLinkDbgLogRaw";

    private BlockingQueue<byte[]> mLogRawQueue;

    private LogThread mLogThread;

    private LorvevelDumpMgr mMgr;

    private LorvevelLogger mLogger;

    private String mFolder;

    private String mFilename;

    private AbstractLogParser mParser;

    private AbstractLogParser.Type mType;

    private volatile boolean mIsRunning;


    /**
     * The raw queue and the thread do not exist until startLogger is called.
     */
    public AirorhaLinkDbgLogRaw(LorvevelDumpMgr mgr, String folder, String filename) {
        mMgr = mgr;
        mFolder = folder;
        mFilename = filename;
        mLogger = LorvevelLogger.getInstance();
    }

    /**
     * Bytes that arrive before startLogger are dropped. This shares the instance monitor with the
     * log thread, so enqueueing waits for the current pass.
     */
    public synchronized final void addRawBytesToQueue(byte[] data) {
        if (mLogRawQueue != null) {
            mLogRawQueue.add(data);
        }
    }

    /**
     * Synchronizes on mLogRawQueue, so it must follow startLogger; locking on null throws
     * NullPointerException. Clearing mIsRunning ends the thread's loop.
     */
    public final void cancel() {
        synchronized (mLogRawQueue) {
            if (mLogRawQueue != null) {
                mLogRawQueue.clear();
            }

            if (mLogThread != null) {
                mLogThread = null;
            }

            mIsRunning = false;
        }
    }

    /**
     * Must run before startLogger, because the thread dereferences mParser on every chunk.
     * Mimidump and Offlinedump share LogDumpParser.
     */
    public final void changeParser(Context context, AbstractLogParser.Type type) {
        mLogger.d(TAG, "changeParser: " + type);

        mType = type;

        switch (type) {
            case Mimidump:
            case Offlinedump:
                mParser = new LogDumpParser();
                break;
            case Onlinedump:
                mParser = new OnlineLogParser();
                break;

            case AncDump:
                mParser = new AncDumpParser();
                break;

            default:
                break;
        }

        mParser.createLogFile(context, mFolder, mFilename);
    }

    /**
     * Has the same startLogger precondition as cancel. Starts a new thread when stop or cancel has
     * ended the previous one.
     */
    public final void continueLogger() {
        synchronized (mLogRawQueue) {
            mIsRunning = true;
            if (mLogThread == null || !mLogThread.isAlive()) {
                mLogThread = new LogThread();
                mLogThread.start();
            }
        }
    }

    public final String getNewLogFileName() {
        return mParser.getNewLogFileName();
    }

    /**
     * Any write failure stops the logger, which ends the thread's loop.
     */
    public synchronized final void logToFile(byte[] data) {
        try {
            mParser.logToFile(data);
        } catch (Exception e) {
            mLogger.d(TAG, e.getMessage());
            stop();
        }
    }

    public final void renameLogFileByLogHeader(String address, String logHeaderInvader) {
        mParser.renameLogfile(address, logHeaderInvader);
    }

    /**
     * Each call creates a fresh queue, so unconsumed bytes from an earlier run are discarded.
     */
    public final void startLogger() {
        mIsRunning = true;

        mLogRawQueue = new LinkedBlockingQueue<byte[]>();

        mLogThread = new LogThread();

        mLogThread.start();
    }

    /**
     * Also stops the parser. Shares the instance monitor with the log thread, so it waits for the
     * current pass.
     */
    public final void stop() {
        synchronized (this) {
            mIsRunning = false;

            if (mParser != null) {
                mParser.stop();
            }
        }
    }

    public class LogThread extends Thread {
        @Override
        public final void run() {
            // Loops while mIsRunning is true and checks the queue without blocking. Each pass
            // holds the outer instance lock.
            while (mIsRunning) {
                synchronized (AirorhaLinkDbgLogRaw.this) {
                    if (null != mLogRawQueue && mLogRawQueue.size() > 0) {

                        byte[] data = mLogRawQueue.poll();
                        mParser.parseRxDataToQueue(data);

                        if (null != data) {
                            // One raw chunk consumes at most one log entry and one text entry.
                            logToFile(mParser.getLogQueueFront());

                            if (mParser.getTextureQueueSize() > 0 && mMgr.gLorvevelDumpListenerMgr != null) {
                                if (mType == AbstractLogParser.Type.Onlinedump) {
                                    mMgr.gLorvevelDumpListenerMgr.notifyUpdateOnlineLog(mParser.getTextureQueueFront().trim());
                                } else {
                                    mMgr.gLorvevelDumpListenerMgr.notifyUpdateLog(mParser.getTextureQueueFront().trim());
                                }
                            }

                            // Online dumps report a count update for every processed chunk, even
                            // when there is no text.
                            if (mType == AbstractLogParser.Type.Onlinedump && mMgr.gLorvevelDumpListenerMgr != null) {
                                mMgr.gLorvevelDumpListenerMgr.notifyUpdateLogCount();
                            }
                        }
                    }
                }
            }
        }

    }

}
