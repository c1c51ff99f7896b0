/*
 * Runs the feedback form: first and last name, email, a request type chosen from a popup, and a
 * message, sent through the config view model. initView chains an InputButtonDetector over the
 * text fields and the request-type button to drive the send button's color, and attaches debounced
 * handlers. observeData answers success with a confirm popup that cannot be dismissed by touching
 * outside or pressing back; confirming it finishes this screen and ContactHomeActivity. A failure
 * shows a toast.
 */
package com.evsaza.jlab.ui.troubleshooting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import cn.zennelia.base.architecture.MyProtectedUnPeekLiveData;
import cn.zennelia.base.base.BaseActivity;
import cn.zennelia.base.http.ApiException;
import cn.zennelia.base.utils.InputButtonDetector;
import cn.zennelia.base.widget.ConfirmPopup;

import com.google.android.material.button.MaterialButton;
import com.evsaza.jlab.data.viewmodel.ConfigViewModel;
import com.evsaza.jlab.databinding.SendemailActivityBinding;
import com.realsil.sdk.bbpro.helper.ToastHelper;
import com.realsil.sdk.bbpro.ktx.ResourcesKt;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import com.realsil.sdk.bbpro.functions2.Function1;
import com.realsil.sdk.bbpro.view.ClickUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SendFeedbackEmailActivity extends BaseActivity<SendemailActivityBinding> {
    @NotNull
    public static final Companion Companion = new Companion(null);
    @NotNull
    public final Lazy viewModelLazy;

    public SendFeedbackEmailActivity() {
        SendFeedbackEmailActivity activity = this;
        viewModelLazy = LazyKt.lazy(() -> createViewModel(activity));
    }

    private final ConfigViewModel getViewModel() {
        return (ConfigViewModel) viewModelLazy.getValue();
    }

    /**
     * Only the send button's background color changes, between the clickable and not-clickable
     * colors, following the detector's combined state.
     */
    public static final Unit onInputStateChanged(SendFeedbackEmailActivity activity, boolean enabled) {
        activity.getBinding().mbSend
                .setBackgroundColor(enabled ? ResourcesKt.getColor(activity, com.jlab.app.R.color.button_can_click_color)
                : ResourcesKt.getColor(activity, com.jlab.app.R.color.button_can_not_click_color));
        return Unit.INSTANCE;
    }

    /**
     * Hides the keyboard first, then shows the type picker; the picked value comes back through
     * onRequestTypeSelected.
     */
    public static final Unit onRequestTypeClick(SendFeedbackEmailActivity activity, View it) {
        KeyboardUtils.hideSoftInput(activity);
        FeedbackTypePopup.Companion.show(activity, type -> onRequestTypeSelected(activity, type));
        return Unit.INSTANCE;
    }

    /**
     * The button text is the only record of the chosen type; onSendClick reads it back, and the
     * detector watches this button.
     */
    public static final Unit onRequestTypeSelected(SendFeedbackEmailActivity activity, String it) {
        activity.getBinding().mbRequestType.setText(it);
        return Unit.INSTANCE;
    }

    /**
     * Reads every field at click time, taking the request type from the button's label rather than
     * from an edit text.
     */
    public static final Unit onSendClick(SendFeedbackEmailActivity activity, View it) {
        KeyboardUtils.hideSoftInput(activity);
        activity.getViewModel()
                .sendFeedbackEmail(String.valueOf(activity.getBinding().aetFirstName.getText()),
                String.valueOf(activity.getBinding().aetLastName.getText()),
                String.valueOf(activity.getBinding().aetEmail.getText()),
                activity.getBinding().mbRequestType.getText().toString(),
                String.valueOf(activity.getBinding().aetMessage.getText()),
                activity.getLoadingDialog());
        return Unit.INSTANCE;
    }

    public static final ConfigViewModel createViewModel(SendFeedbackEmailActivity activity) {
        return activity.getViewModel(ConfigViewModel.class);
    }

    /**
     * The popup cannot be dismissed by an outside touch or the back key, and it shows no back
     * icon.
     */
    public static final void onFeedbackSent(SendFeedbackEmailActivity activity, Object result) {
        ConfirmPopup.Companion.show(activity,
                new ConfirmPopup.Options(activity.getString(com.jlab.app.R.string.message_sent_successfully),
                activity.getString(com.jlab.app.R.string.message_sent_successfully_content), "",
                activity.getString(com.jlab.app.R.string.return_to_troubleshooting)).showBackIcon(false)
                .dismissOnTouchOutside(false).dismissOnBackPressed(false),
                confirmed -> onConfirmResult(activity, confirmed));
    }

    public static final Unit onConfirmResult(SendFeedbackEmailActivity activity, boolean confirmed) {
        if (confirmed) {
            // Closes the contact screen as well as this form, so the user returns to whatever lay
            // beneath ContactHomeActivity.
            ActivityUtils.finishActivity(ContactHomeActivity.class);
            activity.finish();
        }
        return Unit.INSTANCE;
    }

    /**
     * The ApiException's details are not shown; the user sees only a generic failure toast.
     */
    public static final Unit onFeedbackError(SendFeedbackEmailActivity activity, ApiException error) {
        ToastHelper.showToast$default(ToastHelper.INSTANCE, activity.getString(com.jlab.app.R.string.feedback_failed), null, 2, null);
        return Unit.INSTANCE;
    }

    @Override
    public void observeData() {
        super.observeData();
        SendFeedbackEmailActivity activity = this;
        getViewModel().getFeedbackResult().observe(this, result -> onFeedbackSent(activity, result));
        MyProtectedUnPeekLiveData feedbackError = getViewModel().getFeedbackError();
        Function1 errorHandler = (Function1<ApiException, Unit>) error -> onFeedbackError(activity, error);
        // Errors are observed through FunctionObserver, which forwards each emitted ApiException
        // to onFeedbackError.
        feedbackError.observe(this, new FunctionObserver(errorHandler));
    }

    @Override
    public void initView(@Nullable Bundle bundle) {
        MaterialButton sendButton = getBinding().mbSend;
        SendFeedbackEmailActivity activity = this;
        kotlin.jvm.functions.Function1<Boolean, Unit> inputListener = enabled -> onInputStateChanged(activity, enabled);
        InputButtonDetector detector = new InputButtonDetector(sendButton, inputListener);
        AppCompatEditText firstNameEditText = getBinding().aetFirstName;
        InputButtonDetector firstNameDetector = detector.bindEditText(firstNameEditText);
        AppCompatEditText lastNameEditText = getBinding().aetLastName;
        InputButtonDetector lastNameDetector = firstNameDetector.bindEditText(lastNameEditText);
        AppCompatEditText emailEditText = getBinding().aetEmail;
        InputButtonDetector emailDetector = lastNameDetector.bindEditText(emailEditText);
        MaterialButton requestTypeButton = getBinding().mbRequestType;
        // The request-type button joins the chain through bindButton, so its label counts toward
        // enabling send along with the text fields.
        InputButtonDetector requestTypeDetector = emailDetector.bindButton(requestTypeButton);
        AppCompatEditText messageEditText = getBinding().aetMessage;
        requestTypeDetector.bindEditText(messageEditText);
        MaterialButton requestTypeClickTarget = getBinding().mbRequestType;
        ClickUtils.setDebouncedClickListener(requestTypeClickTarget, 0L, (Function1<View, Unit>) view -> onRequestTypeClick(activity, view), 1, null);
        MaterialButton sendClickTarget = getBinding().mbSend;
        ClickUtils.setDebouncedClickListener(sendClickTarget, 0L, (Function1<View, Unit>) view -> onSendClick(activity, view), 1, null);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Like ContactHomeActivity's start: the context must be able to start activities directly,
         * and the "params" extra is empty.
         */
        public final void launch(@NotNull Context context) {
            Intent intent = new Intent(context, SendFeedbackEmailActivity.class);
            intent.putExtra("params", "");
            context.startActivity(intent);
        }

        public Companion() {}
    }
}
