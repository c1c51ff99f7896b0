/*
 * Inserts rows through the content resolver of AppContext's application, turning the given
 * name-value pairs into ContentValues. insertImage fixes the target to the external images
 * collection and delegates to insert. Both need AppContext.setApplication to have run first.
 */
package com.realsil.sdk.bbpro.ktx;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.ContentValuesKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ContentResolverKt {
    @Nullable
    public static final Uri insert(@NotNull ContentResolver contentResolver, @NotNull Uri uri, @NotNull Pair<String, ? extends Object>... pairArr) {
        Intrinsics.checkNotNullParameter(contentResolver, "<this>");
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(pairArr, "pairs");
        // The receiver resolver is only null-checked; the insert always goes through the
        // application's resolver instead.
        ContentResolver appResolver = AppContext.getApplication().getContentResolver();
        Intrinsics.checkNotNullExpressionValue(appResolver, "application.contentResolver");
        // The result may be null and is passed straight to the caller. Each Pair, such as
        // ("title", "a"), becomes one ContentValues entry.
        return appResolver.insert(uri, ContentValuesKt.contentValuesOf(Arrays.copyOf(pairArr, pairArr.length)));
    }

    @Nullable
    public static final Uri insertImage(@NotNull ContentResolver contentResolver, @NotNull Pair<String, ? extends Object>... pairArr) {
        Intrinsics.checkNotNullParameter(contentResolver, "<this>");
        Intrinsics.checkNotNullParameter(pairArr, "pairs");
        ContentResolver appResolver = AppContext.getApplication().getContentResolver();
        Intrinsics.checkNotNullExpressionValue(appResolver, "application.contentResolver");
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Intrinsics.checkNotNullExpressionValue(uri, "EXTERNAL_CONTENT_URI");
        return insert(appResolver, uri, Arrays.copyOf(pairArr, pairArr.length));
    }
}
