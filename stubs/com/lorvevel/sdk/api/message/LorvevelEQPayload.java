// Stand-in for the Lorvevel SDK's parametric-EQ payload (sdk.api.message): sample rates, band count,
// gain and the IIR bands. Field names are the JSON keys the app stores it under.
package com.lorvevel.sdk.api.message;

import java.util.LinkedList;
import java.util.List;

public class LorvevelEQPayload {
    public static class EQIDParam {
        private int bandType;
        private float frequency;
        private float gainValue;
        private float qValue;

        public int getBandType() {
            return bandType;
        }

        public void setBandType(int type) {
            bandType = type;
        }

        public float getFrequency() {
            return frequency;
        }

        public void setFrequency(float value) {
            frequency = value;
        }

        public float getGainValue() {
            return gainValue;
        }

        public void setGainValue(float value) {
            gainValue = value;
        }

        public float getQValue() {
            return qValue;
        }

        public void setQValue(float value) {
            qValue = value;
        }
    }

    public boolean isRealtimeUpdateOnA2DP;
    public boolean isRealtimeUpdateOnLineinUSB0;
    public boolean isRealtimeUpdateOnUSB1;
    private int[] allSampleRates;
    private int bandCount;
    private float calibration;
    private List<EQIDParam> iirParams = new LinkedList<>();
    private int index;
    private float leftGain;
    private float rightGain;
    private int sampleRate;
    private int autoRescale;

    public int[] getAllSampleRates() {
        return allSampleRates;
    }

    public void setAllSampleRates(int[] rates) {
        allSampleRates = rates;
    }

    public int getBandCount() {
        return bandCount;
    }

    public void setBandCount(int count) {
        bandCount = count;
    }

    public float getCalibration() {
        return calibration;
    }

    public void setCalibration(float value) {
        calibration = value;
    }

    public List<EQIDParam> getIirParams() {
        return iirParams;
    }

    public void setIirParams(List<EQIDParam> params) {
        iirParams = params;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        index = value;
    }

    public float getLeftGain() {
        return leftGain;
    }

    public void setLeftGain(float gain) {
        leftGain = gain;
    }

    public float getRightGain() {
        return rightGain;
    }

    public void setRightGain(float gain) {
        rightGain = gain;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int rate) {
        sampleRate = rate;
    }

    public int getAutoRescale() {
        return autoRescale;
    }
}
