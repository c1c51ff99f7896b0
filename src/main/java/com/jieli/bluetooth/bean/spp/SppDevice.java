/*
 * Tracks the SPP connection state of one Bluetooth device per service UUID, plus two waiting
 * flags. Each UUID maps to a UUIDState holding an int state and its receive thread. setConnection
 * creates entries, and setting state 0 removes the entry and stops its thread.
 * setReceiveSppDataThread only attaches a thread to an existing entry, so setConnection must run
 * first for that UUID. reset stops every thread and clears all state. There is no locking here,
 * and the map and list are handed out directly, so callers share and can change them.
 */
package com.jieli.bluetooth.bean.spp;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import androidx.annotation.NonNull;

import com.jieli.bluetooth.tool.spp.ReceiveSppDataThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class SppDevice {

    @NonNull
    private final BluetoothDevice device;

    @NonNull
    private final Map<UUID, UUIDState> uuidStateMap = new HashMap<>();
    /**
     * No method here adds to this list; callers fill it through getConnectingUUIDList, and the
     * first element is taken as the current one.
     */
    private final List<UUID> connectingUUIDs = new ArrayList<>();

    private boolean isWaitingUUID;
    private boolean isWaitingBoundState;

    // ===================== Constructor Method ======================================//

    public SppDevice(@NonNull BluetoothDevice device) {
        this.device = device;
    }

    // ======================= Private Method ================================//

    private UUIDState getUUIDState(UUID uuid) {
        if (uuid == null) return null;
        return uuidStateMap.get(uuid);
    }

    private void removeUUIDState(UUID uuid) {
        if (uuid == null) return;
        UUIDState uuidState = uuidStateMap.remove(uuid);
        if (uuidState == null) return;
        ReceiveSppDataThread receiveSppDataThread = uuidState.getRecvThread();
        if (receiveSppDataThread != null) {
            receiveSppDataThread.stopThread();
        }
        // Clears the removed object's thread and state in case another holder still references it.
        uuidState.setRecvThread(null).setState(0);
    }

    // =========================== Public Method =============================//

    public UUID getConnectingUUID() {
        // Returns null when no UUID is queued.
        if (connectingUUIDs.isEmpty()) return null;
        return connectingUUIDs.get(0);
    }

    public List<UUID> getConnectingUUIDList() {
        return connectingUUIDs;
    }

    public int getConnection(UUID uuid) {
        UUIDState uuidState = getUUIDState(uuid);
        // A null or unknown UUID reports state 0.
        if (uuidState == null) return 0;
        return uuidState.getState();
    }

    @NonNull
    public BluetoothDevice getDevice() {
        return device;
    }

    public BluetoothSocket getSocket(UUID uuid) {
        UUIDState uuidState = getUUIDState(uuid);
        if (uuidState == null) return null;
        ReceiveSppDataThread receiveSppDataThread = uuidState.getRecvThread();
        if (receiveSppDataThread == null) return null;
        return receiveSppDataThread.getSocket();
    }

    public @NonNull
    Map<UUID, UUIDState> getUuidStateMap() {
        return uuidStateMap;
    }

    public boolean isSppConnected() {
        for (UUIDState state : uuidStateMap.values()) {
            // Only states 1 and 4 are checked, and the entry counts only if its thread's socket
            // also reports connected.
            if (state.getState() != 1 && state.getState() != 4)
                continue;
            ReceiveSppDataThread receiveSppDataThread = state.getRecvThread();
            if (receiveSppDataThread == null) continue;
            if (receiveSppDataThread.getSocket().isConnected())
                return true;
        }
        return false;
    }

    public boolean isSppConnecting() {
        for (UUIDState state : uuidStateMap.values()) {
            // State 3 counts as connecting for any UUID.
            if (state.getState() == 3) return true;
        }
        return false;
    }

    public boolean isWaitingBoundState() {
        return isWaitingBoundState;
    }

    public boolean isWaitingUUID() {
        return isWaitingUUID;
    }

    public void reset() {
        // Copies the keys first because removeUUIDState removes from the map, which would
        // otherwise break iteration with a ConcurrentModificationException.
        Set<UUID> uuidList = new HashSet<>(uuidStateMap.keySet());
        for (UUID uuid : uuidList) {
            removeUUIDState(uuid);
        }
        connectingUUIDs.clear();
        isWaitingBoundState = false;
        isWaitingUUID = false;
    }

    public SppDevice setConnection(UUID uuid, int connection) {
        UUIDState uuidState = getUUIDState(uuid);
        if (uuidState == null) {
            uuidState = new UUIDState(uuid);
            uuidStateMap.put(uuid, uuidState);
        }
        // Setting the same state again is a no-op and keeps the attached thread.
        if (uuidState.getState() != connection) {
            uuidState.setState(connection);
            // State 0 removes the entry just updated and stops its receive thread.
            if (connection == 0) {
                removeUUIDState(uuid);
            }
        }
        return this;
    }

    public void setReceiveSppDataThread(ReceiveSppDataThread receiveSppDataThread) {
        if (receiveSppDataThread == null) return;

        UUID uuid = receiveSppDataThread.getUuid();
        UUIDState uuidState = getUUIDState(uuid);
        // A thread whose UUID has no entry is ignored rather than creating one.
        if (uuidState == null) return;
        uuidState.setRecvThread(receiveSppDataThread);
    }

    public SppDevice setWaitingBoundState(boolean waitingBoundState) {
        isWaitingBoundState = waitingBoundState;
        return this;
    }

    public SppDevice setWaitingUUID(boolean waitingUUID) {
        isWaitingUUID = waitingUUID;
        return this;
    }

    @Override
    public String toString() {
        return "SppDevice{" +
                "device=" + device +
                ", connectedUUIDs=" + uuidStateMap.keySet() +
                '}';
    }
}
