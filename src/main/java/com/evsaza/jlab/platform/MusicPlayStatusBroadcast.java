/*
 * Logs the state carried by the Bluetooth A2DP playing-state-changed broadcast and ignores every
 * other action.
 */
package com.evsaza.jlab.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.LogUtils;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MusicPlayStatusBroadcast extends BroadcastReceiver {
  @Override
  public void onReceive(@Nullable Context context, @Nullable Intent intent) {
    // Comparing through Intrinsics.areEqual sends a null intent or null action to the early return
    // instead of throwing.
    if (!Intrinsics.areEqual(intent == null ? null : intent.getAction(), "android.bluetooth.a2dp.profile.action.PLAYING_STATE_CHANGED")) {
      return;
    }
    // A missing STATE extra is logged as 0, the default passed to getIntExtra.
    LogUtils.d("当前手机的音乐播放状态：" + intent.getIntExtra("android.bluetooth.profile.extra.STATE", 0));
  }

  public final void setOnPlayingStatusListener(@NotNull final OnPlayingStatusListener onPlayingStatusListener) {
    Intrinsics.checkNotNullParameter(onPlayingStatusListener, "onPlayingStatusListener");
  }

  public interface OnPlayingStatusListener {
  }
}
