/*
 * Link settings for a Bluetooth SPP connection: the type is SPP, the MTU is fixed at 1100, and the
 * UUID is the caller's or UuidTable.LORVEVEL_SPP_UUID.
 */
package com.lorvevel.liblinker.model;

import com.lorvevel.liblinker.constant.LinkTypeEnum;
import com.lorvevel.liblinker.constant.UuidTable;

import java.util.UUID;

public class SppLinkParam extends LinkParam {
    UUID SppUUID;

    public SppLinkParam(String addr, UUID uuid) {
        super(addr, LinkTypeEnum.SPP, 1100);
        SppUUID = uuid;
    }

    public SppLinkParam(String addr) {
        super(addr, LinkTypeEnum.SPP, 1100);
        SppUUID = UuidTable.LORVEVEL_SPP_UUID;
    }

    public final UUID getSppUUID() {
        return SppUUID;
    }
}
