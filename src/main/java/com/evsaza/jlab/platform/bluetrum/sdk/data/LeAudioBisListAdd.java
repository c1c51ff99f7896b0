/*
 * Wraps a list of LeAudioBisItem entries, storing and returning the list as passed without copying
 * it.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.data;

import java.util.List;

public class LeAudioBisListAdd {

    public final List<LeAudioBisItem> list;

    public LeAudioBisListAdd(List<LeAudioBisItem> list) {
        this.list = list;
    }

    public List<LeAudioBisItem> getList() {
        return list;
    }
}
