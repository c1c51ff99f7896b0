/*
 * Describes the delete-file request of the external flash control, op 5, whose whole payload is
 * the path bytes in the platform charset. Building goes through the base constructor. parseData
 * lets the base split the frame, rejects any other op and turns the payload back into a trimmed
 * path.
 */
package com.jieli.bluetooth.bean.parameter.flash;

import androidx.annotation.NonNull;

/**
 * 删除文件参数
 *
 */
public class DeleteFlashFileParam extends ExternalFlashIOCtrlParam {

    @NonNull
    private String filePath;

    /**
     * Flag 0 with an empty path gives a blank object meant to be filled by parseData.
     */
    public DeleteFlashFileParam() {
        this(0, "");
    }

    public DeleteFlashFileParam(@NonNull String filePath) {
        this(1, filePath);
    }

    // op 5: delete file
    public DeleteFlashFileParam(int flag, @NonNull String filePath) {
        super(5, flag, filePath.getBytes());
        this.filePath = filePath;
    }

    @NonNull
    public String getFilePath() {
        return filePath;
    }

    @Override
    public int parseData(byte[] data) {
        int ret = super.parseData(data);
        if (ret <= 0) return 0;
        if (getOp() != 5) return 0;
        byte[] payload = getPayload();
        // An empty payload resets the path to empty rather than keeping the earlier one.
        if (payload.length == 0) {
            filePath = "";
        } else {
            try {
                filePath = new String(payload).trim();
            } catch (Exception e) {
                filePath = "";
            }
        }
        return ret;
    }

    @Override
    public String toString() {
        return "DeleteFlashFileParam{" +
                "Flag=" + getFlag() +
                ", filePath='" + filePath + '\'' +
                '}';
    }
}
