// Stand-in for the Lorvevel SDK's com.lorvevel.libfota1562.constant.FotaSingleActionEnum: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libfota1562.constant;

public enum FotaSingleActionEnum {
    UNKNOWN, RestoreNewFileSystem, FotaComplete, Cancel, Commit, Reset, StartFota;
}
