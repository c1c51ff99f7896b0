/*
 * Base fragment that fixes the order of its setup hooks. readArguments runs in onCreate, before
 * any view exists; the binding is inflated in onCreateView; initData and then initView run in
 * onViewCreated. Each hook is empty here, so subclasses override only the ones they need and reach
 * their views through binding.
 */
package cn.zennelia.base.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.dylanc.viewbinding.base.ViewBindingUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fragment base: reads its arguments in onCreate, inflates the binding, then runs initData and
 * initView once the view exists.
 */
public abstract class BaseFragment<VB extends ViewBinding> extends Fragment {

    public VB binding;
    public Context mContext;

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here rather than with the view, so they are read once per fragment
        // instance even when the view is rebuilt.
        readArguments(getArguments());
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = ViewBindingUtil.inflateBinding(this, inflater);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData(savedInstanceState);
        initView();
    }

    public void readArguments(@Nullable Bundle arguments) {
    }

    public void initData(@Nullable Bundle savedInstanceState) {
    }

    public void initView() {
    }

    public final VB getBinding() {
        return binding;
    }

    @NotNull
    public final <T extends ViewModel> T getViewModel(@NotNull Class<T> modelClass) {
        // The provider is scoped to this fragment, so the same class gives the same instance for
        // as long as the fragment lives.
        return new ViewModelProvider(this).get(modelClass);
    }
}
