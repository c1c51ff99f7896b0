// Stand-in for the Lorvevel SDK's com.lorvevel.liblogdump.offlinedump.DumpTypeEnum: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.liblogdump.offlinedump;

public enum DumpTypeEnum {
    ;
}
