/*
 * Base activity that inflates a ViewBinding of type VB in onCreate, sets its root as the content
 * view, and provides ViewModels scoped to the activity.
 */
package cn.zennelia.base.architecture;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.dylanc.viewbinding.base.ViewBindingUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseBindingActivity<VB extends ViewBinding> extends AppCompatActivity {

    public VB binding;

    @Nullable
    public ViewModelProvider viewModelProvider;

    public void onPreInit() {
    }

    @NotNull
    public final <T extends ViewModel> T getViewModel(@NotNull Class<T> modelClass) {
        // The provider is created on first use and reused after that; the models it returns live
        // in this activity's own store.
        if (viewModelProvider == null) viewModelProvider = new ViewModelProvider(this);
        return viewModelProvider.get(modelClass);
    }//本质上也是通过Activity的viewModelStore来获取

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate but before the binding is inflated, so overrides must not
        // touch binding.
        onPreInit();
        setBinding(ViewBindingUtil.inflateBinding(this, getLayoutInflater()));
        setContentView(getBinding().getRoot());
    }

    public final VB getBinding() {
        return binding;
    }

    public final void setBinding(@NotNull VB binding) {
        this.binding = binding;
    }
}
