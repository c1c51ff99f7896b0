/*
 * Accumulates received bytes and splits them into frames. Each frame starts with one of seven
 * group codes, and its third byte gives the count of bytes that follow. Each entry point appends
 * input to _listBuf and pulls out every complete frame. It then matches those frames against the
 * ResReadInfo entries registered by addRRI_HA and wakes their waiters. _listBuf persists between
 * calls, so a partial frame stays until later bytes complete it, and clearBuf discards it.
 */
package com.jalbetix.connection.ha;

import com.jalbetix.ota.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class DevObjHAParser {
    static String TAG = "AW_HA";
    public static final byte COMMAND_GROUP_Device = 0;

    public static final byte COMMAND_GROUP_Device_NOTIFY = 64;
    public static final byte COMMAND_GROUP_DSP = 1;
    public static final byte COMMAND_GROUP_DSP_SET = -127;
    public static final byte COMMAND_GROUP_HA = 2;
    public static final byte COMMAND_GROUP_HA_SET = -126;
    public static final byte COMMAND_GROUP_NOTIFY = 66;

    protected List<Byte> _listBuf = new ArrayList<Byte>();
    protected List<ResReadInfo> _listRRI = new ArrayList<ResReadInfo>();
    public boolean _isLogTxRx = true;

    /**
     * Returns one complete frame, or null when fewer bytes are buffered than the header asks for;
     * the frame's bytes are removed from the front of _listBuf.
     */
    private byte[] fetchNext() {
        if (_listBuf.size() < 3)
            return null;

        // Resynchronizes by dropping every byte before the first recognized group code; if no byte
        // qualifies, err_front_num stays at the buffer size and the whole buffer is dropped and
        // logged.
        if (!isFirstByte(_listBuf.get(0))) {
            int err_front_num = _listBuf.size();
            int size = _listBuf.size();
            for (int i = 0; i < size; i++) {
                if (isFirstByte(_listBuf.get(i))) {
                    err_front_num = i;
                    break;
                }
            }
            byte[] err = new byte[err_front_num];
            for (int i = 0; i < err_front_num; i++)
                err[i] = _listBuf.remove(0);

            System.err.println(TAG + "[ERROR1]" + Utils.toHexString(err, -1));
        }
        // The check is repeated because the discard above may have left fewer than three bytes.
        if (_listBuf.size() < 3)
            return null;

        // The header is three bytes (group, command, length), so a length byte of 0x05 gives an
        // 8-byte frame.
        int full_size = (_listBuf.get(2) & 0xFF) + 3;

        if (_listBuf.size() < full_size)
            return null;

        byte[] full_data = new byte[full_size];
        for (int i = 0; i < full_size; i++) {
            full_data[i] = _listBuf.remove(0);
        }

        return full_data;
    }

    public static boolean isFirstByte(byte data) {
        return (data == COMMAND_GROUP_Device) || (data == COMMAND_GROUP_Device_NOTIFY) ||
                (data == COMMAND_GROUP_DSP) || (data == COMMAND_GROUP_DSP_SET) ||
                (data == COMMAND_GROUP_HA) || (data == COMMAND_GROUP_HA_SET) ||
                (data == COMMAND_GROUP_NOTIFY)  ;
    }

    /**
     * Stops at the first null from fetchNext, so a trailing partial frame is left in _listBuf for
     * the next call.
     */
    private List<byte[]> readNext() {
        List<byte[]> ls = new ArrayList<byte[]>();
        while (_listBuf.size() > 0) {
            byte[] data = fetchNext();
            if (data == null)
                break;
            ls.add(data);
        }
        return ls;
    }

    /**
     * The match pattern is byte 0 equal to cmd1 and byte 1 equal to cmd2. The entry's start time
     * is taken at construction and drives the 20-second expiry in checkResReturn.
     */
    public ResReadInfo addRRI_HA(byte cmd1, byte cmd2) {
        ResReadInfo rri = new ResReadInfo();
        rri.match_seq = new int[] { 0, 1 };
        rri.match_data = new byte[] { cmd1, cmd2 };
        synchronized (this) {
            _listRRI.add(rri);
        }
        return rri;
    }

    /**
     * A matched entry is notified under its own monitor, which is what lets a thread blocked in
     * ResReadInfo.isOK(int) return. Matched entries and those unmatched for at least 20000 ms are
     * collected first and removed afterwards, so _listRRI is not modified during the loop.
     */
    public void checkResReturn(List<byte[]> ls) {
        if (_listRRI.size() <= 0)
            return;
        synchronized (this) {
            List<ResReadInfo> list_temp = new ArrayList<ResReadInfo>();
            for (ResReadInfo rri : _listRRI) {
                if (rri.isOK(ls)) {
                    synchronized (rri) {
                        rri.notify();
                        list_temp.add(rri);
                    }
                } else {
                    long nw = System.currentTimeMillis();
                    long delta = nw - rri.start;
                    if (delta >= 20 * 1000) {
                        list_temp.add(rri);
                    }
                }
            }
            for (ResReadInfo rri : list_temp) {
                _listRRI.remove(rri);
            }
        }
    }

    public void clearBuf() {
        _listBuf.clear();
    }

    /**
     * checkResReturn runs only when at least one complete frame was extracted; otherwise an empty
     * list is returned.
     */
    public List<byte[]> getDataReceived(byte[] rx) {
        if (_isLogTxRx)
            System.out.println(TAG + "[RW]" + Utils.toHexString(rx, -1));

        for (byte b : rx) {
            _listBuf.add(b);
        }
        List<byte[]> ls = readNext();
        if (ls.size() == 0)
            return new ArrayList<byte[]>();

        checkResReturn(ls);

        if (_isLogTxRx) {
            for (byte[] show : ls) {
                System.out.println(TAG + "[RX]" + Utils.toHexString(show, -1));
            }
        }
        return ls;
    }
}
