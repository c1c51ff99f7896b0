package com.jieli.bluetooth.bean.file.small.param;

import com.jieli.bluetooth.bean.command.file_op.SmallFileTransferCmd;

/** Stands in for the Jieli RCSP SDK's QuerySmallFileParam: op 0 with the file type to list. */
public class QuerySmallFileParam extends SmallFileTransferCmd.Param {
    public QuerySmallFileParam(int fileType) {
        super(SmallFileTransferCmd.OP_QUERY_BY_TYPE, new byte[]{(byte) fileType});
    }
}
