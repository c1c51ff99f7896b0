// Stand-in for the Lorvevel SDK's com.lorvevel.libpeq.constant.Rate: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libpeq.constant;

public enum Rate {
    R8, R441, R48, R96, R16, R24, R32, R50, R882, R192;
    public static com.lorvevel.libpeq.constant.Rate valueOf(short p0) { return null; }
    public int getSampleRateValue() { return 0; }
}
