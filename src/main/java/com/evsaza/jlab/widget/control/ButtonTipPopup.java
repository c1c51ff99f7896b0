/*
 * Shows a centered popup with a button diagram picked from a product id string. The view binding
 * is built lazily from the popup's inflated content view, so it is first touched in onCreate after
 * the parent has set that view up. Companion.show is the entry point: it wraps a new instance in
 * an XPopup builder and shows it.
 */
package com.evsaza.jlab.widget.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;

import com.jlab.app.R;
import com.evsaza.jlab.databinding.HeadsetButtonTipPopupBinding;
import com.evsaza.jlab.ui.popup.BaseCenterPopup;
import kotlin.Lazy;
import kotlin.LazyKt;
import com.blankj.utilcode.util.ScreenUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.lxj.xpopup.XPopup;

import org.jetbrains.annotations.NotNull;

@SuppressLint("ViewConstructor")
public final class ButtonTipPopup extends BaseCenterPopup {

    @NotNull
    public final String productId;

    @NotNull
    public final Lazy bindingLazy = LazyKt.lazy(() -> createBinding(this));

    public static final HeadsetButtonTipPopupBinding createBinding(ButtonTipPopup popup) {
        Intrinsics.checkNotNullParameter(popup, "popup");
        return HeadsetButtonTipPopupBinding.bind(popup.getPopupImplView());
    }


    private final HeadsetButtonTipPopupBinding getBinding() {
        Object value = bindingLazy.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "getValue(...)");
        return (HeadsetButtonTipPopupBinding) value;
    }


    public ButtonTipPopup(@NotNull Context context, @NotNull String pid) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(pid, "pid");
        productId = pid;
    }

    // Shows the button diagram for the product and sizes it relative to the screen width.
    @Override
    public void onCreate() {
        super.onCreate();
        int imgId;
        // Ids "24", "73" and "80" share one drawable and "4004" gets another. Any other id leaves
        // imgId at 0, and that 0 is still passed to loadImage.
        switch (productId) {
            case "24":
                imgId = R.drawable.button_info_4_epic_open_sport;
                break;
            case "73":
                imgId = R.drawable.button_info_4_epic_open_sport;
                break;
            case "80":
                imgId = R.drawable.button_info_4_epic_open_sport;
                break;
            case "4004":
                imgId = R.drawable.button_info_4_epic_work;
                break;
            default:
                imgId = 0;
                break;
        }

        ImageView image = getBinding().ivImage;
        Intrinsics.checkNotNullExpressionValue(image, "ivImage");
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        com.realsil.sdk.bbpro.view2.ImageViewKt.loadImage(image, context, imgId);

        // Height is kept at 0.767 of the width, so a value of 1000 from ScreenUtils.getScreenWidth()
        // gives a width of 775 and a height of about 594.
        double width = ScreenUtils.getScreenWidth() * Double.valueOf(0.775);
        // The existing layout params are changed in place rather than replaced, so the new size
        // takes effect on the next layout pass.
        getBinding().ivImage.getLayoutParams().width = (int) Math.round(width);
        getBinding().ivImage.getLayoutParams().height = (int) Math.round(width * Double.valueOf(0.767));

    }

    @Override
    public int getImplLayoutId() {
        // The layout inflated as the popup content, which createBinding later binds to.
        return R.layout.headset_button_tip_popup;
    }

    @NotNull
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        /**
         * Delegates to the no-argument constructor and ignores the marker, which is why companion
         * is built with null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }

        public final void show(@NotNull Context context, @NotNull String pid) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(pid, "pid");
            // Each call builds a new popup, and isDestroyOnDismiss(true) discards it on close. A
            // back press or a touch outside dismisses it, and the soft keyboard is not opened.
            new XPopup.Builder(context).isDestroyOnDismiss(true).dismissOnBackPressed(Boolean.TRUE).dismissOnTouchOutside(Boolean.TRUE).autoOpenSoftInput(Boolean.FALSE).isViewMode(true).asCustom(new ButtonTipPopup(context, pid)).show();
        }

    }
}
