/*
 * Creates a platform MediaSession by passing the context, the sess string and the bundle straight
 * to its constructor.
 */
package com.realsil.sdk.bbpro.media;

import android.content.Context;
import android.media.session.MediaSession;
import android.os.Bundle;

public final class MediaSessionFactory {
    public static MediaSession createMediaSession(Context ctx, String sess, Bundle bundle) {
        return new MediaSession(ctx, sess, bundle);
    }
}
