// Stand-in for the Lorvevel SDK's gesture setting (sdk.api.message): gesture id and the action it runs.
package com.lorvevel.sdk.api.message;

public class LorvevelGestureSettings {
    private final int mGestureId;
    private int mActionId;

    public LorvevelGestureSettings(int gestureId, int actionId) {
        mGestureId = gestureId;
        mActionId = actionId;
    }

    public int getGestureId() {
        return mGestureId;
    }

    public int getActionId() {
        return mActionId;
    }

    public void setActionId(int actionId) {
        mActionId = actionId;
    }
}
