/*
 * Represents the reply with op value 0 to a small-file query. Its data is a version byte followed
 * by encoded SmallFileInfo entries. The constructor serialises the version and each entry's toData
 * into the parent's response data. parseData reads the parent's response data back, splits off the
 * version byte and hands the rest, with fileType and version, to
 * SmallFileInfo.parseSmallFileInfoList. fileType is never taken from the bytes, so it must be
 * given at construction for the list to decode.
 */
package com.jieli.bluetooth.bean.file.small.response;

import androidx.annotation.NonNull;

import com.jieli.bluetooth.bean.command.file_op.SmallFileTransferCmd;
import com.jieli.bluetooth.bean.file.small.SmallFileData;
import com.jieli.bluetooth.bean.file.small.SmallFileInfo;
import com.jieli.bluetooth.utils.CHexConver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class QuerySmallFileResponse extends SmallFileTransferCmd.Response {

    /**
     * Not part of the wire data; it only tells the list parser how to decode entries.
     */
    private final int fileType;
    private int version;

    @NonNull
    private final List<SmallFileInfo> files;

    private static byte[] buildResponseData(int version, @NonNull List<SmallFileInfo> files) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // Only the low 8 bits of version are written.
            baos.write(version);
            for (SmallFileInfo file : files) {
                baos.write(file.toData());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return baos.toByteArray();
    }

    public QuerySmallFileResponse(int fileType) {
        // A mutable ArrayList, because parseData calls clear and addAll on it.
        this(fileType, 0, new ArrayList<>());
    }

    public QuerySmallFileResponse(int fileType, int version, @NonNull List<SmallFileInfo> files) {
        // Op 0 is handed to the parent and checked again in parseData.
        super(0, buildResponseData(version, files));
        this.fileType = fileType;
        this.version = version;
        this.files = files;
    }

    public int getFileType() {
        return fileType;
    }

    @NonNull
    public List<SmallFileInfo> getFiles() {
        return files;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public int parseData(byte[] data) {
        int offset = super.parseData(data);
        if (offset <= 0) return offset;
        // Unlike the param classes, a different op returns the parent's offset, not 0, with the
        // fields unchanged.
        if (getOp() != 0) {
            return offset;
        }
        byte[] responseData = getResponseData();
        // Needs at least the version byte. Empty response data leaves the version and the list as
        // they were.
        if (responseData.length >= 1) {
            ByteBuffer wrap = ByteBuffer.wrap(responseData);
            this.version = CHexConver.byteToInt(wrap.get());
            // When only the version byte is present, the list parser gets a zero-length array
            // rather than null.
            byte[] d = new byte[0];
            if (wrap.remaining() > 0) {
                d = new byte[wrap.remaining()];
                wrap.get(d);
            }

            List<SmallFileInfo> files = SmallFileInfo.parseSmallFileInfoList(fileType, version, d);
            // Clearing first means a repeated parse replaces the entries instead of appending to
            // them.
            this.files.clear();
            this.files.addAll(files);
        }
        return offset;
    }

    @Override
    public String toString() {
        return "QuerySmallFileResponse{" +
                "fileType=" + SmallFileData.printSmallFileType(fileType) +
                ", version=" + version +
                ", files=" + files +
                '}';
    }
}
