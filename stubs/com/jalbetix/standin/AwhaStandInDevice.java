// Stand-in for an Awha hearing earbud pair (the device itself, behind the DevObjSPP stand-in).
// Its state is a table of registers, one per (group, command): a set frame (group bit 0x80)
// stores the payload, a get frame answers with the stored bytes. Preset registers: battery
// (device 0x05: left, right), model id (device 0x09: five ASCII bytes), name (device 0x02),
// and for the HA group (0x02): mode index 0x05, mode switches 0x22, mode table 0x09 per mode,
// volume index 0x1D (left, right), volume sync 0x20. An HA answer leads with a key byte: the
// get's parameter (or 0); a set of more than one byte is also kept under its first byte, and a
// get whose parameter names such a set answers with that set's bytes.
// Firmware (OTA group 0x03): customer version 0x01, MCU image version 0x02, role 0x04 (0 GRS
// left, 1 GRS right); an image sent by 0x10/0x11/0x12 is parsed at 0x12 and refused unless its MCU
// code is built for the earbuds' major.minor MCU version; 0x13 hands
// over to the other earbud, and MMI 0x0D (device 0x0E) reboots into the new firmware version.
package com.jalbetix.standin;

import com.jalbetix.connection.spp.DevObjSPP;
import com.jalbetix.ota.ReadImageFile;
import com.jalbetix.ota.enum_struct.FileSystemTable;
import com.jalbetix.ota.enum_struct.ImageInfo;

import java.io.ByteArrayOutputStream;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class AwhaStandInDevice {
    private static final Map<String, AwhaStandInDevice> DEVICES = new HashMap<>();
    public final String address;
    private final Map<Integer, byte[]> registers = new HashMap<>();
    private DevObjSPP link;
    private final ByteArrayOutputStream otaImage = new ByteArrayOutputStream();
    private String otaVersion;

    public AwhaStandInDevice(String address, String name, String modelId) {
        this.address = address;
        set(0x00, 0x02, name.getBytes(StandardCharsets.UTF_8));
        set(0x00, 0x09, modelId.getBytes(StandardCharsets.US_ASCII));
        set(0x00, 0x05, new byte[]{100, 100});
        set(0x03, 0x01, "1.0.1".getBytes(StandardCharsets.US_ASCII));
        set(0x03, 0x02, "3.1.0".getBytes(StandardCharsets.US_ASCII));
        set(0x03, 0x04, new byte[]{0});
        for (byte[] p : new byte[][]{{0x05, 0}, {0x22, 0x0F}, {0x1D, 1, 1}, {0x20, 0},
                {0x09, 0, 0x20, 0, 0}, {0x09, 1, 0x20, 0, 0}, {0x09, 2, 0x20, 0, 0}, {0x09, 3, 0x20, 0, 0}}) {
            receive(frame(0x82, p[0], java.util.Arrays.copyOfRange(p, 1, p.length)));
        }
    }

    public static synchronized void register(AwhaStandInDevice d) {
        DEVICES.put(d.address, d);
    }

    public static synchronized AwhaStandInDevice find(String address) {
        return DEVICES.get(address);
    }

    public synchronized void set(int group, int cmd, byte[] value) {
        registers.put(((group & 0x3f) << 8) | (cmd & 0xff), value);
    }

    public synchronized byte[] get(int group, int cmd) {
        return registers.get(((group & 0x3f) << 8) | (cmd & 0xff));
    }

    public String getName() {
        return new String(get(0x00, 0x02), StandardCharsets.UTF_8);
    }

    public void attach(DevObjSPP spp) {
        link = spp;
    }

    public void detach(DevObjSPP spp) {
        if (link == spp) link = null;
    }

    /** One frame from the app: store or read the register, then answer on the link. */
    public void receive(byte[] frame) {
        int group = frame[0] & 0xff, cmd = frame[1] & 0xff;
        byte[] payload = new byte[frame.length - 3];
        System.arraycopy(frame, 3, payload, 0, payload.length);
        byte[] value;
        if (group == 0x03 && cmd >= 0x10) {
            value = new byte[]{ota(cmd, payload)};
        } else if (group == 0x00 && cmd == 0x0E) {
            if (payload.length > 0 && payload[0] == 0x0D && otaVersion != null) {
                set(0x03, 0x01, otaVersion.getBytes(StandardCharsets.US_ASCII));
                otaVersion = null;
            }
            value = new byte[]{0};
        } else if ((group & 0x80) != 0) {
            set(group, cmd, payload);
            if ((group & 0x3f) == 0x02 && payload.length > 1) registers.put(keyed(cmd, payload[0]), payload);
            value = new byte[]{0};
        } else if ((group & 0x3f) == 0x02) {
            byte key = payload.length > 0 ? payload[0] : 0;
            value = payload.length > 0 ? registers.get(keyed(cmd, key)) : null;
            if (value == null) {
                byte[] v = get(group, cmd);
                value = new byte[1 + (v == null ? 0 : v.length)];
                value[0] = key;
                if (v != null) System.arraycopy(v, 0, value, 1, v.length);
            }
        } else {
            value = get(group, cmd);
            if (value == null) value = new byte[0];
        }
        answer(frame[0], frame[1], value);
    }

    /** One OTA step; 0 when the device took it. */
    private synchronized byte ota(int cmd, byte[] payload) {
        if (cmd == 0x10) {
            otaImage.reset();
        } else if (cmd == 0x11) {
            otaImage.write(payload, 0, payload.length);
        } else if (cmd == 0x12) {
            try {
                ImageInfo mcu = new ReadImageFile(otaImage.toByteArray()).getImageInfo(FileSystemTable.ImageName.MCU_CODE);
                String mine = new String(get(0x03, 0x02), StandardCharsets.US_ASCII);
                if (mcu == null) return 0;
                if (!mcu.image_version.regionMatches(0, mine, 0, mine.lastIndexOf('.') + 1)) return 1;
                otaVersion = mcu.customer_version;
            } catch (Exception e) {
                return 1;
            }
        } else if (cmd == 0x13) {
            set(0x03, 0x04, new byte[]{(byte) (get(0x03, 0x04)[0] ^ 1)});
        }
        return 0;
    }

    private static int keyed(int cmd, byte key) {
        return 0x1000000 | ((cmd & 0xff) << 8) | (key & 0xff);
    }

    private static byte[] frame(int group, int cmd, byte[] payload) {
        byte[] f = new byte[3 + payload.length];
        f[0] = (byte) group;
        f[1] = (byte) cmd;
        f[2] = (byte) payload.length;
        System.arraycopy(payload, 0, f, 3, payload.length);
        return f;
    }

    /** Changes a register on the device side and pushes it to the app (group bit 0x40). */
    public void push(int group, int cmd, byte... value) {
        set(group, cmd, value);
        answer((byte) (0x40 | group), (byte) cmd, value);
    }

    /** The device drops the link. */
    public void powerOff() {
        DevObjSPP l = link;
        link = null;
        if (l != null) l.onLinkLost();
    }

    private void answer(byte group, byte cmd, byte[] value) {
        DevObjSPP l = link;
        if (l == null) return;
        byte[] out = new byte[3 + value.length];
        out[0] = group;
        out[1] = cmd;
        out[2] = (byte) value.length;
        System.arraycopy(value, 0, out, 3, value.length);
        l.onDataReceived(out);
    }
}
