package com.jieli.bluetooth.bean.command.external_flash;

import com.jieli.bluetooth.utils.CommonUtil;

/** Stands in for the Jieli RCSP SDK's ExternalFlashIOCtrlCmd: names the external-flash operations for logs. */
public class ExternalFlashIOCtrlCmd {
    private static final String[] OPS = {"WRITE_DATA", "READ_DATA", "CREATE_FILE", "DIAL_ACTION", "GET_INFO", "DELETE_FILE"};

    public static String printFlashOpString(int op) {
        if (op == 11) return "GET_FILE_INFO(11)";
        return op >= 0 && op < OPS.length ? OPS[op] + "(" + op + ")" : CommonUtil.formatString("UNKNOWN(%d)", op);
    }
}
