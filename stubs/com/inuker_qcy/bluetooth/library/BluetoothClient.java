// Stand-in for the QCY BLE library's client (com.inuker_qcy): called members only, written from
// QCYHeadsetClient's and its requests' calls. The phone side is Android's BluetoothAdapter
// (Robolectric's shadows under test); the earbuds are QcyHeadsetStandIn objects, answered on the
// main thread as GATT callbacks would be.
package com.inuker_qcy.bluetooth.library;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inuker_qcy.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker_qcy.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker_qcy.bluetooth.library.connect.response.BleChangeMtuResponse;
import com.inuker_qcy.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker_qcy.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker_qcy.bluetooth.library.connect.response.BleReadResponse;
import com.inuker_qcy.bluetooth.library.connect.response.BleUnnotifyResponse;
import com.inuker_qcy.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker_qcy.bluetooth.library.model.BleGattCharacter;
import com.inuker_qcy.bluetooth.library.model.BleGattProfile;
import com.inuker_qcy.bluetooth.library.model.BleGattService;
import com.inuker_qcy.bluetooth.library.search.SearchRequest;
import com.inuker_qcy.bluetooth.library.search.SearchResult;
import com.inuker_qcy.bluetooth.library.search.response.SearchResponse;
import com.inuker_qcy.bluetooth.library.utils.BluetoothUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BluetoothClient {
    private static final int STATUS_CONNECTED = 16;
    private static final int STATUS_DISCONNECTED = 32;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Integer> mStates = new HashMap<>();
    private final Map<String, BleConnectStatusListener> mStatusListeners = new HashMap<>();
    private final Map<String, Map<UUID, BleNotifyResponse>> mNotifies = new HashMap<>();
    private SearchResponse mSearch;

    public BluetoothClient(Context context) {
        BluetoothUtils.setContext(context);
    }

    public synchronized int getConnectStatus(String mac) {
        Integer s = mStates.get(mac);
        return s == null ? 0 : s;
    }

    @SuppressLint("MissingPermission")
    public int getBondState(String mac) {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac).getBondState();
    }

    /**
     * Only one listener per address is kept here: a second registration replaces the first, and
     * unregistering drops whichever is held whatever listener is passed. The library instead keeps
     * a list of listeners for each address.
     */
    public synchronized void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        mStatusListeners.put(mac, listener);
    }

    public synchronized void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        mStatusListeners.remove(mac);
    }

    /**
     * The options' retry counts and timeouts are ignored here. There is a single attempt, answered
     * on a later main-looper turn, where the library retries as the options say.
     */
    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        synchronized (this) { mStates.put(mac, 1); }
        mHandler.post(() -> {
            QcyHeadsetStandIn device = QcyHeadsetStandIn.find(mac);
            if (device == null || !device.connectable) {
                synchronized (this) { mStates.put(mac, 0); }
                response.onResponse(-1, null);
                return;
            }
            synchronized (this) { mStates.put(mac, 2); }
            device.notifier = (c, value) -> mHandler.post(() -> {
                BleNotifyResponse r;
                synchronized (this) {
                    Map<UUID, BleNotifyResponse> m = mNotifies.get(mac);
                    r = m == null ? null : m.get(c);
                }
                if (r != null && getConnectStatus(mac) == 2) r.onNotify(QcyHeadsetStandIn.SERVICE, c, value);
            });
            int notify = BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ;
            int rw = BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_READ;
            response.onResponse(0, new BleGattProfile(Arrays.asList(new BleGattService(QcyHeadsetStandIn.SERVICE, Arrays.asList(
                    new BleGattCharacter(QcyHeadsetStandIn.BATTERY, notify),
                    new BleGattCharacter(QcyHeadsetStandIn.VERSION, BluetoothGattCharacteristic.PROPERTY_READ),
                    new BleGattCharacter(QcyHeadsetStandIn.EQ, notify | rw),
                    new BleGattCharacter(QcyHeadsetStandIn.BUTTON, rw),
                    new BleGattCharacter(QcyHeadsetStandIn.SETTING, rw),
                    new BleGattCharacter(QcyHeadsetStandIn.READSET, notify))))));
            statusChanged(mac, STATUS_CONNECTED);
        });
    }

    public void disconnect(String mac) {
        boolean was;
        synchronized (this) { was = getConnectStatus(mac) != 0; mStates.put(mac, 0); }
        if (was) mHandler.post(() -> statusChanged(mac, STATUS_DISCONNECTED));
    }

    private void statusChanged(String mac, int status) {
        BleConnectStatusListener l;
        synchronized (this) { l = mStatusListeners.get(mac); }
        if (l != null) l.onConnectStatusChanged(mac, status);
    }

    public void changeMTU(String mac, BleChangeMtuResponse response) {
        mHandler.post(() -> response.onResponse(0, 185));
    }

    /**
     * The service argument is ignored here: a response is kept per address and characteristic, and
     * success is answered at once even when the address is not connected. The library enables
     * notification on the device before it answers.
     */
    public synchronized void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        Map<UUID, BleNotifyResponse> m = mNotifies.get(mac);
        if (m == null) mNotifies.put(mac, m = new HashMap<>());
        m.put(character, response);
        mHandler.post(() -> response.onResponse(0));
    }

    public synchronized void unnotify(String mac, UUID service, UUID character, BleUnnotifyResponse response) {
        Map<UUID, BleNotifyResponse> m = mNotifies.get(mac);
        if (m != null) m.remove(character);
        mHandler.post(() -> response.onResponse(0));
    }

    public void read(String mac, UUID service, UUID character, BleReadResponse response) {
        mHandler.post(() -> {
            QcyHeadsetStandIn device = QcyHeadsetStandIn.find(mac);
            byte[] data = device == null || getConnectStatus(mac) != 2 ? null : device.read(character);
            response.onResponse(data == null ? -1 : 0, data);
        });
    }

    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        mHandler.post(() -> {
            QcyHeadsetStandIn device = QcyHeadsetStandIn.find(mac);
            boolean ok = device != null && getConnectStatus(mac) == 2;
            if (ok) device.write(character, value);
            response.onResponse(ok ? 0 : -1);
        });
    }

    /** Reports each advertising stand-in once, until stopSearch. */
    public void search(SearchRequest request, SearchResponse response) {
        // The request's tasks and durations are ignored, and the search never ends by itself, so
        // onSearchStopped comes only from stopSearch. The library stops once the request's tasks
        // have run.
        synchronized (this) { mSearch = response; }
        mHandler.post(() -> {
            if (mSearch != response) return;
            response.onSearchStarted();
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            for (QcyHeadsetStandIn d : QcyHeadsetStandIn.all()) {
                if (mSearch != response) return;
                if (!d.advertising) continue;
                BluetoothDevice device = adapter.getRemoteDevice(d.bleAddress);
                response.onDeviceFounded(new SearchResult(device, d.scanRecord()));
            }
        });
    }

    public void stopSearch() {
        SearchResponse r;
        synchronized (this) { r = mSearch; mSearch = null; }
        if (r != null) mHandler.post(r::onSearchStopped);
    }
}
