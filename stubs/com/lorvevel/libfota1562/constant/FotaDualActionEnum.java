// Stand-in for the Lorvevel SDK's com.lorvevel.libfota1562.constant.FotaDualActionEnum: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libfota1562.constant;

public enum FotaDualActionEnum {
    UNKNOWN, RestoreNewFileSystem, FotaComplete, Cancel, TwsCommit, Reset, StartFota;
}
