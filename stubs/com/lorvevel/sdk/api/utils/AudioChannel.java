// Stand-in for the Lorvevel SDK's com.lorvevel.sdk.api.utils.AudioChannel: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.sdk.api.utils;

public enum AudioChannel {
    STEREO_RIGHT, STEREO_LEFT;
}
