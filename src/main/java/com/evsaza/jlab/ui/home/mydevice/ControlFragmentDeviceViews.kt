/*
 * Builds the device control screen by choosing a fixed, ordered list of feature views for a
 * product id string and appending them one at a time to a container. Every view is built through
 * its own create or factory call from the fragment's context and the same DeviceInfo, then handed
 * to ViewSpacingKt to be inserted. A suspending delay comes before each insertion, so the list
 * fills in gradually on the calling coroutine rather than in one pass. The firmware update view
 * ends each branch and is also stored in the fragment's firmwareUpdateView property so the
 * fragment can reach it later.
 */
package com.evsaza.jlab.ui.home.mydevice

import androidx.appcompat.widget.LinearLayoutCompat
import com.blankj.utilcode.util.LogUtils
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.widget.anc.AncView4Bes
import com.evsaza.jlab.widget.anc.NoiseControlViewBES
import com.evsaza.jlab.widget.autosensors.AutoSensorsViewBes
import com.evsaza.jlab.widget.bluetoothconn.BluetoothConnectionsViewBes
import com.evsaza.jlab.widget.control.ButtonControlView4Bes
import com.evsaza.jlab.widget.control.CallControlView4Bes
import com.evsaza.jlab.widget.control.ForceTouchView4BesTWS
import com.evsaza.jlab.widget.control.TouchControlView4BesSwipe
import com.evsaza.jlab.widget.control.TouchControlView4BesTWS
import com.evsaza.jlab.widget.control.TouchControlView4Bes
import com.evsaza.jlab.widget.enc.BackgroundNoiseView4Bes
import com.evsaza.jlab.widget.eq.EQHeadsetView4Bes
import com.evsaza.jlab.widget.eq.EQHeadsetView4BesTws
import com.evsaza.jlab.widget.hearyourself.HearYourselfView4Bes
import com.evsaza.jlab.widget.ota.OtaView4Bes
import com.evsaza.jlab.widget.ota.OtaView4Bes40805
import com.evsaza.jlab.widget.safehearing.SafeHearing4Bes
import com.evsaza.jlab.widget.soundmode.SoundModeViewBES
import com.evsaza.jlab.widget.spatialaudio.SpatialAudioViewBes
import com.evsaza.jlab.widget.spatialaudio.SpatialAudioViewV2Bes
import com.evsaza.jlab.widget.timer.IntervalTimerView
import com.evsaza.jlab.widget.voiceprompts.VoicePromptsBes
import com.realsil.sdk.bbpro.numbers.NumberExtractor
import com.realsil.sdk.bbpro.view2.ViewSpacingKt
import kotlinx.coroutines.delay

/**
 * Adds the feature views that belong to the given product id to [container],
 * one after another with a short pause between them.
 */
suspend fun ControlFragment.addDeviceViews(pid: String, container: LinearLayoutCompat, deviceInfo: DeviceInfo) {
    // The id is matched as an exact string. An id not listed here adds nothing, raises no error
    // and leaves firmwareUpdateView unchanged.
    when (pid) {
        "4009" -> {
            // Logs the number NumberExtractor parses from mDevice.versionName, at error level.
            // Only this branch logs it.
            LogUtils.e("当前固件版本是:${NumberExtractor.INSTANCE.parseInt(mDevice.versionName)}")

            // Each delay suspends the coroutine before the next view is built. If the scope is
            // cancelled during a pause, delay throws CancellationException and the remaining views
            // are never added, so a cancelled call can leave the container partly filled.
            delay(50)
            ViewSpacingKt.addViewWithHeightSpace(container, NoiseControlViewBES.create(requireContext(), deviceInfo))

            delay(50)
            ViewSpacingKt.addViewWithHeightSpace(container, EQHeadsetView4BesTws.create(requireContext(), deviceInfo))

            delay(50)
            ViewSpacingKt.addViewWithHeightSpace(container, TouchControlView4BesSwipe.create(requireContext(), deviceInfo))

            delay(50)
            ViewSpacingKt.addViewWithHeightSpace(container, ButtonControlView4Bes.create(requireContext(), deviceInfo))

            delay(50)
            ViewSpacingKt.addViewWithHeightSpace(container, SpatialAudioViewV2Bes.create(requireContext(), deviceInfo))


            delay(50)
            ViewSpacingKt.addViewWithHeightSpace(container, SafeHearing4Bes.create(requireContext(),deviceInfo))

            delay(50)
            ViewSpacingKt.addViewWithHeightSpace(container, AutoSensorsViewBes.create(requireContext(), deviceInfo))

            delay(50)
            // The Bluetooth connections view goes in through addView rather than
            // addViewWithHeightSpace, which every other view here uses.
            ViewSpacingKt.addView(container, BluetoothConnectionsViewBes.factory.create(requireContext(),deviceInfo))

            delay(50)
            // The OTA view also receives the fragment itself. Assigning it to firmwareUpdateView
            // before adding it means the property refers to the instance that is actually in the
            // container.
            firmwareUpdateView = OtaView4Bes.create(requireContext(), deviceInfo, this)
            ViewSpacingKt.addViewWithHeightSpace(container, firmwareUpdateView!!)
        }
        "4004" -> {
            delay(50)
            ViewSpacingKt.addViewWithHeightSpace(container, AncView4Bes.create(requireContext(), deviceInfo))

            delay(50)
            ViewSpacingKt.addViewWithHeightSpace(container, HearYourselfView4Bes.create(requireContext(), deviceInfo))

            delay(50)
            ViewSpacingKt.addViewWithHeightSpace(container, EQHeadsetView4Bes.create(requireContext(), deviceInfo))

            delay(50)
            ViewSpacingKt.addViewWithHeightSpace(container, ButtonControlView4Bes.create(requireContext(), deviceInfo))

            delay(50)
            ViewSpacingKt.addViewWithHeightSpace(container, CallControlView4Bes.create(requireContext(), deviceInfo))

            delay(50)
            ViewSpacingKt.addViewWithHeightSpace(container, SafeHearing4Bes.create(requireContext(),deviceInfo))

            delay(50)
            firmwareUpdateView = OtaView4Bes.create(requireContext(), deviceInfo, this)
            ViewSpacingKt.addViewWithHeightSpace(container, firmwareUpdateView!!)
        }
        "0805","1003" -> {
            delay(50)
            ViewSpacingKt.addViewWithHeightSpace(container, NoiseControlViewBES.create(requireContext(), deviceInfo))

            delay(50)
            ViewSpacingKt.addViewWithHeightSpace(container, IntervalTimerView.FACTORY.create(requireContext(), deviceInfo))

            delay(50)
            ViewSpacingKt.addViewWithHeightSpace(container, EQHeadsetView4BesTws.create(requireContext(), deviceInfo))

            delay(50)
            ViewSpacingKt.addViewWithHeightSpace(container, TouchControlView4BesTWS.create(requireContext(), deviceInfo))

            // This 80 ms wait before spatial audio is the only pause in the file that is not 50
            // ms.
            delay(80)
            ViewSpacingKt.addViewWithHeightSpace(container, SpatialAudioViewBes.factory.create(requireContext(), deviceInfo))

            // For example, pid "0805" skips this block and goes straight from spatial audio to
            // sound mode. Pid "1003" inserts the auto sensors view in between.
            if (pid == "1003") {
                delay(50)
                ViewSpacingKt.addViewWithHeightSpace(container, AutoSensorsViewBes.create(requireContext(), deviceInfo))
            }

            delay(50)
            ViewSpacingKt.addViewWithHeightSpace(container, SoundModeViewBES.create(requireContext(), deviceInfo))

            delay(50)
            ViewSpacingKt.addViewWithHeightSpace(container, SafeHearing4Bes.create(requireContext(),deviceInfo))

            delay(50)
            // These ids use OtaView4Bes40805 instead of the OtaView4Bes used by 4009 and 4004. It
            // is created with the same three arguments.
            firmwareUpdateView = OtaView4Bes40805.create(requireContext(), deviceInfo, this)
            ViewSpacingKt.addViewWithHeightSpace(container, firmwareUpdateView!!)
        }
        "1008" -> {
            delay(50)
            ViewSpacingKt.addViewWithHeightSpace(container, NoiseControlViewBES.create(requireContext(), deviceInfo))
            // The background noise view depends on the parsed firmware number. A result of 1510
            // passes and adds it right after noise control; 1503 skips it, and the interval timer
            // follows noise control directly.
            if (NumberExtractor.INSTANCE.parseInt(mDevice.versionName) >= 1504) {
                delay(50)
                ViewSpacingKt.addViewWithHeightSpace(container, BackgroundNoiseView4Bes.create(requireContext(), deviceInfo))
            }

            delay(50)
            ViewSpacingKt.addViewWithHeightSpace(container, IntervalTimerView.FACTORY.create(requireContext(), deviceInfo))

            delay(50)
            ViewSpacingKt.addViewWithHeightSpace(container, EQHeadsetView4BesTws.create(requireContext(), deviceInfo))

            delay(50)
            // This branch pairs TouchControlView4Bes with a separate ForceTouchView4BesTWS. The
            // 0805/1003 branch uses TouchControlView4BesTWS alone.
            ViewSpacingKt.addViewWithHeightSpace(container, TouchControlView4Bes.create(requireContext(), deviceInfo))

            delay(50)
            ViewSpacingKt.addViewWithHeightSpace(container, ForceTouchView4BesTWS.create(requireContext(), deviceInfo))

            delay(50)
            ViewSpacingKt.addViewWithHeightSpace(container, SpatialAudioViewBes.factory.create(requireContext(), deviceInfo))

            delay(50)
            ViewSpacingKt.addViewWithHeightSpace(container, SoundModeViewBES.create(requireContext(), deviceInfo))

            delay(50)
            ViewSpacingKt.addViewWithHeightSpace(container, VoicePromptsBes.create(requireContext(), deviceInfo))

            delay(50)
            // As in the 4009 branch, the Bluetooth connections view is added with addView, not
            // addViewWithHeightSpace.
            ViewSpacingKt.addView(container, BluetoothConnectionsViewBes.factory.create(requireContext(),deviceInfo))

            delay(50)
            ViewSpacingKt.addViewWithHeightSpace(container, SafeHearing4Bes.create(requireContext(),deviceInfo))

            delay(50)
            // Here auto sensors comes after safe hearing, while in 4009 it precedes the Bluetooth
            // view. Container order follows call order, so moving these calls changes what the
            // user sees.
            ViewSpacingKt.addViewWithHeightSpace(container, AutoSensorsViewBes.create(requireContext(), deviceInfo))

            delay(50)
            // Same OTA class as 0805/1003. The property is overwritten on every call that reaches
            // a branch, so it holds only the view created last.
            firmwareUpdateView = OtaView4Bes40805.create(requireContext(), deviceInfo, this)
            ViewSpacingKt.addViewWithHeightSpace(container, firmwareUpdateView!!)
        }
    }
}
