/*
 * Lazily initialised fragment base for a paged RecyclerView list with optional pull-to-refresh, an
 * inline loading view and load-more. initData connects the widgets the subclass supplies, with
 * this fragment as their listener, and initView subscribes to the loading LiveData of an
 * InLineLoadingViewModel scoped to this fragment rather than to its activity. Refresh and reload
 * set page back to FIRST_PAGE before onLoadData, and load-more calls onLoadData only when no
 * refresh is running. Subclasses still implement lazyInit, and they also own fetching data and
 * advancing page.
 */
package cn.zennelia.base.base;

import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import cn.zennelia.base.widget.InlineLoadingView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.realsil.sdk.bbpro.loadmore.LoadMoreView;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 如果需要刷新、加载、请求失败的显示
 * 则需要提供refreshLayout、loadingView
 * */
public abstract class BaseListLazyFragment<VB extends ViewBinding, T> extends BaseLazyFragment<VB> implements OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, InlineLoadingView.ReloadListener {

    @NotNull
    public static final Companion Companion = new Companion();
    /**
     * Obtained through ViewModelProvider(fragment) on first access, so it lives in this fragment's
     * store and is not shared with sibling fragments.
     */
    @NotNull
    public final Lazy<InLineLoadingViewModel> viewModel = LazyKt.lazy(() -> buildViewModel(this));
    /**
     * The adapter and recycler view are each created once through the subclass factories, on first
     * access, and then reused.
     */
    @NotNull
    public final Lazy<BaseQuickAdapter<T, BaseViewHolder>> adapter = LazyKt.lazy(() -> buildAdapter(this));
    @NotNull
    public final Lazy<RecyclerView> recyclerView = LazyKt.lazy(() -> buildRecyclerView(this));

    private static BaseQuickAdapter buildAdapter(BaseListLazyFragment fragment) {
        return fragment.createAdapter();
    }

    private static InLineLoadingViewModel buildViewModel(BaseListLazyFragment fragment) {
        return new ViewModelProvider(fragment).get(InLineLoadingViewModel.class);
    }

    private static RecyclerView buildRecyclerView(BaseListLazyFragment fragment) {
        return fragment.createRecyclerView();
    }

    public static final int FIRST_PAGE = 1;
    /**
     * Checked against FIRST_PAGE when states arrive, to tell an initial load from a load-more.
     */
    public int page = FIRST_PAGE;

    /**
     * 正在下拉刷新时不触发加载更多
     */
    @Nullable
    public SwipeRefreshLayout refreshLayout;

    @Nullable
    public InlineLoadingView loadingView;

    public final void clearAdapterData() {
        // A null argument makes setNewData replace the items with an empty list.
        getAdapter().setNewData(null);
    }

    @Override
    public void onReload() {
        // A retry tapped in the loading view restarts from the first page through onRefresh.
        onRefresh();
    }

    /**
     * 正在下拉刷新时不加载更多
     */
    @Override
    public void onLoadMore() {
        // Without a refresh layout, nothing ever blocks load-more.
        if (refreshLayout == null || !refreshLayout.isRefreshing()) onLoadData();
    }

    @Override
    public void onRefresh() {
        resetPage();
        onLoadData();
    }

    public void onLoadData() {
    }

    public final void resetPage() {
        page = FIRST_PAGE;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The widgets are cached from the getters at this point, and the layout manager uses
        // mContext from the base fragment.
        refreshLayout = getRefreshLayout();
        if (refreshLayout != null) refreshLayout.setOnRefreshListener(this);
        loadingView = getLoadingView();
        if (loadingView != null) loadingView.setReloadListener(this);
        getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        getRecyclerView().setLayoutManager(new LinearLayoutManager(mContext));

        RecyclerView.ItemDecoration decoration = getItemDecoration();
        if (decoration != null) getRecyclerView().addItemDecoration(decoration);

        getRecyclerView().setAdapter(getAdapter());
        // Only an adapter that provides the load-more module can be used when this returns true,
        // since getLoadMoreModule is called on it.
        if (isLoadMoreEnabled()) {
            getAdapter().getLoadMoreModule().setLoadMoreView(new LoadMoreView());
            getAdapter().getLoadMoreModule().setOnLoadMoreListener(this);
        }
    }

    /**
     * 默认值
     * Loading View
     */
    @Nullable
    public InlineLoadingView getLoadingView() {
        return null;
    }

    /**
     * 默认值
     * 下拉刷新控件
     */
    @Nullable
    public SwipeRefreshLayout getRefreshLayout() {
        return null;
    }

    @Nullable
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    public boolean isLoadMoreEnabled() {
        return false;
    }

    @NotNull
    public abstract RecyclerView createRecyclerView();

    @NotNull
    public abstract BaseQuickAdapter<T, BaseViewHolder> createAdapter();

    @NotNull
    public final BaseQuickAdapter<T, BaseViewHolder> getAdapter() {
        return (BaseQuickAdapter<T, BaseViewHolder>) adapter.getValue();
    }

    private RecyclerView getRecyclerView() {
        return (RecyclerView) recyclerView.getValue();
    }

    @Override
    public void initView() {
        // Subscribes after the base initView, with the fragment as lifecycle owner; overrides must
        // call super to keep loading states handled.
        super.initView();
        observeLoadingState();
    }

    @NotNull
    public final InLineLoadingViewModel getViewModel() {
        return (InLineLoadingViewModel) viewModel.getValue();
    }

    private void observeLoadingState() {
        LiveData data = getViewModel().getLoadingLiveData();
        if (data != null) {
            data.observe(this, (Observer<InLineLoadingViewModel.LoadingInfo>) state -> onLoadingStateChanged(BaseListLazyFragment.this, state));
        }
    }

    /**
     * Unknown state types fall through and change nothing. Example for type 0: on page 1 with an
     * empty list and no running spinner, the list is cleared and the loading view appears. A
     * running spinner, or any page after the first, leaves the UI unchanged.
     */
    static void onLoadingStateChanged(@NotNull BaseListLazyFragment<?, ?> fragment, InLineLoadingViewModel.LoadingInfo state) {
        switch (state.getType()) {
            case 0:
                if (fragment.page == FIRST_PAGE) {
                    if (fragment.getAdapter().getData().isEmpty()) {
                        if (fragment.refreshLayout != null && fragment.refreshLayout.isRefreshing()) {
                        } else {
                            fragment.clearAdapterData();
                            if (fragment.loadingView != null) fragment.loadingView.showLoading();
                        }
                    }
                }
                break;
            case 1:
                // Type 1 hides the inline view and stops the spinner whatever the page.
                if (fragment.loadingView != null) fragment.loadingView.hide();
                fragment.setRefreshing(false);
                break;
            case 2:
                // The message replaces the list only when page 1 came back empty; in every type 2
                // case the spinner stops.
                if (fragment.page == FIRST_PAGE) {
                    if (fragment.getAdapter().getData().isEmpty()) {
                        if (fragment.loadingView != null) fragment.loadingView.showText(state.getContent());
                    }
                }
                fragment.setRefreshing(false);
                break;
            case 3:
                // Same condition as case 2, with the text shown through showTextWithImage.
                if (fragment.page == FIRST_PAGE) {
                    if (fragment.getAdapter().getData().isEmpty()) {
                        if (fragment.loadingView != null) fragment.loadingView.showTextWithImage(state.getContent(), null);
                    }
                }
                fragment.setRefreshing(false);
                break;
        }
    }

    private void setRefreshing(boolean refreshing) {
        // Tolerates a missing refresh layout so the state handler can call it unconditionally.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(refreshing);
        }
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
