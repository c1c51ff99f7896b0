/*
 * Runs an animated day/night theme switch and stores a chosen mode in shared preferences.
 * fadeInWithTheme starts the chain: it gives the view the target mode's background colour and
 * fades it in over 300 ms. switchModeAndFadeOut then sets the AppCompat default mode, recreates
 * the activity and posts fadeOutAndHide, which fades the view out over 300 ms and hides it.
 * getSavedDayNightMode and saveDayNightMode read and write an int under key dayNightMode, separate
 * from the animation chain.
 */
package com.realsil.sdk.bbpro.theme;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

import com.evsaza.theme.R$color;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ThemeUtils {

    @NotNull
    public static final ThemeUtils instance = new ThemeUtils();

    public static final void switchModeAndFadeOut(Activity activity, boolean nightMode, View view) {
        Intrinsics.checkNotNullParameter(activity, "$activity");
        Intrinsics.checkNotNullParameter(view, "$view");
        // The mode is switched with recreate=true before the fade-out is posted, so hiding runs on
        // a later turn of the view's message queue, not inside this call.
        instance.setNightMode(activity, nightMode, true);
        view.post(new Runnable() {
            @Override
            public final void run() {
                ThemeUtils.fadeOutAndHide(view);
            }
        });
    }

    public static final void fadeOutAndHide(View view) {
        Intrinsics.checkNotNullParameter(view, "$view");
        // The view is hidden only in the end action, after alpha reaches 0, so it stays laid out
        // while it fades.
        view.animate().alpha(0.0f).setDuration(300L).withEndAction(new Runnable() {
            @Override
            public final void run() {
                ThemeUtils.hideView(view);
            }
        });
    }

    public static final void hideView(View view) {
        Intrinsics.checkNotNullParameter(view, "$view");
        // 8 is View.GONE, so the hidden view also gives up its layout space.
        view.setVisibility(8);
    }

    public final int getSavedDayNightMode(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // 2 = night mode, 1 = day mode (AppCompatDelegate values)
        int systemMode = isSystemNightMode(context) ? 2 : 1;
        Log.i("ThemeUtils", "当前系统模式是:" + systemMode);
        // Mode 0 is MODE_PRIVATE. The system mode is only the fallback when nothing has been
        // saved: on a dark system with no saved value this returns 2, but a saved 1 still returns
        // 1.
        int savedMode = context.getSharedPreferences("dayNightMode", 0).getInt("dayNightMode", systemMode);
        Log.i("ThemeUtils", "当前APP保存的模式是:" + savedMode);
        return savedMode;
    }

    public final boolean isSystemNightMode(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // UI_MODE_NIGHT_MASK == UI_MODE_NIGHT_YES
        return (context.getResources().getConfiguration().uiMode & 48) == 32;
    }

    public final void saveDayNightMode(@NotNull Context context, int mode) {
        Intrinsics.checkNotNullParameter(context, "context");
        Log.i("ThemeUtils", "保存当前主题:" + mode);
        SharedPreferences sharedPreferences = context.getSharedPreferences("dayNightMode", 0);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt("dayNightMode", mode);
        // apply writes to disk asynchronously, so the new value is readable in memory at once even
        // if the disk write fails.
        edit.apply();
    }

    public final void setNightMode(@NotNull Activity activity, boolean nightMode, boolean recreate) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // This sets the global AppCompat default, not a per-activity mode. With recreate false,
        // this method does not restart the activity.
        AppCompatDelegate.setDefaultNightMode(nightMode ? 2 : 1);
        if (recreate) {
            activity.recreate();
        }
    }


    public final void fadeInWithTheme(@NotNull View view, boolean nightMode) {
        Intrinsics.checkNotNullParameter(view, "view");
        Context context = view.getContext();
        // Only a view whose context is itself an Activity can start the switch. For any other
        // context the method returns and leaves the view unchanged.
        Activity activity = context instanceof Activity ? (Activity)context : null;
        if (activity == null) {
            return;
        }
        // The view takes the background colour of the mode being switched to, chosen from the
        // nightMode flag.
        view.setBackgroundColor(nightMode ? view.getContext().getColor(R$color.night_mode_bg_color) : view.getContext().getColor(R$color.day_mode_bg_color));
        // Alpha is reset to 0 before the view is made visible (0 is View.VISIBLE), so the fade-in
        // always starts from fully transparent.
        view.setAlpha(0.0f);
        view.setVisibility(0);
        view.animate().alpha(1.0f).setDuration(300L).withEndAction(new Runnable() {
            @Override
            public final void run() {
                ThemeUtils.switchModeAndFadeOut(activity, nightMode, view);
            }
        });
    }
}
