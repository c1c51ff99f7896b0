// Stands in for the Awha (com.jalbetix) SDK's HA password: kept as its ASCII bytes.
package com.jalbetix.ota.ha;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class HA_PASSWORD_OBJ {
    public List<Byte> Password_BYTE = new ArrayList<>();

    public static byte[] Setpassword(String password) {
        return password.getBytes(StandardCharsets.US_ASCII);
    }
}
