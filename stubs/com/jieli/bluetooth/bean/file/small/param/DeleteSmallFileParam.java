package com.jieli.bluetooth.bean.file.small.param;

import com.jieli.bluetooth.bean.command.file_op.SmallFileTransferCmd;

/** Stands in for the Jieli RCSP SDK's DeleteSmallFileParam: op 4 with the file type and the 2-byte file id. */
public class DeleteSmallFileParam extends SmallFileTransferCmd.Param {
    public DeleteSmallFileParam(int fileType, int fileId) {
        super(SmallFileTransferCmd.OP_DELETE_FILE, new byte[]{(byte) fileType, (byte) (fileId >> 8), (byte) fileId});
    }
}
