/*
 * Supplies the footer views of a load-more list built on the library's BaseLoadMoreView.
 * getRootView inflates widget_load_more_view without attaching it to its parent. Each other
 * override looks up its state view by id in the holder and throws NullPointerException if that id
 * is absent from the layout.
 */
package com.realsil.sdk.bbpro.loadmore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.zennelia.base.R;

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.Objects;

public class LoadMoreView extends BaseLoadMoreView {

    @NonNull
    @Override
    public View getRootView(@NonNull ViewGroup parent) {
        return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.widget_load_more_view, parent, false);
    }

    @NonNull
    @Override
    public View getLoadingView(@NonNull BaseViewHolder holder) {
        return Objects.requireNonNull(holder.findView(R.id.load_more_loading_view));
    }

    @NonNull
    @Override
    public View getLoadComplete(@NonNull BaseViewHolder holder) {
        // Shares the end view with getLoadEndView, so both states show the same element.
        return Objects.requireNonNull(holder.findView(R.id.load_more_load_end_view));
    }

    @NonNull
    @Override
    public View getLoadEndView(@NonNull BaseViewHolder holder) {
        return Objects.requireNonNull(holder.findView(R.id.load_more_load_end_view));
    }

    @NonNull
    @Override
    public View getLoadFailView(@NonNull BaseViewHolder holder) {
        return Objects.requireNonNull(holder.findView(R.id.load_more_load_fail_view));
    }
}
