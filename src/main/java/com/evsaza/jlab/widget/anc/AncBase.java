/*
 * Base view for a noise-control panel. It keeps the connected DeviceInfo and paints the ANC and
 * transparent mode buttons, the container and the expand button to show which mode is selected and
 * whether the feature is on. Subclasses hand over the concrete views through the abstract getters,
 * plus getExpandButton and getExpandableLayout. setupLayout wires expansion updates to
 * updateToggleAlpha. That lets the toggle fade with the expandable section, and once an update
 * reports state 0 the panel is restyled from the toggle's checked state.
 */
package com.evsaza.jlab.widget.anc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.jlab.app.R;
import com.evsaza.jlab.data.DeviceInfo;
import com.evsaza.jlab.widget.BaseView;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AncBase extends BaseView {

    /**
     * Read and written through getMDevice, setMDevice and setDevice, and null until one of the
     * setters is called.
     */
    @Nullable
    public DeviceInfo device;

    public AncBase(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The styling methods below fetch these views again on every call instead of caching them.
     */
    public abstract @NotNull LinearLayoutCompat getContainer();

    public abstract @NotNull SwitchMaterial getToggleButton();

    public abstract @NotNull LinearLayoutCompat getButtonAnc();

    public abstract @NotNull LinearLayoutCompat getButtonTransparent();

    @Nullable
    public final DeviceInfo getMDevice() {
        return device;
    }

    /**
     * This setter can be overridden; setMDevice writes the same field but is final.
     */
    public void setDevice(@Nullable DeviceInfo device) {
        this.device = device;
    }

    public final void setMDevice(@Nullable DeviceInfo device) {
        this.device = device;
    }

    public final void selectTransparentMode() {
        // When the ANC button is GONE, the transparent button is the only one shown and gets
        // commom_bg_allr8 instead of the paired eq_bg_br_r8_check background.
        int beawareEnableBg = getButtonAnc().getVisibility() == View.GONE ? R.drawable.commom_bg_allr8 : R.drawable.eq_bg_br_r8_check;
        getButtonTransparent().setBackgroundResource(beawareEnableBg);
        getButtonTransparent().setAlpha(1.0f);
        getButtonAnc().setBackgroundResource(R.drawable.eq_bg_bl_r8_uncheck);
        getButtonAnc().setAlpha(0.7f);
    }

    public final void selectAncMode() {
        getButtonAnc().setBackgroundResource(R.drawable.eq_bg_bl_r8_check);
        getButtonAnc().setAlpha(1.0f);
        getButtonTransparent().setBackgroundResource(R.drawable.eq_bg_br_r8_uncheck);
        getButtonTransparent().setAlpha(0.7f);
    }

    /**
     * Runs on every expansion update. The toggle's alpha follows the fraction, for example 0.5
     * halfway, and it is GONE at fraction 0 and VISIBLE above it.
     */
    public static final void updateToggleAlpha(AncBase ancBase, float fraction, int state) {
        ancBase.getToggleButton().setAlpha(fraction);
        ancBase.getToggleButton().setVisibility(fraction > 0 ? VISIBLE : GONE);
        // 动画结束再处理容器状态
        if (state == 0) {
            // Restyling follows the switch's checked state, not a mode reported by the device.
            boolean isCheck = ancBase.getToggleButton().isChecked();
            ancBase.setStyleByDeviceRealEnableStatus(isCheck);
        }
    }

    /**
     * true gives the expand button default_bg_color at full alpha and the container the normal
     * background. false uses disable_bg_color, 0.7 alpha and the disable background. The mode
     * buttons are not touched here.
     */
    public final void setStyleByDeviceRealEnableStatus(boolean enabled) {
        // 设置模式和操作选项的显示颜色状态
        if (enabled) {
            View expandButton = getExpandButton();
            if (expandButton != null) {
                expandButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.default_bg_color));
            }
            View expandButton1 = getExpandButton();
            if (expandButton1 != null) {
                expandButton1.setAlpha(1.0f);
            }
            getContainer().setBackgroundResource(R.drawable.control_button_bg_allr8_normal);
        } else {
            View expandButton = getExpandButton();
            if (expandButton != null) {
                expandButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.disable_bg_color));
            }
            View expandButton1 = getExpandButton();
            if (expandButton1 != null) {
                expandButton1.setAlpha(0.7f);
            }
            getContainer().setBackgroundResource(R.drawable.control_button_bg_allr8_disable);
        }
    }

    /**
     * An override must call this to keep the container background and the expansion listener.
     */
    public void setupLayout() {
        getContainer().setBackgroundResource(R.drawable.control_button_bg_allr8_normal);
        ExpandableLayout expandableLayout = getExpandableLayout();
        if (expandableLayout != null) {
            // The panel is passed explicitly because updateToggleAlpha is static.
            expandableLayout.setOnExpansionUpdateListener((fraction, state) -> updateToggleAlpha(AncBase.this, fraction, state));
        }
    }

    /**
     * Gives both mode buttons the disabled look, with alpha 0.6 for the transparent button against
     * 0.7 for ANC.
     */
    public final void setButtonsDisabled() {
        getButtonAnc().setBackgroundResource(R.drawable.control_button_bg_bl_r8_disable);
        getButtonAnc().setAlpha(0.7f);
        // As in selectTransparentMode, a hidden ANC button changes which background the
        // transparent button gets.
        int beawareEnableBg = getButtonAnc().getVisibility() == View.GONE ? R.drawable.control_button_bg_allr8_disable : R.drawable.control_button_bg_br_r8_disable;
        getButtonTransparent().setBackgroundResource(beawareEnableBg);
        getButtonTransparent().setAlpha(0.6f);
    }
}
