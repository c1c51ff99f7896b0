// Stand-in for the Lorvevel SDK's bud role (libbase.constant): the agent bud holds the phone link,
// the partner is reached through it.
package com.lorvevel.libbase.constant;

public enum AgentPartnerEnum {
    AGENT((byte) 0), PARTNER((byte) 1), BOTH((byte) 2);

    private final byte mId;

    AgentPartnerEnum(byte id) {
        mId = id;
    }

    public byte getId() {
        return mId;
    }
}
