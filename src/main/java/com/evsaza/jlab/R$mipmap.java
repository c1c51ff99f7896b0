/*
 * Holds the IDs of the square and round launcher icon resources.
 */
package com.evsaza.jlab;

public final class R$mipmap {
    public static final int ic_launcher = 2131689472;

    public static final int ic_launcher_round = 2131689473;

    private R$mipmap() {
    }
}
