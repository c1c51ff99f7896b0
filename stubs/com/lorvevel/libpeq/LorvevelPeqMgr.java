// Stand-in for the Lorvevel SDK's PEQ manager (libpeq): reads the headset's EQ table (presets and
// custom curves), selects the running entry and writes custom curves, answering through
// LorvevelPeqListener. The table lives in the headset stand-in.
package com.lorvevel.libpeq;

import com.lorvevel.liblinker.host.AbstractHost;
import com.lorvevel.liblinker.model.LinkParam;
import com.lorvevel.libpeq.constant.Rate;
import com.lorvevel.libpeq.model.AudioPathRecord;
import com.lorvevel.libpeq.model.PeqUiDataStru;
import com.lorvevel.libpeq.model.PeqUiExtDataStru;
import com.lorvevel.standin.LorvevelDeviceStandIn;
import com.lorvevel.standin.StandInMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LorvevelPeqMgr extends StandInMgr<LorvevelPeqListener> {
    public enum TargetDeviceEnum { AGENT, DUAL }

    public enum Action {
        GetEqSetting, LoadUiData, ReadUiExtData, ReplacePEQSetting, ResetPEQSetting, SetPEQGroupIdx,
        UpdateAndSave, UpdateUiExtData
    }

    /** The EQ table as last read from the headset. */
    public static class PeqData {
        private final List<AudioPathRecord> mRecords = new ArrayList<>();
        private PeqUiExtDataStru mBackupExt;

        public List<AudioPathRecord> getEqRecordtList() {
            return mRecords;
        }

        public int getEqRecordSize() {
            return mRecords.size();
        }

        public AudioPathRecord getEqRecord(int index) {
            return index >= 0 && index < mRecords.size() ? mRecords.get(index) : null;
        }

        /** The 1-based table position of a category, or -1. */
        public int getEqIndex(int catId) {
            for (int i = 0; i < mRecords.size(); i++) {
                if (mRecords.get(i).catID == catId) return i + 1;
            }
            return -1;
        }

        public PeqUiExtDataStru getBackupPeqUiExtStru() {
            return mBackupExt;
        }
    }

    public final PeqData gMgrPeqData = new PeqData();
    private final Map<Rate, Double> mSampleRates = new HashMap<>();

    public LorvevelPeqMgr(String address, AbstractHost host, LinkParam linkParam) {
        super(address);
    }

    @Override
    protected void onUnreachable(String requestName) {
        notifyAll(l -> l.OnResponseTimeout(requestName));
    }

    public void setRespTimeout(int ms) {
    }

    public void setChipType(String chipType) {
    }

    private void done(Action action) {
        notifyAll(l -> l.OnActionCompleted(action));
    }

    private void readTable(LorvevelDeviceStandIn d) {
        synchronized (gMgrPeqData) {
            gMgrPeqData.mRecords.clear();
            for (LorvevelDeviceStandIn.PeqEntry e : d.getPeqTable()) {
                gMgrPeqData.mRecords.add(new AudioPathRecord(e.catId, e.offset));
            }
        }
    }

    public void updateGroupFlow() {
        request("updateGroupFlow", d -> {
            readTable(d);
            done(Action.GetEqSetting);
        });
    }

    /** Refreshes the table from the headset on the calling thread. */
    public void getPeqDefaultGroupNum() {
        LorvevelDeviceStandIn d = LorvevelDeviceStandIn.find(mAddress);
        if (d != null) readTable(d);
    }

    public int getPEQIdx() {
        LorvevelDeviceStandIn d = LorvevelDeviceStandIn.find(mAddress);
        return d == null ? 0 : d.peqIndex;
    }

    public void setPeqGroupIdx(byte index) {
        request("setPeqGroupIdx", d -> {
            d.peqIndex = index;
            done(Action.SetPEQGroupIdx);
        });
    }

    public void setSampleRates(Map<Rate, Double> rates) {
        mSampleRates.clear();
        mSampleRates.putAll(rates);
    }

    public void addSampleRate(Rate rate, Double value) {
        mSampleRates.put(rate, value);
    }

    /** Stores a custom curve at table position eqIdx (1-based) and makes it the running one. */
    public int UpdateAndSavePeqData(int catIdOrg, PeqUiDataStru data, PeqUiExtDataStru ext, TargetDeviceEnum target,
                                    boolean save, byte eqIdx, List<Byte> phases) {
        request("UpdateAndSavePeqData", d -> {
            d.putPeqCurve(eqIdx, ext.getCategoryID(), data, ext, save);
            readTable(d);
            done(Action.UpdateAndSave);
        });
        return 0;
    }

    public void loadPeqUiDataWithExtData(int offset, TargetDeviceEnum target) {
        request("loadPeqUiDataWithExtData", d -> {
            LorvevelDeviceStandIn.PeqEntry e = d.findPeqCurve(offset);
            notifyAll(l -> l.OnLoadPeqUiData(e == null ? null : e.data));
            if (e == null) return;
            notifyAll(l -> l.OnLoadPeqUiExtData(e.ext));
            done(Action.LoadUiData);
        });
    }

    public void readUiExtData(int offset, TargetDeviceEnum target) {
        request("readUiExtData", d -> {
            LorvevelDeviceStandIn.PeqEntry e = d.findPeqCurve(offset);
            gMgrPeqData.mBackupExt = e == null ? null : e.ext;
            if (e == null) notifyAll(l -> l.OnActionError(Action.ReadUiExtData));
            else done(Action.ReadUiExtData);
        });
    }

    public void updateUiExtData(int offset, PeqUiExtDataStru ext, TargetDeviceEnum target) {
        request("updateUiExtData", d -> {
            LorvevelDeviceStandIn.PeqEntry e = d.findPeqCurve(offset);
            if (e != null) e.ext = ext;
            done(Action.UpdateUiExtData);
        });
    }

    public void replaceEqSetting(int fromIndex, int toIndex) {
        request("replaceEqSetting", d -> {
            d.movePeqCurve(fromIndex, toIndex);
            readTable(d);
            done(Action.ReplacePEQSetting);
        });
    }

    public void readBackupSubsetContent() {
        request("readBackupSubsetContent", d -> notifyAll(LorvevelPeqListener::OnLoadBackupPeqSubContent));
    }

    public void resetPeqSubsetContent(int presetIndex, TargetDeviceEnum target) {
        request("resetPeqSubsetContent", d -> {
            d.resetPeq(presetIndex);
            readTable(d);
            done(Action.ResetPEQSetting);
        });
    }
}
