// Stand-in for the Lorvevel SDK's com.lorvevel.liblogdump.LogEvent: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.liblogdump;

public class LogEvent {
    public int logType;
    public String logStr;
}
