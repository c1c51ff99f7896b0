// Stand-in for the Lorvevel SDK's log-dump parsers (liblogdump): each received chunk is queued and
// written as-is to <folder>/<filename> in the app's files.
package com.lorvevel.liblogdump;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

public class RawLogParser extends AbstractLogParser {
    private File mFile;

    @Override
    public void createLogFile(Context context, String folder, String filename) {
        File dir = new File(context.getFilesDir(), folder);
        dir.mkdirs();
        mFile = new File(dir, filename);
    }

    @Override
    public void logToFile(byte[] data) {
        if (mFile == null) return;
        try (FileOutputStream out = new FileOutputStream(mFile, true)) {
            out.write(data);
        } catch (Exception e) {
            mLogger.e(e);
        }
    }

    @Override
    public boolean parseRxDataToQueue(byte[] data) {
        return addLogToQueue(data);
    }

    @Override
    public void renameLogfile(String deviceAddr, String header) {
        if (mFile == null) return;
        File renamed = new File(mFile.getParentFile(), deviceAddr.replace(":", "") + "_" + header + "_" + mFile.getName());
        if (mFile.renameTo(renamed)) mFile = renamed;
    }

    @Override
    public String getNewLogFileName() {
        return mFile == null ? null : mFile.getName();
    }

    @Override
    public void stop() {
        mFile = null;
    }
}
