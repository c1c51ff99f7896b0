/*
 * Plain holder for one EQ band. Frequency, gain and Q are set at construction. EQParamListBean
 * then sets the preset index and master gain on each band it builds; both stay 0 until set.
 */
package com.renmeza.qcylibrary.dataBean;

public class EQParamBean {
    private int frequency, eqIndex;
    private float gain, materGain, q;

    public EQParamBean(int frequency, float gain, float q) {
        this.frequency = frequency;
        this.gain = gain;
        this.q = q;
    }

    public int getFrequency() {
        return frequency;
    }

    public int getEqIndex() {
        return eqIndex;
    }

    public void setEqIndex(int eqIndex) {
        this.eqIndex = eqIndex;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public float getGain() {
        return gain;
    }

    public void setMaterGain(float materGain) {
        this.materGain = materGain;
    }

    public void setGain(float gain) {
        this.gain = gain;
    }

    public float getMaterGain() {
        return materGain;
    }


    public float getQ() {
        return q;
    }

    public void setQ(float q) {
        this.q = q;
    }
}
