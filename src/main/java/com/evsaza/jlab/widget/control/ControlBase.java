/*
 * Provides an abstract base for key-control panels whose subclasses supply the root and button
 * containers, the switch, and optionally an expandable layout and help view. initView collects the
 * TouchControlButton children of the button container and either links the switch fade to
 * expansion or, for non-expandable panels, hides the switch and shows the enabled style. The
 * switch listener is attached in onAttachedToWindow. A user toggle goes through
 * onEnableSwitchChanged and ends in the onFunctionEnableChanged hook, while device-reported state
 * goes through setTouchControlIsEnableUI with the listener muted. functionEnabled and buttonList
 * decide whether the reset button is shown.
 */
package com.evsaza.jlab.widget.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.jlab.app.R;
import com.evsaza.jlab.data.DeviceInfo;
import com.evsaza.jlab.widget.BaseView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

public abstract class ControlBase extends BaseView {

    public static final Companion companion = new Companion();
    public DeviceInfo device;

    /**
     * Replaced wholesale by initView, or by setMButtonList.
     */
    @org.jetbrains.annotations.NotNull
    public List<TouchControlButton> buttonList = new ArrayList();

    /**
     * Kept so setTouchControlIsEnableUI can reattach it after a silent setChecked.
     */
    @org.jetbrains.annotations.NotNull
    public CompoundButton.OnCheckedChangeListener checkedChangeListener;

    /**
     * Mirrors the switch. When false, refreshButtonState hides the reset state.
     */
    public boolean functionEnabled;

    public ControlBase(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override // android.widget.CompoundButton.OnCheckedChangeListener
            public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
                ControlBase.onEnableSwitchChanged(ControlBase.this, button, isChecked);
            }
        };
    }

    /**
     * The flag is stored first because refreshButtonState reads it. The subclass hook runs last,
     * after the UI reflects the new state.
     */
    public static final void onEnableSwitchChanged(ControlBase view, CompoundButton button, boolean enabled) {
        view.functionEnabled = enabled;
        view.setExpandButtonColor(enabled);
        view.setContainerBackground(enabled);
        view.setAllKeyButtonCanClick(enabled);
        view.refreshButtonState();
        view.onFunctionEnableChanged(enabled);
    }

    public final List<TouchControlButton> getMButtonList() {
        return this.buttonList;
    }

    public final DeviceInfo getMDevice() {
        DeviceInfo deviceInfo = this.device;
        if (deviceInfo != null) {
            return deviceInfo;
        }
        return null;
    }

    public final boolean getMFunctionEnable() {
        return this.functionEnabled;
    }

    @Override // android.view.View
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A null switch is skipped, so panels without one still attach.
        SwitchCompat switchAny = getSwitch();
        if (switchAny != null) {
            switchAny.setOnCheckedChangeListener(this.checkedChangeListener);
        }
    }

    /**
     * Only stores the device; subclasses may override to do more.
     */
    public void bindDevice(DeviceInfo device) {
        setMDevice(device);
    }

    /**
     * Sets both enabled and clickable on each listed button.
     */
    public final void setAllKeyButtonCanClick(boolean enabled) {
        Iterator<TouchControlButton> it = this.buttonList.iterator();
        while (it.hasNext()) {
            TouchControlButton button = it.next();
            button.setEnabled(enabled);
            button.setClickable(enabled);
        }
    }

    public void setButtonStyleByFunctionStatus(boolean enabled) {
        Iterator<TouchControlButton> it = this.buttonList.iterator();
        while (it.hasNext()) {
            it.next().setEnableStyle(enabled);
        }
    }

    /**
     * Enabled uses the normal drawable at full alpha, disabled uses the disable drawable at 0.7
     * alpha. A null expandable layout is skipped.
     */
    public final void setContainerBackground(boolean enabled) {
        if (enabled) {
            getRootContainer().setBackgroundResource(R.drawable.control_button_bg_allr8_normal);
            View expandableLayout = getExpandableLayout();
            if (expandableLayout != null) {
                expandableLayout.setBackgroundResource(R.drawable.control_button_bg_allr8_normal);
            }
            View expandableLayout2 = getExpandableLayout();
            if (expandableLayout2 != null) {
                expandableLayout2.setAlpha(1.0f);
            }
        } else {
            getRootContainer().setBackgroundResource(R.drawable.control_button_bg_allr8_disable);
            View expandableLayout3 = getExpandableLayout();
            if (expandableLayout3 != null) {
                expandableLayout3.setBackgroundResource(R.drawable.control_button_bg_allr8_disable);
            }
            View expandableLayout4 = getExpandableLayout();
            if (expandableLayout4 != null) {
                expandableLayout4.setAlpha(0.7f);
            }
        }
        setButtonStyleByFunctionStatus(enabled);
    }

    public final void setExpandButtonColor(boolean enabled) {
        if (enabled) {
            View expandButton = getExpandButton();
            if (expandButton != null) {
                expandButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.default_bg_color));
            }
            View expandButton2 = getExpandButton();
            if (expandButton2 != null) {
                expandButton2.setAlpha(1.0f);
                return;
            }
            return;
        }
        View expandButton3 = getExpandButton();
        if (expandButton3 != null) {
            expandButton3.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.disable_bg_color));
        }
        View expandButton4 = getExpandButton();
        if (expandButton4 != null) {
            expandButton4.setAlpha(0.7f);
        }
    }

    public final void setMButtonList(List<TouchControlButton> list) {
        this.buttonList = list;
    }

    public final void setMDevice(DeviceInfo deviceInfo) {
        this.device = deviceInfo;
    }

    public final void setMFunctionEnable(boolean enabled) {
        this.functionEnabled = enabled;
    }

    public abstract void setKeyData(DeviceInfo deviceInfo);

    /**
     * Applies the state reported by the device. The listener is detached during setChecked so
     * onEnableSwitchChanged and onFunctionEnableChanged do not fire.
     */
    public void setTouchControlIsEnableUI(boolean enabled) {
        this.functionEnabled = enabled;
        SwitchCompat switchAny = getSwitch();
        if (switchAny != null) {
            switchAny.setOnCheckedChangeListener(null);
        }
        SwitchCompat switchAny2 = getSwitch();
        if (switchAny2 != null) {
            switchAny2.setChecked(enabled);
        }
        SwitchCompat switchAny3 = getSwitch();
        if (switchAny3 != null) {
            switchAny3.setOnCheckedChangeListener(this.checkedChangeListener);
        }
        setContainerBackground(enabled);
        setExpandButtonColor(enabled);
        setAllKeyButtonCanClick(enabled);
        refreshButtonState();
    }

    /**
     * Empty by default. It is called only from the user toggle path, not from
     * setTouchControlIsEnableUI.
     */
    public void onFunctionEnableChanged(boolean isEnable) {
    }

    @org.jetbrains.annotations.NotNull
    public abstract ConstraintLayout getButtonContainer();

    /**
     * Chooses the initView branch: an expansion-linked switch fade, or a hidden switch with a
     * fixed enabled look.
     */
    public abstract boolean isExpandable();

    /**
     * Null by default. When a subclass returns a view, it fades and hides together with the
     * switch.
     */
    public View getHelpView() {
        return null;
    }

    @org.jetbrains.annotations.NotNull
    public abstract LinearLayoutCompat getRootContainer();

    @org.jetbrains.annotations.Nullable
    public abstract SwitchMaterial getSwitch();

    /**
     * Only direct children of the button container are collected, so buttons nested in inner
     * groups are not found. For example, four TouchControlButtons plus a TextView give a list of
     * four.
     */
    public void initView() {
        if (isExpandable()) {
            ExpandableLayout expandableLayout = getExpandableLayout();
            if (expandableLayout != null) {
                expandableLayout.setOnExpansionUpdateListener(new ExpandableLayout.OnExpansionUpdateListener() {
                    @Override // net.cachapa.expandablelayout.ExpandableLayout.OnExpansionUpdateListener
                    public final void onExpansionUpdate(float expansionFraction, int state) {
                        ControlBase.fadeSwitchWithExpansion(ControlBase.this, expansionFraction, state);
                    }
                });
            }
        } else {
            View switchAny = getSwitch();
            if (switchAny != null) {
                switchAny.setVisibility(View.GONE);
            }
            // Non-expandable panels have no switch to turn them off, so they are styled as enabled
            // once here.
            setExpandButtonColor(true);
            setContainerBackground(true);
        }
        ViewGroup buttonContainer = getButtonContainer();
        ArrayList<TouchControlButton> buttons = new ArrayList<>();
        int childCount = buttonContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = buttonContainer.getChildAt(i);
            if (child instanceof TouchControlButton) {
                buttons.add((TouchControlButton) child);
            }
        }
        this.buttonList = buttons;
        if (!isExpandable()) {
            setButtonStyleByFunctionStatus(true);
        }
    }

    /**
     * The switch and help view share one alpha. At fraction 0 both are GONE, and any value above 0
     * makes them VISIBLE.
     */
    public static final void fadeSwitchWithExpansion(ControlBase view, float expansionFraction, int state) {
        View switchAny = view.getSwitch();
        if (switchAny != null) {
            switchAny.setAlpha(expansionFraction);
        }
        View helpView = view.getHelpView();
        if (helpView != null) {
            helpView.setAlpha(expansionFraction);
        }
        if (expansionFraction > 0.0f) {
            View switchAny2 = view.getSwitch();
            if (switchAny2 != null) {
                switchAny2.setVisibility(View.VISIBLE);
            }
            View helpView2 = view.getHelpView();
            if (helpView2 != null) {
                helpView2.setVisibility(View.VISIBLE);
                return;
            }
            return;
        }
        View switchAny3 = view.getSwitch();
        if (switchAny3 != null) {
            switchAny3.setVisibility(View.GONE);
        }
        View helpView3 = view.getHelpView();
        if (helpView3 != null) {
            helpView3.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when the function is on and a listed button is not normal, and then
     * adjusts the reset button height. Otherwise, including for an empty list, it calls
     * initResetButton and returns false.
     */
    public boolean refreshButtonState() {
        if (!this.functionEnabled) {
            initResetButton();
            return false;
        }
        Iterator<TouchControlButton> it = this.buttonList.iterator();
        while (it.hasNext()) {
            if (!it.next().isNormal()) {
                adjustResetButtonHeight();
                return true;
            }
        }
        initResetButton();
        return false;
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
