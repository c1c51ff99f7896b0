/*
 * Base class for device message beans. It keeps the raw payload in fullData, defines the one-byte
 * command IDs, builds simple outgoing commands, and maps incoming IDs to bean objects. getDataBean
 * keeps one static instance per supported command: it creates the instance on first sight and
 * afterwards feeds each new payload to setReceiveData. Every caller therefore shares the same
 * objects, and each later frame overwrites earlier values. The subclass constructors shown call
 * super and then setReceiveData, so parsing already happens at construction.
 */
package com.renmeza.qcylibrary.dataBean;

import java.io.Serializable;

public class DataBean implements Serializable {
    /**
     * Command ID placed in front of a request for another command's current data; see
     * getRequestDataCMD.
     */
    final static public byte CMDID_REQUESTDATA = (byte) 0xFE;

    final static public byte CMDID_RESET_DEFAULT = (byte) 0x01;
    final static public byte CMDID_CLEAR_PAIR = (byte) 0x02;
    final static public byte CMDID_FACTORY_RESET = (byte) 0x03;
    final static public byte CMDID_MUSICACTION = (byte) 0x04;
    final static public byte CMDID_LIGHT = (byte) 0x05;
    final static public byte CMDID_RUER = (byte) 0x06;
    final static public byte CMDID_NOISE = (byte) 0x07;
    final static public byte CMDID_VOICE = (byte) 0x08;
    final static public byte CMDID_DIYANSHI = (byte) 0x09;
    final static public byte CMDID_JIANTING = (byte) 0x0A;
    final static public byte CMDID_NOISEMODE = (byte) 0x0C;
    final static public byte CMDID_TESTMODE = (byte) 0x0D;
    final static public byte CMDID_SLEEPMODE = (byte) 0x10;
    final static public byte CMDID_COMPACTNESS = (byte) 0x11;
    final static public byte CMDID_LEDMODE = (byte) 0x12;
    final static public byte CMDID_POWERMANAGER = (byte) 0x14;
    final static public byte CMDID_BALANCE = (byte) 0x16;
    final static public byte CMDID_ANCSETTING = (byte) 0x17;
    final static public byte CMDID_PAIRNAME = (byte) 0x18;
    final static public byte CMDID_LANGUAGE = (byte) 0x1A;
    final static public byte CMDID_VOICENAME = (byte) 0x19;
    final static public byte CMDID_PAIRLIST = (byte) 0x1C;
    final static public byte CMDID_TONEVOLUME = (byte) 0x1D;
    final static public byte CMDID_MULTIEQ = (byte) 0x20;
    final static public byte CMDID_SAFE_VOLUME = (byte) 0x21;


    /**
     * Holds the payload bytes that follow the command ID and length byte. It is package-private so
     * subclasses read it directly. It is null when analyseAllCMD saw a zero-length payload.
     */
    byte[] fullData;

    /**
     * Only stores the array. Subclass constructors parse by calling setReceiveData after this
     * returns, by which point their own field initializers have already run.
     */
    public DataBean(byte[] fullData) {
        this.fullData = fullData;
    }

    /**
     * The base version replaces the payload and always returns true. The overrides shown call it
     * first, then decode fullData and return false when the payload is too short.
     */
    public boolean setReceiveData(byte[] bos) {
        this.fullData = bos;
        return true;
    }

    /**
     * Reset-style commands carry no payload, so the length byte is 0 and the whole command is {ID,
     * 0}.
     */
    public static byte[] getResetDefaultCMD() {
        return new byte[]{CMDID_RESET_DEFAULT, 0x00};
    }

    public static byte[] getClearPairCMD() {
        return new byte[]{CMDID_CLEAR_PAIR, 0x00};
    }

    public static byte[] getFactoryResetCMD() {
        return new byte[]{CMDID_FACTORY_RESET, 0x00};
    }


    /**
     * The payload is 1 to open and 0 to close, unlike the 1-for-on, 2-for-off encoding used by
     * several other commands.
     */
    public static byte[] getFlashLightCMD(boolean isOpen) {
        if (isOpen) {
            return new byte[]{CMDID_LIGHT, 0x01, 0x01};
        }
        return new byte[]{CMDID_LIGHT, 0x01, 0x00};
    }

    /**
     * 请求数据
     */
    public static byte[] getRequestDataCMD(int cmdID) {
        // The cast keeps only the low 8 bits of cmdID, so 0x117 requests 0x17.
        // getRequestDataCMD(0x16) gives {0xFE, 0x01, 0x16}.
        return new byte[]{CMDID_REQUESTDATA, 0x01, (byte) cmdID};
    }


    /**
     * Cached per-command instances reused by getDataBean. They are static, so they persist across
     * frames and are shared by every caller in the process.
     */
    private static EQParamListBean eqParamListBean;

    private static PlayDataBean playDataBean;
    private static RuerDataBean ruerDataBean;
    private static NoiseDataBean noiseDataBean;
    private static VolumeDataBean voiceDataBean;
    private static SleepDataBean sleepDataBean;
    private static DiyanshiDataBean diyanshiDataBean;
    private static ToneVolDataBean toneVolDataBean;
    private static SafeVolumeBean safeVolumeBean;
    private static CompactnessDataBean compactnessDataBean;
    private static LEDModeDataBean ledModeDataBean;
    private static PowerManagerDataBean powerManagerDataBean;
    private static BalanceDataBean balanceDataBean;
    private static ANCSettingDataBean ancSettingDataBean;
    private static PairnameDataBean pairnameDataBean;
    private static LanguageDataBean languageDataBean;
    private static PairListDataBean pairListDataBean;
    private static TestModeDataBean testModeDataBean;

    /**
     * Returns the cached bean for cmdID, creating it on first use. The same object comes back on
     * every later call and is changed in place, so references kept from earlier frames see the new
     * values. data may be null for a zero-length payload.
     */
    public static DataBean getDataBean(int cmdID, byte[] data) {
        switch (cmdID) {
            case CMDID_MUSICACTION:
                // On first arrival the constructor already parses data, so setReceiveData is not
                // called again on this path.
                if (playDataBean == null) {
                    playDataBean = new PlayDataBean(data);
                    return playDataBean;
                }
                playDataBean.setReceiveData(data);
                return playDataBean;
            // Multi-band EQ payloads map to EQParamListBean. EQDataBean, KeyFuncDataBean and
            // BatteryDataBean are never created by this switch.
            case CMDID_MULTIEQ:
                if (eqParamListBean == null) {
                    eqParamListBean = new EQParamListBean(data);
                    return eqParamListBean;
                }
                eqParamListBean.setReceiveData(data);
                return eqParamListBean;
            case CMDID_TESTMODE:
                if (testModeDataBean == null) {
                    testModeDataBean = new TestModeDataBean(data);
                    return testModeDataBean;
                }
                testModeDataBean.setReceiveData(data);
                return testModeDataBean;
            // CMDID_NOISE and CMDID_NOISEMODE share one instance. Its constructor gets 0 here and
            // 1 in the CMDID_NOISEMODE branch.
            case CMDID_NOISE:
                if (noiseDataBean == null) {
                    noiseDataBean = new NoiseDataBean(0, data);
                    return noiseDataBean;
                }
                noiseDataBean.setReceiveData(data);
                return noiseDataBean;
            case CMDID_NOISEMODE:
                if (noiseDataBean == null) {
                    noiseDataBean = new NoiseDataBean(1, data);
                    return noiseDataBean;
                }
                // Later mode frames go to setReceiveModeData rather than setReceiveData, so the
                // two commands update the same object through different methods.
                noiseDataBean.setReceiveModeData(data);
                return noiseDataBean;
            case CMDID_VOICE:
                if (voiceDataBean == null) {
                    voiceDataBean = new VolumeDataBean(data);
                    return voiceDataBean;
                }
                voiceDataBean.setReceiveData(data);
                return voiceDataBean;
            case CMDID_TONEVOLUME:
                if (toneVolDataBean == null) {
                    toneVolDataBean = new ToneVolDataBean(data);
                    return toneVolDataBean;
                }
                toneVolDataBean.setReceiveData(data);
                return toneVolDataBean;
            case CMDID_SAFE_VOLUME:
                if (safeVolumeBean == null) {
                    safeVolumeBean = new SafeVolumeBean(data);
                    return safeVolumeBean;
                }
                safeVolumeBean.setReceiveData(data);
                return safeVolumeBean;
            case CMDID_DIYANSHI:
                if (diyanshiDataBean == null) {
                    diyanshiDataBean = new DiyanshiDataBean(data);
                    return diyanshiDataBean;
                }
                diyanshiDataBean.setReceiveData(data);
                return diyanshiDataBean;
            case CMDID_RUER:
                if (ruerDataBean == null) {
                    ruerDataBean = new RuerDataBean(data);
                    return ruerDataBean;
                }
                ruerDataBean.setReceiveData(data);
                return ruerDataBean;
            case CMDID_SLEEPMODE:
                if (sleepDataBean == null) {
                    sleepDataBean = new SleepDataBean(data);
                    return sleepDataBean;
                }
                sleepDataBean.setReceiveData(data);
                return sleepDataBean;
            case CMDID_LEDMODE:
                if (ledModeDataBean == null) {
                    ledModeDataBean = new LEDModeDataBean(data);
                    return ledModeDataBean;
                }
                ledModeDataBean.setReceiveData(data);
                return ledModeDataBean;
            case CMDID_COMPACTNESS:
                if (compactnessDataBean == null) {
                    compactnessDataBean = new CompactnessDataBean(data);
                    return compactnessDataBean;
                }
                compactnessDataBean.setReceiveData(data);
                return compactnessDataBean;
            case CMDID_POWERMANAGER:
                if (powerManagerDataBean == null) {
                    powerManagerDataBean = new PowerManagerDataBean(data);
                    return powerManagerDataBean;
                }
                powerManagerDataBean.setReceiveData(data);
                return powerManagerDataBean;
            case CMDID_BALANCE:
                if (balanceDataBean == null) {
                    balanceDataBean = new BalanceDataBean(data);
                    return balanceDataBean;
                }
                balanceDataBean.setReceiveData(data);
                return balanceDataBean;
            case CMDID_ANCSETTING:
                if (ancSettingDataBean == null) {
                    ancSettingDataBean = new ANCSettingDataBean(data);
                    return ancSettingDataBean;
                }
                ancSettingDataBean.setReceiveData(data);
                return ancSettingDataBean;
            case CMDID_PAIRNAME:
                if (pairnameDataBean == null) {
                    pairnameDataBean = new PairnameDataBean(data);
                    return pairnameDataBean;
                }
                pairnameDataBean.setReceiveData(data);
                return pairnameDataBean;
            case CMDID_LANGUAGE:
                if (languageDataBean == null) {
                    languageDataBean = new LanguageDataBean(data);
                    return languageDataBean;
                }
                languageDataBean.setReceiveData(data);
                return languageDataBean;
            case CMDID_PAIRLIST:
                if (pairListDataBean == null) {
                    pairListDataBean = new PairListDataBean(data);
                    return pairListDataBean;
                }
                pairListDataBean.setReceiveData(data);
                return pairListDataBean;
            // IDs with no case here (request, the three resets, light, JIANTING, voice name, or
            // any unknown byte) return null, and analyseAllCMD skips them.
            default:
                return null;
        }
    }
}
