/*
 * Describes the create-file request of the external flash control, op 2, and reads it back. The
 * constructors turn size and path into a payload through buildPayload and pass op, flag and
 * payload to ExternalFlashIOCtrlParam, which does the framing. parseData lets the base split the
 * frame, then decodes the payload into fileSize and filePath. A flag of 0 means an empty payload
 * on both sides, so only a nonzero flag carries the size and path.
 */
package com.jieli.bluetooth.bean.parameter.flash;

import androidx.annotation.NonNull;

import com.jieli.bluetooth.utils.CHexConver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 创建文件参数
 *
 */
public class CreateFlashFileParam extends ExternalFlashIOCtrlParam {

    private int fileSize;

    @NonNull
    private String filePath;

    /**
     * Flag 0 produces an empty payload, so this form serves as a blank object to be filled by
     * parseData.
     */
    public CreateFlashFileParam() {
        this(0, 0, "");
    }

    /**
     * Flag 1 is chosen so that buildPayload includes the size and the path.
     */
    public CreateFlashFileParam(int fileSize, @NonNull String filePath) {
        this(1, fileSize, filePath);
    }

    // op 2: create file
    public CreateFlashFileParam(int flag, int fileSize, @NonNull String filePath) {
        super(2, flag, buildPayload(flag, fileSize, filePath));
        this.fileSize = fileSize;
        this.filePath = filePath;
    }

    @NonNull
    public String getFilePath() {
        return filePath;
    }

    public int getFileSize() {
        return fileSize;
    }

    @Override
    public int parseData(byte[] data) {
        int ret = super.parseData(data);
        if (ret > 0) {
            // A frame for another op returns 0, but the base op, flag and payload have already
            // been replaced by then.
            if (getOp() != 2)
                return 0;
            if (getFlag() != 0) {
                byte[] payload = getPayload();
                // The payload must hold at least the four-byte size, which ByteBuffer reads
                // big-endian. Whatever follows is the path, decoded with the platform charset and
                // trimmed so that trailing padding such as zero bytes is dropped.
                if (payload.length < 4) return 0;
                ByteBuffer buffer = ByteBuffer.wrap(payload);
                fileSize = buffer.getInt();
                byte[] temp = new byte[buffer.remaining()];
                if (buffer.hasRemaining()) {
                    buffer.get(temp);
                    try {
                        filePath = new String(temp).trim();
                    } catch (Exception e) {
                        e.printStackTrace();
                        filePath = "";
                    }
                } else {
                    filePath = "";
                }
            }
        }
        return ret;
    }

    @Override
    public String toString() {
        return "CreateFlashFileParam{" +
                "flag=" + getFlag() +
                ", fileSize=" + fileSize +
                ", filePath='" + filePath + '\'' +
                '}';
    }

    /**
     * The payload is the size bytes from intToBigBytes followed by the path in the platform
     * default charset, and flag 0 yields none. Example: size 100 with path "/a" gives the size
     * bytes followed by two path bytes.
     */
    private static byte[] buildPayload(int flag, int fileSize, @NonNull String filePath) {
        if (flag == 0) return new byte[0];
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            os.write(CHexConver.intToBigBytes(fileSize));
            os.write(filePath.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return os.toByteArray();
    }
}
