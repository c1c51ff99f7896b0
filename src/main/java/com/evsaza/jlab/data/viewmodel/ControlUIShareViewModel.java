package com.evsaza.jlab.data.viewmodel;

import cn.zennelia.base.base.BaseViewModel;

import com.realsil.sdk.bbpro.kg.l;
import com.realsil.sdk.bbpro.kg.t;

import org.jetbrains.annotations.NotNull;

public final class ControlUIShareViewModel extends BaseViewModel {
    /**
     * Starts at Boolean.FALSE. The getter returns this same holder, so all callers share one
     * object.
     */
    @NotNull
    public final l<Boolean> controlShared = t.a(Boolean.FALSE);

    @NotNull
    public final l<Boolean> getControlShared() {
        return controlShared;
    }

}
