/*
 * Shares one observable flag between UI screens that reach this view model; the flag starts as
 * false, and readers and writers use the same MutableStateFlow object.
 */
package com.evsaza.jlab.data.viewmodel;

import cn.zennelia.base.base.BaseViewModel;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import org.jetbrains.annotations.NotNull;

public final class ControlUIShareViewModel extends BaseViewModel {
    @NotNull
    public final MutableStateFlow<Boolean> controlShared = StateFlowKt.MutableStateFlow(Boolean.FALSE);

    /**
     * Returns the public field itself, so any value set through it is seen by every collector of
     * controlShared.
     */
    @NotNull
    public final MutableStateFlow<Boolean> getControlShared() {
        return controlShared;
    }

}
