package com.evsaza.jlab.ui.popup;

import android.content.Context;

import cn.zennelia.base.event.DismissPopupEvent;
import cn.zennelia.base.event.ForceDismissPopupEvent;

import com.lxj.xpopup.core.CenterPopupView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * Center popup that listens for global dismiss events on the EventBus and dismisses itself.
 */
public abstract class BaseCenterPopup extends CenterPopupView {
    /**
     * Both subscriber methods below become active only between onCreate() and onDestroy(), which register
     * and unregister this instance with the default EventBus.
     */
    public BaseCenterPopup(@NotNull Context context) {
        super(context);
    }

    /**
     * Runs on the main thread whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void handForceDismiss(@NotNull ForceDismissPopupEvent event) {
        dismiss();
    }

    /**
     * Reacts to DismissPopupEvent exactly as to ForceDismissPopupEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void handSPPDisconnect(@NotNull DismissPopupEvent event) {
        dismiss();
    }

    @Override
    public void onDestroy() {
        // Unregisters before the superclass teardown so the bus no longer holds this popup during
        // or after it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers after super.onCreate() has run. Greenrobot EventBus throws if a subscriber is
        // registered twice, so each onCreate() needs a matching onDestroy().
        EventBus.getDefault().register(this);
    }
}
