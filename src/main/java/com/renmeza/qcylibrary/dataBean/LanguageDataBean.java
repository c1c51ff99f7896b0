/*
 * Carries a device name: getNameCmd frames a name as tag 0x18, a length byte and its UTF-8 bytes,
 * and setReceiveData, called from the constructor, decodes a reply up to its first zero byte.
 */
package com.renmeza.qcylibrary.dataBean;

import java.io.UnsupportedEncodingException;

public class LanguageDataBean extends DataBean{

    private String name;

    public LanguageDataBean(byte[] byteArray) {
        super(byteArray);
        setReceiveData(byteArray);
    }
    /**
     * Example: "abc" becomes {0x18, 3, 'a', 'b', 'c'}; a name longer than 255 UTF-8 bytes wraps in
     * the byte cast of the count.
     */
    public static byte[] getNameCmd(String name){
        byte[] result;
        try {
            byte[] byteArray = name.getBytes("UTF-8");
            result = new byte[byteArray.length + 2];
            result[0] = 0x18;
            result[1] = (byte) byteArray.length;
            System.arraycopy(byteArray, 0, result, 2, byteArray.length);
            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean setReceiveData(byte[] receivedData) {
        super.setReceiveData(receivedData);
        if(fullData != null && fullData.length >= 1){
            // The name ends at the first zero byte or at the end of the data, so {0x41, 0x42, 0,
            // 0x43} yields "AB".
            int len = 0;
            while(len < fullData.length && fullData[len] != 0){
                len ++;
            }
            try {
                name = new String(receivedData,0,len,"UTF-8");
            } catch (UnsupportedEncodingException e) {
                name = "";
            }
            return true;
        }
        return false;
    }
}
