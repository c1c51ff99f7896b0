// Device side of the earbuds' firmware-update channel (the RFCOMM link the app's wq OTA code opens),
// standing in for the update service of the earbuds behind QcyHeadsetStandIn. It answers each command
// from the earbuds' state, takes the image block by block, checks it, copies it to the partner bud and,
// on the restart command, runs the new firmware (QcyHeadsetStandIn.version), then drops the link.
// Frames as the app's OTAProtocolInquireAndAnalyze builds and parses them: a command is
// [C0, op, length (2, big endian, counting sn and payload), sn, payload], wrapped in AA 55 00 .. 33; the
// data blocks of a two-bud update come unwrapped as [C0 E5 length sn address(4) data crc32(4)] 33.
// An answer is [C0, op, length, status, sn, result ...] wrapped the same way.
// The image (this stand-in's own format): model id (2 bytes), version (3 bytes), image length (4 bytes), body.
package com.inuker_qcy.bluetooth.library;

import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.zip.CRC32;

public class QcyOtaLink implements Runnable {
    private static final int HEADER = 9;
    /** Bytes the earbuds ask for in one block. */
    private static final int BLOCK = 1024;

    private final QcyHeadsetStandIn device;
    private final BluetoothSocket link;
    private final InputStream fromPhone;
    private final OutputStream toPhone;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private byte[] image;
    private int received;
    private byte[] partner;
    private int synced;
    private boolean restart;

    private QcyOtaLink(QcyHeadsetStandIn device, BluetoothSocket link, InputStream fromPhone, OutputStream toPhone) {
        this.device = device;
        this.link = link;
        this.fromPhone = fromPhone;
        this.toPhone = toPhone;
    }

    /** Serves the link from the earbuds' side until the phone closes it, the earbuds restart or the thread is interrupted. */
    public static Thread serve(QcyHeadsetStandIn device, BluetoothSocket link, InputStream fromPhone, OutputStream toPhone) {
        Thread side = new Thread(new QcyOtaLink(device, link, fromPhone, toPhone), "qcy-ota-link");
        side.start();
        return side;
    }

    @Override
    public void run() {
        boolean opened = false;
        try {
            while (!restart && (!opened || link.isConnected())) {
                opened |= link.isConnected();
                int n = fromPhone.available();
                if (n == 0) {
                    Thread.sleep(5);
                    continue;
                }
                byte[] chunk = new byte[n];
                pending.write(chunk, 0, fromPhone.read(chunk));
                for (byte[] frame; (frame = nextFrame()) != null; ) answer(frame);
            }
        } catch (IOException | InterruptedException ignored) {
        } finally {
            try {
                toPhone.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The next whole command without its wrapping, or null while it is still arriving. */
    private byte[] nextFrame() {
        byte[] b = pending.toByteArray();
        int start = b.length > 0 && b[0] == (byte) 0xC0 ? 0 : 3;
        if (b.length < start + 4) return null;
        int end = start + 4 + u16(b, start + 2);
        if (b.length < end + 1) return null;
        pending.reset();
        pending.write(b, end + 1, b.length - end - 1);
        return Arrays.copyOfRange(b, start, end);
    }

    private void answer(byte[] c) throws IOException {
        byte op = c[1];
        byte sn = c[4];
        switch (op) {
            case (byte) 0xE0: { // device information: version, batteries, pair linked, left bud, two-bud update
                int[] v = device.version;
                send(op, 0, sn, 5, 0, v[0], v[1], 0, v[2], 3, 2, device.battery[0] & 0x7F, device.battery[1] & 0x7F,
                        2, 3, 1, 2, 4, 1, 2, 5, 1);
                break;
            }
            case (byte) 0xE1: // where the image's identification lies
                send(op, 0, sn, 0, 0, 0, 0, 0, HEADER);
                break;
            case (byte) 0xE2: { // can this image be taken: 3 = yes, two copies; 2 = not for these earbuds
                byte[] id = Arrays.copyOfRange(c, 5, c.length);
                boolean fits = id.length == HEADER && u16(id, 0) == device.modelId;
                if (fits) {
                    image = new byte[ByteBuffer.wrap(id, 5, 4).getInt()];
                    received = 0;
                }
                send(op, 0, sn, fits ? 3 : 2);
                break;
            }
            case (byte) 0xE3: // enter update mode: first block (address, length), blocks carry a CRC32
                int first = Math.min(BLOCK, image.length);
                send(op, 0, sn, 0, 0, 0, 0, 0, first >> 8, first, 1);
                break;
            case (byte) 0xE5: { // one block: address, data, CRC32 of the data
                int address = ByteBuffer.wrap(c, 5, 4).getInt();
                byte[] data = Arrays.copyOfRange(c, 9, c.length - 4);
                CRC32 crc = new CRC32();
                crc.update(data);
                if (address != received || ByteBuffer.wrap(c, c.length - 4, 4).getInt() != (int) crc.getValue()) {
                    send((byte) 0xE5, 5, sn, 1);
                    break;
                }
                System.arraycopy(data, 0, image, address, Math.min(data.length, image.length - address));
                received = address + data.length;
                sendBlockRequest(sn);
                break;
            }
            case (byte) 0xE6: // image complete: 0, else 1 (check failed); the copy to the partner starts
                boolean whole = image != null && received >= image.length;
                if (whole) {
                    partner = new byte[image.length];
                    synced = 0;
                }
                send(op, 0, sn, whole ? 0 : 1);
                break;
            case (byte) 0xE8: { // partner copy: each query moves a block on; 0 once the partner has it all
                int n = Math.min(BLOCK, partner.length - synced);
                System.arraycopy(image, synced, partner, synced, n);
                synced += n;
                send(op, 0, sn, synced >= partner.length ? 0 : 1);
                break;
            }
            case 0x03: // restart on the new image
                send(op, 0, sn);
                if (partner != null && synced >= partner.length) {
                    device.version = new int[]{image[2] & 0xFF, image[3] & 0xFF, image[4] & 0xFF, partner[2] & 0xFF, partner[3] & 0xFF, partner[4] & 0xFF};
                }
                restart = true;
                break;
            default:
                send(op, 2, sn);
        }
    }

    /** Answers a block with the next block wanted (address, length; 0, 0 when all is there) and no delay. */
    private void sendBlockRequest(byte sn) throws IOException {
        int next = received >= image.length ? 0 : received;
        int length = Math.min(BLOCK, image.length - received);
        send((byte) 0xE5, 0, sn, 0, next >>> 24, next >>> 16, next >>> 8, next, length >> 8, length, 0, 0);
    }

    private void send(byte op, int status, byte sn, int... result) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0xAA, 0x55, 0x00, (byte) 0xC0, op, 0, (byte) (result.length + 2), (byte) status, sn});
        for (int r : result) out.write(r);
        out.write(0x33);
        toPhone.write(out.toByteArray());
        toPhone.flush();
    }

    private static int u16(byte[] b, int at) {
        return (b[at] & 0xFF) << 8 | b[at + 1] & 0xFF;
    }
}
