package cn.zennelia.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.zennelia.base.R;
import cn.zennelia.base.databinding.PopupPermissionNeverAskTipBinding;

import com.lxj.xpopup.core.CenterPopupView;
import com.evsaza.language.R$string;
import com.realsil.sdk.bbpro.hf.p;
import com.realsil.sdk.bbpro.i4.n;
import com.realsil.sdk.bbpro.functions2.l;
import com.realsil.sdk.bbpro.view.c;

import java.util.Arrays;

import kotlin.Lazy;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressLint("ViewConstructor")
public final class PermissionNeverAskPopup extends CenterPopupView {

    public static final Companion companion = new Companion();

    public final String permissionContent;
    public final l<Boolean, p> callback;
    public final Lazy<PopupPermissionNeverAskTipBinding> bindingDelegate;

    /**
     * callback may be null. It receives false from the cancel button and true from the settings
     * button.
     */
    public PermissionNeverAskPopup(@NotNull Context context, @NotNull String permissionContent, @Nullable l<? super Boolean, p> callback) {
        super(context);
        this.permissionContent = permissionContent;
        this.callback = (l<Boolean, p>) callback;
        // The binding is created lazily, once the popup content view exists
        this.bindingDelegate = kotlin.a.a(() -> createBinding(this));
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.popup_permission_never_ask_tip;
    }

    @Override
    public void y() {
        super.y();
        // This is the first use of the lazy binding, after the popup content view exists.
        PopupPermissionNeverAskTipBinding binding = getBinding();
        TextView textView = binding.contentText;
        String tipFormat = getContext().getString(R$string.multiple_rejection_permission_tip);
        // permissionContent fills the single format argument of the
        // multiple_rejection_permission_tip string.
        String tipText = String.format(tipFormat, Arrays.copyOf(new Object[]{this.permissionContent}, 1));
        textView.setText(tipText);
        TextView textView2 = binding.tvCancel;
        c.d(textView2, 0L, (view) -> {
            return onCancelClick(PermissionNeverAskPopup.this, view);
        }, 1, null);
        TextView textView3 = binding.tvSet;
        c.d(textView3, 0L, (view) -> {
            return onSetClick(PermissionNeverAskPopup.this, view);
        }, 1, null);
    }

    /**
     * On cancel, l() runs before the callback, the reverse of the order in onSetClick.
     */
    public static final p onCancelClick(PermissionNeverAskPopup this$0, View it) {
        this$0.l();
        l<Boolean, p> callback = this$0.callback;
        if (callback != null) {
            callback.invoke(false);
        }

        return p.a;
    }

    public static final p onSetClick(PermissionNeverAskPopup this$0, View it) {
        //已拒绝权限，跳转应用信息设置页
        l<Boolean, p> callback = this$0.callback;
        if (callback != null) {
            callback.invoke(true);
        }
        this$0.getContext().startActivity(n.c(this$0.getContext().getPackageName(), true));
        this$0.l();
        return p.a;
    }

    private final PopupPermissionNeverAskTipBinding getBinding() {
        Object value = this.bindingDelegate.getValue();
        return (PopupPermissionNeverAskTipBinding) value;
    }

    public static final PopupPermissionNeverAskTipBinding createBinding(PermissionNeverAskPopup this$0) {
        return PopupPermissionNeverAskTipBinding.bind(this$0.getPopupImplView());
    }

    public static final class Companion {
        public Companion() {
        }

        public final void show(@NotNull Context context, @NotNull String permissionContent, @Nullable l<? super Boolean, p> callback) {
            // Each call builds a new popup instance; none is reused between calls.
            new com.realsil.sdk.bbpro.za.a.a_2(context).f(false).l(true).k(true).m(true).b(new PermissionNeverAskPopup(context, permissionContent, callback)).E();
        }
    }
}
