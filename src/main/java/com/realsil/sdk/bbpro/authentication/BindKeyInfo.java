/*
 * Caches the outcome of a key negotiation: a runtime private key and public key, the shared key,
 * the peer's public key and a status byte. The constructor derives that status from the key
 * lengths alone. toString prints the status and each non-null key with its length.
 */
package com.realsil.sdk.bbpro.authentication;

import androidx.annotation.NonNull;

import com.realsil.sdk.core.utility.DataConverter;

import java.util.Locale;

/**
 * 密钥协商的缓存
 */
public final class BindKeyInfo {
    public static final byte STATUS_DEVICE_KEY_NOT_FOUND = 0x00;
    public static final byte STATUS_DEVICE_KEY_EXIST = 0x01;
    public static final byte STATUS_DEVICE_KEY_FORCE_EXCHANGE = 0x02;

    //device key status
    public byte deviceKeyStatus = STATUS_DEVICE_KEY_NOT_FOUND;
    public byte[] privateKey;
    public byte[] publicKey;
    public byte[] shareKey;
    public byte[] peerPublicKey;

    public BindKeyInfo(byte[] runtimePrivateKey, byte[] runtimePublicKey, byte[] shareKey, byte[] peerPublicKey) {
        this.privateKey = runtimePrivateKey;
        this.publicKey = runtimePublicKey;
        this.shareKey = shareKey;
        this.peerPublicKey = peerPublicKey;
        // a stored key exists only when all keys have the expected lengths
        if (privateKey != null && privateKey.length == 24
                && publicKey != null && publicKey.length == 48
                && peerPublicKey != null && peerPublicKey.length == 48
        ) {
            // shareKey is not checked, so a null or empty shared key still yields EXIST. For
            // example, lengths 24, 48 and 48 pass, while a 47-byte peer key gives NOT_FOUND.
            this.deviceKeyStatus = STATUS_DEVICE_KEY_EXIST;
        } else {
            this.deviceKeyStatus = STATUS_DEVICE_KEY_NOT_FOUND;
        }
    }

    @NonNull
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("BindKeyInfo {");
        // The byte is widened to four hex digits, so EXIST prints as 0x0001.
        builder.append(String.format("\n\tdeviceKeyStatus=0x%04X", deviceKeyStatus));
        if (privateKey != null) {
            builder.append(String.format(Locale.US, "\n\tprivateKey=(%d)%s", privateKey.length,
                    DataConverter.bytes2Hex(privateKey)));
        }
        if (publicKey != null) {
            builder.append(String.format(Locale.US, "\n\tpublicKey=(%d)%s", publicKey.length,
                    DataConverter.bytes2Hex(publicKey)));
        }
        if (shareKey != null) {
            builder.append(String.format(Locale.US, "\n\tshareKey=(%d)%s", shareKey.length,
                    DataConverter.bytes2Hex(shareKey)));
        }
        if (peerPublicKey != null) {
            builder.append(String.format(Locale.US, "\n\tpeerPublicKey=(%d)%s", peerPublicKey.length,
                    DataConverter.bytes2Hex(peerPublicKey)));
        }
        return builder.toString();
    }
}
