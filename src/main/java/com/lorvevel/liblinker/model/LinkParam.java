/*
 * Base link settings shared by GATT and SPP: an address that can be replaced later, a link type,
 * an MTU, and an optional related address that starts as null.
 */
package com.lorvevel.liblinker.model;

import com.lorvevel.liblinker.constant.LinkTypeEnum;

public class LinkParam {
    String LinkAddress;
    LinkTypeEnum LinkType;
    int Mtu;
    String RelatedAddress = null;

    public LinkParam(String addr, LinkTypeEnum type, int mtu) {
        LinkAddress = addr;
        LinkType = type;

        // The MTU has a floor of 23, the BLE minimum ATT MTU; for example 0 becomes 23, while 512
        // is kept.
        if (mtu < 23) {
            Mtu = 23;
        }
        else {
            Mtu = mtu;
        }
    }

    public final String getLinkAddress() {
        return LinkAddress;
    }

    public final LinkTypeEnum getLinkType() {
        return LinkType;
    }

    public final int getMtu() {
        return Mtu;
    }

    public final String getRelatedAddress(){
        return RelatedAddress;
    }

    public final void setRelatedAddress(String relatedAddress) {
        RelatedAddress = relatedAddress;
    }

    public final void updateLinkAddress(String newAddress)
    {
        LinkAddress = newAddress;
    }
}
