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
    @NotNull
    public String productName;

    public DeviceRegistrationActivity() {
        DeviceRegistrationActivity activity = this;
        viewModelLazy = LazyKt.lazy(() -> createViewModel(activity));
        // Stays empty until initView reads the "name" extra.
        productName = "";
    }

    private final ConfigViewModel getViewModel() {
        return (ConfigViewModel) viewModelLazy.getValue();
    }

    /**
     * Only switches the background colour of the subscribe button.
     */
    public static final Unit onInputStateChanged(DeviceRegistrationActivity this$0, boolean enabled) {
        ((DeviceRegistrationActivityBinding) this$0.getBinding()).mbSubscribe
                .setBackgroundColor(ResourcesKt.getColor(this$0,
                enabled ? com.jlab.app.R.color.default_bg_color : com.jlab.app.R.color.disable_bg_color));
        return Unit.INSTANCE;
    }

    /**
     * Every field is read at click time. String.valueOf turns a null Editable into the text
     * "null".
     */
    public static final Unit onSubscribeClick(DeviceRegistrationActivity this$0, View it) {
        this$0.getViewModel()
                .sendRegisterDeviceEmail(this$0.productName,
                String.valueOf(((DeviceRegistrationActivityBinding) this$0.getBinding()).aetFirstName.getText()),
                String.valueOf(((DeviceRegistrationActivityBinding) this$0.getBinding()).aetLastName.getText()),
                String.valueOf(((DeviceRegistrationActivityBinding) this$0.getBinding()).aetEmail.getText()),
                String.valueOf(((DeviceRegistrationActivityBinding) this$0.getBinding()).aetWhere.getText()),
                String.valueOf(((DeviceRegistrationActivityBinding) this$0.getBinding()).aetWhen.getText()),
                this$0.getLoadingDialog());
        return Unit.INSTANCE;
    }

    // Reserves space for the soft keyboard so the form stays scrollable above it.
    public static final void onSoftInputChanged(DeviceRegistrationActivity this$0, int height) {
        LogUtils.d("registerSoftInputChangedListener:" + height);
        // A positive height shows the spacer (VISIBLE) at keyboard height. Zero or less hides it
        // (GONE) and collapses it to 0.
        if (height > 0) {
            ((DeviceRegistrationActivityBinding) this$0.getBinding()).v4Scroll.setVisibility(0);
            ((DeviceRegistrationActivityBinding) this$0.getBinding()).v4Scroll.getLayoutParams().height = height;
        } else {
            ((DeviceRegistrationActivityBinding) this$0.getBinding()).v4Scroll.setVisibility(8);
            ((DeviceRegistrationActivityBinding) this$0.getBinding()).v4Scroll.getLayoutParams().height = 0;
        }
    }

    public static final ConfigViewModel createViewModel(DeviceRegistrationActivity this$0) {
        return this$0.getViewModel(ConfigViewModel.class);
    }

    // The registration result needs no handling on this screen.
    public static final void onRegisterResult(Object result) {}

    @Override
    public void observeData() {
        super.observeData();
        getViewModel().getRegisterResult().observe(this, result -> onRegisterResult(result));
    }

    @Override
    public void onDestroy() {
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
        super.onDestroy();
    }

    @Override
    public void initView(@Nullable Bundle bundle) {
        String stringExtra = getIntent().getStringExtra("name");
        // A missing "name" extra becomes "" so the texts below never contain "null". With no name,
        // the hint reads "Where did you purchase your ?".
        this.productName = stringExtra == null ? "" : stringExtra;
        MaterialButton subscribeButton = ((DeviceRegistrationActivityBinding) getBinding()).mbSubscribe;
        DeviceRegistrationActivity activity = this;
        kotlin.jvm.functions.Function1<Boolean, Unit> inputListener = enabled -> onInputStateChanged(activity, (boolean) enabled);
        // Each bindEditText call returns the detector for the next call, so all five fields feed
        // the one detector on mbSubscribe.
        InputButtonDetector detector = new InputButtonDetector(subscribeButton, inputListener);
        AppCompatEditText firstNameEditText = ((DeviceRegistrationActivityBinding) getBinding()).aetFirstName;
        InputButtonDetector firstNameDetector = detector.bindEditText(firstNameEditText);
        AppCompatEditText lastNameEditText = ((DeviceRegistrationActivityBinding) getBinding()).aetLastName;
        InputButtonDetector lastNameDetector = firstNameDetector.bindEditText(lastNameEditText);
        AppCompatEditText emailEditText = ((DeviceRegistrationActivityBinding) getBinding()).aetEmail;
        InputButtonDetector emailDetector = lastNameDetector.bindEditText(emailEditText);
        AppCompatEditText whereEditText = ((DeviceRegistrationActivityBinding) getBinding()).aetWhere;
        InputButtonDetector whereDetector = emailDetector.bindEditText(whereEditText);
        AppCompatEditText whenEditText = ((DeviceRegistrationActivityBinding) getBinding()).aetWhen;
        whereDetector.bindEditText(whenEditText);
        ((DeviceRegistrationActivityBinding) getBinding()).aetWhere.setHint("Where did you purchase your " + this.productName + "?");
        ((DeviceRegistrationActivityBinding) getBinding()).aetWhen.setHint("When did you purchase your " + this.productName + "?");
        ((DeviceRegistrationActivityBinding) getBinding()).tvTip
                .setText("To register your " + this.productName + ",\nplease fill out the information below.");
        MaterialButton submitButton = ((DeviceRegistrationActivityBinding) getBinding()).mbSubscribe;
        ClickUtils.setDebouncedClickListener(submitButton, 0L, (Function1<View, Unit>) view -> onSubscribeClick(activity, view), 1, null);
        // The soft-input listener set here is what drives onSoftInputChanged.
        KeyboardUtils.registerSoftInputChangedListener(this, height -> onSoftInputChanged(activity, height));
    }

    public static final class Companion {
        /**
         * marker is ignored, and this companion has no launch method.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {}
    }
}
