// Stands in for the Awha (com.jalbetix) SDK's HA image block of that name, kept as its bytes.
package com.jalbetix.ota.ha;

public class header_ha_dsp_parameter_t {
    private byte[] data;

    public static header_ha_dsp_parameter_t read(byte[] data) {
        header_ha_dsp_parameter_t h = new header_ha_dsp_parameter_t();
        h.data = data;
        return h;
    }

    public byte[] toImageData() {
        return data;
    }
}
