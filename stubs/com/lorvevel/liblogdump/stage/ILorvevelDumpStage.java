// Stand-in for the Lorvevel SDK's com.lorvevel.liblogdump.stage.ILorvevelDumpStage: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.liblogdump.stage;

public interface ILorvevelDumpStage {
    default boolean isExpectedResp(int p0, int p1, byte[] p2) { return false; }
    default boolean doRetry() { return false; }
    default int getCompletedTaskCount() { return 0; }
    default String getErrorReason() { return null; }
    default byte getRespType() { return (byte) 0; }
    default String getSimpleName() { return null; }
    default byte getStatus() { return (byte) 0; }
    default int getTotalTaskCount() { return 0; }
    default void handleResp(int p0, byte[] p1, int p2) { }
    default boolean isCmdQueueEmpty() { return false; }
    default boolean isCompleted() { return false; }
    default boolean isErrorOccurred() { return false; }
    default boolean isRespStatusSuccess() { return false; }
    default boolean isRetryUpToLimit() { return false; }
    default boolean isStopWhenFail() { return false; }
    default boolean isStopped() { return false; }
    default void pollCmdQueue() { }
    default void prePoolCmdQueue() { }
    default void start() { }
    default void stop() { }
}
