/*
 * Base for RecyclerView lists whose rows are DataBinding layouts: subclasses choose a layout per
 * view type and fill a binding from an item. onCreateViewHolder inflates through DataBindingUtil
 * using the context field and attaches click listeners. onBindViewHolder then recovers the binding
 * from the row view and passes it with the item to bindItem. ListAdapter diffs submitted lists
 * using an identity-based item check.
 */
package cn.zennelia.base.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView DataBinding 基础 Adapter
 */
public abstract class BaseDataBindingAdapter<M, B extends ViewDataBinding>
        extends ListAdapter<M, RecyclerView.ViewHolder> {

    /**
     * Must be set before the first row is created, since LayoutInflater.from is called with it.
     */
    public Context context;

    protected BaseDataBindingAdapter() {
        super(new AsyncDifferConfig.Builder<M>(defaultItemCallback()).build());
    }

    private static <T> DiffUtil.ItemCallback<T> defaultItemCallback() {
        return new DiffUtil.ItemCallback<T>() {
            @Override
            public boolean areItemsTheSame(@NonNull T oldItem, @NonNull T newItem) {
                // Reference identity: an equal but newly built item counts as a different item, so
                // it is removed and inserted instead of updated.
                return oldItem == newItem;
            }

            @Override
            public boolean areContentsTheSame(@NonNull T oldItem, @NonNull T newItem) {
                return oldItem.equals(newItem);
            }
        };
    }

    @LayoutRes
    public abstract int getItemLayoutRes(int viewType);

    public final void onItemClick(@NonNull BaseBindingViewHolder vh, @NonNull View v) {
    }

    public final boolean onItemLongClick(@NonNull BaseBindingViewHolder vh, @NonNull View v) {
        return false;
    }

    public abstract void bindItem(@NonNull B binding, @Nullable M item, @NonNull RecyclerView.ViewHolder holder);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutRes = getItemLayoutRes(viewType);
        B binding = DataBindingUtil.inflate(
                LayoutInflater.from(context),
                layoutRes,
                parent,
                false
        );
        BaseBindingViewHolder holder = new BaseBindingViewHolder(binding.getRoot());

        holder.itemView.setOnClickListener(v -> onItemClick(holder, v));
        holder.itemView.setOnLongClickListener(v -> onItemLongClick(holder, v));

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        //noinspection unchecked
        B binding = (B) DataBindingUtil.getBinding(holder.itemView);
        bindItem(binding, getItem(position), holder);
        if (binding != null) {
            // Applies bound values now rather than on the next frame, so the row is current before
            // it is laid out.
            binding.executePendingBindings();
        }
    }

    public void setOnItemClickListener(OnItemClickListener2<M> listener) {
    }

    public void setOnItemLongClickListener(OnItemLongClickListener2<M> listener) {
    }

    /**
     * 使用 ListAdapter 提交
     */
    @Override
    public void submitList(@Nullable List<M> list) {
        // Once the caller's list is committed, a new ArrayList copy is submitted, so the adapter
        // ends up holding its own list.
        super.submitList(list, () -> submitListCopy(list));
    }

    public final void submitListCopy(@Nullable List<M> list) {
        List<M> tmp = list != null ? new ArrayList<>(list) : new ArrayList<>();
        // Calls super directly: going through the override would schedule another copy after every
        // commit without end. A null list becomes an empty one.
        super.submitList(tmp);
    }

    public static class BaseBindingViewHolder extends RecyclerView.ViewHolder {
        public BaseBindingViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener2<M> {
    }

    public interface OnItemLongClickListener2<M> {
    }
}
