// Stands in for the Awha (com.jalbetix) SDK's HA image password block: the password's bytes.
package com.jalbetix.ota.ha;

import com.jalbetix.ota.util.Utils;


public class header_ha_password_t {
    public HA_PASSWORD_OBJ hA_PASSWORD_OBJ = new HA_PASSWORD_OBJ();

    public static header_ha_password_t read(byte[] data) {
        header_ha_password_t h = new header_ha_password_t();
        Utils.append(h.hA_PASSWORD_OBJ.Password_BYTE, data);
        return h;
    }

    public byte[] toImageData() {
        return Utils.toArray(hA_PASSWORD_OBJ.Password_BYTE);
    }
}
