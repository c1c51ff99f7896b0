// Stand-in for the Lorvevel SDK's PEQ sample rates (libpeq.constant); a rate's ordinal is its bit in
// a supported-rates mask.
package com.lorvevel.libpeq.constant;

public enum Rate {
    R8(8000), R441(44100), R48(48000), R96(96000), R16(16000), R24(24000), R32(32000), R50(50000), R882(88200), R192(192000);

    private final int mValue;

    Rate(int value) {
        mValue = value;
    }

    public int getSampleRateValue() {
        return mValue;
    }

    public static Rate valueOf(short ordinal) {
        return values()[ordinal];
    }
}
