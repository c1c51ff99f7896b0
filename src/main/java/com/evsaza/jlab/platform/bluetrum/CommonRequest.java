/*
 * Request carrying a caller-supplied opcode and raw byte array; getPayload returns that same array
 * reference, so later changes by the caller show up in the payload.
 */
package com.evsaza.jlab.platform.bluetrum;

import androidx.annotation.Keep;

import com.evsaza.jlab.platform.bluetrum.sdk.cmd.Request;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

@Keep
public final class CommonRequest extends Request {
    @NotNull
    private final byte[] data;

    public CommonRequest(byte opCode, @NotNull byte[] data) {
        super(opCode);
        Intrinsics.checkNotNullParameter(data, "data");
        this.data = data;
    }

    @NotNull
    public final byte[] getData() {
        return this.data;
    }

    @Override
    @NotNull
    public byte[] getPayload() {
        return this.data;
    }
}
