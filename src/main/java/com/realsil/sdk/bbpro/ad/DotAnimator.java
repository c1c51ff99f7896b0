/*
 * Drives a looping "text with trailing dots" effect and pushes each frame's text to a
 * TextListener. start picks how the frames are built from the type (a growing number of dots, or a
 * fixed three-dot text whose trailing dots are painted transparent). It then cancels any running
 * animator and builds and starts a new one. createAnimator maps an integer running from 0 to the
 * frame count onto list indices, so with four frames each one shows for about a quarter of every
 * one-second cycle. The animator field is the only mutable state; stop and isRunning read and
 * clear it.
 */
package com.realsil.sdk.bbpro.ad;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Size;

import com.evsaza.jlab.utils.DotAnimType;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * DotAnimator 封装了不同“动画”实现方式（计数、Span着色）
 */
public final class DotAnimator {

    public interface TextListener {void onTextUpdate(@NotNull CharSequence text);}

    @NotNull public static final DotAnimator.Companion companion = new DotAnimator.Companion(null);

    /**
     * Chooses the frame builder in start; a type other than SPAN or COUNT throws
     * NoWhenBranchMatchedException.
     */
    @NotNull public final DotAnimType type;
    @NotNull public final DotAnimator.TextListener callback;
    /**
     * Null until start runs, and null again after stop.
     */
    @Nullable
    public ValueAnimator animator;

    public DotAnimator(@NotNull DotAnimType type, @NotNull DotAnimator.TextListener callback) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.type = type;
        this.callback = callback;
    }

    @NotNull
    public final DotAnimator start(@NotNull Context context, @NotNull String stringId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(stringId, "stringId");


        List list;
        String base = stringId;
        switch (this.type) {
            case SPAN:
                list = this.buildSpanTexts(context, base);
                break;
            case COUNT:
                list = this.buildCountTexts(context, base);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        // Cancels the previous animator before the new one is created, so an earlier loop stops
        // sending text to the callback.
        this.stop();
        ValueAnimator animator = this.createAnimator(context, list);
        this.animator = animator;
        if (animator != null) {
            animator.start();
        }

        return this;
    }

    /**
     * Builds four frames with zero to three dots appended; for base "Wait" they are "Wait",
     * "Wait.", "Wait.." and "Wait...".
     */
    public final List<String> buildCountTexts(Context context, String base) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 4; ++i) {
            StringBuilder stringBuilder = new StringBuilder(base);
            int j = 0;
            while (j < i) {
                stringBuilder.append(".");
                ++j;
            }

            String string = stringBuilder.toString();
            Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
            texts.add(string);
        }

        return texts;
    }

    /**
     * Every frame holds the full text with three dots, so its width stays the same; only the
     * number of hidden trailing dots differs.
     */
    public final List<SpannableString> buildSpanTexts(Context context, String base) {
        StringBuilder stringBuilder = new StringBuilder(base);
        for (int i = 0; i < 3; ++i) {
            stringBuilder.append(".");
        }

        String allText = stringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(allText, "toString(...)");

        List<SpannableString> texts = new ArrayList<>();
        for (int i = 0; i < 4; ++i) {
            SpannableString span = new SpannableString(allText);

            // Frame i hides the last 3 - i characters. For "Wait..." (length 7), i = 1 gives start
            // 5 and end 7, hiding two dots; i = 3 gives an empty range, showing all three.
            int start = allText.length() - (3 - i);
            int end = allText.length();


            // Color 0 is fully transparent ARGB, so covered dots keep their space but are not
            // seen.
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(0);
            span.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            texts.add(span);
        }

        return texts;
    }

    public final ValueAnimator createAnimator(final Context context, @Size(4L) final List<? extends CharSequence> list) {
        int size = list.size();
        // Animating up to size rather than size - 1 gives the last index a full share of the
        // cycle; the end value itself is filtered out in the listener.
        ValueAnimator it = ValueAnimator.ofInt(0, size);
        it.setInterpolator(new LinearInterpolator());
        it.setDuration(1000L);
        // A repeat count of -1 repeats indefinitely until stop cancels the animator.
        it.setRepeatCount(-1);
        it.setRepeatMode(ValueAnimator.RESTART);
        it.addUpdateListener(animation -> {
            Object value = animation.getAnimatedValue();
            Integer index = value instanceof Integer ? (Integer) value : null;
            // The value equals size only at the very end of a cycle, which has no frame; getOrNull
            // also returns null for any index outside the list. The callback fires on every
            // animation frame, so the same text is usually sent several times in a row.
            if (index != null && index != size) {
                CharSequence text = (CharSequence) CollectionsKt.getOrNull(list, index);
                if (text != null) {
                    this.callback.onTextUpdate(text);
                }
            }
        });
        ValueAnimator result = it;
        Intrinsics.checkNotNullExpressionValue(result, "apply(...)");
        return result;
    }

    public final boolean isRunning() {
        ValueAnimator current = this.animator;
        // False when start has not run or stop has cleared the field.
        return current != null ? current.isRunning() : false;
    }

    public final void stop() {
        ValueAnimator current = this.animator;
        if (current != null) {
            current.cancel();
        }

        this.animator = null;
    }


    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }
    }
}
