/*
 * Result handler passed to every setCurrentVoiceMode call in AncView4Jieli. It only logs success
 * or error and changes no state, so a failed mode change leaves the panel showing the requested
 * mode.
 */
package com.evsaza.jlab.widget.anc;

import android.bluetooth.BluetoothDevice;

import com.blankj.utilcode.util.LogUtils;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;

public final class VoiceModeCallback implements OnRcspActionCallback<Boolean> {

    @Override
    public void onSuccess(BluetoothDevice device, Boolean result) {
        LogUtils.v("setCurrentVoiceMode onSuccess:" + result);
    }

    @Override
    public void onError(BluetoothDevice device, BaseError error) {
        LogUtils.v("setCurrentVoiceMode onError:" + error);
    }
}
