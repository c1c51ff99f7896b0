/*
 * Holds one expected response: byte positions in match_seq, paired index by index with expected
 * values in match_data. isOK(List) scans frames and keeps the first match in result. isOK(int)
 * blocks the caller until it is notified or the timeout passes.
 */
package com.jalbetix.connection.ha;

import java.util.List;

public class ResReadInfo {
    public long start = System.currentTimeMillis();

    public Boolean IS_OK = false;
    public Boolean RES_OK = false;

    public int[] match_seq = new int[0];
    public byte[] match_data = new byte[0];
    public byte[] result = new byte[0];

    /**
     * Returns at once if a match was already recorded. Otherwise it waits on this object's
     * monitor, which DevObjHAParser.checkResReturn notifies after a match. Testing IS_OK inside
     * the lock keeps a notify sent before the wait from being missed.
     */
    private void wait_ack(int timeout) {
        synchronized (this) {
            if (IS_OK)
                return;

            try {
                wait(timeout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isOK(int timeout) {
        wait_ack(timeout);
        return IS_OK;
    }

    /**
     * Rejects patterns that are null, empty or unequal in length. A frame is skipped unless it is
     * longer than the largest index; with match_seq {0, 1}, last is 1, so frames need at least 2
     * bytes.
     */
    public boolean isOK(List<byte[]> raw_data_ls) {
        if (match_seq == null)
            return false;
        if (match_data == null)
            return false;

        if (match_seq.length == 0)
            return false;
        if (match_data.length == 0)
            return false;

        if (match_seq.length != match_data.length) {
            return false;
        }
        int last = 0;
        for (int i : match_seq)
            if (i > last)
                last = i;

        for (byte[] raw : raw_data_ls) {
            if (raw == null)
                continue;
            if (raw.length <= last)
                continue;

            boolean isOK = true;
            for (int i = 0; i < match_seq.length; i++) {
                int idx = match_seq[i];
                byte data_s = match_data[i];
                byte data_m = raw[idx];
                if (data_m != data_s)
                    isOK = false;
            }
            // IS_OK is never reset, so once set, later calls return true even when no frame
            // matches.
            if (isOK) {
                result = raw;
                IS_OK = true;
                break;
            }
        }
        return IS_OK;
    }
}
