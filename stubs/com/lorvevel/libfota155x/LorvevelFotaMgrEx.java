// Stand-in for the Lorvevel SDK's com.lorvevel.libfota155x.LorvevelFotaMgrEx: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libfota155x;

public class LorvevelFotaMgrEx {
    public LorvevelFotaMgrEx(String p0, com.lorvevel.liblinker.LorvevelLinker p1, com.lorvevel.liblinker.model.LinkParam p2) {}
    protected LorvevelFotaMgrEx() {}
    public void setFilePath(Object p0, Object p1) { }
    public void addLorvevelFotaListener(String p0, com.lorvevel.libfota155x.LorvevelFotaExListener p1) { }
    public void addListener(String p0, com.lorvevel.libfota155x.LorvevelFotaListener p1) { }
    public void startCommitProcess(int p0) { }
    public void destroy() { }
    public void getTwsFwVersion() { }
    public void getSingleFwVersion() { }
    public void cancel() { }
    public int start(com.lorvevel.liblinker.model.LinkParam p0, int p1, boolean p2, boolean p3, boolean p4) { return 0; }
}
