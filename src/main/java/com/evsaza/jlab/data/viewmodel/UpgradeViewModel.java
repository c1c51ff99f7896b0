/*
 * Holds two separate observable slots for VersionResponse.VersionInfo values, each starting with
 * no value set.
 */
package com.evsaza.jlab.data.viewmodel;

import cn.zennelia.base.architecture.MyUnPeekLiveData;
import cn.zennelia.base.base.BaseViewModel;

import com.evsaza.jlab.data.VersionResponse;

import org.jetbrains.annotations.NotNull;

public final class UpgradeViewModel extends BaseViewModel {
    @NotNull
    public MyUnPeekLiveData<VersionResponse.VersionInfo> versionInfo = new MyUnPeekLiveData<>();

    /**
     * A distinct holder from versionInfo; posting to one does not change the other.
     */
    @NotNull
    public MyUnPeekLiveData<VersionResponse.VersionInfo> pendingVersionInfo = new MyUnPeekLiveData<>();
}
