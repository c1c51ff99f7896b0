/*
 * Shows a vertical list of feature entries and opens the matching screen when one is tapped.
 * initView sets up the RecyclerView with a linear layout, the lazily created adapter and a spacing
 * decoration, then fills the adapter from buildFeatureList. lazyInit and onVisibleAgain each
 * report a screen view, so every time the page is shown it is tracked again. onItemClick ignores
 * taps that come too soon after the last accepted one, reads the tapped item's type, and passes
 * that row's image and name views to the screens whose launch methods accept them.
 */
package com.evsaza.jlab.ui.commonfeature

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.recyclerview.widget.LinearLayoutManager
import cn.zennelia.base.base.BaseLazyFragment
import cn.zennelia.base.widget.CommonItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.jlab.app.R
import com.evsaza.jlab.databinding.CommonFeatureFragmentBinding
import com.evsaza.jlab.ui.commonfeature.ambientsound.AmbientSoundsActivity
import com.evsaza.jlab.ui.commonfeature.burn.BurnInToolActivity
import com.realsil.sdk.bbpro.ad.AnalyticsTracker

/**
 * 通用功能列表页面
 */
class CommonFeatureFragment :
    BaseLazyFragment<CommonFeatureFragmentBinding>(), OnItemClickListener {
    companion object {
        /**
         * Arguments are an empty Bundle; readArguments only defers to the base class.
         */
        fun newInstance():CommonFeatureFragment{
            val args = Bundle()
            val fragment = CommonFeatureFragment()
            fragment.arguments = args
            return fragment
        }
    }
    /**
     * Starting at 0 means the first tap is always accepted.
     */
    private var lastClickTime: Long = 0 // 记录上次点击的时间戳
    override fun readArguments(savedInstanceState: Bundle?) {
        super.readArguments(savedInstanceState)
    }

    override fun initView() {
        super.initView()
        getBinding().recyclerView.apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = adapterLazy
            val divider = resources.getDimensionPixelSize(R.dimen.dp_13)
            addItemDecoration(CommonItemDecoration
                (0, divider))
        }
        adapterLazy.setOnItemClickListener(this)
        // setNewInstance replaces the adapter's data with a freshly built list, so rerunning
        // initView does not duplicate rows.
        adapterLazy.setNewInstance(buildFeatureList())
    }
    override fun lazyInit() {
        AnalyticsTracker.INSTANCE.trackScreen(requireContext(), this::class.java, null, null)
    }

    override fun onVisibleAgain() {
        super.onVisibleAgain()
        AnalyticsTracker.INSTANCE.trackScreen(requireContext(), this::class.java, null, null)
    }

    /**
     * Created on first access, which happens in initView when it is assigned as the RecyclerView's
     * adapter.
     */
    private val adapterLazy by lazy { CommonFeatureAdapter() }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val currentTimeMillis = System.currentTimeMillis()
        // Rejected taps do not update lastClickTime. For example, if a tap is accepted at 10,000
        // ms, a tap at 10,250 ms is dropped because 250 < 300, and a tap at 10,310 ms is accepted.
        if (currentTimeMillis - lastClickTime < 300) {
            return
        }
        lastClickTime = currentTimeMillis
        // The cast assumes the adapter holds only FeatureData, which holds for the adapter this
        // fragment installs.
        val data:FeatureData = adapter.getItem(position) as FeatureData
        // The views are looked up inside the clicked row, so the shared elements come from the row
        // the user actually tapped.
        val ivPhoto = view.findViewById<ImageFilterView>(R.id.ifv_photo)
        val tvName = view.findViewById<TextView>(R.id.tv_name)
        // These type codes match the ones assigned in buildFeatureList. Any other value does
        // nothing, and type 4 opens its screen without shared views.
        when(data.type){
            1 -> {
                AmbientSoundsActivity.launch(mContext, ivPhoto, tvName)
            }
            2 -> {
                BurnInToolActivity.launch(mContext, ivPhoto, tvName)
            }
            3 -> {
                ProductControlActivity.startWithTransitions(mContext, ivPhoto, tvName)
            }
            4 -> {
                JlabStoreActivity.start(mContext)
            }
        }
    }
    /**
     * The list order fixes each row's position, and therefore its even/odd alignment and its
     * transition names. getString needs the fragment to be attached to a context.
     */
    private fun buildFeatureList(): MutableList<FeatureData> {
        val list = arrayListOf<FeatureData>()
        val nameAmbientSounds = getString(R.string.ambient_sounds)
        list.add(FeatureData(1,nameAmbientSounds, R.drawable.bg_common_feature_ambientsounds))
        val nameBurnInTool = getString(R.string.burn_in_tool)
        list.add(FeatureData(2,nameBurnInTool, R.drawable.bg_common_feature_burnintool))
        val nameProductControls = getString(R.string.product_controls)
        list.add(FeatureData(3,nameProductControls, R.drawable.bg_common_feature_productcontrols))
        val nameJlabsStore = getString(R.string.jlab_store)
        list.add(FeatureData(4,nameJlabsStore, R.drawable.bg_common_feature_jlabstore))
        return list

    }
}
