// Stands in for the Awha (com.jalbetix) SDK's device object: sends a frame
// [group, command, length, payload…] and waits for the device's answer with the same group and
// command; frames with bit 0x40 set in the group are pushes and go to the notify listener.
// OTA group 0x03: 0x01 MCU customer version, 0x02 MCU image version, 0x03 part number,
// 0x04 role (GRS_STATUS ordinal), 0x10 image start [signature], 0x11 data chunk, 0x12 image end
// (answers 0 when the device took the image), 0x13 handover to the other earbud; device 0x0E MMI.
package com.jalbetix.ota;

import com.jalbetix.connection.INotifyListener;
import com.jalbetix.ota.cmd_const.GRS_STATUS;
import com.jalbetix.ota.enum_struct.FileSystemTable.ImageName;
import com.jalbetix.ota.enum_struct.ImageInfo;
import com.jalbetix.ota.util.AWException;

import java.util.ArrayList;
import java.util.List;

public abstract class DevObjOTA {
    protected int _id;
    protected boolean _isLogTxRx;
    protected boolean _is_using_buffer;
    protected int _pre_sent_count;
    protected int _block_size;
    protected boolean _isCountMoreFrame;
    protected final List<byte[]> _listFrameTrx = new ArrayList<>();
    private byte[] _lastTx;
    private byte[] _answer;
    public INotifyListener notifyListener;
    public static final byte GROUP_OTA = 0x03;
    public String retryException = "";
    private volatile int _loaded;

    public abstract void write(byte[] buffer, String label) throws Exception;

    protected void setTransmission(byte[] data) {
        _lastTx = data;
    }

    public void onDataReceived(byte[] data) {
        if (data.length > 1 && (data[0] & 0x40) != 0) {
            INotifyListener l = notifyListener;
            if (l != null) l.onNotify(data);
            return;
        }
        synchronized (this) {
            _answer = data;
            notifyAll();
        }
    }

    /** Whether the device is a stereo set (device register 0x0A). */
    public boolean get_IS_Stereo() throws Exception {
        byte[] a = request((byte) 0, (byte) 0x0A, new byte[0], "GET_IS_STEREO");
        return a.length > 3 && a[3] != 0;
    }

    /** Sends one frame and returns the device's answer to it; throws on timeout. */
    public synchronized byte[] request(byte group, byte cmd, byte[] payload, String label) throws Exception {
        byte[] frame = new byte[3 + payload.length];
        frame[0] = group;
        frame[1] = cmd;
        frame[2] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 3, payload.length);
        _answer = null;
        write(frame, label);
        long end = System.currentTimeMillis() + 3000;
        while (_answer == null || _answer[0] != group || _answer[1] != cmd) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) throw new Exception("timeout: " + label);
            wait(left);
        }
        return _answer;
    }

    /** The device's MCU image version must suit the images (ReadImageFile's rules). */
    public void checkImageVersionMatch(ReadImageFile rif, ImageName[] imageNames) throws AWException {
        try {
            byte[] pn = request(GROUP_OTA, (byte) 0x03, new byte[0], "GET_PART_NO");
            byte[] v = request(GROUP_OTA, (byte) 0x02, new byte[0], "GET_MCU_VERSION");
            String mcu = new String(v, 3, v.length - 3, java.nio.charset.StandardCharsets.US_ASCII);
            rif.checkImageVersionMatch(pn.length >= 5 ? (pn[3] & 0xff) | (pn[4] & 0xff) << 8 : 0, mcu, imageNames);
        } catch (Exception e) {
            throw new AWException(e.getMessage());
        }
    }

    public GRS_STATUS send_OTA_CMD_GET_GRS_STATUS() throws Exception {
        byte[] a = request(GROUP_OTA, (byte) 0x04, new byte[0], "OTA_CMD_GET_GRS_STATUS");
        return a.length > 3 && a[3] < 4 ? GRS_STATUS.values()[a[3]] : GRS_STATUS.UNKNOWN;
    }

    public void resetCount() {
        _loaded = 0;
    }

    public int LoadedCount() {
        return _loaded;
    }

    /** Sends each named image in chunks; the device checks it at the end. */
    public void writeFlashOTA2(ReadImageFile rif, ImageName[] imageNames) throws Exception {
        for (ImageInfo info : rif.getListImageInfo(imageNames)) {
            request(GROUP_OTA, (byte) 0x10, info.image_signature, "OTA_START " + info.name);
            for (int off = 0; off < info.data.length; off += 240) {
                int n = Math.min(240, info.data.length - off);
                byte[] chunk = new byte[n];
                System.arraycopy(info.data, off, chunk, 0, n);
                request(GROUP_OTA, (byte) 0x11, chunk, null);
                _loaded += n;
            }
            byte[] a = request(GROUP_OTA, (byte) 0x12, new byte[0], "OTA_END " + info.name);
            if (a.length < 4 || a[3] != 0) {
                retryException = "image_refused " + info.name;
                throw new AWException(retryException);
            }
        }
    }

    public boolean send_OTA_CMD_HANDOVER(int timeout) throws Exception {
        byte[] a = request(GROUP_OTA, (byte) 0x13, new byte[0], "OTA_CMD_HANDOVER");
        return a.length > 3 && a[3] == 0;
    }

    public void send_MMI_command(int mmi) throws Exception {
        request((byte) 0, (byte) 0x0E, new byte[]{(byte) mmi}, "MMI");
    }
}
