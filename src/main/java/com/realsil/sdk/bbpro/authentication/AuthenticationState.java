/*
 * Carries the result of authentication: whether the device was verified and, when present, the key
 * that goes with it.
 */
package com.realsil.sdk.bbpro.authentication;

import androidx.annotation.NonNull;

import com.realsil.sdk.core.utility.DataConverter;

import java.util.Locale;

public class AuthenticationState {
    public boolean deviceVerified;
    // maybe null
    public byte[] authenticationKey;

    public AuthenticationState(boolean deviceVerified, byte[] authenticationKey) {
        this.deviceVerified = deviceVerified;
        this.authenticationKey = authenticationKey;
    }

    @NonNull
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("AuthenticationState {");
        builder.append(String.format("\n\tdeviceVerified=%b", deviceVerified));
        // A null key, which the field allows, is left out of the text; a 16-byte key prints as
        // authenticationKey=(16) followed by its hex from DataConverter.
        if (authenticationKey != null) {
            builder.append(String.format(Locale.US, "\n\tauthenticationKey=(%d)%s", authenticationKey.length, DataConverter.bytes2Hex(authenticationKey)));
        }
        return builder.toString();
    }
}
