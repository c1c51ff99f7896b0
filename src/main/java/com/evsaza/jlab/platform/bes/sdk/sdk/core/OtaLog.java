/*
 * Static logging facade: logE and logI forward to the ILogger set through setLogger and drop
 * messages while none is set. The isWriteFile flag is checked by callers before file logging, and
 * init prepares the log directory.
 */
package com.evsaza.jlab.platform.bes.sdk.sdk.core;

import java.io.File;
import java.util.Arrays;

public class OtaLog {
    public static boolean isWriteLog = true;
    public static boolean isWriteFile = true;
    static ILogger sLogger;
    public static String sLogPath;
    //写你需要保留的日志文件个数
    public static void init(String path,int keepFileNumber) {
        sLogPath = path;
        File file = new File(path);
        // An existing directory is trimmed to the keepFileNumber newest entries by lastModified,
        // and the older ones are deleted. A path that is not a directory is created.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length > keepFileNumber) {
                Arrays.sort(files, (o1, o2) -> Long.compare(o2.lastModified(), o1.lastModified()));
                for (int i = keepFileNumber; i < files.length; i++) {
                    files[i].delete();
                }
            }
        } else {
            file.mkdirs();
        }
    }

    public static void logE(String message) {
        if (sLogger != null) {
            sLogger.logE(message);
        }
    }

    public static void logI(String message) {
        if (sLogger != null) {
            sLogger.logI(message);
        }
    }

    public static void setLogger(ILogger logger) {
        sLogger = logger;
    }

    public interface ILogger {
        void logE(String message);

        void logI(String message);
    }
}
