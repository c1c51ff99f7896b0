// Stand-in for the Lorvevel SDK's com.lorvevel.libmmi158x.stage.ILorvevelMmiStage: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libmmi158x.stage;

public interface ILorvevelMmiStage {
    default void start() { }
    default void prePoolCmdQueue() { }
    default void pollCmdQueue() { }
    default void stop() { }
    default boolean isExpectedResp(int p0, int p1, byte[] p2) { return false; }
    default void handleResp(int p0, byte[] p1, int p2) { }
    default String getSimpleName() { return null; }
    default byte getRespType() { return (byte) 0; }
    default boolean isCmdQueueEmpty() { return false; }
    default int getTotalTaskCount() { return 0; }
    default int getCompletedTaskCount() { return 0; }
    default boolean isWaitingResp() { return false; }
    default boolean isCompleted() { return false; }
    default byte getStatus() { return (byte) 0; }
    default boolean isRespStatusSuccess() { return false; }
    default boolean isStopWhenFail() { return false; }
    default boolean isStopped() { return false; }
    default boolean isErrorOccurred() { return false; }
    default String getErrorReason() { return null; }
    default boolean doRetry() { return false; }
    default boolean isRetryUpToLimit() { return false; }
}
