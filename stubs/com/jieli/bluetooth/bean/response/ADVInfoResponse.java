package com.jieli.bluetooth.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.jieli.bluetooth.bean.base.CommonResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the Jieli RCSP SDK's ADVInfoResponse: the device settings a device reports
 * (ids, name, battery of both buds and the case, key map, work mode, language).
 */
public class ADVInfoResponse extends CommonResponse implements Parcelable {
    private int vid;
    private int pid;
    private int uid;
    private String deviceName;
    private int leftDeviceQuantity;
    private int rightDeviceQuantity;
    private int chargingBinQuantity;
    private int workModel;
    private String language;
    private List<KeySettings> keySettingsList;

    public ADVInfoResponse() {
    }

    protected ADVInfoResponse(Parcel in) {
        vid = in.readInt();
        pid = in.readInt();
        uid = in.readInt();
        deviceName = in.readString();
        leftDeviceQuantity = in.readInt();
        rightDeviceQuantity = in.readInt();
        chargingBinQuantity = in.readInt();
        workModel = in.readInt();
        language = in.readString();
        int n = in.readInt();
        if (n >= 0) {
            keySettingsList = new ArrayList<>();
            for (int i = 0; i < n; i++) keySettingsList.add(new KeySettings(in.readInt(), in.readInt(), in.readInt()));
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(vid);
        dest.writeInt(pid);
        dest.writeInt(uid);
        dest.writeString(deviceName);
        dest.writeInt(leftDeviceQuantity);
        dest.writeInt(rightDeviceQuantity);
        dest.writeInt(chargingBinQuantity);
        dest.writeInt(workModel);
        dest.writeString(language);
        // -1 stands for no key map
        dest.writeInt(keySettingsList == null ? -1 : keySettingsList.size());
        if (keySettingsList != null) {
            for (KeySettings k : keySettingsList) {
                dest.writeInt(k.keyNum);
                dest.writeInt(k.action);
                dest.writeInt(k.function);
            }
        }
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<ADVInfoResponse> CREATOR = new Creator<ADVInfoResponse>() {
        @Override
        public ADVInfoResponse createFromParcel(Parcel in) { return new ADVInfoResponse(in); }

        @Override
        public ADVInfoResponse[] newArray(int size) { return new ADVInfoResponse[size]; }
    };

    public int getVid() { return vid; }

    public ADVInfoResponse setVid(int vid) { this.vid = vid; return this; }

    public int getPid() { return pid; }

    public ADVInfoResponse setPid(int pid) { this.pid = pid; return this; }

    public int getUid() { return uid; }

    public ADVInfoResponse setUid(int uid) { this.uid = uid; return this; }

    public String getDeviceName() { return deviceName; }

    public ADVInfoResponse setDeviceName(String deviceName) { this.deviceName = deviceName; return this; }

    public int getLeftDeviceQuantity() { return leftDeviceQuantity; }

    public ADVInfoResponse setLeftDeviceQuantity(int v) { leftDeviceQuantity = v; return this; }

    public int getRightDeviceQuantity() { return rightDeviceQuantity; }

    public ADVInfoResponse setRightDeviceQuantity(int v) { rightDeviceQuantity = v; return this; }

    public int getChargingBinQuantity() { return chargingBinQuantity; }

    public ADVInfoResponse setChargingBinQuantity(int v) { chargingBinQuantity = v; return this; }

    public int getWorkModel() { return workModel; }

    public ADVInfoResponse setWorkModel(int workModel) { this.workModel = workModel; return this; }

    public String getLanguage() { return language; }

    public ADVInfoResponse setLanguage(String language) { this.language = language; return this; }

    public List<KeySettings> getKeySettingsList() { return keySettingsList; }

    public ADVInfoResponse setKeySettingsList(List<KeySettings> list) { keySettingsList = list; return this; }

    /** One key of the key map: which key, which action on it, which function it runs. */
    public static class KeySettings {
        private final int keyNum;
        private final int action;
        private final int function;

        public KeySettings(int keyNum, int action, int function) {
            this.keyNum = keyNum;
            this.action = action;
            this.function = function;
        }

        public int getKeyNum() { return keyNum; }

        public int getAction() { return action; }

        public int getFunction() { return function; }
    }
}
