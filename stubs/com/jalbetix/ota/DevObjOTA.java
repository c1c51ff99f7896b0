// Stands in for the Awha (com.jalbetix) SDK's device object: sends a frame
// [group, command, length, payload…] and waits for the device's answer with the same group and
// command; frames with bit 0x40 set in the group are pushes and go to the notify listener.
package com.jalbetix.ota;

import com.jalbetix.connection.INotifyListener;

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
}
