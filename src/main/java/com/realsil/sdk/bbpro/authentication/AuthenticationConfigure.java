/*
 * Holds authentication settings: a key array and a flag that forces a key exchange. Instances come
 * only from Builder, which starts with a 126-byte key and the flag off. build passes both values
 * unchanged to the private constructor.
 */
package com.realsil.sdk.bbpro.authentication;

import androidx.annotation.NonNull;

import com.realsil.sdk.core.utility.DataConverter;

import java.util.Locale;

public final class AuthenticationConfigure {
    public byte[] authenticationKey;
    public boolean forceExchangeEnabled;

    private AuthenticationConfigure(byte[] authenticationKey, boolean forceExchangeEnabled) {
        this.authenticationKey = authenticationKey;
        this.forceExchangeEnabled = forceExchangeEnabled;
    }

    @Override
    @NonNull
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("AuthenticationConfigure {");
        builder.append("forceExchange=" + forceExchangeEnabled);
        if (authenticationKey != null) {
            builder.append(String.format(Locale.US, "\n\tauthenticationKey=(%d)%s", authenticationKey.length, DataConverter.bytes2Hex(authenticationKey)));
        }
        builder.append("\n}");
        return builder.toString();
    }

    public static class Builder {
        public byte[] authenticationKey = new byte[126];//default 126bytes
        public boolean forceExchangeEnabled = false;

        public AuthenticationConfigure build() {
            return new AuthenticationConfigure(authenticationKey, forceExchangeEnabled);
        }

        /**
         * Stores the caller's array reference as is, so later writes to that array show through in
         * every config built from it. Null is accepted and only drops the key from toString.
         */
        public Builder authenticationKey(byte[] authenticationKey) {
            this.authenticationKey = authenticationKey;
            return this;
        }

        public Builder forceExchange(boolean forceExchangeEnabled) {
            this.forceExchangeEnabled = forceExchangeEnabled;
            return this;
        }
    }
}
