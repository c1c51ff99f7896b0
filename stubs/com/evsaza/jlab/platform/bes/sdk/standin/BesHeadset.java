// Stand-in for a BES-chip headset (the device itself, behind the SPP connector stand-in). It keeps
// its state - name, battery, firmware version, EQ, ANC mode/gains/switches, keys and gestures, call
// control, sensors, spatial audio, voice prompts, volume limit (safe hearing), paired phones, serial
// number - and answers each command frame from that state, in the frame layout the app builds:
// FE DC BA, command, payload length, flag, payload, sequence, checksum, EF. A query (no payload) is
// answered with the current value under the same command; a setting (payload) is stored, then
// answered the same way. Headsets of pid 1008, 4004 and 4009 wrap each answer in a packet
// (BE, port, command, length, [sequence,] frame, checksum). An OTA image ends with its version as
// three bytes (major, minor, patch); the headset takes that version once the whole image arrived.
package com.evsaza.jlab.platform.bes.sdk.standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BesHeadset {
    public interface Link {
        void send(List<byte[]> frames);
    }

    private static final Map<String, BesHeadset> AIR = new ConcurrentHashMap<>();

    public final String mac;
    public final String pid;
    public String name;
    public String serialNumber = "BES0000000001";
    public int left = 80, right = 75, box = 60;
    public byte[] version = {1, 0, 40};
    public int region;                      // 0 = EN, 1 = EU
    public int eqMode;
    public final Map<Integer, byte[]> eqGains = new HashMap<>();  // raw band bytes, (gain + 12) * 10
    /** keys: {button, action, function}; buttons answer 0x51, the touch pad (or call keys) 0x55.
     *  A reset puts whole new tables in place, so that a reader on another thread never sees one half built. */
    public volatile List<int[]> buttonKeys = new ArrayList<>();
    public volatile List<int[]> touchKeys = new ArrayList<>();
    /** One-value settings by command: ANC, switches, sensors, sound mode ... */
    public final Map<Integer, byte[]> settings = new ConcurrentHashMap<>();
    public final List<String[]> phones = new ArrayList<>();         // {mac, name, connected "1"/"0"}
    public final List<byte[]> received = new CopyOnWriteArrayList<>();
    private Link link;
    private int seq;
    private ByteArrayOutputStream ota;
    private int otaSize;

    public BesHeadset(String mac, String name, String pid) {
        this.mac = mac;
        this.name = name;
        this.pid = pid;
        for (int m = 0; m < 4; m++) eqGains.put(m, filled((byte) 120));
        resetKeys();
        settings.put(0x45, new byte[]{1, 4});            // ANC mode, gain level
        settings.put(0x63, new byte[]{4, 0, 3});         // ANC gain, -, transparency gain
        settings.put(0x7F, new byte[]{1, 1, 1, 1});      // off, aware, ANC, adaptive on
        settings.put(0x41, new byte[]{0, 80});           // hear yourself on, level
        settings.put(0x59, new byte[]{1});               // touch control
        settings.put(0x4D, new byte[]{1});               // call control
        settings.put(0x79, new byte[]{1});               // auto sensors
        settings.put(0x8C, new byte[]{1});               // voice prompts
        settings.put(0x91, new byte[]{0});               // movie mode
        settings.put(0x76, new byte[]{0});               // spatial audio
        settings.put(0x7B, new byte[]{0});               // head tracking
        settings.put(0x99, new byte[]{0});               // volume limit: 0 none, 1 95 dB, 2 85 dB
        settings.put(0x6A, new byte[]{1});               // background noise: 0 quiet, 1 medium, 2 loud
        phones.add(new String[]{"A0:B1:C2:D3:E4:F5", "Phone", "1"});
    }

    /** Switches the headset on: it is in range and can be connected. */
    public BesHeadset powerOn() {
        AIR.put(mac, this);
        return this;
    }

    /**
     * The BLE advertisement: manufacturer data [length, 0xFF, 0xB0 0x02, pid as four BCD digits, classic
     * address]; pid 4009 puts the address at bytes 9-14, 4004 at 6-11 with its third byte one higher,
     * the others at 6-11 low byte first.
     */
    public byte[] advertisement() {
        byte[] adv = new byte[15];
        adv[0] = 14;
        adv[1] = (byte) 0xFF;
        adv[2] = (byte) 0xB0; // the mark BesBleScanner looks for, "0EFFB002" with the length and type
        adv[3] = 0x02;
        adv[4] = (byte) Integer.parseInt(pid.substring(0, 2), 16);
        adv[5] = (byte) Integer.parseInt(pid.substring(2), 16);
        String[] parts = mac.split(":");
        for (int i = 0; i < 6; i++) {
            int b = Integer.parseInt(parts[i], 16) + ("4004".equals(pid) && i == 2 ? 1 : 0);
            if ("4009".equals(pid)) adv[9 + i] = (byte) b;
            else adv["4004".equals(pid) ? 6 + i : 11 - i] = (byte) b;
        }
        return adv;
    }

    public void powerOff() {
        AIR.remove(mac);
        link = null;
    }

    public static BesHeadset find(String mac) {
        return mac == null ? null : AIR.get(mac);
    }

    public synchronized void attach(Link link) {
        this.link = link;
    }

    public String versionName() {
        return version[0] + "." + version[1] + "." + version[2];
    }

    private byte[] filled(byte b) {
        byte[] a = new byte[10];
        Arrays.fill(a, b);
        return a;
    }

    /** The button keys (0x51): buttons 1 and 4 on the 4009/4004, the left/right buds 1 and 2 on the 1008.
     *  The touch keys (0x55): the 4009's pad (button 5: taps and swipes), the 4004's call keys (button 1),
     *  the 1008's force-touch stems (3, 4), the 0805/1003 buds (1, 2: taps, hold, swipes). Actions
     *  1-3 taps, 4 hold, 5-8 swipes; each key starts with the function of its number (the 1008's holds with
     *  noise control, 11, as its key menu has no 4), the 4009's pad and the 0805/1003 buds with their factory
     *  functions, the call keys with the call functions of their taps. */
    private void resetKeys() {
        List<int[]> buttonKeys = new ArrayList<>(), touchKeys = new ArrayList<>();
        int[] buttons = pid.equals("1008") ? new int[]{1, 2} : pid.startsWith("400") ? new int[]{1, 4} : new int[0];
        int hold = pid.equals("1008") ? 11 : 4;
        for (int b : buttons) for (int a = 1; a <= 4; a++) buttonKeys.add(new int[]{b, a, a == 4 ? hold : a});
        if (pid.equals("4009")) {
            int[] pad = {0, 0, 0, 0, 8, 7, 2, 1};
            for (int a : new int[]{1, 2, 4, 5, 6, 7, 8}) touchKeys.add(new int[]{5, a, pad[a - 1]});
        } else if (pid.equals("4004")) {
            int[] call = {4, 0, 0, 13};                  // answer/hang up, none, none, reject
            for (int a = 1; a <= 4; a++) touchKeys.add(new int[]{1, a, call[a - 1]});
        } else if (pid.equals("1008")) {
            for (int b = 3; b <= 4; b++) for (int a = 1; a <= 4; a++) touchKeys.add(new int[]{b, a, a == 4 ? hold : a});
        } else {
            int[] bud = {3, 2, 1, 11, 8, 7};
            for (int b = 1; b <= 2; b++) for (int a = 1; a <= 6; a++) touchKeys.add(new int[]{b, a, bud[a - 1]});
        }
        this.buttonKeys = buttonKeys;
        this.touchKeys = touchKeys;
    }

    /** Takes one frame from the phone and answers it. */
    public void receive(byte[] f) {
        List<byte[]> out = new ArrayList<>();
        synchronized (this) {
            received.add(f);
            if (f.length < 9 || (f[0] & 0xFF) != 0xFE) return;
            int cmd = f[3] & 0xFF;
            int len = f[4] & 0xFF;
            byte[] p = Arrays.copyOfRange(f, 6, Math.min(f.length - 3, 6 + len));
            answer(cmd, p, out);
        }
        send(out);
    }

    private void answer(int cmd, byte[] p, List<byte[]> out) {
        switch (cmd) {
            case 0x31: {
                byte[] v;
                if (pid.equals("4004") || pid.equals("4009")) v = new byte[]{(byte) left};
                else if (pid.equals("0805")) v = new byte[]{(byte) left, (byte) right};
                else v = new byte[]{(byte) left, (byte) right, (byte) box};
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                b.write(v, 0, v.length);
                b.write(version, 0, 3);
                out.add(frame(0x31, b.toByteArray()));
                return;
            }
            case 0x73:
                name = new String(p, StandardCharsets.UTF_8);
                out.add(frame(0x73, new byte[]{1}));
                return;
            case 0x49:
                if (p.length > 0) {
                    eqMode = p[0];
                    if (p.length >= 11) eqGains.put(eqMode, Arrays.copyOfRange(p, 1, 11));
                }
                out.add(frame(0x49, concat(new byte[]{(byte) eqMode}, eqGains.get(eqMode), new byte[3])));
                return;
            case 0x65:
                // Two presets and the custom curve: mode 2 on the 4004 (music, voice, custom), else mode 3.
                out.add(frame(0x65, concat(eqGains.get(0), eqGains.get(1), eqGains.get(pid.equals("4004") ? 2 : 3))));
                return;
            case 0x71:
                out.add(frame(0x71, concat(eqGains.get(0), eqGains.get(1), eqGains.get(2), eqGains.get(3))));
                return;
            case 0x51:
                out.add(frame(0x51, keys(buttonKeys)));
                return;
            case 0x55:
                out.add(frame(0x55, keys(touchKeys)));
                return;
            case 0x83:
                resetKeys();
                out.add(frame(0x84, new byte[]{1}));
                return;
            case 0x84:                                   // a key: buttons first, else the touch pad
                out.add(frame(0x84, new byte[]{(byte) (setKey(buttonKeys, p) || setKey(touchKeys, p) ? 1 : 0)}));
                return;
            case 0x85:                                   // a call key
                setKey(touchKeys, p);
                out.add(frame(0x55, keys(touchKeys)));
                return;
            case 0x82:                                   // the swipe cards read touch control here
                if (p.length > 0) settings.put(0x59, new byte[]{p[0]});
                out.add(frame(0x82, settings.get(0x59)));
                return;
            case 0x75:
                if (p.length > 0) settings.put(0x76, new byte[]{p[0]});
                out.add(frame(0x75, new byte[]{1}));
                out.add(frame(0x76, settings.get(0x76)));
                return;
            case 0x7C:                                   // head tracking on/off
                if (p.length > 0) settings.put(0x7B, new byte[]{p[0]});
                out.add(frame(0x7C, new byte[]{1}));
                return;
            case 0x7D:                                   // gyroscope calibration
                out.add(frame(0x7D, new byte[]{1}));
                return;
            case 0x7A:
                out.add(frame(0x7A, new byte[]{(byte) region}));
                return;
            case 0x8C:
                if (p.length > 0) settings.put(0x8C, new byte[]{p[0]});
                out.add(frame(0x8D, settings.get(0x8C)));
                return;
            case 0x8D:
                out.add(frame(0x8D, serialNumber.getBytes(StandardCharsets.UTF_8)));
                return;
            case 0x87: {
                int from = p.length > 0 ? p[0] : 0, count = p.length > 1 ? p[1] : phones.size();
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                for (int i = from; i < Math.min(phones.size(), from + count); i++) {
                    String[] ph = phones.get(i);
                    for (String part : ph[0].split(":")) b.write(Integer.parseInt(part, 16));
                    byte[] n = ph[1].getBytes(StandardCharsets.UTF_8);
                    b.write(Integer.parseInt(ph[2]));
                    b.write(n.length);
                    b.write(n, 0, n.length);
                }
                out.add(frame(0x87, b.toByteArray()));
                return;
            }
            case 0x86: {                                 // mode, phone MAC: 0 connect, 1 disconnect, 2 forget
                boolean ok = false;
                if (p.length >= 7) {
                    StringBuilder m = new StringBuilder();
                    for (int i = 1; i < 7; i++) m.append(i > 1 ? ":" : "").append(String.format("%02X", p[i]));
                    for (String[] ph : new ArrayList<>(phones)) {
                        if (ph[0].equalsIgnoreCase(m.toString())) {
                            ok = true;
                            if (p[0] == 2) phones.remove(ph);
                            else ph[2] = p[0] == 0 ? "1" : "0";
                        }
                    }
                }
                out.add(frame(0x86, new byte[]{(byte) (ok ? 1 : 0)}));
                if (ok) out.add(frame(0x8B, new byte[]{1}));
                return;
            }
            default:
                if (p.length > 0) settings.put(cmd, p);
                byte[] v = settings.get(cmd);
                out.add(frame(cmd, v == null ? new byte[]{0} : v));
        }
    }

    private static boolean setKey(List<int[]> table, byte[] p) {
        boolean ok = false;
        for (int[] k : table) {
            if (p.length == 3 && k[0] == p[0] && k[1] == p[1]) {
                k[2] = p[2] & 0xFF;
                ok = true;
            }
        }
        return ok;
    }

    private byte[] keys(List<int[]> table) {
        byte[] b = new byte[table.size() * 3];
        for (int i = 0; i < table.size(); i++) {
            for (int j = 0; j < 3; j++) b[i * 3 + j] = (byte) table.get(i)[j];
        }
        return b;
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (byte[] a : parts) b.write(a, 0, a.length);
        return b.toByteArray();
    }

    /** Builds an answer frame, wrapped in a packet for the newer headsets. */
    private byte[] frame(int cmd, byte[] p) {
        byte[] body = concat(new byte[]{(byte) 0xFE, (byte) 0xDC, (byte) 0xBA, (byte) cmd, (byte) p.length, 0}, p,
                new byte[]{(byte) seq++});
        byte[] f = concat(body, new byte[]{sum(body), (byte) 0xEF});
        if (!pid.equals("1008") && !pid.equals("4004") && !pid.equals("4009")) return f;
        byte[] head = pid.equals("1008")
                ? new byte[]{(byte) 0xBE, 1, (byte) cmd, (byte) (f.length >> 8), (byte) f.length}
                : new byte[]{(byte) 0xBE, 1, (byte) cmd, (byte) (f.length >> 8), (byte) f.length, (byte) seq};
        byte[] packet = concat(head, f);
        return concat(packet, new byte[]{sum(packet)});
    }

    private static byte sum(byte[] b) {
        int s = 0;
        for (byte x : b) s += x;
        return (byte) s;
    }

    /** Sends a notification the headset raises by itself (a button press changing ANC, battery drain ...). */
    public void notifyPhone(int cmd) {
        List<byte[]> out = new ArrayList<>();
        synchronized (this) {
            answer(cmd, new byte[0], out);
        }
        send(out);
    }

    private void send(List<byte[]> out) {
        Link l = link;
        if (l != null && !out.isEmpty()) l.send(out);
    }

    public synchronized void otaBegin(int size) {
        ota = new ByteArrayOutputStream();
        otaSize = size;
    }

    public synchronized void otaWrite(byte[] block) {
        if (ota != null) ota.write(block, 0, block.length);
    }

    /** Checks that the whole image arrived and takes its version. */
    public synchronized boolean otaFinish() {
        if (ota == null || ota.size() != otaSize || otaSize < 3) return false;
        byte[] image = ota.toByteArray();
        version = Arrays.copyOfRange(image, image.length - 3, image.length);
        ota = null;
        return true;
    }
}
