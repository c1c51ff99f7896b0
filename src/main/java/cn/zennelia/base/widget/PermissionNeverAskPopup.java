/*
 * Shows a centered popup saying that a permission was refused, with the permission named inside a
 * formatted string resource. It offers a cancel button and a settings button. The view binding is
 * created lazily from the popup's inflated view and is first used in onCreate to fill in the text
 * and attach both click handlers. The optional callback gets false on cancel. On the settings
 * button it gets true, and the app's details settings screen is then opened. show() builds each
 * popup with fixed XPopup options.
 */
package cn.zennelia.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import cn.zennelia.base.R;
import cn.zennelia.base.databinding.PopupPermissionNeverAskTipBinding;

import cn.zennelia.base.common.ViewExtKtKt;

import com.blankj.utilcode.util.IntentUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.evsaza.language.R$string;

import java.util.Arrays;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressLint("ViewConstructor")
public final class PermissionNeverAskPopup extends CenterPopupView {

    public final String permissionContent;
    public final Function1<Boolean, Unit> callback;
    /**
     * Reading bindingDelegate calls createBinding once and then keeps returning the same binding.
     */
    public final Lazy<PopupPermissionNeverAskTipBinding> bindingDelegate;

    public PermissionNeverAskPopup(@NotNull Context context, @NotNull String permissionContent, @Nullable Function1<? super Boolean, Unit> callback) {
        super(context);
        this.permissionContent = permissionContent;
        // The callback may be null, and both click handlers check for that before calling it.
        this.callback = (Function1<Boolean, Unit>) callback;
        // The binding is created lazily, once the popup content view exists
        this.bindingDelegate = LazyKt.lazy(() -> createBinding(this));
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.popup_permission_never_ask_tip;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PopupPermissionNeverAskTipBinding binding = getBinding();
        String tipFormat = getContext().getString(R$string.multiple_rejection_permission_tip);
        // Arrays.copyOf of a one-element array gives the same single argument, so the first
        // placeholder in the format is filled with permissionContent.
        String tipText = String.format(tipFormat, Arrays.copyOf(new Object[]{this.permissionContent}, 1));
        binding.tvContent.setText(tipText);
        // Both handlers return Unit.INSTANCE to satisfy the Kotlin function type. The 200L
        // interval is passed through to setNoRepeatClick.
        ViewExtKtKt.setNoRepeatClick(binding.tvCancel, 200L, (view) -> {
            return onCancelClick(PermissionNeverAskPopup.this, view);
        });
        ViewExtKtKt.setNoRepeatClick(binding.tvSet, 200L, (view) -> {
            return onSetClick(PermissionNeverAskPopup.this, view);
        });
    }

    /**
     * On cancel, dismiss() runs before the callback, the reverse of the order in onSetClick.
     */
    public static final Unit onCancelClick(PermissionNeverAskPopup popup, View it) {
        popup.dismiss();
        Function1<Boolean, Unit> callback = popup.callback;
        if (callback != null) {
            callback.invoke(false);
        }

        return Unit.INSTANCE;
    }

    public static final Unit onSetClick(PermissionNeverAskPopup popup, View it) {
        //已拒绝权限，跳转应用信息设置页
        Function1<Boolean, Unit> callback = popup.callback;
        // The callback receives true before the settings screen is started and before the popup is
        // dismissed.
        if (callback != null) {
            callback.invoke(true);
        }
        // This builds an intent for the details settings page of this app's own package and starts
        // it from the popup's context.
        popup.getContext().startActivity(IntentUtils.getLaunchAppDetailsSettingsIntent(popup.getContext().getPackageName(), true));
        popup.dismiss();
        return Unit.INSTANCE;
    }

    private final PopupPermissionNeverAskTipBinding getBinding() {
        return this.bindingDelegate.getValue();
    }

    public static final PopupPermissionNeverAskTipBinding createBinding(PermissionNeverAskPopup popup) {
        return PopupPermissionNeverAskTipBinding.bind(popup.getPopupImplView());
    }

    public static void show(@NotNull Context context, @NotNull String permissionContent, @Nullable Function1<? super Boolean, Unit> callback) {
        // Each call builds a new popup that is destroyed on dismiss, can be dragged, uses view
        // mode and does not open the soft keyboard.
        new XPopup.Builder(context).autoOpenSoftInput(false).isDestroyOnDismiss(true).enableDrag(true).isViewMode(true).asCustom(new PermissionNeverAskPopup(context, permissionContent, callback)).show();
    }
}
