package cn.zennelia.base.base;

import androidx.viewbinding.ViewBinding;

/**
 * 首次onResume且未隐藏时，或隐藏添加后首次显示时调用lazyInit()，其余onResume调用onVisibleAgain()
 * */
public abstract class BaseLazyFragment<VB extends ViewBinding> extends BaseFragment<VB> {

    public boolean lazyLoaded = false;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset with the view, so a recreated view runs lazyInit again.
        lazyLoaded = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onResume() {
        super.onResume();
        // If the fragment is hidden at its first resume, onVisibleAgain runs now and lazyInit
        // waits until it is shown (onHiddenChanged) or resumes visible.
        if (!lazyLoaded && !isHidden()) {
            lazyInit();
            lazyLoaded = true;
        } else {
            onVisibleAgain();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A show transaction brings no new resume, so a fragment added hidden is initialised here.
        if (!hidden && !lazyLoaded && isResumed()) {
            lazyInit();
            lazyLoaded = true;
        }
    }

    public abstract void lazyInit();

    public void onVisibleAgain() {
        // 当前fragment已经初始化过，或当前处于隐藏状态

    }

}
