/*
 * Screen that lists pairable hearing-aid models in a two-column grid and starts pairing when one
 * is tapped. A tap passes through BlePermissionUtil, and once Bluetooth can work it starts an
 * AwhaManagerV2 scan with a single DeviceCallback. That callback moves the adapter's selection and
 * the connecting flag, which blocks new taps while a bond is in progress. The fragment is
 * subscribed to EventBus from initData to onDestroyView. A classic-connection event closes the
 * hosting NewDeviceChildActivity two seconds later.
 */
package com.evsaza.jlab.platform.awha.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import cn.zennelia.base.base.BaseFragment
import cn.zennelia.base.widget.CommonItemDecoration
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.jlab.app.R
import com.evsaza.jlab.databinding.NewdeviceEarbudsFragmentBinding
import com.evsaza.jlab.platform.awha.sdk.bluetooth.AwhaManagerV2
import com.evsaza.jlab.ui.PairDeviceGuideActivity
import com.evsaza.jlab.ui.home.connectnew.ConnectionState
import com.evsaza.jlab.ui.home.connectnew.EarbudsType
import com.evsaza.jlab.ui.home.connectnew.NewDeviceChildActivity
import com.evsaza.jlab.ui.home.connectnew.NewDeviceEarbudsAdapter
import com.evsaza.jlab.utils.BlePermissionUtil
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import listener.BondStateListener
import v4.DeviceClassicConnectedEvent

class HearNewDeviceEarbudsFragment : BaseFragment<NewdeviceEarbudsFragmentBinding>(),
    OnItemClickListener {

    /**
     * Default 1 is replaced in initData by the argument, which newInstance fills with 2 when given
     * null.
     */
    private var deviceType = 1
    private var permissionUtil: BlePermissionUtil? = null
    /**
     * Created on first access and reused for every grid setup.
     */
    private val mDeviceAdapter: NewDeviceEarbudsAdapter by lazy { NewDeviceEarbudsAdapter() }
    override fun initView() {
        super.initView()
        binding.titleBar.setTitle(getString(R.string.pair_hearing_aid))
        setupRecyclerView(deviceType)
    }

    private fun setupRecyclerView(deviceType: Int?) {

        // Two columns, each holding one model card.
        binding.recyclerView.layoutManager = GridLayoutManager(mContext, 2)
        binding.recyclerView.adapter = mDeviceAdapter
        val space = resources.getDimensionPixelSize(R.dimen.dp_14)
        val topSpace = resources.getDimensionPixelSize(R.dimen.dp_20)
        binding.recyclerView.addItemDecoration(CommonItemDecoration(space, space, topSpace))
        val items = arrayListOf<EarbudsType>()
        // The item name is the key later passed to selectDevice and startScan.
        items.add(EarbudsType(2, "JLab Hear", "FT-16"))
        // Only one model is offered, and its name and the "FT-16" pid match the values passed to
        // startScan.
        mDeviceAdapter.setNewInstance(items)
        mDeviceAdapter.setOnItemClickListener(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        EventBus.getDefault().register(this)
        // A missing argument falls back to 1.
        deviceType = arguments?.getInt("deviceType", 1) ?: 1
        permissionUtil = BlePermissionUtil()
        // Must run before onItemClick, which relies on permissionUtil to gate the scan.
        permissionUtil!!.init(this)
    }

    /**
     * True from onBonding until onBondChanged; while it is set, taps are logged and ignored.
     */
    private var connecting = false

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItem(position) as EarbudsType
        // State is set before the connecting check, so even an ignored tap updates
        // ConnectionState.
        ConnectionState.setState(6)
        if (connecting) {
            LogUtils.d("正在扫描配对连接" + item.name + "过程中,重新扫描或更换设备需要等待这个过程结束")
            return
        }

        // The scan starts only from onStartBLEWork; if the check never reports that Bluetooth can
        // work, nothing is selected or scanned.
        permissionUtil?.checkBleStatus(object : BlePermissionUtil.OnBLECanWorkListener {
            override fun onStartBLEWork() {
                mDeviceAdapter.selectDevice(item.name, true)
                AwhaManagerV2.startScan(item.name, "FT-16", listener)
            }
        }, true)
    }

    /**
     * One instance serves every scan, so callbacks from any scan update the same adapter and flag.
     */
    private var listener: DeviceCallback = DeviceCallback()

    private inner class DeviceCallback : BondStateListener {

        override fun onBonding(deviceName: String) {
            mDeviceAdapter.selectDevice(deviceName, true)
            connecting = true
        }

        // Opens the pairing guide with the name and pid the scan reports.
        override fun onShowGuiding(deviceName: String, pid: String) {
            LogUtils.d("onShowGuiding:${deviceName}")
            PairDeviceGuideActivity.companion.start(mContext, deviceName, pid)
        }

        // Called for both a finished and a cancelled bond; it clears the selection and unlocks
        // taps.
        override fun onBondChanged(deviceName: String) {
            mDeviceAdapter.selectDevice(deviceName, false)
            connecting = false
        }
    }

    companion object {
        /**
         * registerMode is stored in the arguments alongside deviceType, and a null deviceType
         * becomes 2.
         */
        fun newInstance(registerMode: Boolean?, deviceType: Int?): HearNewDeviceEarbudsFragment {
            val args = Bundle().apply {
                putBoolean("registerMode", registerMode ?: false)
                putInt("deviceType", deviceType ?: 2)
            }
            val fragment = HearNewDeviceEarbudsFragment()
            fragment.arguments = args
            return fragment
        }

    }

    /**
     * Undoes initData's EventBus registration and releases the scan manager and permission helper
     * with the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        permissionUtil?.release()
        AwhaManagerV2.release()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceClassicConnected(deviceClassicConnected: DeviceClassicConnectedEvent) {
        // lifecycleScope cancels this wait if the fragment is destroyed within the two seconds, so
        // nothing is finished then.
        lifecycleScope.launch {
            delay(2000)
            // Only a NewDeviceChildActivity host is closed; under any other activity the event
            // does nothing.
            if (context is NewDeviceChildActivity) {
                (context as NewDeviceChildActivity).finish()
            }
        }

    }


}
