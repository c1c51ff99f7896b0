// Stand-in for a Bluetrum headset (the device itself, not rebuilt): a plain pair of earbuds that keeps its state
// and answers the app's requests over ABEarbuds' link in the byte formats of the tree's request and payload
// handler classes. Each set is answered with a status byte (0 = done, else refused and state kept) and, where the
// app listens for one, a notification of the new value. A firmware image is [version, 4 bytes little endian][body]
// [CRC32 of what precedes it, 4 bytes little endian]; the device takes it only in OTA mode and when the CRC matches.
package com.evsaza.jlab.platform.bluetrum.models;

import com.evsaza.jlab.platform.bluetrum.sdk.DefaultDeviceCommManager;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

public final class StandInHeadset {
    public static final class Phone {
        public final byte[] address;
        public final String name;
        public boolean connected;

        public Phone(byte[] address, String name, boolean connected) {
            this.address = address;
            this.name = name;
            this.connected = connected;
        }
    }

    private static final Map<String, StandInHeadset> DEVICES = new ConcurrentHashMap<>();

    public final String address;
    public String name = "Stand-in earbuds";
    public String serialNumber = "BT0000000001";
    public int leftBattery = 80, rightBattery = 75, caseBattery = 50;
    public int version = 0x01000021;
    public byte language;
    public byte eqMode;
    public byte[] eqGains = new byte[10];
    public byte workMode;
    public final Map<Integer, Integer> keys = new LinkedHashMap<>();
    public byte spatialMode;
    public boolean voicePrompts = true;
    public byte safeHearingLevel;
    public boolean multipoint = true;
    public final List<Phone> phones = new ArrayList<>();
    public int maxPacketSize = 200;
    /** Status byte that answers every set; non-zero refuses it. */
    public int refuseWith;
    public int lastBeep = -1;
    public int timerKey;
    public boolean otaMode;
    private ByteArrayOutputStream image;
    private int imageSize;
    private ABEarbuds link;

    private StandInHeadset(String address) {
        this.address = address;
        int[][] defaults = {{2, 7}, {4, 2}, {6, 1}, {10, 6}, {9, 5}, {12, 3}, {11, 4}};
        for (int[] d : defaults) keys.put(d[0], d[1]);
        phones.add(new Phone(new byte[]{0x12, 0x34, 0x56, 0x78, (byte) 0x9A, (byte) 0xBC}, "Phone", true));
    }

    /** Powers on a headset at this address, in range of the phone. */
    public static StandInHeadset add(String address) {
        StandInHeadset h = new StandInHeadset(address);
        DEVICES.put(address, h);
        return h;
    }

    /**
     * The BLE advertisement: manufacturer data of company 1602, a 13-byte beacon of version 2
     * [config, product id (2, little endian), classic address XOR 0xAD, status, brand id (3)].
     */
    public byte[] advertisement(int productId) {
        byte[] adv = new byte[17];
        adv[0] = 16;
        adv[1] = (byte) 0xFF;
        adv[2] = (byte) 1602;
        adv[3] = (byte) (1602 >> 8);
        adv[4] = 2;
        adv[5] = (byte) productId;
        adv[6] = (byte) (productId >> 8);
        String[] parts = address.split(":");
        for (int i = 0; i < 6; i++) adv[7 + i] = (byte) (Integer.parseInt(parts[i], 16) ^ 0xAD);
        adv[14] = 1;
        return adv;
    }

    public static StandInHeadset find(String address) {
        return address == null ? null : DEVICES.get(address);
    }

    /** Powers off every headset, dropping their links. */
    public static void removeAll() {
        for (StandInHeadset h : DEVICES.values()) {
            ABEarbuds l = h.link;
            h.link = null;
            if (l != null) l.linkLost();
        }
        DEVICES.clear();
    }

    synchronized boolean link(ABEarbuds earbuds) {
        link = earbuds;
        return true;
    }

    synchronized void unlink(ABEarbuds earbuds) {
        if (link == earbuds) link = null;
    }

    /** The wearer presses an interval-timer key (1 start/end, 2 pause/resume, 3 add 30 s ...): the app is notified. */
    public void pressTimerKey(int code) {
        timerKey = code;
        notify(39);
    }

    public void setBattery(int left, int right, int box) {
        leftBattery = left;
        rightBattery = right;
        caseBattery = box;
        notify(1);
    }

    /** The wearer switches the EQ on the buds (a key set to switch EQ): it runs, and the app is notified. */
    public void switchEq(byte mode) {
        eqMode = mode;
        notify(4);
    }

    void receive(ABEarbuds from, byte[] frame) {
        if (from != link || frame.length < DefaultDeviceCommManager.HEADER_SIZE
                || frame[0] != DefaultDeviceCommManager.TYPE_REQUEST) return;
        byte cmd = frame[1];
        byte[] p = Arrays.copyOfRange(frame, DefaultDeviceCommManager.HEADER_SIZE, frame.length);
        int[] notes = {};
        byte[] answer = {(byte) refuseWith};
        if (cmd == DefaultDeviceCommManager.CMD_DEVICE_INFO) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (byte id : p) {
                byte[] v = info(id);
                if (v == null) continue;
                out.write(id);
                out.write(v.length);
                out.write(v, 0, v.length);
            }
            answer = out.toByteArray();
        } else if (refuseWith == 0) {
            notes = apply(cmd & 0xff, p);
            if (notes == null) {
                notes = new int[0];
                answer = new byte[]{1};
            }
        }
        send(DefaultDeviceCommManager.TYPE_RESPONSE, cmd, frame[2], answer);
        for (int id : notes) notify(id);
    }

    /** Applies a set; returns the ids to notify, or null for a refused or unknown command. */
    private int[] apply(int cmd, byte[] p) {
        switch (cmd) {
            case 32:
                eqMode = p[1];
                eqGains = Arrays.copyOfRange(p, 2, p.length);
                return new int[]{4};
            case 34:
                for (int i = 0; i + 2 < p.length; i += 3) keys.put((int) p[i], (int) p[i + 2]);
                return new int[]{7};
            case 37:
                workMode = p[0];
                return new int[]{8};
            case 45:
                name = new String(p);
                return new int[0];
            case 50:
            case 66:
                spatialMode = p[0];
                return new int[]{41};
            case 51:
                return multipoint(p) ? new int[]{26} : null;
            case 67:
                safeHearingLevel = p[0];
                return new int[0];
            case 68:
                lastBeep = p[0];
                return new int[0];
            case 70:
                voicePrompts = p[0] == 1;
                return new int[0];
            case 0x50:
                otaMode = p[0] == 1;
                return new int[]{0x0E};
            case 0xA0:
                imageSize = ByteBuffer.wrap(p).order(ByteOrder.LITTLE_ENDIAN).getInt();
                image = new ByteArrayOutputStream();
                return otaMode && imageSize > 4 ? new int[0] : null;
            case 0xA1:
                int offset = ByteBuffer.wrap(p).order(ByteOrder.LITTLE_ENDIAN).getInt();
                if (image == null || offset != image.size() || offset + p.length - 4 > imageSize) return null;
                image.write(p, 4, p.length - 4);
                return new int[0];
            case 0xA2:
                return image == null ? null : new int[]{0xA3};
            default:
                return null;
        }
    }

    private boolean multipoint(byte[] p) {
        for (int i = 0; i + 1 < p.length; i += 2 + p[i + 1]) {
            byte[] v = Arrays.copyOfRange(p, i + 2, i + 2 + p[i + 1]);
            if (p[i] == 1) {
                multipoint = v[0] == 1;
                continue;
            }
            for (int j = 0; j < v.length; j++) v[j] ^= (byte) 0xAD;
            Phone phone = null;
            for (Phone ph : phones) if (Arrays.equals(ph.address, v)) phone = ph;
            if (phone == null) return false;
            if (p[i] == 2) phone.connected = true;
            else if (p[i] == 3) phone.connected = false;
            else if (p[i] == 4) phones.remove(phone);
        }
        return true;
    }

    private byte[] info(byte id) {
        switch (id) {
            case -1:
                return new byte[]{(byte) maxPacketSize};
            case 1:
                return new byte[]{(byte) leftBattery, (byte) rightBattery, (byte) caseBattery};
            case 2:
                return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(version).array();
            case 4:
                byte[] eq = new byte[2 + eqGains.length];
                eq[0] = (byte) eqGains.length;
                eq[1] = eqMode;
                System.arraycopy(eqGains, 0, eq, 2, eqGains.length);
                return eq;
            case 7:
                ByteArrayOutputStream k = new ByteArrayOutputStream();
                for (Map.Entry<Integer, Integer> e : keys.entrySet()) {
                    k.write(e.getKey());
                    k.write(1);
                    k.write(e.getValue());
                }
                return k.toByteArray();
            case 8:
                return new byte[]{workMode};
            case 10:
                return new byte[]{language};
            case 26:
                ByteArrayOutputStream m = new ByteArrayOutputStream();
                m.write(multipoint ? 1 : 0);
                for (Phone ph : phones) {
                    byte[] n = ph.name.getBytes();
                    m.write(7 + n.length);
                    for (byte b : ph.address) m.write(b ^ 0xAD);
                    m.write(ph.connected ? 1 : 0);
                    m.write(n, 0, n.length);
                }
                return m.toByteArray();
            case 39:
                return new byte[]{(byte) timerKey};
            case 41:
                return new byte[]{(byte) (spatialMode != 0 ? 1 : 0)};
            case 42:
                return new byte[]{safeHearingLevel};
            case 43:
                return serialNumber.getBytes();
            case 44:
                return new byte[]{(byte) (voicePrompts ? 1 : 0)};
            case 0x0E:
                return new byte[]{(byte) (otaMode ? 1 : 0)};
            case (byte) 0xA3:
                byte[] img = image.toByteArray();
                image = null;
                CRC32 crc = new CRC32();
                crc.update(img, 0, Math.max(0, img.length - 4));
                boolean ok = img.length == imageSize && img.length > 8 && (int) crc.getValue()
                        == ByteBuffer.wrap(img, img.length - 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
                if (ok) {
                    version = ByteBuffer.wrap(img).order(ByteOrder.LITTLE_ENDIAN).getInt();
                    otaMode = false;
                }
                return new byte[]{(byte) (ok ? 0 : 1)};
            default:
                return null;
        }
    }

    private void notify(int id) {
        byte[] v = info((byte) id);
        byte[] entry = new byte[2 + v.length];
        entry[0] = (byte) id;
        entry[1] = (byte) v.length;
        System.arraycopy(v, 0, entry, 2, v.length);
        send(DefaultDeviceCommManager.TYPE_NOTIFICATION, (byte) id, 0, entry);
    }

    private void send(int type, byte cmd, int seq, byte[] payload) {
        ABEarbuds l = link;
        if (l != null) l.deliver(DefaultDeviceCommManager.frame(type, cmd, seq, payload));
    }
}
