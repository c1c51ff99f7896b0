/*
 * Base screen whose onCreate hands off to the subclass's initView and then to observeData, with
 * the binding already made by the parent class. observeData ties a loading popup to the activity's
 * loading view model, so any request given getLoadingDialog() can show or hide the popup through
 * that model's state.
 */
package cn.zennelia.base.base;

import android.os.Bundle;

import androidx.viewbinding.ViewBinding;

import cn.zennelia.base.architecture.BaseBindingActivity;
import cn.zennelia.base.widget.LoadingPopup;

import com.lxj.xpopup.XPopup;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Screen base: inflates the binding, then runs initView and observeData. Requests that pass
 * getLoadingDialog() show a LoadingPopup while they run.
 */
public abstract class BaseActivity<VB extends ViewBinding> extends BaseBindingActivity<VB> {

    /**
     * The popup now on screen, or null; the observer drops it on every state change before
     * deciding whether to show a new one.
     */
    @Nullable
    public LoadingPopup loadingPopup;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
        observeData();
    }

    public abstract void initView(@Nullable Bundle savedInstanceState);

    public void observeData() {
        getLoadingDialog().getLoadingState().observe(this, info -> {
            if (loadingPopup != null) loadingPopup.dismiss();
            loadingPopup = null;
            // Only type 0 shows a popup, and it cannot be dismissed by a tap outside; any other
            // type leaves the old one dismissed and nothing in its place.
            if (info.getType() == 0) {
                loadingPopup = new LoadingPopup(this, info.getContent());
                new XPopup.Builder(this).dismissOnTouchOutside(false).asCustom(loadingPopup).show();
            }
        });
    }

    @NotNull
    public final GlobalLoadingViewModel getLoadingDialog() {
        return getViewModel(GlobalLoadingViewModel.class);
    }
}
