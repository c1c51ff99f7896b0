package com.jieli.bluetooth.bean.file.small.param;

import com.jieli.bluetooth.bean.command.file_op.SmallFileTransferCmd;

/** Stands in for the Jieli RCSP SDK's ReadSmallFileParam: op 1 with the file type, the 2-byte file id and the 2-byte offset. */
public class ReadSmallFileParam extends SmallFileTransferCmd.Param {
    public ReadSmallFileParam(int fileType, int fileId, int offset) {
        super(SmallFileTransferCmd.OP_READ_FILE, new byte[]{(byte) fileType, (byte) (fileId >> 8), (byte) fileId, (byte) (offset >> 8), (byte) offset});
    }
}
