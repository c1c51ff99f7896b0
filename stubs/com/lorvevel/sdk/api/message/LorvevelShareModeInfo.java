// Stand-in for the Lorvevel SDK's share-mode report (sdk.api.message): the state byte the headset
// returned.
package com.lorvevel.sdk.api.message;

public class LorvevelShareModeInfo {
    public static class ShareModeState {
        public static final byte STATE_SET_SUCCESS = 0;
    }

    private final byte mState;

    public LorvevelShareModeInfo(byte state) {
        mState = state;
    }

    public byte getState() {
        return mState;
    }
}
