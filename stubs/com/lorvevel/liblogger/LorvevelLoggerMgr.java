// Stand-in for the Lorvevel SDK's per-link logger registry (liblogger): one shared logger.
package com.lorvevel.liblogger;

public class LorvevelLoggerMgr {
    private static final LorvevelLoggerMgr gInstance = new LorvevelLoggerMgr();

    public static LorvevelLoggerMgr getInstance() {
        return gInstance;
    }

    public LorvevelLogger getLogger(String linkAddress) {
        return LorvevelLogger.getInstance();
    }
}
