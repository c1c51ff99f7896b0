/*
 * Base fragment that keeps its host context and activity, lets subclasses supply the root view,
 * and calls lazyLoad once, shortly after the first transition-animation callback. initData runs in
 * onCreate, before any view exists, and the root view comes from initRootView.
 */
package cn.zennelia.base.architecture;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DataBindingFragment extends Fragment {

    @NotNull
    public final Handler handler = new Handler();
    public boolean loaded;

    public Context context;
    public AppCompatActivity activity;

    // 只执行一次lazyLoad
    private static void loadDataOnce(DataBindingFragment fragment) {
        if (!fragment.loaded) {
            fragment.loaded = true;
            fragment.lazyLoad();
        }
    }

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
        setContext(context);
        // The cast needs the host to be an AppCompatActivity; any other Context throws
        // ClassCastException.
        setActivity((AppCompatActivity) context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initRootView();
        // If initRootView returns null, the fragment falls back to Fragment's own view creation.
        return view != null ? view : super.onCreateView(inflater, container, savedInstanceState);
    }

    @Nullable
    public abstract View initRootView();

    public void initData() {
    }

    @Override
    @Nullable
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Each animation callback posts a task 280 ms later, but the loaded flag lets only the
        // first task call lazyLoad.
        handler.postDelayed(() -> loadDataOnce(this), 280);
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    public void lazyLoad() {
    }

    public final void setActivity(@NotNull AppCompatActivity activity) {
        this.activity = activity;
    }

    public final void setContext(@NotNull Context context) {
        this.context = context;
    }

}
