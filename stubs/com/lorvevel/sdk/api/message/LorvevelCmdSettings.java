// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.message.LorvevelCmdSettings: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.message;

public class LorvevelCmdSettings {
    private com.lorvevel.libbase.RaceCommand.xml.SlicePackFormat mCommand;
    private int mRespType;
    public com.lorvevel.libbase.RaceCommand.xml.SlicePackFormat getCommand() { return mCommand; }
    public int getRespType() { return mRespType; }
    public com.lorvevel.libbase.RaceCommand.xml.SlicePackFormat getCommand(String p0) { return null; }
    public com.lorvevel.libbase.RaceCommand.xml.SlicePackFormat getResponse(String p0) { return null; }
}
