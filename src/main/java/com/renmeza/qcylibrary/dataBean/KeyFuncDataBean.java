/*
 * Keeps a map from key code, stored as a decimal string, to function ID. The map is filled from
 * byte pairs in each payload and serialized back into pairs.
 */
package com.renmeza.qcylibrary.dataBean;

import java.util.HashMap;

public class KeyFuncDataBean extends DataBean {
    HashMap<String, Integer> keyFunMap = new HashMap<>();

    public KeyFuncDataBean(byte[] receiveData) {
        super(receiveData);
        setReceiveData(receiveData);
    }

    public HashMap<String, Integer> getAllFuns() {
        return keyFunMap;
    }

    /**
     * Returns 0 when the code has no entry.
     */
    public int getFunctionID(int keyCode) {
        if (keyFunMap.containsKey(keyCode + "")) {
            return keyFunMap.get(keyCode + "");
        }
        return 0;
    }

    /**
     * Writes key, function pairs in HashMap iteration order, with no ID or length prefix. Each key
     * must parse as a byte from -128 to 127, or Byte.parseByte throws.
     */
    public static byte[] getSettingFunctionCMD(HashMap<String, Integer> keyFunMap) {
        byte[] datas = new byte[keyFunMap.size() * 2];
        int index = 0;
        for (String key : keyFunMap.keySet()) {
            datas[index++] = Byte.parseByte(key);
            datas[index++] = keyFunMap.get(key).byteValue();
        }
        return datas;
    }

    @Override
    public boolean setReceiveData(byte[] receiveData) {
        super.setReceiveData(receiveData);
        if (receiveData != null) {
            this.fullData = receiveData;
            // The map is never cleared, so keys from earlier payloads persist. An odd final byte
            // is ignored. Key bytes are read signed and function bytes unsigned.
            for (int i = 0; i + 1 < receiveData.length; ) {
                byte keyValue = receiveData[i++];
                long keyFun = receiveData[i++] & 0x000000FF;
                keyFunMap.put(keyValue + "", (int) keyFun);
            }
            return true;
        }
        return false;
    }
}
