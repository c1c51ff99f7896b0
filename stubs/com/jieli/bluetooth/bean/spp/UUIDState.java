package com.jieli.bluetooth.bean.spp;

import com.jieli.bluetooth.tool.spp.ReceiveSppDataThread;

import java.util.UUID;

/** Stands in for the Jieli RCSP SDK's UUIDState: the SPP state of one UUID (0 none, 1 connected, 3 connecting) and its receive thread. */
public class UUIDState {
    private final UUID uuid;
    private int state;
    private ReceiveSppDataThread recvThread;

    public UUIDState(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUuid() { return uuid; }

    public int getState() { return state; }

    public UUIDState setState(int state) { this.state = state; return this; }

    public ReceiveSppDataThread getRecvThread() { return recvThread; }

    public UUIDState setRecvThread(ReceiveSppDataThread recvThread) { this.recvThread = recvThread; return this; }
}
