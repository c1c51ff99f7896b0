/*
 * Callback through which a channel hands over the raw bytes it has received.
 */
package com.renmeza.qcylibrary.wq.sdk.communication;

import org.jetbrains.annotations.NotNull;

public interface IReadFromCommunication {

    public void read(@NotNull byte[] response);
}
