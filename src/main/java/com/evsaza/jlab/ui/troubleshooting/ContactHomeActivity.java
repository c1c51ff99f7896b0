/*
 * Shows a contact-support screen with four buttons: the feedback form, copying the support email,
 * dialing the help line, and opening a support web page. initView attaches debounced click
 * listeners, fills the button labels through bindContactInfo with no config, and then records a
 * screen view. The email and phone fields start with fixed values and are overwritten only by
 * non-null config values. The click handlers read the same fields, so what is copied or dialed
 * always matches the label. The view model is created lazily, and the contact-config updates that
 * observeData subscribes to are ignored.
 */
package com.evsaza.jlab.ui.troubleshooting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import cn.zennelia.base.base.BaseActivity;

import com.blankj.utilcode.util.SpanUtils;
import com.google.android.material.button.MaterialButton;
import com.evsaza.jlab.data.ContactConfigData;
import com.evsaza.jlab.data.viewmodel.ConfigViewModel;
import com.evsaza.jlab.databinding.ContactHomeActivityBinding;
import com.realsil.sdk.bbpro.ad.HelpLinks;
import com.realsil.sdk.bbpro.ktx.ResourcesKt;
import kotlin.text.StringsKt;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.realsil.sdk.bbpro.helper.ToastHelper;
import com.realsil.sdk.bbpro.functions2.Function1;
import kotlin.jvm.internal.Intrinsics;
import com.realsil.sdk.bbpro.view.ClickUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ContactHomeActivity extends BaseActivity<ContactHomeActivityBinding> {
    @NotNull
    public static final Companion Companion = new Companion(null);

    /** Kotlin callers reach the companion's start under the class name. */
    public static void start(@NotNull Context context) {
        Companion.start(context);
    }
    /**
     * The lambda runs once, on the first getViewModel() call, so the view model is not requested
     * while the constructor is still running.
     */
    @NotNull
    public final Lazy viewModelLazy;
    /**
     * Help-line number shown on the phone button; bindContactInfo may replace it, and
     * onContactPhoneClick dials whatever it holds at click time.
     */
    @NotNull
    public String vipPhone;
    /**
     * Address shown on the email button; bindContactInfo may replace it, and onContactEmailClick
     * copies whatever it holds at click time.
     */
    @NotNull
    public String supportEmail;

    public ContactHomeActivity() {
        ContactHomeActivity activity = this;
        viewModelLazy = LazyKt.lazy(() -> createViewModel(activity));
        vipPhone = "1-555-555-0100";
        supportEmail = "support@contact.example";
    }

    /**
     * Each of the four buttons gets a debounced listener that forwards to one of the static
     * handlers below, passing this activity along.
     */
    private final void bindClicks() {
        MaterialButton formButton = getBinding().mbContactForm;
        ContactHomeActivity activity = this;
        ClickUtils.setDebouncedClickListener(formButton, 0L, (Function1<View, Unit>) view -> onContactFormClick(activity, view), 1, null);
        MaterialButton emailButton = getBinding().mbContactEmail;
        ClickUtils.setDebouncedClickListener(emailButton, 0L, (Function1<View, Unit>) view -> onContactEmailClick(activity, view), 1, null);
        MaterialButton phoneButton = getBinding().mbContactPhone;
        ClickUtils.setDebouncedClickListener(phoneButton, 0L, (Function1<View, Unit>) view -> onContactPhoneClick(activity, view), 1, null);
        MaterialButton webpageButton = getBinding().mbContactWebpage;
        ClickUtils.setDebouncedClickListener(webpageButton, 0L, (Function1<View, Unit>) view -> onContactWebpageClick(activity, view), 1, null);
    }

    /**
     * Opens the feedback form; when that form's success popup is confirmed, it finishes this
     * activity as well as itself.
     */
    public static final Unit onContactFormClick(ContactHomeActivity activity, View it) {
        SendFeedbackEmailActivity.Companion.launch(activity);
        return Unit.INSTANCE;
    }

    /**
     * Copies the current supportEmail to the clipboard and confirms with a toast, rather than
     * opening a mail app.
     */
    public static final Unit onContactEmailClick(ContactHomeActivity activity, View it) {
        ClipboardUtils.copyText(activity.supportEmail);
        ToastHelper.showToast$default(ToastHelper.INSTANCE, activity.getString(com.jlab.app.R.string.copied), null, 2, null);
        return Unit.INSTANCE;
    }

    /**
     * Hands the current vipPhone to the dialer.
     */
    public static final Unit onContactPhoneClick(ContactHomeActivity activity, View it) {
        PhoneUtils.dial(activity.vipPhone);
        return Unit.INSTANCE;
    }

    /**
     * Opens the in-app web view titled with the support string; the null fourth argument, flagged
     * by mask 8, leaves that parameter at its default.
     */
    public static final Unit onContactWebpageClick(ContactHomeActivity activity, View it) {
        WebViewActivity.Companion companion = WebViewActivity.Companion;
        String title = activity.getString(com.jlab.app.R.string.contact_jlab_support);
        WebViewActivity.Companion.startDefault(companion, activity, title, HelpLinks.INSTANCE.getContactUrl(), null, 8, null);
        return Unit.INSTANCE;
    }

    public static final ConfigViewModel createViewModel(ContactHomeActivity activity) {
        return activity.getViewModel(ConfigViewModel.class);
    }

    // Updates of the contact config are not applied to the screen.
    public static final void onContactConfigChanged(ContactConfigData data) {}

    /**
     * Bit 0 of mask replaces data with null; initView passes mask 1, so the first bind always uses
     * the field defaults.
     */
    public static void bindContactInfo$default(ContactHomeActivity activity, ContactConfigData data, int mask,
            Object marker) {
        activity.bindContactInfo((mask & 1) != 0 ? null : data);
    }

    @Override
    public void observeData() {
        super.observeData();
        // Each emitted config reaches onContactConfigChanged, which does nothing, so the labels
        // keep the values from initView.
        getViewModel().getContactConfig().observe(this, data -> onContactConfigChanged(data));
    }

    public final ConfigViewModel getViewModel() {
        return (ConfigViewModel) viewModelLazy.getValue();
    }

    /**
     * Email and phone each fall back independently: for data with an email but a null phone,
     * supportEmail takes the new email and vipPhone keeps its old value. With null data, both
     * fields are unchanged. Each button label is then rebuilt as a bold 14sp title, a newline and
     * a regular 12sp detail line.
     */
    public final void bindContactInfo(ContactConfigData data) {
        String email;
        if (data == null || (email = data.getEmail()) == null) {
            email = supportEmail;
        }
        supportEmail = email;
        String phone;
        if (data == null || (phone = data.getVipPhone()) == null) {
            phone = this.vipPhone;
        }
        this.vipPhone = phone;
        Typeface boldTypeface = ResourcesKt.getFont(this, com.jlab.app.R.font.helveticaneue_bold);
        Typeface regularTypeface = ResourcesKt.getFont(this, com.jlab.app.R.font.helvetica_neue);
        SpanUtils emailSpan = SpanUtils.with(getBinding().mbContactEmail)
                .append(getString(com.jlab.app.R.string.email_support_));
        // Throws before any span is created if the bold font could not be loaded.
        Intrinsics.checkNotNull(boldTypeface);
        // In SpanUtils, setTypeface and setFontSize style the text appended just before them, so
        // the title and the address get different styles.
        SpanUtils emailAddressSpan = emailSpan.setTypeface(boldTypeface)
                .setFontSize(getResources().getDimensionPixelSize(com.jlab.app.R.dimen.sp_14)).append("\n")
                .append(supportEmail);
        Intrinsics.checkNotNull(regularTypeface);
        emailAddressSpan.setTypeface(regularTypeface).setFontSize(getResources().getDimensionPixelSize(com.jlab.app.R.dimen.sp_12)).create();
        SpanUtils.with(getBinding().mbContactPhone).append(getString(com.jlab.app.R.string.help_line))
                .setTypeface(boldTypeface)
                .setFontSize(getResources().getDimensionPixelSize(com.jlab.app.R.dimen.sp_14)).append("\n").append(this.vipPhone)
                .setTypeface(regularTypeface)
                .setFontSize(getResources().getDimensionPixelSize(com.jlab.app.R.dimen.sp_12)).create();
        SpanUtils.with(getBinding().mbContactWebpage)
                .append(getString(com.jlab.app.R.string.international_support_page_)).setTypeface(boldTypeface)
                .setFontSize(getResources().getDimensionPixelSize(com.jlab.app.R.dimen.sp_14)).append("\n")
                .append(getString(com.jlab.app.R.string.customers_outside_the_us)).setTypeface(regularTypeface)
                .setFontSize(getResources().getDimensionPixelSize(com.jlab.app.R.dimen.sp_12)).create();
        // Default text, kept when supportHours is null, empty, or has no comma.
        String serviceTimeText = getString(com.jlab.app.R.string.customers_service_time);
        if ((data != null ? data.getSupportHours() : null) != null) {
            CharSequence supportHours = data.getSupportHours();
            if (supportHours != null && supportHours.length() != 0) {
                String hoursText = data.getSupportHours();
                int index = 0;
                // Comma-separated support hours are shown one entry per line.
                if (StringsKt.contains(hoursText, ",", false)) {
                    // Only used for its size, to recognise the last part while looping over a
                    // second split of the same text.
                    List parts = StringsKt.split(hoursText, new String[]{","}, false, 0);
                    StringBuilder builder = new StringBuilder();
                    for (String part : StringsKt.split(hoursText, new String[]{","}, false, 0)) {
                        int nextIndex = index + 1;
                        // The index only goes negative after int overflow, which the Kotlin helper
                        // reports as an error.
                        if (index < 0) {
                            kotlin.collections.CollectionsKt.throwIndexOverflow();
                        }
                        // The last part gets no trailing newline: "Mon-Fri 9-6,Sat 10-2" becomes
                        // two lines, and "a,,b" keeps its empty middle part as a blank line.
                        if (index == parts.size() - 1) {
                            builder.append(part);
                        } else {
                            builder.append(part);
                            builder.append("\n");
                        }
                        index = nextIndex;
                    }
                    serviceTimeText = builder.toString();
                }
            }
        }
        getBinding().tvServiceTime.setText(serviceTimeText);
    }

    @Override
    public void initView(@Nullable Bundle bundle) {
        // Listeners are attached first, then labels are filled from the defaults, and the screen
        // view is tracked last.
        bindClicks();
        bindContactInfo$default(this, null, 1, null);
        com.realsil.sdk.bbpro.ad.AnalyticsTracker.trackScreen$default(com.realsil.sdk.bbpro.ad.AnalyticsTracker.INSTANCE, this, ContactHomeActivity.class, null, null, 12,
                null);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * No new-task flag is set, so the context must be able to start activities directly, such
         * as an Activity; the "params" extra is always empty.
         */
        public final void start(@NotNull Context context) {
            Intent intent = new Intent(context, ContactHomeActivity.class);
            intent.putExtra("params", "");
            context.startActivity(intent);
        }

        public Companion() {}
    }
}
