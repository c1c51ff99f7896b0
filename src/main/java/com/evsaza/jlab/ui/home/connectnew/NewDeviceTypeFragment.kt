package com.evsaza.jlab.ui.home.connectnew

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import cn.zennelia.base.base.BaseFragment
import cn.zennelia.base.widget.CommonItemDecoration
import com.blankj.utilcode.util.LogUtils
import com.jlab.app.R
import com.evsaza.jlab.databinding.NewdeviceParentFragmentBinding
import com.evsaza.jlab.ui.PairDeviceGuideActivity
import com.evsaza.jlab.ui.home.HomeHostFragment
import com.evsaza.jlab.utils.BlePermissionUtil
import com.realsil.sdk.bbpro.ad.AnalyticsTracker
import com.realsil.sdk.bbpro.selection.SelectionListener

// 选择界面
class NewDeviceTypeFragment() : BaseFragment<NewdeviceParentFragmentBinding>() {
    private val adapter by lazy { DeviceTypeAdapter() }

    //是否需要显示返回按钮
    private var showBackButton = false

    //蓝牙权限工具
    private var blePermissionUtil: BlePermissionUtil? = null

    //是否正在连接
    private var connecting = false

    companion object {
        /**
         * A null argument is stored as false. initData reads the value back under the same
         * "showBackButton" key, so the two keys must stay identical.
         */
        fun newInstance(showBackButton: Boolean? = false) : NewDeviceTypeFragment {
            val fragment = NewDeviceTypeFragment()
            val bundle = Bundle()
            bundle.putBoolean("showBackButton",showBackButton?:false)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView() {
        super.initView()
        setupRecyclerView()
        // showBackButton is set in initData, so the title bar only reflects the argument if
        // initData has already run by this point.
        setBackButtonVisible(showBackButton)
        binding.titleBar.setTitle(getString(R.string.connect_new_device))
        //页面打点
        AnalyticsTracker.captureScreenView(requireContext(), NewDeviceTypeFragment::class.java,
            "Headphones or Earbuds select")
    }

    private fun setupRecyclerView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter

        // 添加分割线
        val space14 = resources.getDimensionPixelSize(R.dimen.dp_14)
        val space20 = resources.getDimensionPixelSize(R.dimen.dp_20)
        binding.recyclerView.addItemDecoration(CommonItemDecoration(0,space14, space20))

        //首先准备数据
        val deviceList = mutableListOf<DeviceType>()
        deviceList.add(DeviceType(getString(R.string.headphones), 0, R.drawable.photo_devicetype_headphones_250509))
        deviceList.add(DeviceType(getString(R.string.earbuds), 1, R.drawable.photo_devicetype_ears_250509))
        deviceList.add(DeviceType(getString(R.string.speaker), 3, R.drawable.photo_devicetype_speaker_20250528))
        adapter.setNewInstance(deviceList)
        // When hosted by NewDeviceActivity, routing is left to that activity. Under
        // HomeHostFragment, autoScan runs first and the child screen opens from its callback. With
        // any other host the click does nothing.
        adapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as DeviceType
            when(item.type) {
                0 -> {
                    if (requireContext() is NewDeviceActivity) {
                        (requireContext() as NewDeviceActivity).routeToEarbuds(0)
                    } else if (parentFragment is HomeHostFragment) {
                        val f = parentFragment as HomeHostFragment
                        f.autoScan { boolean -> openHeadphones(boolean) }
                    }
                }
                1 -> {
                    if (requireContext() is NewDeviceActivity) {
                        (requireContext() as NewDeviceActivity).routeToEarbuds(1)
                    }  else if (parentFragment is HomeHostFragment) {
                        val f = parentFragment as HomeHostFragment
                        f.autoScan { boolean -> openEarbuds(boolean) }
                    }
                }
                3 -> {
                    if (requireContext() is NewDeviceActivity) {
                        (requireContext() as NewDeviceActivity).routeToEarbuds(3)
                    }  else if (parentFragment is HomeHostFragment) {
                        val f = parentFragment as HomeHostFragment
                        f.autoScan { boolean -> openSpeaker(boolean) }
                    }
                }
            }
        }
    }

    /**
     * The child screen opens only when autoScan reports false. When it reports true, nothing
     * happens here.
     */
    private fun openHeadphones(boolean: Boolean) {
        if (!boolean) {
            NewDeviceChildActivity.start(requireContext(), 0)
        }
    }

    private fun openEarbuds(boolean: Boolean) {
        if (!boolean) {
            NewDeviceChildActivity.start(requireContext(), 1)
        }
    }

    private fun openSpeaker(boolean: Boolean) {
        if (!boolean) {
            NewDeviceChildActivity.start(requireContext(), 3)
        }
    }

    private fun setBackButtonVisible(visible: Boolean) {
        binding.titleBar.setLeftIconVisible(visible)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtils.v("onDestroyView")
    }

    private val callback: SelectionListener = object : SelectionListener {
        // selectDevice's second argument always mirrors the new value of connecting: false here,
        // true in onEntryRemoved.
        override fun onEntrySelected(deviceName: String) {
            adapter.selectDevice(deviceName,false)
            connecting = false
        }

        override fun onEntryRemoved(deviceName: String) {
            adapter.selectDevice(deviceName,true)
            connecting = true
        }

        override fun onEntryUpdated(deviceName: String, pid: String) {
            LogUtils.v("onShowGuiding:${deviceName}")
            PairDeviceGuideActivity.start(requireContext(), deviceName, pid)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        arguments?.let {
            showBackButton = it.getBoolean("showBackButton",false)
        }
        //创建蓝牙权限工具实例
        blePermissionUtil = BlePermissionUtil()
        // The util is registered with this fragment while data is initialised, before any view
        // interaction can ask for permissions.
        blePermissionUtil!!.init(this)
    }
}
