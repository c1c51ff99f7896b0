package com.realsil.sdk.bbpro.session;

import android.media.session.MediaSessionManager;

public final class RemoteUserInfoFactory {

    /**
     * Creates a {@link MediaSessionManager.RemoteUserInfo RemoteUserInfo} object with the given
     * package name, pid, and uid.
     *
     * @param packageName The package name of the remote user
     * @param pid         The pid of the remote user
     * @param uid         The uid of the remote user
     */
    public static MediaSessionManager.RemoteUserInfo createRemoteUserInfo(String packageName, int pid, int uid) {
        // Arguments pass straight to the platform constructor without checks, in package name,
        // pid, uid order.
        return new MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
    }
}
