/*
 * Holds the settings for a GATT link over BLE: address and MTU through LinkParam, plus service, TX
 * and RX characteristic UUIDs, a connection priority, a target transport and an optional
 * advertised scan record. Constructors fill in what the caller leaves out: MTU 512, connection
 * priority 0, LE transport, and in the address-only forms the UuidTable service and characteristic
 * UUIDs.
 */
package com.lorvevel.liblinker.model;

import com.lorvevel.liblinker.constant.LinkTypeEnum;
import com.lorvevel.liblinker.constant.UuidTable;

import java.util.UUID;

public class GattLinkParam extends LinkParam {
    /**
     * Pairs each transport choice with a number and a name; LE is the default of TargetTransport.
     */
    public enum TransportEnum {
        AUTO(0, "TRANSPORT_AUTO"),
        BREDR(1, "TRANSPORT_BREDR"),
        LE(2, "TRANSPORT_LE");

        private int mValue;
        private String mDescription;

        private TransportEnum(int value, String desc){

            mValue = value;
            mDescription = desc;
        }
        public int getValue(){
            return mValue;
        }
        public String getDescription(){
            return mDescription;
        }
    };

    UUID ServiceUUID;
    UUID TxUUID;
    UUID RxUUID;
    int ConnPriority = 0;
    TransportEnum TargetTransport = TransportEnum.LE; //Default set to BLE

    //BLE advertised scan record
    byte[] ScanRecord;

    static final int DEFAULT_MTU = 512;

    /**
     * Every constructor sets the link type to GATT_LE; an MTU below 23 is raised to 23 by
     * LinkParam.
     */
    public GattLinkParam(String addr, UUID sUUID, UUID txUUID, UUID rxUUID) {
        super(addr, LinkTypeEnum.GATT_LE, DEFAULT_MTU);
        init(sUUID, txUUID, rxUUID);
    }

    public GattLinkParam(String addr, UUID sUUID, UUID txUUID, UUID rxUUID, int mtu) {
        super(addr, LinkTypeEnum.GATT_LE, mtu);
        init(sUUID, txUUID, rxUUID);
    }

    /**
     * linkBalancePriority is stored as ConnPriority; the other constructors leave it at 0.
     */
    public GattLinkParam(String addr, UUID sUUID, UUID txUUID, UUID rxUUID, int mtu, int linkBalancePriority) {
        super(addr, LinkTypeEnum.GATT_LE, mtu);

        ConnPriority = linkBalancePriority;
        init(sUUID, txUUID, rxUUID);
    }

    public GattLinkParam(String addr) {
        super(addr, LinkTypeEnum.GATT_LE, DEFAULT_MTU);
        init(UuidTable.LORVEVEL_GATT_SERVICE_UUID,
                UuidTable.LORVEVEL_GATT_TX_UUID,
                UuidTable.LORVEVEL_GATT_RX_UUID);
    }

    /**
     * Only this constructor stores a scan record, keeping the array as passed; the other forms
     * leave it null.
     */
    public GattLinkParam(String addr, byte[] scanRecord) {
        super(addr, LinkTypeEnum.GATT_LE, DEFAULT_MTU);

        ScanRecord = scanRecord;
        init(UuidTable.LORVEVEL_GATT_SERVICE_UUID,
                UuidTable.LORVEVEL_GATT_TX_UUID,
                UuidTable.LORVEVEL_GATT_RX_UUID);
    }

    /**
     * Replaces all three UUIDs and can also be called after construction; null values are stored
     * as given.
     */
    public final void init(UUID sUUID, UUID txUUID, UUID rxUUID) {
        ServiceUUID = sUUID;
        TxUUID = txUUID;
        RxUUID = rxUUID;
    }

    public final UUID getServiceUUID(){
        return ServiceUUID;
    }

    public final UUID getTxUUID(){
        return TxUUID;
    }

    public final UUID getRxUUID(){
        return RxUUID;
    }

    public final int getConnPriority(){
        return ConnPriority;
    }

    public final void setConnectionPriority(int priority) {
        ConnPriority = priority;
    }

    public final void setTargetTransport(TransportEnum trasport) {
        TargetTransport = trasport;
    }

    public final TransportEnum getTargetTransport() {
        return TargetTransport;
    }

    /**
     * Returns the stored array itself, so a caller's changes to it affect this object.
     */
    public final byte[] getScanRecord() {
        return ScanRecord;
    }
}
