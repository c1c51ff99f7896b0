/*
 * Decodes a multi-band EQ payload into a fresh list of EQParamBean objects, one per six-byte band,
 * each tagged with the header's preset index and master gain.
 */
package com.renmeza.qcylibrary.dataBean;

import java.util.ArrayList;

public class EQParamListBean extends DataBean {
    private ArrayList<EQParamBean> paramBeans;

    public EQParamListBean(byte[] bos) {
        super(bos);
        setReceiveData(bos);
    }

    public ArrayList<EQParamBean> getParamBeans() {
        return paramBeans;
    }

    @Override
    public boolean setReceiveData(byte[] receiveData) {
        super.setReceiveData(receiveData);
        // At least 10 bytes are needed: byte 0 is the index, and bytes 1 to 2 are the master gain
        // in hundredths, so 0x9C,0xFF gives -1.0. Shorter payloads keep the old list.
        if (receiveData != null && receiveData.length > 9) {
            paramBeans = new ArrayList<>();
            int eqIndex = receiveData[0] & 0xFF;
            float master_gain = (short) ((receiveData[1] & 0xFF) | receiveData[2] << 8) / 100.0f;
            // each band takes 6 bytes: frequency, gain, q
            for (int i = 3; i + 6 <= receiveData.length; ) {
                // Each pair is little-endian with the high byte sign-extended, so gain bytes
                // 0x2C,0x01 give 300, which is 3.0 after dividing by 100. Trailing bytes that are
                // fewer than six are ignored.
                int frequency = (receiveData[i] & 0xFF) | (receiveData[i + 1] << 8);
                i += 2;
                int gain = (receiveData[i] & 0xFF) | (receiveData[i + 1] << 8);
                i += 2;
                int q = (receiveData[i] & 0xFF) | (receiveData[i + 1] << 8);
                i += 2;
                EQParamBean paramBean = new EQParamBean(frequency, gain / 100.0f, q / 100.0f);
                paramBean.setEqIndex(eqIndex);
                paramBean.setMaterGain(master_gain);
                paramBeans.add(paramBean);
            }
            return true;
        }
        return false;
    }
}
