package com.jieli.bluetooth.standin;

import com.jieli.bluetooth.bean.base.VoiceMode;
import com.jieli.bluetooth.bean.device.eq.EqInfo;
import com.jieli.bluetooth.bean.device.eq.EqPresetInfo;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Device stand-in behind the RCSP SDK replacement: a plain Jieli headset or speaker that keeps its
 * state (name, ids, battery, firmware version, language, sound mode, key map, noise-control
 * modes, EQ curves, paired phones, and the values its vendor custom commands set and read) and
 * answers each command from that state. Register it with {@link #add}; RCSPController talks to it
 * by address.
 * <p>
 * Custom commands are [body length, command, values...]. A command with no values reads: the
 * answer is [1 + n, command, the n stored values]. A command with values sets: they are stored
 * under the command and under command + 1 (the matching read), and the answer echoes the request.
 */
public class JlStandInDevice {
    private static final Map<String, JlStandInDevice> DEVICES = new LinkedHashMap<>();

    public final String edrAddr;
    public final String bleAddr;
    public String name;
    public int vid = 0x05D6;
    public int pid;
    public int uid = 1;
    public String versionName = "V1.0.0";
    public String language = "Default";
    public int left = 80, right = 70, box = 50;
    public int workModel = 1;
    public String serialNumber = "JL0123456789";
    public List<ADVInfoResponse.KeySettings> keySettings = new ArrayList<>();
    /** Whether it answers a connect at all (false: out of range, the connect fails). */
    public boolean reachable = true;
    public int connectedTime;
    public final Map<Integer, byte[]> registers = new HashMap<>();
    public final List<VoiceMode> voiceModes = new ArrayList<>(Arrays.asList(
            new VoiceMode(VoiceMode.VOICE_MODE_CLOSE, 0, 0),
            new VoiceMode(VoiceMode.VOICE_MODE_DENOISE, 10, 5),
            new VoiceMode(VoiceMode.VOICE_MODE_TRANSPARENT, 10, 5)));
    public int voiceMode = VoiceMode.VOICE_MODE_CLOSE;
    public final int[] eqFreqs = {32, 64, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};
    public final List<EqInfo> eqInfos = new ArrayList<>(Arrays.asList(new EqInfo(0, new byte[10]), new EqInfo(1, new byte[10])));
    public int eqMode = 0;
    /** Phones paired for multipoint: {mac, name, connected "1"/"0"}. */
    public final List<String[]> phones = new ArrayList<>();

    public JlStandInDevice(String name, String edrAddr, String bleAddr, int pid) {
        this.name = name;
        this.edrAddr = edrAddr;
        this.bleAddr = bleAddr;
        this.pid = pid;
        registers.put(0x09, new byte[]{1});            // light sensor on
        registers.put(0x1E, new byte[]{0, 30, 0});     // auto power-off after 30 min
        registers.put(0x24, new byte[]{1});            // voice prompts on
        registers.put(0x18, new byte[]{1, 1, 1});      // noise-control modes off / aware / cancelling all offered
        registers.put(0x0C, new byte[]{0, 50});        // hear-yourself off, level 50
        registers.put(0x02, new byte[]{0});            // background-noise level
        registers.put(0x1C, new byte[]{0, 3, 0});      // lab sync: not casting, stereo, off
        registers.put(0x20, new byte[]{0});            // lab sync: nothing synced
        registers.put(0x22, new byte[]{1, 25});        // lighting on, off below 25 % battery
        registers.put(0x26, new byte[]{1});            // lighting mode 1
        registers.put(0x32, new byte[]{0, 8, 8, 8});   // soundbar source Bluetooth; volume of Bluetooth, AUX, HDMI
    }

    /** Lighting data of a mode: [mode, speed, rhythm, colour count, (hue 2 bytes, saturation, value)...]. */
    public final Map<Integer, byte[]> lighting = new HashMap<>();

    private static byte[] defaultLighting(int mode) {
        int[] hues = {0, 30, 60, 120, 180, 240, 300};
        byte[] out = new byte[4 + hues.length * 4];
        out[0] = (byte) mode;
        out[1] = 3;
        out[3] = (byte) hues.length;
        for (int i = 0; i < hues.length; i++) {
            out[4 + i * 4] = (byte) (hues[i] >> 8);
            out[5 + i * 4] = (byte) hues[i];
            out[6 + i * 4] = (byte) 255;
            out[7 + i * 4] = (byte) 190;
        }
        return out;
    }

    private static byte[] frame(int cmd, byte[] values) {
        byte[] out = new byte[values.length + 2];
        out[0] = (byte) (values.length + 1);
        out[1] = (byte) cmd;
        System.arraycopy(values, 0, out, 2, values.length);
        return out;
    }

    public static JlStandInDevice add(JlStandInDevice device) {
        DEVICES.put(device.edrAddr.toUpperCase(), device);
        if (device.bleAddr != null) DEVICES.put(device.bleAddr.toUpperCase(), device);
        return device;
    }

    public static JlStandInDevice find(String address) {
        return address == null ? null : DEVICES.get(address.toUpperCase());
    }

    public static List<JlStandInDevice> all() {
        return new ArrayList<>(new java.util.LinkedHashSet<>(DEVICES.values()));
    }

    public static void clear() {
        DEVICES.clear();
    }

    public String otherAddress(String address) {
        return edrAddr.equalsIgnoreCase(address) ? bleAddr : edrAddr;
    }

    /** Answers one vendor custom command from the stored state. */
    public byte[] handleCustom(byte[] data) {
        if (data == null || data.length < 2) return null;
        int cmd = data[1] & 0xFF;
        if (data.length == 2) {
            return frame(cmd, cmd == 0x2E ? serialNumber.getBytes() : registers.getOrDefault(cmd, new byte[0]));
        }
        byte[] values = Arrays.copyOfRange(data, 2, data.length);
        int mode = values[0] & 0xFF;
        switch (cmd) {
            case 0x19: // lighting data of a mode; that mode becomes the current one
                lighting.put(mode, values);
                registers.put(0x26, new byte[]{(byte) mode});
                return data.clone();
            case 0x1A: // read the lighting data of a mode
                return frame(cmd, lighting.computeIfAbsent(mode, JlStandInDevice::defaultLighting));
            case 0x27: // reset the lighting data of a mode
                lighting.put(mode, defaultLighting(mode));
                return frame(cmd, lighting.get(mode));
            case 0x12: { // paired phones from the (1-based) first one for a count: mac, connected, name length, name
                java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
                for (int i = mode - 1; i >= 0 && i < Math.min(phones.size(), mode - 1 + (values[1] & 0xFF)); i++) {
                    String[] ph = phones.get(i);
                    for (String part : ph[0].split(":")) b.write(Integer.parseInt(part, 16));
                    byte[] n = ph[1].getBytes();
                    b.write(Integer.parseInt(ph[2]));
                    b.write(n.length);
                    b.write(n, 0, n.length);
                }
                return frame(cmd, b.toByteArray());
            }
            case 0x11: { // 0 connect, 1 disconnect, 2 forget the phone whose MAC follows; then the device tells its list changed
                StringBuilder m = new StringBuilder();
                for (int i = 1; i < 7 && i < values.length; i++) m.append(i > 1 ? ":" : "").append(String.format("%02X", values[i]));
                for (String[] ph : new ArrayList<>(phones)) {
                    if (!ph[0].equalsIgnoreCase(m.toString())) continue;
                    if (mode == 2) phones.remove(ph);
                    else ph[2] = mode == 0 ? "1" : "0";
                }
                com.jieli.bluetooth.impl.rcsp.RCSPController.getInstance().deviceSendsCustom(this, new byte[]{1, 0x05});
                return data.clone();
            }
            case 0x31: // soundbar source and its volume; answered with the whole state
                byte[] state = registers.get(0x32);
                state[0] = (byte) mode;
                if (mode < 3 && values.length > 1) state[1 + mode] = values[1];
                return frame(0x32, state);
        }
        if (cmd == 0x07) reset(values[0]);
        registers.put(cmd, values);
        registers.put(cmd + 1, values);
        return data.clone();
    }

    /** Command 7 resets a feature to its factory state: 2 the EQ, 4 noise control. */
    private void reset(int what) {
        if (what == 2) for (EqInfo info : eqInfos) Arrays.fill(info.getValue(), (byte) 0);
        if (what == 4) voiceMode = VoiceMode.VOICE_MODE_CLOSE;
    }

    public ADVInfoResponse advInfo() {
        return new ADVInfoResponse().setVid(vid).setPid(pid).setUid(uid).setDeviceName(name)
                .setLeftDeviceQuantity(left).setRightDeviceQuantity(right).setChargingBinQuantity(box)
                .setWorkModel(workModel).setLanguage(language).setKeySettingsList(new ArrayList<>(keySettings));
    }

    /**
     * The BLE advertisement: one manufacturer-data structure
     * [length, 0xFF, vid (2, little-endian), pid (2), uid (2), classic address (6), left, right, case].
     */
    public byte[] advData() {
        byte[] out = new byte[17];
        out[0] = 16;
        out[1] = (byte) 0xFF;
        out[2] = (byte) vid;
        out[3] = (byte) (vid >> 8);
        out[4] = (byte) (pid >> 8);
        out[5] = (byte) pid;
        out[6] = (byte) (uid >> 8);
        out[7] = (byte) uid;
        String[] parts = edrAddr.split(":");
        for (int i = 0; i < 6; i++) out[8 + i] = (byte) Integer.parseInt(parts[i], 16);
        out[14] = (byte) left;
        out[15] = (byte) right;
        out[16] = (byte) box;
        return out;
    }

    public VoiceMode currentVoiceMode() {
        for (VoiceMode m : voiceModes) if (m.getMode() == voiceMode) return m.copy();
        return null;
    }

    public void setVoiceMode(VoiceMode mode) {
        voiceMode = mode.getMode();
        for (VoiceMode m : voiceModes) {
            if (m.getMode() == mode.getMode()) m.setLeftCurVal(mode.getLeftCurVal()).setRightCurVal(mode.getRightCurVal());
        }
    }

    public EqInfo currentEq() {
        return eqInfos.get(eqMode).copy();
    }

    public void setEq(EqInfo info) {
        eqMode = info.getMode();
        eqInfos.set(eqMode, info.copy());
    }

    public EqPresetInfo eqPreset() {
        List<EqInfo> copies = new ArrayList<>();
        for (EqInfo info : eqInfos) copies.add(info.copy());
        return new EqPresetInfo(eqFreqs.clone(), copies);
    }
}
