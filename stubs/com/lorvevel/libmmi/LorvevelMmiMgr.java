// Stand-in for the Lorvevel SDK's command manager (libmmi): the same headset requests as the 1562
// manager, answered by the headset stand-in.
package com.lorvevel.libmmi;

import com.lorvevel.liblinker.host.AbstractHost;
import com.lorvevel.liblinker.model.LinkParam;

public class LorvevelMmiMgr extends com.lorvevel.libmmi1562.LorvevelMmiMgr {
    public LorvevelMmiMgr(String address, AbstractHost host, LinkParam linkParam) {
        super(address, host, linkParam);
    }
    public void saveAncData(byte[] data, boolean withPartner, int length) {
        saveAncData(data, withPartner);
    }
    public void turnAncOff(byte filter) {
        turnAncOff();
    }
    public void turnAncOn(byte filter, byte mode, byte flash) {
        turnAncOn(filter, mode);
    }
    public void setAncPassThruGain(short gain, byte filter, boolean save) {
        setAncPassThruGain(gain);
    }
}
