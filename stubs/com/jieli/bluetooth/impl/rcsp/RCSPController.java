package com.jieli.bluetooth.impl.rcsp;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.BluetoothOption;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.base.VoiceMode;
import com.jieli.bluetooth.bean.command.custom.CustomCmd;
import com.jieli.bluetooth.bean.command.tws.NotifyAdvInfoCmd;
import com.jieli.bluetooth.bean.device.DeviceInfo;
import com.jieli.bluetooth.bean.device.eq.EqInfo;
import com.jieli.bluetooth.bean.parameter.CustomParam;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.bean.response.CustomResponse;
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnTwsEventListener;
import com.jieli.bluetooth.standin.JlStandInDevice;
import com.jieli.bluetooth.utils.BluetoothUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stands in for the Jieli RCSP SDK's RCSPController: connects Jieli devices by address, sends
 * their commands and raises the SDK's events on the main thread. The device side is
 * {@link JlStandInDevice}, found by either of its addresses; the phone's adapter is Android's
 * (Robolectric's shadows here).
 */
public class RCSPController {
    public static final int ERR_NOT_CONNECTED = 0x1003;
    public static final int ERR_NO_ANSWER = 0x3008;

    private static RCSPController instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CallbackManager callbackManager = new CallbackManager();
    private final List<OnTwsEventListener> twsListeners = new ArrayList<>();
    private final Set<String> connected = new HashSet<>();
    private final BtManager bluetoothManager = new BtManager();
    private String connecting;
    private String usingAddress;
    private boolean scanning;

    private RCSPController(BluetoothOption option) {
        bluetoothManager.option = option;
    }

    public static void init(Context context, BluetoothOption option) {
        instance = new RCSPController(option);
    }

    public static boolean isInit() {
        return instance != null;
    }

    public static RCSPController getInstance() {
        if (instance == null) init(null, BluetoothOption.createDefaultOption());
        return instance;
    }

    public CallbackManager getCallbackManager() { return callbackManager; }

    public BtManager getBluetoothManager() { return bluetoothManager; }

    public BluetoothOption getBluetoothOption() { return bluetoothManager.option; }

    public void addBTRcspEventCallback(BTRcspEventCallback callback) {
        if (callback != null && !callbackManager.a.contains(callback)) callbackManager.a.add(callback);
    }

    public void removeBTRcspEventCallback(BTRcspEventCallback callback) {
        callbackManager.a.remove(callback);
    }

    public void addOnTwsEventListener(OnTwsEventListener listener) {
        if (!twsListeners.contains(listener)) twsListeners.add(listener);
    }

    public void removeOnTwsEventListener(OnTwsEventListener listener) {
        twsListeners.remove(listener);
    }

    // ---- connection ----

    public void connectDevice(BluetoothDevice device) {
        connectDevice(device, bluetoothManager.option.isMandatoryUseBLE() ? 0 : bluetoothManager.option.getPriority());
    }

    /** way: 0 BLE, 1 SPP. Status 3 (connecting) comes first, then 1 (connected) or 2 (failed). */
    public void connectDevice(BluetoothDevice device, int way) {
        // The way argument is ignored in this stub: it only looks the address up among
        // JlStandInDevice objects and marks it connected, while the SDK opens a BLE or SPP link as
        // asked.
        if (device == null) return;
        String address = device.getAddress();
        connecting = address;
        raise(cb -> cb.onConnection(device, 3));
        handler.post(() -> {
            connecting = null;
            JlStandInDevice dev = JlStandInDevice.find(address);
            if (dev == null || !dev.reachable) {
                raise(cb -> cb.onConnection(device, 2));
                return;
            }
            connected.add(address.toUpperCase());
            usingAddress = address;
            raise(cb -> cb.onConnection(device, 1));
        });
    }

    public void disconnectDevice(BluetoothDevice device) {
        String key = connectedKey(device);
        if (key == null) return;
        connected.remove(key);
        if (key.equalsIgnoreCase(usingAddress)) usingAddress = null;
        BluetoothDevice link = BluetoothUtil.getRemoteDevice(key);
        raise(cb -> cb.onConnection(link, 0));
    }

    /** True when the device is connected over either of its addresses. */
    public boolean isDeviceConnected(BluetoothDevice device) {
        return connectedKey(device) != null;
    }

    public boolean isConnecting() {
        return connecting != null;
    }

    public BluetoothDevice getUsingDevice() {
        return BluetoothUtil.getRemoteDevice(usingAddress);
    }

    public void switchUsingDevice(BluetoothDevice device) {
        String key = connectedKey(device);
        if (key != null) usingAddress = key;
    }

    /** The device's other address (classic for BLE, BLE for classic). */
    public String getMappedDeviceAddress(String address) {
        JlStandInDevice dev = JlStandInDevice.find(address);
        return dev == null ? null : dev.otherAddress(address);
    }

    public DeviceInfo getDeviceInfo() {
        return getDeviceInfo(getUsingDevice());
    }

    public DeviceInfo getDeviceInfo(BluetoothDevice device) {
        JlStandInDevice dev = connectedDevice(device);
        return dev == null ? null : new DeviceInfo(dev.versionName, dev.edrAddr, dev.bleAddr);
    }

    // ---- commands ----

    public void sendRcspCommand(BluetoothDevice device, CommandBase<?, ?> command, RcspCommandCallback callback) {
        JlStandInDevice dev = connectedDevice(device);
        handler.post(() -> {
            if (dev == null) {
                if (callback != null) callback.onErrCode(device, notConnected());
                return;
            }
            // Only a CustomCmd gets an answer here, computed by the JlStandInDevice; any other
            // command is marked failed without being sent, unlike the SDK, which sends each
            // command over the device link.
            byte[] answer = command instanceof CustomCmd ? dev.handleCustom(((CustomCmd) command).getParam().getData()) : null;
            if (answer == null) {
                command.setStatus(CommandBase.STATUS_FAIL);
            } else {
                command.setStatus(CommandBase.STATUS_SUCCESS);
                ((CustomCmd) command).setResponse(new CustomResponse(answer));
            }
            if (callback != null) callback.onCommandResponse(device, command);
        });
    }

    /** mask -1 asks for all settings; 7 the battery, 32 the work mode (all are answered in full). */
    public void getDeviceSettingsInfo(BluetoothDevice device, int mask, OnRcspActionCallback<ADVInfoResponse> callback) {
        act(device, callback, JlStandInDevice::advInfo);
    }

    /** function 5 sets the work mode (1 music, 2 movie) to data[0]; the result is 0 on success. */
    public void modifyDeviceSettingsInfo(BluetoothDevice device, int function, byte[] data, OnRcspActionCallback<Integer> callback) {
        act(device, callback, dev -> {
            if (function != 5 || data.length < 1) return 1;
            dev.workModel = data[0];
            return 0;
        });
    }

    public void updateConnectedTime(BluetoothDevice device, int time, OnRcspActionCallback<Boolean> callback) {
        act(device, callback, dev -> {
            dev.connectedTime = time;
            return true;
        });
    }

    /** Renames the device; the result is 0 on success, 1 for an empty name or one longer than 20 bytes. */
    public void configDeviceName(BluetoothDevice device, String name, OnRcspActionCallback<Integer> callback) {
        act(device, callback, dev -> {
            if (name == null || name.isEmpty() || name.getBytes().length > 20) return 1;
            dev.name = name;
            return 0;
        });
    }

    /** The device restarts: its link drops. */
    public void rebootDevice(BluetoothDevice device, OnRcspActionCallback<Boolean> callback) {
        act(device, callback, dev -> true);
        handler.post(() -> disconnectDevice(device));
    }

    public void getAllVoiceModes(BluetoothDevice device, OnRcspActionCallback<List<VoiceMode>> callback) {
        act(device, callback, dev -> {
            List<VoiceMode> list = new ArrayList<>();
            for (VoiceMode m : dev.voiceModes) list.add(m.copy());
            raise(cb -> cb.onVoiceModeList(device, list));
            raise(cb -> cb.onCurrentVoiceMode(device, dev.currentVoiceMode()));
            return list;
        });
    }

    public void getCurrentVoiceMode(BluetoothDevice device, OnRcspActionCallback<VoiceMode> callback) {
        act(device, callback, dev -> {
            VoiceMode mode = dev.currentVoiceMode();
            raise(cb -> cb.onCurrentVoiceMode(device, mode));
            return mode;
        });
    }

    public void setCurrentVoiceMode(BluetoothDevice device, VoiceMode mode, OnRcspActionCallback<Boolean> callback) {
        act(device, callback, dev -> {
            dev.setVoiceMode(mode);
            VoiceMode now = dev.currentVoiceMode();
            raise(cb -> cb.onCurrentVoiceMode(device, now));
            return true;
        });
    }

    public void getEqInfo(BluetoothDevice device, OnRcspActionCallback<Boolean> callback) {
        act(device, callback, dev -> {
            raise(cb -> cb.onEqPresetChange(device, dev.eqPreset()));
            raise(cb -> cb.onEqChange(device, dev.currentEq()));
            return true;
        });
    }

    public void configEqInfo(BluetoothDevice device, EqInfo eqInfo, OnRcspActionCallback<Boolean> callback) {
        act(device, callback, dev -> {
            if (eqInfo == null) return false;
            dev.setEq(eqInfo);
            raise(cb -> cb.onEqChange(device, dev.currentEq()));
            return true;
        });
    }

    // ---- scan ----

    public boolean isScanning() {
        return scanning;
    }

    /** Every stand-in device that is reachable and not connected advertises once; the scan ends after timeout ms. */
    public void startBleScan(long timeout) {
        scanning = true;
        raise(cb -> cb.onDiscoveryStatus(true, true));
        handler.post(() -> {
            for (JlStandInDevice dev : JlStandInDevice.all()) {
                if (!dev.reachable || dev.bleAddr == null || connectedKey(BluetoothUtil.getRemoteDevice(dev.edrAddr)) != null) continue;
                BleScanMessage msg = new BleScanMessage().setRawData(dev.advData());
                // The RSSI is fixed at -50 in this stub, whereas a real BLE scan reports the
                // measured signal strength of each advertisement.
                msg.setRssi(-50);
                BluetoothDevice ble = BluetoothUtil.getRemoteDevice(dev.bleAddr);
                raise(cb -> cb.onDiscovery(ble, msg));
            }
        });
        handler.postDelayed(stopScan, timeout);
    }

    public void stopScan() {
        if (!scanning) return;
        scanning = false;
        handler.removeCallbacks(stopScan);
        raise(cb -> cb.onDiscoveryStatus(true, false));
    }

    private final Runnable stopScan = this::stopScan;

    // ---- device side: what a stand-in device pushes to the phone ----

    /** The device sends a vendor custom command of its own (opcode 0xFF), e.g. a button press. */
    public void deviceSendsCustom(JlStandInDevice dev, byte[] data) {
        CustomCmd cmd = new CustomCmd(new CustomParam(data));
        pushCommand(dev, cmd);
    }

    /** The device pushes its advertisement data (battery, settings) as a NotifyAdvInfoCmd (194). */
    public void deviceNotifiesAdvInfo(JlStandInDevice dev) {
        pushCommand(dev, new NotifyAdvInfoCmd(new CustomParam(dev.advData())));
    }

    /** The device asks the app for an operation (0 update configuration, 4 sync device info). */
    public void deviceRequestsOp(JlStandInDevice dev, int op) {
        BluetoothDevice link = linkOf(dev);
        if (link == null) return;
        raise(cb -> cb.onDeviceRequestOp(link, op));
        handler.post(() -> {
            for (OnTwsEventListener l : new ArrayList<>(twsListeners)) l.onDeviceRequestOp(link, op);
        });
    }

    /** The phone's classic audio (A2DP) link to the device came up (true) or went down. */
    public void deviceA2dpChanged(JlStandInDevice dev, boolean up) {
        BluetoothDevice edr = BluetoothUtil.getRemoteDevice(dev.edrAddr);
        raise(cb -> cb.onA2dpStatus(edr, up ? 2 : 0));
    }

    private void pushCommand(JlStandInDevice dev, CommandBase<?, ?> cmd) {
        BluetoothDevice link = linkOf(dev);
        if (link == null) return;
        cmd.setStatus(CommandBase.STATUS_SUCCESS);
        raise(cb -> cb.onDeviceCommand(link, cmd));
    }

    // ---- helpers ----

    private BluetoothDevice linkOf(JlStandInDevice dev) {
        for (String a : new String[]{dev.edrAddr, dev.bleAddr}) {
            if (a != null && connected.contains(a.toUpperCase())) return BluetoothUtil.getRemoteDevice(a);
        }
        return null;
    }

    private String connectedKey(BluetoothDevice device) {
        if (device == null) return null;
        String address = device.getAddress().toUpperCase();
        if (connected.contains(address)) return address;
        JlStandInDevice dev = JlStandInDevice.find(address);
        String other = dev == null ? null : dev.otherAddress(address);
        return other != null && connected.contains(other.toUpperCase()) ? other.toUpperCase() : null;
    }

    private JlStandInDevice connectedDevice(BluetoothDevice device) {
        String key = connectedKey(device);
        return key == null ? null : JlStandInDevice.find(key);
    }

    private static BaseError notConnected() {
        return new BaseError(ERR_NOT_CONNECTED, "Device is not connected");
    }

    private interface Action<T> {
        T run(JlStandInDevice dev);
    }

    private <T> void act(BluetoothDevice device, OnRcspActionCallback<T> callback, Action<T> action) {
        handler.post(() -> {
            JlStandInDevice dev = connectedDevice(device);
            if (dev == null) {
                if (callback != null) callback.onError(device, notConnected());
                return;
            }
            T result = action.run(dev);
            if (callback != null) callback.onSuccess(device, result);
        });
    }

    private interface Event {
        void on(BTRcspEventCallback cb);
    }

    private void raise(Event event) {
        handler.post(() -> {
            for (BTRcspEventCallback cb : new ArrayList<>(callbackManager.a)) event.on(cb);
        });
    }

    /** The registered event callbacks (a). */
    public static class CallbackManager {
        public final List<BTRcspEventCallback> a = new ArrayList<>();
    }

    /** The controller's Bluetooth settings. */
    public static class BtManager {
        private BluetoothOption option;

        public BluetoothOption getBluetoothOption() { return option; }

        public void configure(BluetoothOption option) { this.option = option; }
    }
}
