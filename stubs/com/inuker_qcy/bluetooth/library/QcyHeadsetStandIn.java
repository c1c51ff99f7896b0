// Device stand-in behind the QCY BLE library replacement: a plain pair of earbuds that keeps its
// state (name, battery, EQ, ANC and other settings, key map, firmware version) and answers
// QCYHeadsetClient's reads and writes in the byte formats that its data beans build and parse.
package com.inuker_qcy.bluetooth.library;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class QcyHeadsetStandIn {
    static final UUID SERVICE = UUID.fromString("0000A001-0000-1000-8000-00805f9b34fb");
    static final UUID BATTERY = UUID.fromString("00000008-0000-1000-8000-00805f9b34fb");
    static final UUID VERSION = UUID.fromString("00000007-0000-1000-8000-00805f9b34fb");
    static final UUID EQ = UUID.fromString("0000000B-0000-1000-8000-00805f9b34fb");
    static final UUID BUTTON = UUID.fromString("0000000D-0000-1000-8000-00805f9b34fb");
    static final UUID SETTING = UUID.fromString("00001001-0000-1000-8000-00805f9b34fb");
    static final UUID READSET = UUID.fromString("00001002-0000-1000-8000-00805f9b34fb");

    private static final Map<String, QcyHeadsetStandIn> DEVICES = new ConcurrentHashMap<>();

    public static void register(QcyHeadsetStandIn device) { DEVICES.put(device.bleAddress, device); }

    public static void unregisterAll() { DEVICES.clear(); }

    static QcyHeadsetStandIn find(String bleAddress) { return bleAddress == null ? null : DEVICES.get(bleAddress); }

    static Iterable<QcyHeadsetStandIn> all() { return DEVICES.values(); }

    interface Notifier { void notify(UUID character, byte[] value); }

    public final String bleAddress;
    public final String edrAddress;
    public String name = "JLab Earbuds";
    public int modelId = 19785;
    public boolean advertising = true;
    /** Advertising structures sent ahead of the manufacturer entry (none by default). */
    public byte[] advertisedBefore = {};
    /** False: the device does not accept a GATT connection (the connect answers an error). */
    public boolean connectable = true;
    /** left, right, case; bit 0x80 = charging */
    public int[] battery = {80, 70, 50};
    public int[] version = {1, 0, 0, 1, 0, 0};
    /** True: the buds take an update one at a time, switching roles in between; false: both together. */
    public boolean oneBudAtATime;
    /** The bud that holds the update link (0 left, 1 right), and the image each bud has taken, run on restart. */
    int primary;
    final byte[][] staged = new byte[2][];
    /** EQ characteristic content: type byte, then the band values */
    public byte[] eq = {1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /** key id -> function id */
    public final Map<Integer, Integer> keys = new LinkedHashMap<>();
    /** setting command id -> its value bytes, as written on the setting characteristic */
    public final Map<Integer, byte[]> settings = new HashMap<>();
    Notifier notifier;

    public QcyHeadsetStandIn(String bleAddress, String edrAddress) {
        this.bleAddress = bleAddress;
        this.edrAddress = edrAddress;
        keys.put(1, 1);
        keys.put(2, 1);
        keys.put(3, 3);
        keys.put(4, 2);
        for (int key : new int[]{5, 6, 9, 10}) keys.put(key, 12);
        settings.put(0x17, new byte[]{2, 0, 0, 0, 60, 40});
        settings.put(0x09, new byte[]{2});
    }

    /** The manufacturer entry the earbuds advertise: company 0x1C52, model, flags, battery, addresses. */
    byte[] scanRecord() {
        byte[] r = new byte[28];
        r[0] = 27;
        r[1] = (byte) 0xFF;
        r[2] = 0x1C;
        r[3] = 0x52;
        r[4] = (byte) (modelId >> 8);
        r[5] = (byte) modelId;
        r[7] = 1;
        r[8] = 0x40;
        for (int i = 0; i < 3; i++) r[9 + i] = (byte) battery[i];
        putMac(r, 15, edrAddress);
        putMac(r, 22, edrAddress);
        byte[] all = java.util.Arrays.copyOf(advertisedBefore, advertisedBefore.length + r.length);
        System.arraycopy(r, 0, all, advertisedBefore.length, r.length);
        return all;
    }

    private static void putMac(byte[] r, int at, String mac) {
        String[] p = mac.split(":");
        int[] order = {1, 0, 2, 5, 4, 3};
        for (int i = 0; i < 6; i++) r[at + i] = (byte) Integer.parseInt(p[order[i]], 16);
    }

    byte[] read(UUID c) {
        if (BATTERY.equals(c)) return new byte[]{(byte) battery[0], (byte) battery[1], (byte) battery[2]};
        if (VERSION.equals(c)) {
            byte[] v = new byte[6];
            for (int i = 0; i < 6; i++) v[i] = (byte) version[i];
            return v;
        }
        if (EQ.equals(c)) return eq.clone();
        if (BUTTON.equals(c)) {
            byte[] b = new byte[keys.size() * 2];
            int i = 0;
            for (Map.Entry<Integer, Integer> e : keys.entrySet()) {
                b[i++] = (byte) (int) e.getKey();
                b[i++] = (byte) (int) e.getValue();
            }
            return b;
        }
        if (READSET.equals(c)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            for (Map.Entry<Integer, byte[]> e : settings.entrySet()) writeTlv(out, e.getKey(), e.getValue());
            return frame(out.toByteArray());
        }
        return null;
    }

    void write(UUID c, byte[] data) {
        if (EQ.equals(c)) {
            eq = data.clone();
            send(EQ, eq.clone());
        } else if (BUTTON.equals(c)) {
            for (int i = 0; i + 1 < data.length; i += 2) keys.put((int) data[i], data[i + 1] & 0xFF);
        } else if (SETTING.equals(c) && data.length >= 2 && data[0] == (byte) 0xFF) {
            java.io.ByteArrayOutputStream answer = new java.io.ByteArrayOutputStream();
            for (int i = 2; i + 1 < data.length; ) {
                int id = data[i] & 0xFF;
                int len = data[i + 1];
                byte[] value = new byte[Math.max(0, Math.min(len, data.length - i - 2))];
                System.arraycopy(data, i + 2, value, 0, value.length);
                i += 2 + value.length;
                if (id == 0xFE) {
                    int asked = value.length > 0 ? value[0] & 0xFF : -1;
                    if (settings.containsKey(asked)) writeTlv(answer, asked, settings.get(asked));
                } else {
                    if (id == 0x18) name = new String(value);
                    if (id == 0x17 && value.length == 3) value = ancState(value);
                    settings.put(id, value);
                    writeTlv(answer, id, value);
                }
            }
            if (answer.size() > 0) send(READSET, frame(answer.toByteArray()));
        }
    }

    /** ANC answer: mode, sub mode, level, 0, noise-cancelling level, transparency level; mode 1 sets the first, 3 the second. */
    private byte[] ancState(byte[] command) {
        byte[] state = java.util.Arrays.copyOf(settings.get(0x17), 6);
        System.arraycopy(command, 0, state, 0, 3);
        if (command[0] == 1) state[4] = command[2];
        if (command[0] == 3) state[5] = command[2];
        return state;
    }

    private void send(UUID c, byte[] value) {
        if (notifier != null) notifier.notify(c, value);
    }

    private static void writeTlv(java.io.ByteArrayOutputStream out, int id, byte[] value) {
        out.write(id);
        out.write(value.length);
        out.write(value, 0, value.length);
    }

    private static byte[] frame(byte[] tlvs) {
        byte[] f = new byte[tlvs.length + 2];
        f[0] = (byte) 0xFF;
        f[1] = (byte) tlvs.length;
        System.arraycopy(tlvs, 0, f, 2, tlvs.length);
        return f;
    }
}
