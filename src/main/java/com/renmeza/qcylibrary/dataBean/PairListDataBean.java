/*
 * Parses a reply listing paired device addresses into colon-separated lowercase hex strings, six
 * bytes per address.
 */
package com.renmeza.qcylibrary.dataBean;

import java.util.ArrayList;

public class PairListDataBean extends DataBean{

    private ArrayList<String> macList;

    public PairListDataBean(byte[] byteArray) {
        super(byteArray);
        setReceiveData(byteArray);
    }

    public ArrayList<String> getMacList() {
        return macList;
    }

    @Override
    public boolean setReceiveData(byte[] receivedData) {
        super.setReceiveData(receivedData);
        if(fullData != null && fullData.length >= 1){
            macList = new ArrayList<>();
            // Each 6-byte group is printed in the order 1,0,2,5,4,3, so bytes 01 02 03 04 05 06
            // give "02:01:03:06:05:04"; trailing bytes short of a full group are ignored.
            for(int i=0 ; i <= fullData.length-6 ; i+=6){
                String mac = String.format("%02x:%02x:%02x:%02x:%02x:%02x"
                        , fullData[i + 1], fullData[i + 0], fullData[i + 2], fullData[i + 5], fullData[i + 4], fullData[i + 3]);
                macList.add(mac);
            }
            return true;
        }
        return false;
    }
}
