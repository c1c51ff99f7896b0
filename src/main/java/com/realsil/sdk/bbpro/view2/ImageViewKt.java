package com.realsil.sdk.bbpro.view2;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ImageViewKt {
    public static final void loadImage(@NotNull ImageView imageView, @NotNull Context context, @Nullable Integer resourceId) {
        Intrinsics.checkNotNullParameter(imageView, "<this>");
        Intrinsics.checkNotNullParameter(context, "context");

        // Glide.with(context) ties the load to the context's lifecycle; resourceId goes to Glide
        // unchecked, null included.
        Glide.with(context)
                .load(resourceId)
                .into(imageView);
    }
}
