/*
 * Shows a centred help dialog built from an Options holder: a title, a content text, an optional
 * link row and an optional confirm button. Companion.show configures an XPopup builder, wraps a
 * new HelpPopup around the caller's Options and shows it, and the static show on HelpPopup only
 * delegates there. When the popup is created, onCreate reads the Options and fills the views
 * through a lazily built HelpPopupBinding. Tapping the link row opens the link in another app
 * through openLink, and the confirm button dismisses the popup through onConfirmClick.
 */
package com.evsaza.jlab.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Keep;
import androidx.core.view.GravityCompat;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.LogUtils;
import com.jlab.app.R;
import com.evsaza.jlab.databinding.HelpPopupBinding;
import com.evsaza.jlab.ui.popup.BaseCenterPopup;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import com.realsil.sdk.bbpro.control2.FeatureSwitch;
import com.realsil.sdk.bbpro.ktx.ResourcesKt;
import com.lxj.xpopup.XPopup;
import com.realsil.sdk.bbpro.functions2.Function1;
import com.realsil.sdk.bbpro.view.ClickUtils;

@SuppressLint("ViewConstructor")
public final class HelpPopup extends BaseCenterPopup {
    public static final Companion companion = new Companion(null);
    /**
     * Holds the view binding, which is built on first use; the first use is in onCreate().
     */
    public final Lazy bindingLazy;
    public final Options options;

    /**
     * Mutable holder of the popup's texts and alignment. Any field may be null, and onCreate()
     * treats a null link or confirm text the same as an empty one by hiding that view.
     */
    @Keep
    public static final class Options {
        private String content;
        private String confirmText;
        private Integer gravity;
        private String title;
        private String link;

        public Options() {
            // 31 is 0b11111, which sets all five mask bits. The result is an empty title, content,
            // link and confirm text, and gravity 0. onCreate() then shows no link and no confirm button,
            // and aligns text to the start.
            this(null, null, null, null, null, 31, null);
        }

        public final String getContent() {
            return this.content;
        }

        public final void setContent(String content) {
            this.content = content;
        }

        public final Integer getGravity() {
            return this.gravity;
        }

        public final void setGravity(Integer gravity) {
            this.gravity = gravity;
        }

        public final String getLink() {
            return this.link;
        }

        public final void setLink(String link) {
            this.link = link;
        }

        public final String getConfirmText() {
            return this.confirmText;
        }

        public final void setConfirmText(String confirmText) {
            this.confirmText = confirmText;
        }

        public final String getTitle() {
            return this.title;
        }

        public final void setTitle(String title) {
            this.title = title;
        }

        public Options(String title, String content, Integer gravity, String link, String confirmText) {
            this.title = title;
            this.content = content;
            this.gravity = gravity;
            this.link = link;
            this.confirmText = confirmText;
        }

        /**
         * Each mask bit replaces one argument with a default: 1 title, 2 content, 4 gravity (0), 8
         * link and 16 confirm text, the strings becoming empty. For example, mask 24 keeps title,
         * content and gravity from the arguments and empties link and confirm text, so neither the
         * link row nor the button is shown.
         */
        public Options(String title, String content, Integer gravity, String link, String confirmText, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? "" : title, (mask & 2) != 0 ? "" : content, (mask & 4) != 0 ? (Integer) 0 : gravity, (mask & 8) != 0 ? "" : link, (mask & 16) != 0 ? "" : confirmText);
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public final void show(Context context, Options options) {
            // Each call builds a new HelpPopup, and isDestroyOnDismiss(true) destroys it on
            // dismiss. Back press and taps outside dismiss it, and the soft keyboard is not opened
            // automatically.
            new XPopup.Builder(context).isDestroyOnDismiss(true).dismissOnBackPressed(Boolean.TRUE).dismissOnTouchOutside(Boolean.TRUE).autoOpenSoftInput(Boolean.FALSE).isViewMode(true).asCustom(new HelpPopup(context, options)).show();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static void show(Context context, Options options) {
        companion.show(context, options);
    }

    public static final HelpPopupBinding createBinding(HelpPopup popup) {
        // Binds to the view the base popup inflated from getImplLayoutId(); it is reached only
        // through the lazy set up in the constructor.
        return HelpPopupBinding.bind(popup.getPopupImplView());
    }

    private final HelpPopupBinding getBinding() {
        return (HelpPopupBinding) this.bindingLazy.getValue();
    }

    public HelpPopup(Context context, Options options) {
        super(context);
        // Options is held by reference, so setter changes made before onCreate() runs are what gets
        // shown.
        this.options = options;
        // The lambda runs on the first getBinding() call, not here, and every later call returns
        // that same binding.
        this.bindingLazy = LazyKt.lazy(() -> createBinding(this));
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.help_popup;
    }

    @Override
    public int getMaxWidth() {
        // Subtracts dp_20 once per side. For example, if ScreenUtils.getScreenWidth() returns 1080 and dp_20 is 60 px,
        // the maximum width is 960.
        return ScreenUtils.getScreenWidth() - getContext().getResources().getDimensionPixelSize(R.dimen.dp_20) * 2;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Title and content are set with no emptiness check, unlike the link and confirm text
        // below, and their views' visibility is never changed here.
        getBinding().tvTitle.setText(this.options.getTitle());
        getBinding().tvContent.setText(this.options.getContent());
        // When FeatureSwitch.INSTANCE.isEnabled() is true, the link row stays hidden whatever
        // options.link holds.
        if (FeatureSwitch.INSTANCE.isEnabled()) {
            getBinding().tvLink.setVisibility(View.GONE);
        } else {
            CharSequence link = this.options.getLink();
            if (link != null && link.length() != 0) {
                getBinding().tvLink.setVisibility(View.VISIBLE);
                // The row shows the link label string, a colon and the raw link; for example,
                // label text L and link abc give L:abc.
                getBinding().tvLink.setText(ResourcesKt.getViewString(this, R.string.link) + ":" + this.options.getLink());
                // underline the link text
                getBinding().tvLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                // setFlags above replaces every paint flag rather than adding one, which clears
                // anti-aliasing, so this line turns it back on.
                getBinding().tvLink.getPaint().setAntiAlias(true);
                ClickUtils.setDebouncedClickListener(getBinding().tvLink, 0L, (Function1<View, Unit>) view -> openLink(this, view), 1, null);
            } else {
                getBinding().tvLink.setVisibility(View.GONE);
            }
        }
        CharSequence confirmText = this.options.getConfirmText();
        if (confirmText != null && confirmText.length() != 0) {
            getBinding().mbConfirm.setText(this.options.getConfirmText());
            getBinding().mbConfirm.setVisibility(View.VISIBLE);
            // The button is wired only when confirm text is present. A tap dismisses the popup,
            // which the builder's destroy-on-dismiss setting then destroys.
            ClickUtils.setDebouncedClickListener(getBinding().mbConfirm, 0L, (Function1<View, Unit>) view -> onConfirmClick(this, view), 1, null);
        } else {
            getBinding().mbConfirm.setVisibility(View.GONE);
        }
        Integer gravity = this.options.getGravity();
        // Only gravity 1 centres the three texts. Null, 0 or any other value aligns them to the
        // start.
        if (gravity == null || gravity.intValue() != 1) {
            getBinding().tvTitle.setGravity(GravityCompat.START);
            getBinding().tvContent.setGravity(GravityCompat.START);
            getBinding().tvLink.setGravity(GravityCompat.START);
        } else {
            getBinding().tvTitle.setGravity(Gravity.CENTER);
            getBinding().tvContent.setGravity(Gravity.CENTER);
            getBinding().tvLink.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Returns Unit so that it can serve as the Function1 body of the debounced click listener.
     */
    public static final Unit openLink(HelpPopup popup, View it) {
        // Any exception is caught and its message passed to LogUtils.e. Examples are
        // ActivityNotFoundException when no app handles the URI, or a null link.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // Uri.parse does not validate its input, so a malformed link still builds an Intent;
            // the failure, if any, comes from startActivity and is caught below.
            intent.setData(Uri.parse(popup.options.getLink()));
            popup.getContext().startActivity(intent);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        return Unit.INSTANCE;
    }

    public static final Unit onConfirmClick(HelpPopup popup, View it) {
        // dismiss() ends the popup; the Unit return only satisfies Function1.
        popup.dismiss();
        return Unit.INSTANCE;
    }
}
