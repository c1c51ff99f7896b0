/*
 * Turns each incoming BesCallback notification into a small event object and replays it on every
 * registered listener on the Android main thread. Each override packs its arguments into a
 * ListenerAction, either a named event class or a lambda, and passes it to dispatch. dispatch
 * wraps the action and the live listeners list in a DispatchTask, then runs it at once when
 * already on the main thread, or posts it to mainHandler otherwise. The listener list is read when
 * the task runs, not when the event is dispatched, so registrations made in between do affect
 * delivery.
 */
package com.evsaza.jlab.platform.bes

import android.os.Handler
import android.os.Looper

/**
 * Implements BesCallback itself, so it can be handed out as a single callback while any number of
 * listeners subscribe through addListener.
 */
class BesEventDispatcher : BesCallback {

    /**
     * Bound to the main looper, so tasks posted from background threads run on the UI thread in
     * the order they were posted.
     */
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Delivery follows registration order. Each DispatchTask keeps a reference to this same list
     * and copies it only when run() executes.
     */
    @JvmField
    val listeners = mutableListOf<BesCallback>()

    /**
     * The event class names do not match the callbacks; each event's invoke shows which listener
     * method it calls, for example StateChangedEvent calls onDeviceFlagChanged.
     */
    override fun onDeviceFlagChanged(mac: String?, flag: Boolean) {
        this.dispatch(StateChangedEvent(mac, flag))
    }

    override fun onRawDataReceived(mac: String, byteArray: ByteArray) {
        this.dispatch(RawDataEvent(mac, byteArray))
    }

    override fun onVersionReceived(mac: String?, version: String) {
        this.dispatch(FirmwareVersionEvent(mac, version))
    }

    override fun onBatteryReceived(mac: String, levels: Int) {
        this.dispatch(DeviceLevelEvent(mac, levels))
    }

    override fun onChargingStateChanged(mac: String, charging: Boolean) {
        this.dispatch(DeviceFlagEvent(mac, charging))
    }

    /**
     * Returns true when the listener ends up registered, whether it was added now or was already
     * present, and false only for null. For example, adding the same listener twice leaves one
     * entry, and both calls return true.
     */
    fun addListener(l: BesCallback?): Boolean {
        if (l == null) {
            return false
        }
        // contains compares with equals, so listeners that are equal count as duplicates even when
        // they are different instances.
        var contained: Boolean = listeners.contains(l)
        if (!contained) {
            contained = listeners.add(l)
        }
        return contained
    }

    // Runs the action for every listener on the main thread, right away if already there.
    fun dispatch(action: ListenerAction?) {
        // A null action is dropped silently and no task is created.
        if (action != null) {
            // The task gets the live list rather than a snapshot, so a listener removed before a
            // posted task runs does not receive the event.
            val task: Runnable = DispatchTask(listeners, action)
            // On the main thread the listeners are called synchronously, so they have all run
            // before dispatch returns. From any other thread, dispatch returns at once and
            // delivery happens later on the main looper.
            if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
                task.run()
            } else {
                mainHandler.post(task)
            }
        }
    }

    /**
     * Removing a listener that is not registered, or removing from an empty list, changes nothing.
     * Only one equal entry is removed, which is enough because addListener keeps out duplicates.
     */
    fun removeListener(l: BesCallback?) {
        if (l != null && !listeners.isEmpty()) {
            listeners.remove(l)
        }
    }

    /**
     * Both integers are forwarded unchanged; no range check or conversion happens here.
     */
    override fun onPairValuesReceived(mac: String?, leftBattery: Int, charging: Int) {
        this.dispatch(RangeChangedEvent(mac, leftBattery, charging))
    }

    override fun onRangeReceived(mac: String?, leftBattery: Int, charging: Int) {
        this.dispatch(RangeUpdatedEvent(mac, leftBattery, charging))
    }

    /**
     * adaptive stays nullable all the way through, so listeners receive null when the caller had
     * no value for it.
     */
    override fun onMultiFlagsReceived(mac: String?, noiseCancel: Boolean, ambientSoundPro: Boolean, windDetection: Boolean, adaptive: Boolean?) {
        this.dispatch(MultiFlagEvent(mac, noiseCancel, ambientSoundPro, windDetection, adaptive))
    }

    override fun onKeyListReceived(mac: String?, keyData: List<BesDataParser.BesKeyData>) {
        this.dispatch(KeyListChangedEvent(mac, keyData))
    }

    override fun onEnableStateChanged(mac: String?, enabled: Boolean) {
        this.dispatch(EnabledChangedEvent(mac, enabled))
    }

    override fun onKeyMapUpdated(mac: String?, keyData: List<BesDataParser.BesKeyData>) {
        this.dispatch(KeyListUpdatedEvent(mac, keyData))
    }

    override fun onFeatureToggled(mac: String?, enabled: Boolean) {
        this.dispatch(ModeChangedEvent(mac, enabled))
    }

    override fun onDeviceNameReceived(mac: String?) {
        this.dispatch(NameChangedEvent(mac))
    }

    override fun onTwsGainReceived(mac: String?, gainData: BesDataParser.BesTwsEQGainData) {
        this.dispatch(TwsGainChangedEvent(mac, gainData))
    }

    override fun onEqDataReceived(mac: String?, eqData: BesDataParser.BesEqData) {
        this.dispatch(EqChangedEvent(mac, eqData))
    }

    override fun onKeyConfigReceived(mac: String?, keyData: List<BesDataParser.BesKeyData>) {
        this.dispatch(KeyListResetEvent(mac, keyData))
    }

    override fun onWearStateChanged(mac: String?, active: Boolean) {
        this.dispatch(ActiveChangedEvent(mac, active))
    }

    override fun onVolumeChanged(mac: String, volume: Int) {
        this.dispatch(IndexChangedEvent(mac, volume))
    }

    override fun onMuteStateChanged(mac: String, muted: Boolean) {
        this.dispatch(DeviceToggledEvent(mac, muted))
    }

    override fun onAutoPowerChanged(mac: String, enabled: Boolean) {
        this.dispatch(DeviceFlagUpdatedEvent(mac, enabled))
    }

    override fun onModeChanged(mac: String?, enabled: Boolean, mode: Int) {
        this.dispatch(ModeLevelChangedEvent(mac, enabled, mode))
    }

    override fun onLowLatencyChanged(mac: String, enabled: Boolean) {
        this.dispatch(DeviceStateToggledEvent(mac, enabled))
    }

    override fun onLinkStateChanged(mac: String?, connected: Boolean) {
        this.dispatch(StatusChangedEvent(mac, connected))
    }

    override fun onDeviceDisconnected(mac: String) {
        this.dispatch(DeviceRemovedEvent(mac))
    }

    override fun onPacketReceived(mac: String, byteArray: ByteArray) {
        this.dispatch(DeviceDataEvent(mac, byteArray))
    }

    override fun onProgressChanged(mac: String?, mode: Int) {
        this.dispatch(ValueChangedEvent(mac, mode))
    }

    override fun onNoiseCancelChanged(mac: String, enabled: Boolean) {
        this.dispatch(PresenceChangedEvent(mac, enabled))
    }

    override fun onGameModeChanged(mac: String, enabled: Boolean) {
        this.dispatch(LinkChangedEvent(mac, enabled))
    }

    override fun onSpatialAudioChanged(mac: String, enabled: Boolean) {
        this.dispatch(AutoChangedEvent(mac, enabled))
    }

    override fun onIndexChanged(mac: String?, modeIndex: Int) {
        this.dispatch(LevelChangedEvent(mac, modeIndex))
    }

    /**
     * This form passes a lambda, which SAM conversion turns into a ListenerAction through the fun
     * interface; it does the same job as the named event classes. The expression body returns the
     * Unit from dispatch.
     */
    override fun onCurrentWindMode(mac: String?, mode: Int) = dispatch { it?.onCurrentWindMode(mac, mode) }

    /**
     * The list reference itself is passed to every listener, not a copy.
     */
    override fun onKeyDataListReceived(mac: String?, keyData: List<BesDataParser.BesKeyData>) {
        this.dispatch(KeysChangedEvent(mac, keyData))
    }

    /**
     * Same lambda pattern as onCurrentWindMode: the captured mac and isOn are replayed on each
     * listener.
     */
    override fun onHeadTrackingStatusChanged(mac: String, isOn: Boolean) = dispatch { it?.onHeadTrackingStatusChanged(mac, isOn) }

    /**
     * Delivered in the same way; the success flag is passed through unchanged.
     */
    override fun onSetHeadTrackingStatusRes(mac: String, success: Boolean) = dispatch { it?.onSetHeadTrackingStatusRes(mac, success) }

    /**
     * Delivered in the same way; the success flag is passed through unchanged.
     */
    override fun onGyroscopeCalibrationRes(mac: String, success: Boolean) = dispatch { it?.onGyroscopeCalibrationRes(mac, success) }

    /**
     * Runnable that does the delivery for one event; it is built per dispatch call and is not
     * reused.
     */
    class DispatchTask(
        val listeners: List<BesCallback?>?,
        val action: ListenerAction?
    ) : Runnable {
        override fun run() {
            // With no listeners registered when the task runs, the event is discarded; it is not
            // kept for listeners that register later.
            if (action == null || listeners == null || listeners.isEmpty()) {
                return
            }
            // Iterating over a copy means a listener that calls addListener or removeListener
            // inside its callback does not modify the list being looped over, which would make the
            // ArrayList iterator throw ConcurrentModificationException. Such a change applies from
            // the next event on.
            val snapshot = ArrayList<BesCallback?>(listeners)
            for (callback in snapshot) {
                // The cast relies on the elements being non-null; addListener rejects null, so
                // lists filled through it contain no nulls.
                action.invoke(callback as BesCallback)
            }
        }
    }

    /**
     * Declared as a fun interface so callers such as onCurrentWindMode can pass a lambda where a
     * ListenerAction is expected.
     */
    fun interface ListenerAction {
        fun invoke(callback: BesCallback?)
    }

    /**
     * Captures the arguments at dispatch time and replays the same onIndexChanged call on each
     * listener. All the classes below follow this pattern and differ only in their fields and the
     * callback they call.
     */
    class LevelChangedEvent(
        val mac: String?,
        val modeIndex: Int
    ) : ListenerAction {
        override fun invoke(callback: BesCallback?) {
            callback?.onIndexChanged(mac, modeIndex)
        }
    }

    /**
     * The field name differs from the callback's parameter name, but the value is passed to
     * onKeyDataListReceived unchanged.
     */
    class KeysChangedEvent(
        val mac: String?,
        val kneeData: List<BesDataParser.BesKeyData>
    ) : ListenerAction {
        override fun invoke(callback: BesCallback?) {
            callback?.onKeyDataListReceived(mac, kneeData)
        }
    }

    /**
     * Carries two integers that are forwarded in the same order to onPairValuesReceived.
     */
    class RangeChangedEvent(
        val mac: String?,
        val leftBattery: Int,
        val charging: Int
    ) : ListenerAction {
        override fun invoke(callback: BesCallback?) {
            callback?.onPairValuesReceived(mac, leftBattery, charging)
        }
    }

    class StateChangedEvent(
        val mac: String?,
        val flag: Boolean
    ) : ListenerAction {
        override fun invoke(callback: BesCallback?) {
            callback?.onDeviceFlagChanged(mac, flag)
        }
    }

    /**
     * Same fields as RangeChangedEvent but calls onRangeReceived, so the two events reach
     * different listener methods.
     */
    class RangeUpdatedEvent(
        val mac: String?,
        val leftBattery: Int,
        val charging: Int
    ) : ListenerAction {
        override fun invoke(callback: BesCallback?) {
            callback?.onRangeReceived(mac, leftBattery, charging)
        }
    }

    /**
     * Every listener receives the same ByteArray instance, so if one listener changes its
     * contents, later listeners see the changed bytes.
     */
    class RawDataEvent(
        val mac: String,
        val raw: ByteArray
    ) : ListenerAction {
        override fun invoke(callback: BesCallback?) {
            callback?.onRawDataReceived(mac, raw)
        }
    }

    /**
     * Holds four flags; the last is nullable and is forwarded as it is.
     */
    class MultiFlagEvent(
        val mac: String?,
        val noiseCancel: Boolean,
        val ambientSoundPro: Boolean,
        val windDetection: Boolean,
        val adaptive: Boolean?
    ) : ListenerAction {
        override fun invoke(callback: BesCallback?) {
            callback?.onMultiFlagsReceived(mac, noiseCancel, ambientSoundPro, windDetection, adaptive)
        }
    }

    class FirmwareVersionEvent(
        val mac: String?,
        val version: String
    ) : ListenerAction {
        override fun invoke(callback: BesCallback?) {
            callback?.onVersionReceived(mac, version)
        }
    }

    /**
     * The key list is shared by reference with the caller and with every listener.
     */
    class KeyListChangedEvent(
        val mac: String?,
        val ranges: List<BesDataParser.BesKeyData>
    ) : ListenerAction {
        override fun invoke(callback: BesCallback?) {
            callback?.onKeyListReceived(mac, ranges)
        }
    }

    class DeviceLevelEvent(
        val mac: String,
        val levels: Int
    ) : ListenerAction {
        override fun invoke(callback: BesCallback?) {
            callback?.onBatteryReceived(mac, levels)
        }
    }

    class EnabledChangedEvent(
        val mac: String?,
        val enabled: Boolean
    ) : ListenerAction {
        override fun invoke(callback: BesCallback?) {
            callback?.onEnableStateChanged(mac, enabled)
        }
    }

    /**
     * The class name says flag, but the value is delivered to onChargingStateChanged as the
     * charging state.
     */
    class DeviceFlagEvent(
        val mac: String,
        val charging: Boolean
    ) : ListenerAction {
        override fun invoke(callback: BesCallback?) {
            callback?.onChargingStateChanged(mac, charging)
        }
    }

    class KeyListUpdatedEvent(
        val mac: String?,
        val profiles: List<BesDataParser.BesKeyData>
    ) : ListenerAction {
        override fun invoke(callback: BesCallback?) {
            callback?.onKeyMapUpdated(mac, profiles)
        }
    }

    class ModeChangedEvent(
        val mac: String?,
        val enabled: Boolean
    ) : ListenerAction {
        override fun invoke(callback: BesCallback?) {
            callback?.onFeatureToggled(mac, enabled)
        }
    }

    /**
     * Carries only the address; onDeviceNameReceived receives no name value from this event.
     */
    class NameChangedEvent(
        val mac: String?
    ) : ListenerAction {
        override fun invoke(callback: BesCallback?) {
            callback?.onDeviceNameReceived(mac)
        }
    }

    class TwsGainChangedEvent(
        val mac: String?,
        val gain: BesDataParser.BesTwsEQGainData
    ) : ListenerAction {
        override fun invoke(callback: BesCallback?) {
            callback?.onTwsGainReceived(mac, gain)
        }
    }

    /**
     * The field name differs from its type, but the value is passed to onEqDataReceived unchanged.
     */
    class EqChangedEvent(
        val mac: String?,
        val buttons: BesDataParser.BesEqData
    ) : ListenerAction {
        override fun invoke(callback: BesCallback?) {
            callback?.onEqDataReceived(mac, buttons)
        }
    }

    /**
     * Delivered to onKeyConfigReceived, which is separate from the other three key-list callbacks
     * even though all of them carry the same element type.
     */
    class KeyListResetEvent(
        val mac: String?,
        val packet: List<BesDataParser.BesKeyData>
    ) : ListenerAction {
        override fun invoke(callback: BesCallback?) {
            callback?.onKeyConfigReceived(mac, packet)
        }
    }

    class ActiveChangedEvent(
        val mac: String?,
        val active: Boolean
    ) : ListenerAction {
        override fun invoke(callback: BesCallback?) {
            callback?.onWearStateChanged(mac, active)
        }
    }

    /**
     * The class name says index, but the integer is delivered to onVolumeChanged as the volume.
     */
    class IndexChangedEvent(
        val mac: String,
        val volume: Int
    ) : ListenerAction {
        override fun invoke(callback: BesCallback?) {
            callback?.onVolumeChanged(mac, volume)
        }
    }

    class DeviceToggledEvent(
        val mac: String,
        val muted: Boolean
    ) : ListenerAction {
        override fun invoke(callback: BesCallback?) {
            callback?.onMuteStateChanged(mac, muted)
        }
    }

    class DeviceFlagUpdatedEvent(
        val mac: String,
        val enabled: Boolean
    ) : ListenerAction {
        override fun invoke(callback: BesCallback?) {
            callback?.onAutoPowerChanged(mac, enabled)
        }
    }

    /**
     * Carries a boolean and an integer together, delivered to onModeChanged in the order received.
     */
    class ModeLevelChangedEvent(
        val mac: String?,
        val enabled: Boolean,
        val mode: Int
    ) : ListenerAction {
        override fun invoke(callback: BesCallback?) {
            callback?.onModeChanged(mac, enabled, mode)
        }
    }

    class DeviceStateToggledEvent(
        val mac: String,
        val enabled: Boolean
    ) : ListenerAction {
        override fun invoke(callback: BesCallback?) {
            callback?.onLowLatencyChanged(mac, enabled)
        }
    }

    class StatusChangedEvent(
        val mac: String?,
        val connected: Boolean
    ) : ListenerAction {
        override fun invoke(callback: BesCallback?) {
            callback?.onLinkStateChanged(mac, connected)
        }
    }

    /**
     * Carries only the non-null address passed to onDeviceDisconnected.
     */
    class DeviceRemovedEvent(
        val mac: String
    ) : ListenerAction {
        override fun invoke(callback: BesCallback?) {
            callback?.onDeviceDisconnected(mac)
        }
    }

    /**
     * Like RawDataEvent, one ByteArray instance is shared by all listeners, but it is delivered to
     * onPacketReceived instead.
     */
    class DeviceDataEvent(
        val mac: String,
        val data: ByteArray
    ) : ListenerAction {
        override fun invoke(callback: BesCallback?) {
            callback?.onPacketReceived(mac, data)
        }
    }

    class ValueChangedEvent(
        val mac: String?,
        val mode: Int
    ) : ListenerAction {
        override fun invoke(callback: BesCallback?) {
            callback?.onProgressChanged(mac, mode)
        }
    }

    /**
     * The class name says presence, but the flag reaches onNoiseCancelChanged.
     */
    class PresenceChangedEvent(
        val mac: String,
        val enabled: Boolean
    ) : ListenerAction {
        override fun invoke(callback: BesCallback?) {
            callback?.onNoiseCancelChanged(mac, enabled)
        }
    }

    /**
     * The class name says link, but the flag reaches onGameModeChanged, not onLinkStateChanged.
     */
    class LinkChangedEvent(
        val mac: String,
        val enabled: Boolean
    ) : ListenerAction {
        override fun invoke(callback: BesCallback?) {
            callback?.onGameModeChanged(mac, enabled)
        }
    }

    /**
     * The flag reaches onSpatialAudioChanged for every registered listener.
     */
    class AutoChangedEvent(
        val mac: String,
        val enabled: Boolean
    ) : ListenerAction {
        override fun invoke(callback: BesCallback?) {
            callback?.onSpatialAudioChanged(mac, enabled)
        }
    }
}
