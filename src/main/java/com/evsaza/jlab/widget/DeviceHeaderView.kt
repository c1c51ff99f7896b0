/*
 * A header widget that shows a paired earbud or headset device: its display name, product image,
 * left, right and case battery levels, and a rename entry. bindDeviceInfo fills the view from a
 * DeviceInfo and stores it in mDeviceInfo, which the battery, event and rename methods read
 * afterwards, so it must run before any of them. Battery updates arrive through refreshBattery,
 * either called directly or through OnHandBatteryUpdateEvent, and only while the view is attached
 * and registered on EventBus. Renaming picks one of five SDK paths from the device type code, and
 * each path reports back through its own callback class or lambda.
 */
package com.evsaza.jlab.widget

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.LogUtils
import com.jieli.bluetooth.bean.base.BaseError
import com.jieli.bluetooth.impl.rcsp.RCSPController
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback
import com.jieli.bluetooth.utils.BluetoothUtil
import com.jlab.app.R
import com.jlab.app.R.styleable
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetDeviceHeaderViewBinding
import com.evsaza.jlab.platform.lorvevel.LorvevelManager
import com.evsaza.jlab.platform.bes.BesManager
import com.evsaza.jlab.platform.bluetrum.BluetrumManager
import com.evsaza.jlab.platform.bluetrum.sdk.DeviceCommManager
import com.evsaza.jlab.platform.bluetrum.sdk.cmd.Request
import com.evsaza.jlab.platform.bluetrum.sdk.cmd.request.BluetoothNameRequest
import com.evsaza.jlab.platform.headset.HeadsetListenerAdapter
import com.evsaza.jlab.platform.headset.QcyManager
import com.evsaza.jlab.ui.settings.RenamePopup
import com.renmeza.qcylibrary.dataBean.PairnameDataBean
import com.realsil.sdk.bbpro.ad.TextViewIcon
import com.realsil.sdk.bbpro.ad.DeviceStore
import com.realsil.sdk.bbpro.ad.ProductNameMapper
import com.realsil.sdk.bbpro.ad.DeviceImageResolver
import com.realsil.sdk.bbpro.helper.ToastHelper
import com.realsil.sdk.bbpro.control2.ModelTypeResolver
import com.realsil.sdk.bbpro.control2.PidTypeResolver
import com.realsil.sdk.bbpro.view2.ImageViewKt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DeviceHeaderView(context: Context, attrs: AttributeSet?) :
    RelativeLayout(context, attrs) {

    /**
     * Bound in init to the inflated layout, so every binding.* access below is valid from
     * construction onward.
     */
    private lateinit var binding: WidgetDeviceHeaderViewBinding
    /**
     * Read from the view's XML attribute; when false, bindDeviceInfo never wires the rename icon
     * or long-click, so no rename popup can be opened from the name.
     */
    private var renameEnabled: Boolean = true
    /**
     * Set by bindDeviceInfo and by refreshBattery on non-null input; the rename paths and
     * onHandBatteryUpdate read it, so they require one of those calls first.
     */
    private lateinit var mDeviceInfo: DeviceInfo
    private var renamePopup: RenamePopup? = null

    /**
     * Written only by updateBatteryLevels and read by renameByQcy and renameByLorvevel as their
     * precondition.
     */
    private var bothEarbudsConnected = false

    /**
     * Tracks whether mQcyCallback is registered, so onDetachedFromWindow removes it only once and
     * only when bindDeviceInfo added it.
     */
    private var qcyCallbackAdded = false

    init {
        // Inflating with attachToRoot = true makes this RelativeLayout the parent, and bind() is
        // applied to the returned root, which is this view.
        binding = WidgetDeviceHeaderViewBinding.bind(
            LayoutInflater.from(context)
                .inflate(R.layout.widget_device_header_view, this, true)
        )

        // Styleable index 1 controls the battery panel and index 0 the rename entry, both
        // defaulting to true when the attribute is absent.
        val typedArray = context.obtainStyledAttributes(attrs, styleable.DeviceHeaderView)
        val showBattery = typedArray.getBoolean(1, true)
        setBatteryPanelVisible(showBattery)

        renameEnabled =
            typedArray.getBoolean(0, true)

        // The TypedArray is recycled only after both values are read; reading from it afterwards
        // is not allowed.
        typedArray.recycle()
    }

    /**
     * A null info is ignored and leaves the previous state shown. Otherwise the name, image and
     * image size are derived from pid, deviceName and vid, with a null name treated as "".
     */
    fun bindDeviceInfo(info: DeviceInfo?) {
        if (info == null) return
        mDeviceInfo = info
        setDisplayName(info.deviceName ?: "", info.pid)
        setImage(DeviceImageResolver.INSTANCE.resolveEarsImage(info.pid, info.deviceName ?: "", info.vid))
        setImgSizeByPid(info.pid)

        if (renameEnabled) {
            bindRenameAction(info.pid, info.deviceName ?: "", info.vid)
        }

        // The QCY listener is added only for pid "19785", and onDetachedFromWindow removes it
        // whenever it was added here.
        if (info.pid == "19785") {
            QcyManager.addCallback(mQcyCallback)
            qcyCallbackAdded = true
        }

        if (info.pid == "19785") {
            QcyManager.getHeadsetClient().requestSettingData(
                mDeviceInfo.bleAddress,
                24
            )
        }

        // Ends with refreshBattery, which also stores info again and draws the battery panels.
        refreshBattery(info)
    }

    /**
     * Only pids in this list get the rename icon and long-click; any other pid leaves tvName with
     * no rename entry. The pid, currentName and vid used by both listeners are the values passed
     * at bind time.
     */
    fun bindRenameAction(pid: String, currentName: String, vid: String) {
        if (pid in listOf(
                "1",
                "2",
                "3",
                "4",
                "5",
                "6",
                "8",
                "17",
                "18",
                "19",
                "20",
                "21",
                "22",
                "23",
                "24",
                "33",
                "34",
                "35",
                "36",
                "37",
                "38",
                "39",
                "40",
                "41",
                "48",
                "51",
                "54",
                "55",
                "56",
                "67",
                "69",
                "71",
                "72",
                "73",
                "80",
                "0805",
                "1003",
                "1008",
                "2036",
                "4004",
                "4009",
                "19785"
            )
        ) {

            TextViewIcon.setClickableIcon(
                binding.tvName, R.drawable.ic_bluetooth_rename,
                1,
                { showRenamePopup(pid, currentName, vid) }
            )

            binding.tvName.setOnLongClickListener {
                LogUtils.d("onLongClick")
                showRenamePopup(pid, currentName, vid)
                true
            }
        }
    }

    /**
     * 电量展示
     */
    @SuppressLint("SetTextI18n")
    fun updateBatteryLevels(left: Int, right: Int, isSingle: Boolean?) {
        // A left level of 0 or below hides the left panel. With a single-earbud device the "L"
        // label is hidden, so the one panel reads as the device level.
        if (left <= 0) {
            binding.llBatteryLeft.visibility = View.GONE
        } else {
            binding.llBatteryLeft.visibility = View.VISIBLE
            if (isSingle == true) {
                binding.tvL.visibility = View.GONE
            } else {
                binding.tvL.visibility = View.VISIBLE
            }
        }

        // For a single-earbud device the right panel is hidden whatever the right value is.
        // Example: left=120, right=0, isSingle=false shows the left panel as "100%" and hides the
        // right one.
        if (isSingle == true) {
            binding.llBatteryRight.visibility = View.GONE
        } else if (right <= 0) {
            binding.llBatteryRight.visibility = View.GONE
        } else {
            binding.llBatteryRight.visibility = View.VISIBLE
        }

        // Values above 100 are clamped for text and icon only; the right text and icon are still
        // set when its panel is hidden.
        val finalLeft = if (left > 100) 100 else left
        val finalRight = if (right > 100) 100 else right

        binding.tvPowerLeft.text = "$finalLeft%"
        setBatteryIcon(binding.ivBatteryLeft, finalLeft)

        binding.tvPowerRight.text = "$finalRight%"
        setBatteryIcon(binding.ivBatteryRight, finalRight)

        // Uses the raw, unclamped values. The QCY and Lorvevel rename paths refuse to run unless
        // both sides read above 0.
        bothEarbudsConnected = left > 0 && right > 0
    }

    /**
     * EventBus delivers events by their class, so this class is the key that routes posts to
     * onHandBatteryUpdate.
     */
    @Keep
    data class OnHandBatteryUpdateEvent(val device: DeviceInfo?)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        /**
         * Registration is paired with unregister in onDetachedFromWindow, so events are received
         * only while the view is attached.
         */
        EventBus.getDefault().register(this)

    }

    /**
     * Unregisters from EventBus, removes the listener added in bindDeviceInfo, and dismisses any
     * rename popup still shown, so none of these outlive the view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LogUtils.e("onDetachedFromWindow=================")
        EventBus.getDefault().unregister(this)
        if (qcyCallbackAdded) {
            QcyManager.removeCallback(mQcyCallback)
            qcyCallbackAdded = false
        }
        renamePopup?.dismiss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHandBatteryUpdate(event: OnHandBatteryUpdateEvent) {
        // Only events whose edrAddress matches the bound device refresh the panels; events for
        // other devices are dropped.
        if (event.device?.edrAddress == mDeviceInfo.edrAddress) {
            refreshBattery(event.device)
        }
    }


    /**
     * Handles pair-name results while registered from bindDeviceInfo. A non-empty name is written
     * to DeviceStore on the IO dispatcher and shown at once.
     */
    private var mQcyCallback = object : HeadsetListenerAdapter() {

        override fun onPairNameResult(mac: String?, pairedNameDataBean: PairnameDataBean?) {
            LogUtils.d("onUpdateDeviceName:${pairedNameDataBean?.name}")
            pairedNameDataBean?.let {
                if (!it.name.isNullOrEmpty()) {
                    // The store write runs only if the view has a lifecycle owner; without one it
                    // is skipped, while the displayed name still updates on the next line.
                    this@DeviceHeaderView.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                        withContext(Dispatchers.IO) {
                            DeviceStore.updateDeviceName(mDeviceInfo.edrAddress ?: "", pairedNameDataBean.name)
                        }
                    }
                    setDisplayName(pairedNameDataBean.name ?: "", mDeviceInfo.pid)
                }
            }
        }
    }

    /**
     * The levels are logged before the null check, so a null info still produces a log line with
     * null values. Then mDeviceInfo is replaced, so later renames use this newer info.
     */
    fun refreshBattery(info: DeviceInfo?) {
        val left = info?.leftDeviceQuantity
        val right = info?.rightDeviceQuantity
        val box = info?.boxQuantity
        LogUtils.e("updateBattery=================left:${left}，right:${right}，box:${box}")

        if (info == null) return
        mDeviceInfo = info
        updateBatteryLevels(
            info.leftDeviceQuantity,
            info.rightDeviceQuantity,
            isSingleEarbud(info.pid, info.vid)
        )
        setBoxBattery(info);
    }

    /**
     * The category is resolved twice from the same pid and vid; both calls take the same inputs.
     */
    fun isSingleEarbud(pid: String, vid: String): Boolean {
        // Codes 0 and 3 from PidTypeResolver.resolveCategory count as single, which hides the right
        // battery panel in updateBatteryLevels.
        if (PidTypeResolver.resolveCategory(pid, vid) == 0 || PidTypeResolver.resolveCategory(pid, vid) == 3
        ) {
            LogUtils.d("头戴式和音响都认为是单耳")
            return true
        }
        return false
    }

    /**
     * Pids outside this list pass 0 to the Int overload, which hides the case battery panel even
     * if boxQuantity is positive.
     */
    private fun setBoxBattery(info: DeviceInfo) {
        //只有这些设备显示充电盒电量
        if (info.pid in listOf(
                "22",
                "72",
                "23",
                "21",
                "1003",
                "24",
                "73",
                "80",
                "41",
                "48",
                "54",
                "55",
                "56",
                "1008",
                "67",
                "69",
            )
        )
            setBoxBattery(info.boxQuantity);
        else setBoxBattery(0);
    }

    @SuppressLint("SetTextI18n")
    private fun setBoxBattery(boxQuantity: Int) {
        // A level of 0 or below hides the case panel and leaves its text and icon as they were;
        // unlike left and right, no clamp to 100 is applied here.
        if (boxQuantity <= 0) {
            binding.llBatteryBox.visibility = View.GONE
        } else {
            binding.llBatteryBox.visibility = View.VISIBLE
            binding.tvPowerBox.text = "$boxQuantity%"
            setBatteryIcon(binding.ivBatteryBox, boxQuantity)
        }
    }

    /**
     * The three branches set square sizes from dimension resources. Only the last branch also sets
     * start and top margins; the others keep the margins from the layout.
     */
    private fun setImgSizeByPid(pid: String) {
        if (pid == "8") {
            val width = context.resources.getDimensionPixelSize(R.dimen.dp_180)
            binding.ifvPhoto.layoutParams.width = width
            binding.ifvPhoto.layoutParams.height = width
        } else if (pid == "34" || pid == "19785") {
            val width = context.resources.getDimensionPixelSize(R.dimen.dp_190)
            binding.ifvPhoto.layoutParams.width = width
            binding.ifvPhoto.layoutParams.height = width
        } else {
            val width = context.resources.getDimensionPixelSize(R.dimen.dp_164)
            binding.ifvPhoto.layoutParams.width = width
            binding.ifvPhoto.layoutParams.height = width

            val margin = context.resources.getDimensionPixelSize(R.dimen.dp_12)
            (binding.ifvPhoto.layoutParams as LayoutParams).marginStart = margin

            val margin2 = context.resources.getDimensionPixelSize(R.dimen.dp_20)
            (binding.ifvPhoto.layoutParams as LayoutParams).topMargin = margin2
        }
    }

    /**
     * The when picks the first matching branch, so a value on a shared boundary gets the lower
     * icon: 5 gives ic_quantity_5, 7 gives ic_quantity_10, 95 gives ic_quantity_95, and 100 falls
     * to else.
     */
    fun setBatteryIcon(view: ImageView, battery: Int) {
        view.setImageResource(
            when (battery) {
                0 -> R.drawable.ic_quantity_0
                in 1..5 -> R.drawable.ic_quantity_5
                in 5..10 -> R.drawable.ic_quantity_10
                in 10..15 -> R.drawable.ic_quantity_15
                in 15..20 -> R.drawable.ic_quantity_20
                in 20..25 -> R.drawable.ic_quantity_25
                in 25..30 -> R.drawable.ic_quantity_30
                in 30..35 -> R.drawable.ic_quantity_35
                in 35..40 -> R.drawable.ic_quantity_40
                in 40..45 -> R.drawable.ic_quantity_45
                in 45..50 -> R.drawable.ic_quantity_50
                in 50..55 -> R.drawable.ic_quantity_55
                in 55..60 -> R.drawable.ic_quantity_60
                in 60..65 -> R.drawable.ic_quantity_65
                in 65..70 -> R.drawable.ic_quantity_70
                in 70..75 -> R.drawable.ic_quantity_75
                in 75..80 -> R.drawable.ic_quantity_80
                in 80..85 -> R.drawable.ic_quantity_85
                in 85..90 -> R.drawable.ic_quantity_90
                in 90..95 -> R.drawable.ic_quantity_95
                else -> R.drawable.ic_quantity_100
            }
        )
    }


    /**
     * Sets the text directly, with no name mapping or line break as in setDisplayName.
     */
    fun setName(title: String) {
        binding.tvName.text = title
    }


    /**
     * The name is first mapped through ProductNameMapper. If the result has spaces, each word is
     * followed by a space and a line break goes after the second word: "A B C" becomes "A B \nC ".
     * The pid argument is not read.
     */
    fun setDisplayName(deviceName: String, pid: String) {
        val displayName = ProductNameMapper.INSTANCE.getDisplayName(deviceName);
        if (displayName.contains(" ")) {
            val nameStr = StringBuilder()
            displayName.split(" ").forEachIndexed { index, s ->
                nameStr.append(s).append(" ")
                if (index == 1) {
                    nameStr.append("\n")
                }
            }
            binding.tvName.text = nameStr.toString()
        } else {
            binding.tvName.text = displayName
        }
    }

    /**
     * Loads the drawable into the product image through ImageViewKt.loadImage.
     */
    fun setImage(@DrawableRes drawable: Int) {

        ImageViewKt.loadImage(binding.ifvPhoto, context, drawable)
    }


    /**
     * Hides or shows the whole battery container, which holds the left, right and case panels.
     */
    fun setBatteryPanelVisible(visible: Boolean) {
        binding.llBattery.visibility = if (visible) View.VISIBLE else View.GONE
    }


    /**
     * 重命名弹窗
     */
    fun showRenamePopup(pid: String, currentName: String, vid: String) {
        // The popup is chosen by the code from ModelTypeResolver.resolveDeviceType. Codes other than 5,
        // 7, 1, 2 and 4 open nothing.
        when (ModelTypeResolver.resolveDeviceType(pid, vid)) {
            5 -> {
                // The popup is kept so that onDetachedFromWindow can call dismiss() on it.
                renamePopup = RenamePopup.show(context, currentName, pid) {
                    renameByBes(it)
                }
            }

            7 -> {
                renamePopup = RenamePopup.show(context, currentName, pid) {
                    renameByBluetrum(it)
                }
            }

            1 -> {
                renamePopup = RenamePopup.show(context, currentName, pid) {
                    renameByRcsp(it)
                }
            }

            2 -> {
                renamePopup = RenamePopup.show(context, currentName, pid) {
                    renameByLorvevel(it)
                }
            }

            4 -> {
                renamePopup = RenamePopup.show(context, currentName, pid) {
                    renameByQcy(it)
                }
            }
        }
    }

    /**
     * Needs both earbuds reporting battery. After changePairName, it waits 200 ms in the view's
     * lifecycle scope and then re-requests the same setting data that bindDeviceInfo requests.
     * Without a lifecycle owner, that follow-up request is skipped.
     */
    private fun renameByQcy(newName: String) {
        if (bothEarbudsConnected) {
            QcyManager.getHeadsetClient().changePairName(mDeviceInfo.bleAddress, newName)
            this@DeviceHeaderView.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                delay(200)
                QcyManager.getHeadsetClient().requestSettingData(
                    mDeviceInfo.bleAddress,
                    24
                )
            }
        } else {
            ToastHelper.INSTANCE.showToast(context.getString(R.string.not_both_earbuds_tip), null)
        }
    }

    /**
     * Needs both earbuds reporting battery. The lifecycle scope passed to LorvevelManager.rename
     * may be null; its completion lambda applies the new name through applyRename.
     */
    private fun renameByLorvevel(newName: String) {
        if (bothEarbudsConnected) {
            LorvevelManager.rename(
                mDeviceInfo,
                newName,
                this@DeviceHeaderView.findViewTreeLifecycleOwner()?.lifecycleScope
            ) {
                applyRename(newName, it)
            }
        } else {
            ToastHelper.INSTANCE.showToast(context.getString(R.string.not_both_earbuds_tip), null)
        }
    }

    /**
     * Stores the new name in mDeviceInfo, redraws it and shows the rebooting toast; the second
     * parameter is not read.
     */
    private fun applyRename(newName: String, it: String) {
        LogUtils.d("设置名称")
        mDeviceInfo.deviceName = newName
        setDisplayName(newName, mDeviceInfo.pid)
        //弹窗显示重启中
        ToastHelper.INSTANCE.showToast(context.getString(R.string.rebooting), true)
    }


    /**
     * Runs only when BluetrumManager.mTws is true. If deviceCommManager is null, the safe call
     * sends nothing and no toast appears.
     */
    private fun renameByBluetrum(newName: String) {
        if (BluetrumManager.mTws) {
            val deviceName = BluetoothNameRequest(newName)
            BluetrumManager.deviceCommManager?.sendRequest(
                deviceName,
                BluetrumRenameCallback(this, newName)
            )
        } else {
            ToastHelper.INSTANCE.showToast(context.getString(R.string.not_both_earbuds_tip), null)
        }

    }


    /**
     * Holds a reference to the view so the result can update its name; only a Boolean true
     * response applies targetName and shows the rebooting toast.
     */
    private class BluetrumRenameCallback(
        private val view: DeviceHeaderView,
        private val targetName: String
    ) :
        DeviceCommManager.RequestCallback {
        override fun onComplete(request: Request, response: Any?) {
            if (response is Boolean) {
                if (response == true) {
                    view.mDeviceInfo.deviceName = targetName
                    view.setDisplayName(targetName, view.mDeviceInfo.pid)
                    //弹窗显示重启中
                    ToastHelper.INSTANCE.showToast(view.context.getString(R.string.rebooting), true)
                }
            }
        }

        /**
         * Timeouts produce no UI change, so the old name stays shown.
         */
        override fun onTimeout(request: Request) {
        }

    }

    /**
     * If no BluetoothDevice can be resolved from edrAddress, the method returns without any
     * message. Otherwise the rename result arrives in RenameCallback.
     */
    private fun renameByRcsp(newName: String) {
        val device: BluetoothDevice = BluetoothUtil.getRemoteDevice(mDeviceInfo.edrAddress) ?: return
        val response = RCSPController.getInstance()
        response.configDeviceName(device, newName, RenameCallback(this))
    }

    /**
     * A result of 0 counts as success and triggers a device reboot; any other result and any error
     * are only logged, and the shown name is left unchanged.
     */
    private class RenameCallback(private val view: DeviceHeaderView) :
        OnRcspActionCallback<Int> {
        override fun onSuccess(device: BluetoothDevice?, result: Int?) {
            LogUtils.d("Rename onSuccess:$result")
            if (result == 0) {
                //弹窗显示重启中
                ToastHelper.INSTANCE.showToast(view.context.getString(R.string.rebooting), null)
                RCSPController.getInstance().rebootDevice(device, RebootCallback())
            }
        }

        override fun onError(device: BluetoothDevice?, error: BaseError?) {
            LogUtils.d("Rename error:${error?.message}")
        }

        /**
         * Reboot outcomes are only logged; nothing in the view changes.
         */
        private class RebootCallback : OnRcspActionCallback<Boolean> {
            override fun onSuccess(device: BluetoothDevice?, result: Boolean?) {
                LogUtils.d("rebootDevice onSuccess:$result")
            }

            override fun onError(device: BluetoothDevice?, error: BaseError?) {
                LogUtils.d("rebootDevice onError:${error?.message}")
            }
        }
    }

    /**
     * Runs only when BesManager.mTws is true. The new name is stored and shown as soon as
     * resetSystem returns, without waiting for BesResetListener.onReset, which only shows the
     * rebooting toast.
     */
    private fun renameByBes(newName: String) {

        if (BesManager.mTws) {
            BesManager.resetSystem(
                mDeviceInfo.edrAddress!!,
                newName,
                BesResetListener(this)
            )

            mDeviceInfo.deviceName = newName;
            setDisplayName(newName, mDeviceInfo.pid)
        } else {
            ToastHelper.INSTANCE.showToast(context.getString(R.string.not_both_earbuds_tip), null)
        }

    }


    /**
     * Keeps the view only to reach its context for the toast string.
     */
    private class BesResetListener(private val view: DeviceHeaderView) :
        BesManager.SystemResetListener {
        override fun onReset() {
            //弹窗显示重启中
            ToastHelper.INSTANCE.showToast(view.context.getString(R.string.rebooting), true)
        }
    }

}
