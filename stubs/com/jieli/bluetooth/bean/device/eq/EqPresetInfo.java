package com.jieli.bluetooth.bean.device.eq;

import java.util.List;

/** Stands in for the Jieli RCSP SDK's EqPresetInfo: the band frequencies and the stored curve of each EQ mode. */
public class EqPresetInfo {
    private final int[] freqs;
    private final List<EqInfo> eqInfos;

    public EqPresetInfo(int[] freqs, List<EqInfo> eqInfos) {
        this.freqs = freqs;
        this.eqInfos = eqInfos;
    }

    public int[] getFreqs() { return freqs; }

    public List<EqInfo> getEqInfos() { return eqInfos; }
}
