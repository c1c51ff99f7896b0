package com.realsil.sdk.bbpro.functions;

/**
 * <p/>Holds custom cancellation logic.
 */
public interface Cancellable {

    /**
     * <p/>Performs the cancellation. May throw.
     */
    void cancel() throws Exception;
}
