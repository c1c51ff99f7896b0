package com.realsil.sdk.bbpro.functions;

/**
 * <p/>Equivalent to a {@link Runnable}, but this one allows exceptions.
 */
public interface Action {

    /**
     * Callers must handle or declare Exception, since run may throw anything.
     */
    void run() throws Exception;
}
