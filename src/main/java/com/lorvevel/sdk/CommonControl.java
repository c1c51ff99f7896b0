/*
 * Declares the common device queries (type, role, Nvdm version and chip settings), each answered
 * through an optional listener, plus a direct getter for the LorvevelCommonMgr.
 */
package com.lorvevel.sdk;

import androidx.annotation.Nullable;

import com.lorvevel.libcommon.LorvevelCommonMgr;
import com.lorvevel.sdk.api.control.LorvevelBaseControl;
import com.lorvevel.sdk.api.control.LorvevelDeviceListener;

public interface CommonControl extends LorvevelBaseControl {
    void getDeviceType(@Nullable LorvevelDeviceListener callback);

    void getDeviceRole(@Nullable LorvevelDeviceListener callback);

    void getNvdmVersion(@Nullable LorvevelDeviceListener callback);

    void getChipSettings(@Nullable LorvevelDeviceListener callback);


    public LorvevelCommonMgr getLorvevelCommonMgr();

}
