// Stands in for the Awha (com.jalbetix) SDK's hearing-aid command object: it builds the
// device, HA and DSP command frames over one DevObjOTA link (bit 0x80 of the group marks a set).
// The stand-in earbuds run phase 3.1 firmware with the tuning and MP test modes off.
package com.jalbetix.connection.ha;

import android.bluetooth.BluetoothDevice;

import com.jalbetix.connection.INotifyListener;
import com.jalbetix.ota.DevObjOTA;
import com.jalbetix.ota.enum_struct.FileSystemTable;
import com.jalbetix.ota.enum_struct.ImageInfo;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class DevObjHA {
    public static final byte GROUP_DEVICE = 0x00, GROUP_DSP = 0x01, GROUP_HA = 0x02, SET = (byte) 0x80;
    public boolean IS_PHASE3 = true, IS_PHASE31 = true;
    public boolean IS_HA_HEARINGTUNINGMODE_L_ON, IS_HA_HEARINGTUNINGMODE_R_ON, IS_HA_MPTESTMODE_L_ON;
    private final DevObjOTA _ota;
    private final BluetoothDevice _bd;
    private INotifyListener _notify;

    public DevObjHA(DevObjOTA ota, BluetoothDevice bd) {
        this(ota, bd, true);
    }

    public DevObjHA(DevObjOTA ota, BluetoothDevice bd, boolean isPrimary) {
        _ota = ota;
        _bd = bd;
    }

    public DevObjOTA getOTADev() {
        return _ota;
    }

    public INotifyListener getINotifyListener() {
        return _notify;
    }

    public void setINotifyListener(INotifyListener l) {
        _notify = l;
        _ota.notifyListener = l;
    }

    public byte[] send_HA_command(String label, boolean isSet, byte group, byte cmd, byte... payload) throws Exception {
        return _ota.request((byte) (isSet ? group | SET : group), cmd, payload, label);
    }

    public byte[] send_HA_Device_command(String label, byte cmd, byte... payload) throws Exception {
        return send_HA_command(label, false, GROUP_DEVICE, cmd, payload);
    }

    public byte[] send_HA_HA_command(String label, boolean isSet, byte cmd, byte... payload) throws Exception {
        return send_HA_command(label, isSet, GROUP_HA, cmd, payload);
    }

    public byte[] send_HA_DSP_command(String label, boolean isSet, byte cmd, byte... payload) throws Exception {
        return send_HA_command(label, isSet, GROUP_DSP, cmd, payload);
    }

    /** The versions of the device's MCU code image, keyed by image name. */
    public Map<String, ImageInfo> readImageCodeVersion() throws Exception {
        ImageInfo info = new ImageInfo();
        info.name = FileSystemTable.ImageName.MCU_CODE;
        byte[] c = _ota.request(DevObjOTA.GROUP_OTA, (byte) 0x01, new byte[0], "GET_CUSTOMER_VERSION");
        byte[] v = _ota.request(DevObjOTA.GROUP_OTA, (byte) 0x02, new byte[0], "GET_MCU_VERSION");
        info.customer_version = new String(c, 3, c.length - 3, StandardCharsets.US_ASCII);
        info.image_version = new String(v, 3, v.length - 3, StandardCharsets.US_ASCII);
        Map<String, ImageInfo> map = new HashMap<>();
        map.put(info.name.name(), info);
        return map;
    }
}
