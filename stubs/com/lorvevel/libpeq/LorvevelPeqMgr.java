// Stand-in for the Lorvevel SDK's com.lorvevel.libpeq.LorvevelPeqMgr: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libpeq;

public class LorvevelPeqMgr {
    public com.lorvevel.libpeq.LorvevelPeqMgr gMgrPeqData;
    public static com.lorvevel.libpeq.LorvevelPeqMgr TargetDeviceEnum;
    public com.lorvevel.libpeq.LorvevelPeqMgr.TargetDeviceEnum DUAL;
    public com.lorvevel.libpeq.LorvevelPeqMgr.TargetDeviceEnum AGENT;
    public LorvevelPeqMgr(String p0, com.lorvevel.liblinker.host.AbstractHost p1, com.lorvevel.liblinker.model.LinkParam p2) {}
    protected LorvevelPeqMgr() {}
    public void destroy() { }
    public void addListener(String p0, com.lorvevel.libpeq.LorvevelPeqListener p1) { }
    public void setMgrStopWhenFail(boolean p0) { }
    public void setRespTimeout(int p0) { }
    public void updateGroupFlow() { }
    public void replaceEqSetting(int p0, int p1) { }
    public void readBackupSubsetContent() { }
    public void setPeqGroupIdx(byte p0) { }
    public void setSampleRates(java.util.Map<com.lorvevel.libpeq.constant.Rate,Double> p0) { }
    public void getPeqDefaultGroupNum() { }
    public int getPEQIdx() { return 0; }
    public int UpdateAndSavePeqData(int p0, com.lorvevel.libpeq.model.PeqUiDataStru p1, com.lorvevel.libpeq.model.PeqUiExtDataStru p2, com.lorvevel.libpeq.LorvevelPeqMgr.TargetDeviceEnum p3, boolean p4, byte p5, java.util.List<Byte> p6) { return 0; }
    public void readUiExtData(int p0, com.lorvevel.libpeq.LorvevelPeqMgr.TargetDeviceEnum p1) { }
    public void updateUiExtData(int p0, com.lorvevel.libpeq.model.PeqUiExtDataStru p1, com.lorvevel.libpeq.LorvevelPeqMgr.TargetDeviceEnum p2) { }
    public void resetPeqSubsetContent(int p0, com.lorvevel.libpeq.LorvevelPeqMgr.TargetDeviceEnum p1) { }
    public void loadPeqUiDataWithExtData(int p0, com.lorvevel.libpeq.LorvevelPeqMgr.TargetDeviceEnum p1) { }
    public com.lorvevel.libpeq.model.AudioPathRecord getEqRecord(int p0) { return null; }
    public int getEqRecordSize() { return 0; }
    public java.util.List<Object> getEqRecordtList() { return null; }
    public int getEqIndex(int p0) { return 0; }
    public void addSampleRate(com.lorvevel.libpeq.constant.Rate p0, Double p1) { }
    public com.lorvevel.libpeq.model.PeqUiExtDataStru getBackupPeqUiExtStru() { return null; }
    public void setChipType(String p0) { }
    public static enum TargetDeviceEnum {
        ;
    }
    public static enum Action {
        GetEqSetting, LoadUiData, ReadUiExtData, ReplacePEQSetting, ResetPEQSetting, SetPEQGroupIdx, UpdateAndSave, UpdateUiExtData;
    }
}
