/*
 * Collects a product registration form (first and last name, email, and where and when it was
 * bought) and sends it through the config view model. initView reads the product name from the
 * "name" extra first, because the hints and tip text embed it. It then chains an
 * InputButtonDetector over the five fields to drive the submit button's color and attaches the
 * debounced submit handler. A soft-keyboard listener registered on this window resizes a spacer
 * view, and onDestroy unregisters it. The registration result is observed but ignored.
 */
package com.evsaza.jlab.ui.troubleshooting;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import cn.zennelia.base.base.BaseActivity;
import cn.zennelia.base.utils.InputButtonDetector;

import com.blankj.utilcode.util.LogUtils;
import com.google.android.material.button.MaterialButton;
import com.evsaza.jlab.data.viewmodel.ConfigViewModel;
import com.evsaza.jlab.databinding.DeviceRegistrationActivityBinding;
import com.realsil.sdk.bbpro.ktx.ResourcesKt;
import com.blankj.utilcode.util.KeyboardUtils;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import com.realsil.sdk.bbpro.functions2.Function1;
import com.realsil.sdk.bbpro.view.ClickUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DeviceRegistrationActivity extends BaseActivity<DeviceRegistrationActivityBinding> {
    @NotNull
    public static final Companion Companion = new Companion(null);
    @NotNull
    public final Lazy viewModelLazy;
    /**
     * Empty until initView runs and stays empty if the extra is missing, so the hint then reads
     * "Where did you purchase your ?".
     */
    @NotNull
    public String productName;

    public DeviceRegistrationActivity() {
        DeviceRegistrationActivity activity = this;
        viewModelLazy = LazyKt.lazy(() -> createViewModel(activity));
        productName = "";
    }

    private final ConfigViewModel getViewModel() {
        return (ConfigViewModel) viewModelLazy.getValue();
    }

    /**
     * The detector reports the combined state of the bound fields; this handler only swaps the
     * submit button between the enabled and disabled background colors.
     */
    public static final Unit onInputStateChanged(DeviceRegistrationActivity activity, boolean enabled) {
        activity.getBinding().mbSubscribe
                .setBackgroundColor(ResourcesKt.getColor(activity,
                enabled ? com.jlab.app.R.color.default_bg_color : com.jlab.app.R.color.disable_bg_color));
        return Unit.INSTANCE;
    }

    /**
     * Reads every field at click time and sends the product name first, followed by the five
     * entries in form order and the loading dialog.
     */
    public static final Unit onSubscribeClick(DeviceRegistrationActivity activity, View it) {
        activity.getViewModel()
                .sendRegisterDeviceEmail(activity.productName,
                String.valueOf(activity.getBinding().aetFirstName.getText()),
                String.valueOf(activity.getBinding().aetLastName.getText()),
                String.valueOf(activity.getBinding().aetEmail.getText()),
                String.valueOf(activity.getBinding().aetWhere.getText()),
                String.valueOf(activity.getBinding().aetWhen.getText()),
                activity.getLoadingDialog());
        return Unit.INSTANCE;
    }

    // Reserves space for the soft keyboard so the form stays scrollable above it.
    public static final void onSoftInputChanged(DeviceRegistrationActivity activity, int height) {
        LogUtils.d("registerSoftInputChangedListener:" + height);
        // A positive height means the keyboard is showing: for 800 the spacer becomes visible and
        // 800 px tall, and for 0 it is hidden with zero height.
        if (height > 0) {
            activity.getBinding().v4Scroll.setVisibility(View.VISIBLE);
            activity.getBinding().v4Scroll.getLayoutParams().height = height;
        } else {
            activity.getBinding().v4Scroll.setVisibility(View.GONE);
            activity.getBinding().v4Scroll.getLayoutParams().height = 0;
        }
    }

    public static final ConfigViewModel createViewModel(DeviceRegistrationActivity activity) {
        return activity.getViewModel(ConfigViewModel.class);
    }

    // The registration result needs no handling on this screen.
    public static final void onRegisterResult(Object result) {}

    @Override
    public void observeData() {
        super.observeData();
        // Results reach onRegisterResult, which does nothing, so a successful registration leaves
        // the form as it is.
        getViewModel().getRegisterResult().observe(this, result -> onRegisterResult(result));
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration at the end of initView, removing the keyboard listener
        // attached to this window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
        super.onDestroy();
    }

    @Override
    public void initView(@Nullable Bundle bundle) {
        // A missing extra becomes the empty string rather than null, so the string concatenations
        // below never print "null".
        String name = getIntent().getStringExtra("name");
        this.productName = name == null ? "" : name;
        MaterialButton subscribeButton = getBinding().mbSubscribe;
        DeviceRegistrationActivity activity = this;
        kotlin.jvm.functions.Function1<Boolean, Unit> inputListener = enabled -> onInputStateChanged(activity, enabled);
        // Each bindEditText call returns the detector the next field is bound to, so all five
        // fields feed the one submit button.
        InputButtonDetector detector = new InputButtonDetector(subscribeButton, inputListener);
        AppCompatEditText firstNameEditText = getBinding().aetFirstName;
        InputButtonDetector firstNameDetector = detector.bindEditText(firstNameEditText);
        AppCompatEditText lastNameEditText = getBinding().aetLastName;
        InputButtonDetector lastNameDetector = firstNameDetector.bindEditText(lastNameEditText);
        AppCompatEditText emailEditText = getBinding().aetEmail;
        InputButtonDetector emailDetector = lastNameDetector.bindEditText(emailEditText);
        AppCompatEditText whereEditText = getBinding().aetWhere;
        InputButtonDetector whereDetector = emailDetector.bindEditText(whereEditText);
        AppCompatEditText whenEditText = getBinding().aetWhen;
        whereDetector.bindEditText(whenEditText);
        // For a product name X, the hints read "Where did you purchase your X?" and "When did you
        // purchase your X?".
        getBinding().aetWhere.setHint("Where did you purchase your " + this.productName + "?");
        getBinding().aetWhen.setHint("When did you purchase your " + this.productName + "?");
        getBinding().tvTip
                .setText("To register your " + this.productName + ",\nplease fill out the information below.");
        MaterialButton submitButton = getBinding().mbSubscribe;
        ClickUtils.setDebouncedClickListener(submitButton, 0L, (Function1<View, Unit>) view -> onSubscribeClick(activity, view), 1, null);
        // Registered last, after the form is built; onDestroy removes it.
        KeyboardUtils.registerSoftInputChangedListener(this, height -> onSoftInputChanged(activity, height));
    }

    /**
     * Holds only constructors; unlike the other screens, this activity has no start helper.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {}
    }
}
