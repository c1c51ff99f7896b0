/*
 * Turns TLV status records into a map from type to success, where a one-byte value of 0 means
 * true.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.cmd.payloadhandler;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class TlvResponsePayloadHandler extends TlvPayloadHandler<Map<Byte, Boolean>> {
    public TlvResponsePayloadHandler(@NonNull byte[] result) {
        super(result);
    }

    public static void putTlvBoolean(HashMap<Byte, Boolean> response, Byte tlvType, byte[] tlvValue) {
        // Values not exactly one byte long are left out; {1, 1, 0, 2, 1, 3} gives {1=true,
        // 2=false}.
        if (tlvValue.length == 1) {
            response.put(tlvType, tlvValue[0] == 0);
        }
    }

    @Override
    public Map<Byte, Boolean> call() throws Exception {
        HashMap<Byte, Boolean> map = new HashMap<>();
        Map<Byte, byte[]> entries = getTlvEntries();
        // Null from the parser, for no records or a bad length, is passed on.
        if (entries == null) {
            return null;
        }
        entries.forEach((tlvType, tlvValue) -> putTlvBoolean(map, tlvType, tlvValue));
        return map;
    }
}
