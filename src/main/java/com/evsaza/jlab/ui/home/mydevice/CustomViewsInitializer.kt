/*
 * Fills the control screen's content layout with the device's feature views in a fixed order:
 * interval timer, EQ, button control, spatial audio, sound mode, voice prompts when the firmware
 * allows, connections, safe hearing, then firmware update. It suspends for 50 ms before adding
 * each view, and one view depends on the parsed firmware version number.
 */
package com.evsaza.jlab.ui.home.mydevice

import androidx.appcompat.widget.LinearLayoutCompat
import com.blankj.utilcode.util.LogUtils
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.widget.bluetoothconn.BluetoothConnectionsViewBT
import com.evsaza.jlab.widget.control.ButtonControlViewBT
import com.evsaza.jlab.widget.eq.EQViewBT
import com.evsaza.jlab.widget.ota.OtaViewBT
import com.evsaza.jlab.widget.safehearing.SafeHearing4BT
import com.evsaza.jlab.widget.soundmode.SoundModeViewBT
import com.evsaza.jlab.widget.spatialaudio.SpatialAudioViewBT
import com.evsaza.jlab.widget.timer.IntervalTimerView
import com.evsaza.jlab.widget.voiceprompts.VoicePromptsBT
import com.realsil.sdk.bbpro.numbers.NumberExtractor
import com.realsil.sdk.bbpro.view2.ViewSpacingKt
import kotlinx.coroutines.delay

suspend fun ControlFragment.loadCustomViews(
    device: DeviceInfo,
    contentLayout: LinearLayoutCompat
) {
    // Integer form of mDevice's version name, compared with 33 below to decide whether voice
    // prompts appear.
    val currentVersionNumber =
        NumberExtractor.INSTANCE.parseInt(mDevice.versionName)
    LogUtils.v("当前固件版本是:${device.versionName},versionCode:$currentVersionNumber")
    // Each delay is a cancellable suspension point, so cancelling the coroutine stops later views
    // being added; the whole run takes at least 400 ms, or 450 ms with voice prompts.
    delay(50L)
    ViewSpacingKt.addViewWithHeightSpace(contentLayout,
        IntervalTimerView.create(
            mContext,
            device
        )
    )
    //add custom view
    delay(50L)
    ViewSpacingKt.addViewWithHeightSpace(contentLayout,
        EQViewBT.create(
            mContext,
            device
        )
    )
    delay(50L)
    ViewSpacingKt.addViewWithHeightSpace(contentLayout,
        ButtonControlViewBT.create(
            mContext, device
        )
    )
    delay(50L)
    ViewSpacingKt.addViewWithHeightSpace(contentLayout,
        SpatialAudioViewBT.create(
            mContext,
            device
        )
    )
    delay(50L)
    ViewSpacingKt.addViewWithHeightSpace(contentLayout,
        SoundModeViewBT.create(
            mContext,
            device
        )
    )
    // voice prompts are only shown for firmware version code 33 and above
    if (currentVersionNumber >= 33) {
        // A version code of 32 skips this block, so eight views are added instead of nine.
        delay(50L)
        ViewSpacingKt.addViewWithHeightSpace(contentLayout,
            VoicePromptsBT.create(
                mContext,
                device
            )
        )
    }
    delay(50L)
    ViewSpacingKt.addViewWithHeightSpace(contentLayout,
        BluetoothConnectionsViewBT.companion.create(
            mContext, device
        )
    )
    delay(50L)
    ViewSpacingKt.addViewWithHeightSpace(contentLayout,
        SafeHearing4BT.create(mContext, device)
    )
    delay(50L)
    // Only this view is kept, in firmwareUpdateView, and it also receives the fragment itself.
    firmwareUpdateView = OtaViewBT.create(mContext, device, this)
    ViewSpacingKt.addViewWithHeightSpace(contentLayout, firmwareUpdateView!!)
}
