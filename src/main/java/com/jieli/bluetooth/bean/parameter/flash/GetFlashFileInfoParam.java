/*
 * Describes the get-file-info request of the external flash control, op 11, built with flag 0 and
 * the path bytes as payload. parseData relies on the base split and rejects any other op. It then
 * turns the payload back into a trimmed path, or an empty one when the payload is empty or
 * decoding fails.
 */
package com.jieli.bluetooth.bean.parameter.flash;

import androidx.annotation.NonNull;

/**
 * 获取文件信息参数
 *
 */
public class GetFlashFileInfoParam extends ExternalFlashIOCtrlParam {

    @NonNull
    private String filePath;

    public GetFlashFileInfoParam() {
        this("");
    }

    // op 11: get file info
    public GetFlashFileInfoParam(@NonNull String filePath) {
        super(11, 0, filePath.getBytes());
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
        // Returning 0 here happens after the base fields have already been overwritten with the
        // rejected frame.
        if (getOp() != 11) return 0;
        byte[] payload = getPayload();
        if (payload.length == 0) {
            filePath = "";
        } else {
            try {
                filePath = new String(payload).trim();
            } catch (Exception e) {
                e.printStackTrace();
                filePath = "";
            }
        }
        return ret;
    }

    @Override
    public String toString() {
        return "GetFlashFileInfoParam{" +
                "filePath='" + filePath + '\'' +
                '}';
    }
}
