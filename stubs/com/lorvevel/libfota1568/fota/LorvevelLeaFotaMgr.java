// Stand-in for the Lorvevel SDK's com.lorvevel.libfota1568.fota.LorvevelLeaFotaMgr: the members the SDK code and the app call are those of LorvevelFotaMgr1568.
package com.lorvevel.libfota1568.fota;

public class LorvevelLeaFotaMgr extends LorvevelFotaMgr1568 {
    public LorvevelLeaFotaMgr(com.lorvevel.liblinker.LorvevelLinker p0, com.lorvevel.liblinker.model.LinkParam p1) { super(p0, p1); }
    protected LorvevelLeaFotaMgr() {}
}
