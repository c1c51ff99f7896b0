/*
 * getSendData frames outgoing commands as 0xFF, then a length byte, then the concatenated
 * commands. analyseAllCMD checks only that length byte before walking the commands (ID, payload
 * length, payload) into cached beans.
 */
package com.renmeza.qcylibrary.dataBean;

import java.util.ArrayList;

public class DataAnalyse {
    private static byte SOF = (byte) (0xFF);

    /**
     * Copies the commands after a two-byte header, so {0x16,0x01,0x05} becomes
     * {0xFF,0x03,0x16,0x01,0x05}. More than 254 command bytes overflow the 256-byte buffer, and
     * arraycopy throws.
     */
    public static byte[] getSendData(byte[]... datas) {
        byte[] allData = new byte[256];
        int index = 2;
        for (byte[] data : datas) {
            System.arraycopy(data, 0, allData, index, data.length);
            index += data.length;
        }

        byte[] result = new byte[index];
        System.arraycopy(allData, 0, result, 0, index);
        result[0] = SOF;
        result[1] = (byte) (index - 2);
        return result;
    }

    /**
     * 返回所有对象
     */
    public static ArrayList<DataBean> analyseAllCMD(byte[] datas) {
        DataBean dataBean;
        ArrayList<DataBean> dataBeans = new ArrayList<>();
        if (datas != null && datas.length >= 4) {
            int index = 0;
            // A frame whose size is not the length byte plus 2 yields an empty list.
            if (datas.length == (datas[1] & 0xFF) + 2) {//校验长度
                for (index = 2; index + 1 < datas.length; ) {
                    // The ID is kept signed so that 0xFE becomes -2 and matches the byte constants
                    // in getDataBean.
                    int cmdID = datas[index];
                    index++;
                    int dataLength = datas[index] & 0xFF;
                    index++;
                    byte[] cmdData = null;
                    if (dataLength > 0) {
                        // A declared length longer than the remaining bytes stops parsing, keeping
                        // the beans already found. A zero length passes null data.
                        if (dataLength > datas.length - index) {
                            break;
                        }
                        cmdData = new byte[dataLength];
                        System.arraycopy(datas, index, cmdData, 0, dataLength);
                        index += dataLength;

                    }
                    dataBean = DataBean.getDataBean(cmdID, cmdData);
                    // getDataBean returns one cached object per command, so a repeated ID
                    // refreshes that object and contains lists it only once.
                    if (dataBean != null && !dataBeans.contains(dataBean)) {
                        dataBeans.add(dataBean);
                    }
                }
            }
        }
        return dataBeans;
    }
}
