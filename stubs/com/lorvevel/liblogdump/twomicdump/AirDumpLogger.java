// Stand-in for the Lorvevel SDK's com.lorvevel.liblogdump.twomicdump.AirDumpLogger: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.liblogdump.twomicdump;

public class AirDumpLogger {
    public void startLogger(String p0, String p1) { }
    public void stop() { }
    public void addEventToQueue(com.lorvevel.liblogdump.LogEvent p0) { }
}
