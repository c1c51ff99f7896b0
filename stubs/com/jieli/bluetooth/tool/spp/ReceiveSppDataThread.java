package com.jieli.bluetooth.tool.spp;

import android.bluetooth.BluetoothSocket;

import java.io.InputStream;
import java.util.UUID;

/** Stands in for the Jieli RCSP SDK's ReceiveSppDataThread: reads an SPP socket until stopped, handing each chunk on. */
public class ReceiveSppDataThread extends Thread {
    public interface OnData {
        void onData(UUID uuid, byte[] data);
    }

    private final BluetoothSocket socket;
    private final UUID uuid;
    private final OnData onData;
    private volatile boolean running = true;

    public ReceiveSppDataThread(BluetoothSocket socket, UUID uuid, OnData onData) {
        this.socket = socket;
        this.uuid = uuid;
        this.onData = onData;
    }

    public BluetoothSocket getSocket() { return socket; }

    public UUID getUuid() { return uuid; }

    public void stopThread() {
        running = false;
        interrupt();
    }

    @Override
    public void run() {
        byte[] buf = new byte[1024];
        try {
            InputStream in = socket.getInputStream();
            int n;
            while (running && (n = in.read(buf)) > 0) onData.onData(uuid, java.util.Arrays.copyOf(buf, n));
        } catch (Exception ignored) {
        }
    }
}
