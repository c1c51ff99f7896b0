/*
 * Shows a fixed list of supported earbuds, speakers or headphones for one device category and,
 * when an entry is tapped, starts pairing through whichever platform scan manager handles that
 * model. The category comes from the "deviceType" argument written by newInstance and read in
 * initData. initView then uses it to pick the title, and setupDeviceList uses it to pick the
 * layout and entries. A tap passes the BLE permission check, then ModelTypeResolver maps the
 * entry's pid and vid to a platform number that selects the manager and is stored in
 * ScanningPlatform. Progress comes back through mOnNewDeviceListener; onDestroyView stops every
 * manager and resets ScanningPlatform to 0.
 */
package com.evsaza.jlab.ui.home.connectnew

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import cn.zennelia.base.base.BaseFragment
import cn.zennelia.base.widget.CommonItemDecoration
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.jieli.bluetooth.utils.BluetoothUtil
import com.jlab.app.R
import com.evsaza.jlab.APP
import com.evsaza.jlab.databinding.NewdeviceEarbudsFragmentBinding
import com.evsaza.jlab.platform.AutoConnectUtil
import com.evsaza.jlab.platform.lorvevel.LorvevelManager
import com.evsaza.jlab.platform.bes.BesManager
import com.evsaza.jlab.platform.bluetrum.BluetrumManager
import com.evsaza.jlab.platform.headset.QcyManager
import com.evsaza.jlab.platform.jieli.JieliManager
import com.evsaza.jlab.platform.realtek.RealtekManager
import com.evsaza.jlab.ui.PairDeviceGuideActivity
import com.evsaza.jlab.utils.BlePermissionUtil
import kotlinx.coroutines.launch

class NewDeviceEarbudsFragment :
    BaseFragment<NewdeviceEarbudsFragmentBinding>(),
    OnItemClickListener {

    /**
     * Created in initData and released in onDestroyView. Every pairing attempt in onItemClick goes
     * through its checkBleStatus, so while it is null a tap does nothing.
     */
    private var blePermissionUtil: BlePermissionUtil? = null
    /**
     * Blocks overlapping pairing attempts. It is set true just before a scan starts and when the
     * listener reports onConnecting. It is cleared by onComplete, or by the fallback branch when
     * no platform matches.
     */
    private var isScanning = false
    /**
     * Defaults to 1, the earbuds category, which also matches the fallback used by initData and
     * newInstance.
     */
    private var deviceType = 1

    /**
     * 获取蓝牙适配器
     */

    private val bluetoothAdapter: BluetoothAdapter by lazy {
        // Takes the system service through the application instance, so the lazy adapter does not
        // depend on the fragment's context. It is first evaluated when findConnectedEarbuds runs.
        val bluetoothManager =
            APP.getInstance().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        bluetoothManager.adapter
    }

    /**
     * 设备适配器
     */
    private val adapter by lazy {
        // A single adapter instance is attached by every branch of setupDeviceList and updated by
        // the listener callbacks. selectDevice(name, true) marks an entry as being paired, and
        // false clears that mark.
        NewDeviceEarbudsAdapter()
    }

    /**
     * 新设备配对状态监听器
     */
    private var mOnNewDeviceListener = object : com.realsil.sdk.bbpro.pb.OnNewDeviceListener {
        // The SDK may call back from any thread. lifecycleScope.launch runs the adapter update on
        // the main dispatcher and drops it once the fragment's lifecycle is destroyed.
        override fun onComplete(deviceName: String) {
            lifecycleScope.launch {
                adapter.selectDevice(deviceName, false)
                isScanning = false
            }
        }

        // Mirrors onComplete. It also sets isScanning, so a connection reported by a manager still
        // blocks taps even if it was started elsewhere.
        override fun onConnecting(deviceName: String) {
            lifecycleScope.launch {
                adapter.selectDevice(deviceName, true)
                isScanning = true
            }
        }

        // Opens the pairing guide for the named device and pid. It leaves isScanning and the
        // highlighted entry unchanged.
        override fun onShowGuiding(deviceName: String, pid: String) {
            lifecycleScope.launch {
                LogUtils.d("onShowGuiding:$deviceName")
                PairDeviceGuideActivity.companion.start(mContext, deviceName, pid)
            }
        }
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // Missing arguments, or a missing key, both fall back to 1.
        deviceType = arguments?.getInt("deviceType", 1) ?: 1
        blePermissionUtil = BlePermissionUtil()
        // init runs here, before the view exists, so the helper is ready before any tap reaches
        // checkBleStatus.
        blePermissionUtil?.init(this)
    }

    override fun initView() {
        super.initView()
        // Titles exist only for 0, 1 and 3. Any other value, such as 2, gives an empty title and,
        // in setupDeviceList, an empty list.
        getBinding().titleBar.setTitle(
            when (deviceType) {
                0 -> getString(R.string.pair_headphones)
                1 -> getString(R.string.pair_earbuds)
                3 -> getString(R.string.pair_speakers)
                else -> ""
            }
        )
        setupDeviceList(deviceType)
    }

    @SuppressLint("MissingPermission")
    private fun findConnectedEarbuds(): List<BluetoothDevice> {
        val connectedEarbuds = mutableListOf<BluetoothDevice>()
        // Only bonded devices are examined. A device that is connected but not bonded is never
        // returned.
        val bondedDevices = bluetoothAdapter.bondedDevices
        for (device in bondedDevices) {
            val bluetoothClass = device.bluetoothClass
            //找到所有已连接的蓝牙音频设备
            if (BluetoothUtil.isBTConnected(context, device)) {
                // The first test accepts anything that advertises the audio service bit, or that
                // has the headphones or wearable-headset class.
                if (bluetoothClass.hasService(BluetoothClass.Service.AUDIO) || bluetoothClass.deviceClass == BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES || bluetoothClass.deviceClass == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET) {
                    //耳机
                    connectedEarbuds.add(device)
                } else if (bluetoothClass.deviceClass == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE || bluetoothClass.deviceClass == BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO) {
                    connectedEarbuds.add(device)
                }
            }
        }
        return connectedEarbuds
    }

    /**
     * 设置设备列表
     */
    private fun setupDeviceList(deviceType: Int?) {
        // Only categories 0, 1 and 3 fill the list. For any other value the RecyclerView gets no
        // layout manager or adapter, yet setNewInstance still runs with an empty list.
        val deviceList = mutableListOf<EarbudsType>()
        when (deviceType) {
            //耳机
            1 -> {
                // Earbuds use a two-column grid. Speakers and headphones use a single-column
                // LinearLayoutManager with the same spacing decoration.
                getBinding().recyclerView.layoutManager =
                    GridLayoutManager(
                        mContext,
                        2
                    )
                getBinding().recyclerView.adapter = adapter
                val spaceHorizontal = resources.getDimensionPixelSize(R.dimen.dp_14)
                val spaceTop = resources.getDimensionPixelSize(R.dimen.dp_20)
                // addItemDecoration adds a decoration rather than replacing one. It is safe here
                // only because setupDeviceList runs once per view, from initView.
                getBinding().recyclerView.addItemDecoration(
                    CommonItemDecoration(
                        spaceHorizontal,
                        spaceHorizontal,
                        spaceTop
                    )
                )
                // Each entry carries a category, a display name that is also passed to the scan
                // managers and to selectDevice, and a pid string. The pid is given to
                // resolveDeviceType unchanged.
                deviceList.add(EarbudsType(1, "Vexo GO Air Pop", "66661"))
                deviceList.add(EarbudsType(1, "Vexo GO Air Tones", "66663"))
                deviceList.add(EarbudsType(1, "Vexo GO Air Sport", "66662"))
                deviceList.add(EarbudsType(1, "Vexo GO Pop+", "6"))
                deviceList.add(EarbudsType(1, "Vexo GO Tones+", "6"))
                deviceList.add(EarbudsType(1, "Vexo GO Pop ANC", "23"))
                deviceList.add(EarbudsType(1, "Vexo GO Sport+", "8"))
                deviceList.add(EarbudsType(1, "Vexo GO Pods ANC", "41"))
                deviceList.add(EarbudsType(1, "Vexo GO 3", "54"))
                // The extra pids reach only JieliManager.startScan, in the type-1 branch (and
                // secondPid in the fallback branch). Every other manager receives just the primary
                // pid.
                deviceList.add(EarbudsType(1, "Vexo Flex", "22").apply { secondPid = "72" })
                deviceList.add(EarbudsType(1, "Vexo JBuds Pods ANC", "48"))
                deviceList.add(EarbudsType(1, "Vexo JBuds Open Sport", "21"))
                deviceList.add(EarbudsType(1, "Vexo JBuds Sport ANC 4", "0805"))
                deviceList.add(EarbudsType(1, "Vexo JBuds Mini", "4"))
                deviceList.add(EarbudsType(1, "Vexo JBuds Air Sport", "RTK13"))
                deviceList.add(EarbudsType(1, "Vexo JBuds Air ANC", "1210"))
                deviceList.add(EarbudsType(1, "Vexo JBuds ANC 3", "19785"))
                deviceList.add(EarbudsType(1, "Vexo JBuds Air Pro", "RTK30"))
                deviceList.add(EarbudsType(1, "Vexo JBuds Air Pro ANC", "2"))
                deviceList.add(EarbudsType(1, "Vexo Work Buds", "1"))
                deviceList.add(EarbudsType(1, "Vexo Epic Lab Edition", "2036"))
                deviceList.add(EarbudsType(1, "Vexo Epic Sport ANC 3", "1003"))
                deviceList.add(EarbudsType(1, "Vexo Epic Pods ANC", "1008"))
                deviceList.add(
                    EarbudsType(
                        1,
                        "Vexo Epic Open Sport",
                        "24"
                    ).apply { secondPid = "73"; thirdPid = "80" })
                deviceList.add(EarbudsType(1, "Epic Air Sport ANC", "818"))
                deviceList.add(EarbudsType(1, "Vexo Epic Air ANC", "817"))


            }
            //音箱
            3 -> {
                getBinding().recyclerView.layoutManager =
                    LinearLayoutManager(mContext)
                getBinding().recyclerView.adapter = adapter
                val spaceHorizontal = resources.getDimensionPixelSize(R.dimen.dp_14)
                val spaceTop = resources.getDimensionPixelSize(R.dimen.dp_20)
                getBinding().recyclerView.addItemDecoration(
                    CommonItemDecoration(
                        spaceHorizontal,
                        spaceHorizontal,
                        spaceTop
                    )
                )
                deviceList.add(EarbudsType(3, "Vexo Pop Party", "37"))
                deviceList.add(EarbudsType(3, "Vexo GO Party", "38").apply { secondPid = "51" })
                deviceList.add(EarbudsType(3, "Vexo JBuds Party", "39"))
                deviceList.add(EarbudsType(3, "Vexo Epic Party", "40"))
            }
            //头戴
            0 -> {
                getBinding().recyclerView.layoutManager =
                    LinearLayoutManager(mContext)
                getBinding().recyclerView.adapter = adapter
                val spaceHorizontal = resources.getDimensionPixelSize(R.dimen.dp_14)
                val spaceTop = resources.getDimensionPixelSize(R.dimen.dp_20)
                getBinding().recyclerView.addItemDecoration(
                    CommonItemDecoration(
                        spaceHorizontal,
                        spaceHorizontal,
                        spaceTop
                    )
                )
                deviceList.add(EarbudsType(0, "Vexo Epic Work ANC", "4004"))
                deviceList.add(EarbudsType(0, "Vexo Go Work 2", "3"))
                deviceList.add(EarbudsType(0, "Vexo Studio Pro+", "19"))
                deviceList.add(EarbudsType(0, "Vexo Studio+", "18"))
                deviceList.add(EarbudsType(0, "Vexo Rewind 2", "20"))
                deviceList.add(EarbudsType(0, "Vexo JBuds Lux ANC", "17"))
                deviceList.add(EarbudsType(0, "Vexo Go Lux ANC", "35"))
                deviceList.add(EarbudsType(0, "Vexo Epic Lux Lab Edition", "4009"))
                deviceList.add(EarbudsType(0, "Vexo Studio 2", "36"))
                // The earbuds list also uses pid "1", with the default vid. Because
                // resolveDeviceType receives both pid and vid, this vid is what can tell the two
                // entries apart.
                deviceList.add(EarbudsType(0, "Vexo JBuds Open Headphone", "1").apply {
                    vid = "1602"
                })

            }
        }
        // setNewInstance replaces any earlier data. The click listener is set afterwards, and it
        // is this fragment itself.
        adapter.setNewInstance(deviceList)
        adapter.setOnItemClickListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Every manager's scan is torn down whichever one was used, because the platform chosen at
        // tap time is not kept in a field here.
        blePermissionUtil?.release()
        JieliManager.destroyManualAdder()
        LorvevelManager.instance.destroyScan(requireContext())
        RealtekManager.instance.destroyScan()
        QcyManager.destroyScan()
        BesManager.destroyScan()
        BluetrumManager.destroyScan()
        // Resets the shared platform marker that each onItemClick branch sets, so no platform
        // stays selected after the screen is gone.
        com.realsil.sdk.bbpro.sc.ScanningPlatform.INSTANCE.set(0)

    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val earbudsType = adapter.getItem(position) as EarbudsType
        // Taps are ignored while a pairing is in progress. isScanning is set before a scan is
        // started and by the listener's onConnecting, and cleared by onComplete.
        if (isScanning) {
            LogUtils.d("正在扫描配对连接${earbudsType.name}过程中,重新扫描或更换设备需要等待这个过程结束")
            return
        }
        // The work below runs only when the helper reports BLE is usable. If BLE is not usable,
        // isScanning stays false and the entry is not highlighted.
        blePermissionUtil?.checkBleStatus(object : BlePermissionUtil.OnBLECanWorkListener {
            @SuppressLint("MissingPermission")
            override fun onStartBLEWork() {
                // The entry is highlighted and isScanning is set before any manager starts, so a
                // second tap during startup is already rejected.
                this@NewDeviceEarbudsFragment.adapter.selectDevice(earbudsType.name, true)
                isScanning = true
                var pid = earbudsType.pid
                val vid = earbudsType.vid
                val secondPid = earbudsType.secondPid
                val thirdPid = earbudsType.thirdPid
                LogUtils.e(
                    "点击的耳机为:${earbudsType.name},pid为:${pid},vid:${vid},secondPid:${earbudsType.secondPid}"
                )
                // The returned platform number selects exactly one branch below. Each branch also
                // writes the same number to ScanningPlatform, except the type-3 path without a
                // bonded device.
                val dType = com.realsil.sdk.bbpro.control2.ModelTypeResolver.resolveDeviceType(pid, vid)
                when (dType) {
                    1 -> {
                        // All three pids are passed here; secondPid and thirdPid may be null for
                        // entries that never set them.
                        JieliManager.initScan(requireContext(), mOnNewDeviceListener).startScan(
                            earbudsType.name,
                            pid,
                            secondPid,
                            thirdPid
                        )
                        com.realsil.sdk.bbpro.sc.ScanningPlatform.INSTANCE.set(1)
                    }

                    2 -> {
                        com.realsil.sdk.bbpro.sc.ScanningPlatform.INSTANCE.set(2)
                        LorvevelManager.instance.startScan(
                            requireContext(),
                            earbudsType.name,
                            pid,
                            mOnNewDeviceListener
                        )
                    }

                    3 -> {
                        //先看有没有已经连接上的BT设备
                        val connectedDevices = findConnectedEarbuds()
                        AutoConnectUtil.checkCanAutoConnectByScanBle(
                            connectedDevices, lifecycleScope
                        ) { bondedDevices ->
                            //处理已经连接的BT设备
                            LogUtils.d(
                                "已经BT连接，但是未添加过到APP的设备有:$bondedDevices"
                            )
                            // A null or empty result makes RealtekManager start adding with no
                            // device given, using only the name and pid.
                            if (bondedDevices.isNullOrEmpty()) {
                                RealtekManager.instance.startDeviceAdd(
                                    null,
                                    mOnNewDeviceListener
                                ).addDevice(earbudsType.name, pid)
                            } else {
                                //拿第一个设备去进行手动添加
                                LogUtils.d(
                                    "拿第一个设备去进行手动添加：${bondedDevices.first().address}"
                                )
                                // Only the first bonded candidate is used; any others in the list
                                // are ignored for this attempt.
                                com.realsil.sdk.bbpro.sc.ScanningPlatform.INSTANCE.set(3)
                                RealtekManager.instance.startDeviceAdd(
                                    bondedDevices.first(), mOnNewDeviceListener
                                ).addDevice(earbudsType.name, pid)
                                // If RealtekManager reports that the device belongs to another
                                // platform, pairing restarts on JieliManager. The pid reported by
                                // the callback shadows the tapped pid, and ScanningPlatform
                                // becomes 1.
                                RealtekManager.instance.setOnPlatformConvertListener(object :
                                    RealtekManager.PlatformConvertListener {
                                    override fun onPlatformConvert(name: String, pid: String) {
                                        JieliManager.initScan(requireContext(), mOnNewDeviceListener)
                                            .startScan(
                                                earbudsType.name,
                                                pid
                                            )
                                        com.realsil.sdk.bbpro.sc.ScanningPlatform.INSTANCE.set(1)
                                    }
                                })
                            }
                        }
                    }

                    4 -> {
                        // Same hand-over pattern as type 3. The conversion listener is registered
                        // after the scan starts, and it restarts on JieliManager with the pid it
                        // receives.
                        QcyManager.startScan4AddNewDevice(
                            earbudsType.name,
                            pid,
                            mOnNewDeviceListener
                        )
                        com.realsil.sdk.bbpro.sc.ScanningPlatform.INSTANCE.set(4)
                        QcyManager.setOnPlatformConvertListener(object :
                            QcyManager.PlatformConvertListener {
                            override fun onPlatformConvert(name: String, pid: String) {
                                JieliManager.initScan(requireContext(), mOnNewDeviceListener)
                                    .startScan(
                                        earbudsType.name,
                                        pid
                                    )
                                com.realsil.sdk.bbpro.sc.ScanningPlatform.INSTANCE.set(1)
                            }
                        })
                    }

                    7 -> {
                        LogUtils.d("蓝汛设备")
                        com.realsil.sdk.bbpro.sc.ScanningPlatform.INSTANCE.set(7)
                        // BluetrumManager gets the tapped name and pid; the fourth argument is
                        // passed as true.
                        BluetrumManager.startScan(
                            earbudsType.name, pid, mOnNewDeviceListener, true
                        )
                    }

                    5 -> {
                        // The platform marker is written before BesManager starts, unlike the
                        // type-1 branch, which writes it after starting.
                        com.realsil.sdk.bbpro.sc.ScanningPlatform.INSTANCE.set(5)
                        if (pid == "0805") {
                            BesManager.startScan(
                                earbudsType.name, pid, mOnNewDeviceListener, true
                            )
                        } else {
                            BesManager.startScan(
                                earbudsType.name, pid, mOnNewDeviceListener, true
                            )
                        }
                    }

                    else -> {
                        LogUtils.e("未知平台耳机")
                        // These three pids still pair through JieliManager even though the
                        // resolver returned no known platform. Only secondPid is passed, not
                        // thirdPid.
                        if (pid == "66661"||pid=="66662"||pid=="66663") {
                            JieliManager.initScan(
                                requireContext(),
                                mOnNewDeviceListener
                            ).startScan(
                                earbudsType.name,
                                pid,
                                secondPid
                            )
                            com.realsil.sdk.bbpro.sc.ScanningPlatform.INSTANCE.set(1)
                        } else {
                            // For any other unknown pid nothing starts. Clearing isScanning lets
                            // the user tap again, but the entry highlighted above stays selected.
                            isScanning = false
                        }
                    }
                }
            }
        }, false)
    }

    companion object {

        /**
         * A null registerMode is stored as false, and a null deviceType as 1, so initData always
         * finds both keys.
         */
        fun newInstance(registerMode: Boolean?, deviceType: Int?): NewDeviceEarbudsFragment {
            val args = Bundle().apply {
                putBoolean("registerMode", registerMode ?: false)
                putInt("deviceType", deviceType ?: 1)
            }

            return NewDeviceEarbudsFragment().apply {
                arguments = args
            }
        }
    }
}
