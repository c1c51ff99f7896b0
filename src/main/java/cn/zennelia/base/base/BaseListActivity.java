/*
 * Base activity for a paged RecyclerView list with optional pull-to-refresh, an inline loading
 * view and load-more. initView connects the widgets the subclass supplies, with this activity as
 * their listener, and observeData subscribes to the loading LiveData of an activity-scoped
 * InLineLoadingViewModel. Refresh and reload set page back to FIRST_PAGE and call onLoadData,
 * while load-more calls onLoadData unless a refresh is running. Posted loading states are mapped
 * onto the loading view and the refresh spinner. Nothing here advances page or fetches data; both
 * are left to onLoadData overrides.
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
public abstract class BaseListActivity<VB extends ViewBinding, T> extends BaseActivity<VB> implements OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, InlineLoadingView.ReloadListener {
    @NotNull
    public static final Companion Companion = new Companion();
    /**
     * Built on first access with ViewModelProvider(this), so it is the same instance any other
     * code gets for this activity and class.
     */
    @NotNull
    public final Lazy<InLineLoadingViewModel> viewModel = LazyKt.lazy(() -> buildViewModel(this));
    /**
     * createAdapter runs once, on the first getAdapter call, and every later call returns that
     * adapter; recyclerView below follows the same pattern with createRecyclerView.
     */
    @NotNull
    public final Lazy<BaseQuickAdapter<T, BaseViewHolder>> adapter = LazyKt.lazy(() -> buildAdapter(this));
    @NotNull
    public final Lazy<RecyclerView> recyclerView = LazyKt.lazy(() -> buildRecyclerView(this));

    private static BaseQuickAdapter buildAdapter(BaseListActivity activity) {
        return activity.createAdapter();
    }

    private static InLineLoadingViewModel buildViewModel(BaseListActivity activity) {
        return new ViewModelProvider(activity).get(InLineLoadingViewModel.class);
    }

    private static RecyclerView buildRecyclerView(BaseListActivity activity) {
        return activity.createRecyclerView();
    }

    public static final int FIRST_PAGE = 1;
    /**
     * Compared with FIRST_PAGE to tell a first-page load apart from a later page when loading
     * states arrive.
     */
    public int page = FIRST_PAGE;

    /**
     * 正在下拉刷新时不触发加载更多
     * */
    @Nullable
    public SwipeRefreshLayout refreshLayout;

    @Nullable
    public InlineLoadingView loadingView;

    public BaseListActivity() {
        super();
    }

    public final void clearAdapterData() {
        // Passing null to setNewData leaves the adapter holding an empty list.
        getAdapter().setNewData(null);
    }

    @Override
    public void onReload() {
        // A retry from the loading view is handled as a full refresh starting at the first page.
        onRefresh();
    }

    /**
     * 正在下拉刷新时不加载更多
     * */
    @Override
    public void onLoadMore() {
        // With no refresh layout, load-more always goes ahead.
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
    public void initView(@Nullable Bundle savedInstanceState) {
        // The getters are read once here and their results cached in fields, so later changes to
        // what they return are not picked up.
        refreshLayout = getRefreshLayout();
        if (refreshLayout != null) refreshLayout.setOnRefreshListener(this);
        loadingView = getLoadingView();
        if (loadingView != null) loadingView.setReloadListener(this);
        getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        getRecyclerView().setLayoutManager(new LinearLayoutManager(this));

        RecyclerView.ItemDecoration decoration = getItemDecoration();
        if (decoration != null) getRecyclerView().addItemDecoration(decoration);

        getRecyclerView().setAdapter(getAdapter());
        // getLoadMoreModule needs an adapter that provides the load-more module, so only opt in
        // with such an adapter.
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

    public final RecyclerView getRecyclerView() {
        return (RecyclerView) recyclerView.getValue();
    }

    @Override
    public void observeData() {
        // Runs the base hook first and then adds the loading-state subscription, so overrides of
        // observeData must call super to keep it.
        super.observeData();
        observeLoadingState();
    }

    @NotNull
    public final InLineLoadingViewModel getViewModel() {
        return (InLineLoadingViewModel) viewModel.getValue();
    }

    public final void observeLoadingState() {
        LiveData data = getViewModel().getLoadingLiveData();
        if (data != null) {
            data.observe(this, (Observer<InLineLoadingViewModel.LoadingInfo>) state -> onLoadingStateChanged(BaseListActivity.this, state));
        }
    }

    /**
     * Maps the state type onto the UI, and types other than 0 to 3 are ignored. Example for type
     * 0: on page 1 with no items and no spinner, the list is cleared and the loading view is
     * shown. If the spinner is already running, it alone shows progress. On any later page nothing
     * changes.
     */
    static void onLoadingStateChanged(@NotNull BaseListActivity<?, ?> activity, InLineLoadingViewModel.LoadingInfo state) {
        switch (state.getType()) {
            case 0:
                if (activity.page == FIRST_PAGE) {
                    if (activity.getAdapter().getData().isEmpty()) {
                        if (activity.refreshLayout != null && activity.refreshLayout.isRefreshing()) {
                        } else {
                            activity.clearAdapterData();
                            if (activity.loadingView != null) activity.loadingView.showLoading();
                        }
                    }
                }
                break;
            case 1:
                // Type 1 ends every kind of progress: the inline view is hidden and the spinner is
                // stopped.
                if (activity.loadingView != null) activity.loadingView.hide();
                activity.setRefreshing(false);
                break;
            case 2:
                // Type 2 shows its message only for an empty first page; if items are already
                // listed, or a later page failed, only the spinner is stopped.
                if (activity.page == FIRST_PAGE) {
                    if (activity.getAdapter().getData().isEmpty()) {
                        if (activity.loadingView != null) activity.loadingView.showText(state.getContent());
                    }
                }
                activity.setRefreshing(false);
                break;
            case 3:
                // Same rule as case 2, but the text is shown with showTextWithImage.
                if (activity.page == FIRST_PAGE) {
                    if (activity.getAdapter().getData().isEmpty()) {
                        if (activity.loadingView != null) activity.loadingView.showTextWithImage(state.getContent(), null);
                    }
                }
                activity.setRefreshing(false);
                break;
        }
    }

    public final void setRefreshing(boolean refreshing) {
        // Does nothing when there is no refresh layout, so states can still be handled without
        // one.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(refreshing);
        }
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
