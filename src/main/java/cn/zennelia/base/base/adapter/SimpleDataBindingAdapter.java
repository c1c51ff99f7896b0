/*
 * Serves a single layout for every view type: getItemLayoutRes ignores viewType and returns
 * layoutRes, which must be set before rows are created.
 */
package cn.zennelia.base.base.adapter;

import androidx.annotation.LayoutRes;
import androidx.databinding.ViewDataBinding;

/**
 * RecyclerView DataBinding 简化 Adapter
 * 适用于单一布局的列表，无需处理viewType。
 */
public abstract class SimpleDataBindingAdapter<M, B extends ViewDataBinding>
        extends BaseDataBindingAdapter<M, B> {

    @LayoutRes
    public int layoutRes;

    @Override
    @LayoutRes
    public int getItemLayoutRes(int viewType) {
        return layoutRes;
    }
}
