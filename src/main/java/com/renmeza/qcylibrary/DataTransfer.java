/*
 * Serializes outgoing writes through one shared queue. addDataToSend appends a uuid and byte array
 * and, if no write is in flight, hands the head to the listener. onDateWriteComplete waits 20 ms
 * and hands over the next item. The mWriting flag ties the two together, so the listener should be
 * set before data is added.
 */
package com.renmeza.qcylibrary;

import java.util.LinkedList;
import java.util.List;

public class DataTransfer {
    public interface TransferListener{
        void onDateWritaRequest(String characterUUID, byte[] data);
    }

    private List<TransferData> mSendDateList;
    private TransferListener listener;
    private boolean mWriting;

    private static DataTransfer instance;

    private DataTransfer(){
        mSendDateList = new LinkedList<>();
    }

    /**
     * Returns the single shared queue, creating it on first call.
     */
    public static synchronized DataTransfer getInstance(){
        if (instance == null) {
            instance = new DataTransfer();
        }
        return instance;
    }

    private synchronized void scheduleNextRequest() {
        if (mSendDateList == null || mSendDateList.isEmpty()) {
            mWriting = false;
            return;
        }
        TransferData transferData = mSendDateList.remove(0);
        // With no listener, the item just removed is dropped and mWriting stays false. With a
        // listener, the callback runs while this object's lock is held.
        mWriting = listener != null;
        if(listener != null){
            listener.onDateWritaRequest(transferData.uuid, transferData.data);
        }
    }

    public synchronized void addDataToSend(String UUID,byte[] data){
        mSendDateList.add(new TransferData(UUID,data));
        if (!mWriting) {
            scheduleNextRequest();
        }
    }

    /**
     * For example, adding A then B sends A at once and queues B. The first completion sends B 20
     * ms later, and the next completion finds the queue empty and clears mWriting.
     */
    public void onDateWriteComplete(){
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        scheduleNextRequest();
    }

    public void setListener(TransferListener listener) {
        this.listener = listener;
    }

    public class TransferData{
        String uuid;
        byte[] data;

        public TransferData(String uuid, byte[] data) {
            this.uuid = uuid;
            this.data = data;
        }
    }
}
