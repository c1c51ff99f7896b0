// Stand-in for the Lorvevel SDK's com.lorvevel.libpeq.model.AudioPathRecord: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libpeq.model;

public class AudioPathRecord {
    public int catID;
    public int offset;
}
