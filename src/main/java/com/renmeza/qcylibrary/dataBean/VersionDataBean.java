/*
 * Turns a version reply into dotted decimal strings, taking the first three bytes for the left
 * side and the next three for the right; the getters return "" for a side that was never filled.
 */
package com.renmeza.qcylibrary.dataBean;

public class VersionDataBean extends DataBean{

    String leftVersion;
    String rightVersion;

    public VersionDataBean(byte[] byteArray) {
        super(byteArray);
        setReceiveData(byteArray);
    }

    public String getLeftVersion() {
        if(leftVersion == null){
            return "";
        }
        return leftVersion;
    }

    public String getRightVersion() {
        if(rightVersion == null){
            return "";
        }
        return rightVersion;
    }

    @Override
    public boolean setReceiveData(byte[] receivedData) {
        super.setReceiveData(receivedData);
        if(receivedData != null){
            // {1, 2, 10, 1, 3, 0} yields "1.2.10" and "1.3.0"; a non-null array under three bytes
            // sets neither side yet still returns true.
            if(receivedData.length>=3) {
                leftVersion = String.format("%s.%s.%s", receivedData[0] & 0xFF, receivedData[1] & 0xFF, receivedData[2] & 0xFF);
            }
            if(receivedData.length>=6) {
                rightVersion = String.format("%s.%s.%s", receivedData[3] & 0xFF, receivedData[4] & 0xFF, receivedData[5] & 0xFF);
            }
            return true;
        }
        return false;
    }
}
