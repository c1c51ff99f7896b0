// Stand-in for the Lorvevel SDK's com.lorvevel.libha.LorvevelHaMgr: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libha;

public class LorvevelHaMgr {
    private com.lorvevel.libbase.relay.Dst mAwsPeerDst;
    private com.lorvevel.liblinker.host.AbstractHost mHost;
    private boolean mMgrStopWhenFail;
    private int mRespTimeout;
    private boolean mIsSidetoneWithBfSupport;
    private String mChipType;
    public com.lorvevel.libha.LorvevelHaListenerMgr gLorvevelHaListenerMgr;
    public static int TIMEOUT_RACE_CMD_NOT_RSP;
    public LorvevelHaMgr(String p0, com.lorvevel.liblinker.host.AbstractHost p1, com.lorvevel.liblinker.model.LinkParam p2) {}
    protected LorvevelHaMgr() {}
    public com.lorvevel.libbase.relay.Dst getAwsPeerDst() { return mAwsPeerDst; }
    public void startRspTimer() { }
    public com.lorvevel.liblinker.host.AbstractHost getHost() { return mHost; }
    public void destroy() { }
    public void addListener(String p0, com.lorvevel.libha.LorvevelHaListener p1) { }
    public void setMgrStopWhenFail(boolean p0) { mMgrStopWhenFail = p0; }
    public void sendCmd(com.lorvevel.libha.stage.HaStage p0) { }
    public java.util.HashMap<Integer, Integer> convertGain7to50(java.util.HashMap<Integer,Integer> p0) { return null; }
    public void setRespTimeout(int p0) { mRespTimeout = p0; }
    public void setAwsPeerDst(com.lorvevel.libbase.relay.Dst p0) { mAwsPeerDst = p0; }
    public int[][] calculateHlcWithFakePrescription(int[] p0, double[] p1) { return null; }
    public java.util.HashMap<Integer,Integer> convertGain50to16(java.util.HashMap<Integer,Integer> p0) { return null; }
    public java.util.HashMap<Integer,Integer> convertGain16to50(java.util.HashMap<Integer,Integer> p0) { return null; }
    public void setHaEQUtilsFreqs(double[] p0, double[] p1) { }
    public int[] transformHlcToNvKeyData(int[] p0, int[] p1) { return null; }
    public void setIsSidetoneWithBfSupport(boolean p0) { mIsSidetoneWithBfSupport = p0; }
    public Object[] calHaCompensationInfo(int p0, int[] p1) { return null; }
    public void setChipType(String p0) { mChipType = p0; }
}
