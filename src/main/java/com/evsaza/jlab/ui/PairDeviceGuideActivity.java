/*
 * Lists the pairing guide entries for one chosen device. A caller starts it through the
 * companion's start with a device name and a pid. initView reads both back, sets the screen title,
 * fills a RecyclerView with the guides PairGuideProvider returns for that pair and records a
 * screen view. The activity registers with EventBus in initView, unregisters in onDestroy and
 * closes itself when a FinishAddingActEvent is posted.
 */
package com.evsaza.jlab.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.zennelia.base.base.BaseActivity;
import cn.zennelia.base.widget.CommonItemDecoration;
import cn.zennelia.base.widget.TitleBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jlab.app.R;
import com.evsaza.jlab.databinding.NewdevicePairDeviceGuideActivityBinding;
import com.evsaza.jlab.ui.home.connectnew.FinishAddingActEvent;
import com.realsil.sdk.bbpro.ad.AnalyticsTracker;
import com.realsil.sdk.bbpro.ad.ProductNameMapper;
import kotlin.Lazy;
import kotlin.LazyKt;
import com.realsil.sdk.bbpro.pairguide.PairGuideProvider;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class PairDeviceGuideActivity extends BaseActivity<NewdevicePairDeviceGuideActivityBinding> {
    public static final PairDeviceGuideCompanion companion = new PairDeviceGuideCompanion(null);
    /**
     * Built on the first getAdapter() call. The cached instance is the one both attached to the
     * RecyclerView and filled with data in initView, so the two always match.
     */
    public final Lazy adapterLazy = LazyKt.lazy(() -> createAdapter());
    public String mChooseDeviceName;

    /**
     * Stays 0 until initView copies the pid extra in, and falls back to 0 when the extra is
     * missing.
     */
    public String pid = "0";

    public static final class PairDeviceGuideCompanion {
        public PairDeviceGuideCompanion() {
        }

        /**
         * These extra keys must match the ones read in initView: "deviceName" and "pid".
         */
        public final void start(Context context, String deviceName, String pid) {
            Intent intent = new Intent(context, PairDeviceGuideActivity.class);
            intent.putExtra("deviceName", deviceName);
            intent.putExtra("pid", pid);
            context.startActivity(intent);
        }

        public PairDeviceGuideCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final PairDeviceGuideAdapter createAdapter() {
        return new PairDeviceGuideAdapter();
    }

    public final PairDeviceGuideAdapter getAdapter() {
        return (PairDeviceGuideAdapter) this.adapterLazy.getValue();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onHandFinishEvent(FinishAddingActEvent event) {
        finish();
    }

    @Override
    public void initView(Bundle bundle) {
        // This registration pairs with the unregister in onDestroy; without that unregister,
        // EventBus would keep a reference to the finished activity.
        EventBus.getDefault().register(this);
        String deviceName = getIntent().getStringExtra("deviceName");
        // A missing extra becomes an empty name, which is then used for the title, the guide
        // lookup and tracking.
        if (deviceName == null) {
            deviceName = "";
        }
        this.mChooseDeviceName = deviceName;
        String pidStr = getIntent().getStringExtra("pid");
        if (pidStr == null) {
            pidStr = "0";
        }
        this.pid = pidStr;
        TitleBar titleBar = getBinding().titleBar;
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.connect)).append(" ");
        // The title is the connect string, a space, and the display name that ProductNameMapper
        // gives for the chosen name.
        sb.append(ProductNameMapper.INSTANCE.getDisplayName(this.mChooseDeviceName, Boolean.TRUE));
        titleBar.setTitle(sb.toString());
        getBinding().recyclerView.setLayoutManager(new LinearLayoutManager(this));
        getBinding().recyclerView.setAdapter(getAdapter());
        int topOffset = getResources().getDimensionPixelSize(R.dimen.dp_11);
        int firstTopOffset = getResources().getDimensionPixelSize(R.dimen.dp_20);
        getBinding().recyclerView.addItemDecoration(new CommonItemDecoration(0, topOffset, 0, firstTopOffset, 0, 0));
        BaseQuickAdapter adapter = getAdapter();
        adapter.setNewInstance(PairGuideProvider.INSTANCE.getPairGuides(this, this.mChooseDeviceName, this.pid));
        AnalyticsTracker.trackScreen$default(AnalyticsTracker.INSTANCE, this, PairDeviceGuideActivity.class, this.mChooseDeviceName, null, 8, null);
    }
}
