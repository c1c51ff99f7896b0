/*
 * Binds DeviceInfo records into cards that show a mapped display name, a device image and a
 * connection state, and forwards taps as connect requests. connectStatus drives both the card's
 * look (2 tints the background, 1 shows the loading view, anything else clears both) and the tap
 * handling, where 1 blocks a new request. Layout depends on the list size: a single item gets a
 * screen-wide card with a large square image, while several items get fixed-height cards with the
 * name left or right by pid. removeDevice and the two status updaters change the backing data and
 * then rebind the whole list, so convert rebuilds each card from its DeviceInfo every time.
 */
package com.evsaza.jlab.ui.home.mydevice

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.BondedDeviceItemBinding
import com.realsil.sdk.bbpro.ad.DeviceImageResolver
import com.realsil.sdk.bbpro.ad.ProductNameMapper
import androidx.core.content.ContextCompat as ColorCompat
import com.blankj.utilcode.util.ScreenUtils as DisplayHelper
import com.realsil.sdk.bbpro.view2.ImageViewKt
import com.realsil.sdk.bbpro.view.ClickUtils
import kotlin.math.roundToInt

/**
 * 已绑定设备列表适配器
 */
class BondedDeviceAdapter : BaseQuickAdapter<DeviceInfo, BaseViewHolder>(R.layout.bonded_device_item), LoadMoreModule {
    // 连接事件回调
    var mOnItemClickNoRepeatListener: ItemClickListener? = null

    // 缓存 BluetoothManager 和 BluetoothAdapter
    private val bluetoothManager: BluetoothManager by lazy {
        context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    }

    private val bluetoothAdapter: BluetoothAdapter by lazy {
        bluetoothManager.adapter
    }

    // 固定图片宽度
    private val imageWidth by lazy {
        // Image width for the multi-item layouts; the single-item branch computes its own local
        // image size instead.
        context.resources.getDimensionPixelSize(R.dimen.dp_177)
    }

    /**
     * Every visual property (loader visibility, tint, layout rules, size) is set on each branch so
     * that a recycled view does not keep what the previous item left behind.
     */
    override fun convert(holder: BaseViewHolder, item: DeviceInfo) {
        val binding = BondedDeviceItemBinding.bind(holder.itemView)
        // A null deviceName is passed to the name mapper as an empty string.
        binding.tvDeviceName.text = ProductNameMapper.INSTANCE.getDisplayName(item.deviceName?:"")

        // 处理 item 点击事件
        ClickUtils.setDebouncedClickListener(binding.llContent, 200L) {
            LogUtils.v("点击item进行连接:当前状态：${item.connectStatus}")
            when (item.connectStatus) {
                1 -> {
                    LogUtils.v("当前已经正在连接中")
                }
                else -> {
                    mOnItemClickNoRepeatListener?.onConnectRequested(item)
                }
            }
        }

        val deviceName = binding.tvDeviceName

        // Status 2 hides the loader and tints the card with connected_color, 1 shows the loader
        // with the default background, and any other value resets both.
        when(item.connectStatus) {
            2 -> {
                binding.skvLoading.visibility = View.GONE
                //已连接状态设置背景色
                binding.llContent.backgroundTintList =
                    ColorStateList.valueOf(ColorCompat.getColor(context, R.color.connected_color))
            }
            1 -> {
                if (binding.skvLoading.visibility != View.VISIBLE) {
                    binding.skvLoading.visibility = View.VISIBLE
                }
                binding.llContent.backgroundTintList = null //恢复默认
            }
            else -> {
                binding.llContent.backgroundTintList = null
                binding.skvLoading.visibility = View.GONE
            }
        }

        // 如果只有一条数据，图片铺满左右
        if (data.size == 1) {
            ImageViewKt.loadImage(binding.ifvPhoto, binding.ifvPhoto.context, DeviceImageResolver.INSTANCE.resolveBoxImage(item.pid,item.deviceName?:"",item.vid))
            // layoutPhotoFull installs new image params with MATCH_PARENT size, but their width
            // and height are overwritten below; only its rules (start-aligned, vertically centred)
            // remain.
            layoutPhotoFull(binding.ifvPhoto, deviceName)

            // 内容卡片按屏幕宽度计算尺寸
            val horizontalMargin = context.resources.getDimensionPixelOffset(R.dimen.dp_20)
            // The card spans the screen minus two 20dp margins; on a 1080 px screen with a 60 px
            // margin the width is 960, the height round(960 × 0.876) = 841 and the square image
            // side round(960 × 0.78) = 749.
            val width = DisplayHelper.getScreenWidth() - (horizontalMargin * 2)
            binding.llContent.layoutParams.width = width
            binding.llContent.layoutParams.height = (width * 0.876).roundToInt()

            val imageWidth = (width * 0.78).roundToInt()
            binding.ifvPhoto.layoutParams.width = imageWidth
            binding.ifvPhoto.layoutParams.height = imageWidth
        } else {
            // 否则保持原样
            ImageViewKt.loadImage(binding.ifvPhoto, binding.ifvPhoto.context, DeviceImageResolver.INSTANCE.resolveBoxImage(item.pid,item.deviceName?:"",item.vid))
            // pid "2" and "3" put the name at the end with the image at the start; "1" and any
            // other value put the name at the start.
            when (item.pid) {
                "1" -> {
                    layoutTextLeft(binding.ifvPhoto, deviceName)
                }
                "2" -> {
                    layoutTextRight(binding.ifvPhoto, deviceName)
                }
                "3" ->{
                    layoutTextRight(binding.ifvPhoto, deviceName)
                }
                else -> {
                    layoutTextLeft(binding.ifvPhoto, deviceName)
                }
            }

            // 恢复默认尺寸
            val itemHeight = context.resources.getDimensionPixelSize(R.dimen.dp_181)
            // Multi-item cards fill the row width and use the fixed 181dp height, undoing any size
            // set while the list held a single item.
            binding.llContent.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            binding.llContent.layoutParams.height = itemHeight
        }
    }

    /**
     * 让文字居右，图片在文字左侧
     */
    private fun layoutTextRight(imageView: ImageView, textView: TextView) {
        // The cast assumes the name view sits in a RelativeLayout; the opposite START/TOP rules
        // are removed first so rules left from an earlier binding cannot conflict.
        val textParams = textView.layoutParams as RelativeLayout.LayoutParams
        // 文字靠右+底部
        textParams.removeRule(RelativeLayout.ALIGN_PARENT_START)
        textParams.addRule(RelativeLayout.ALIGN_PARENT_END)
        textParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP)
        textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        textView.gravity = Gravity.END
        textView.layoutParams = textParams

        // 图片靠左且固定宽度
        val imgParams = RelativeLayout.LayoutParams(imageWidth, RelativeLayout.LayoutParams.MATCH_PARENT)
        imgParams.addRule(RelativeLayout.ALIGN_PARENT_START)
        imageView.layoutParams = imgParams
    }

    /**
     * 让文字居左，图片在文字右侧
     */
    private fun layoutTextLeft(imageView: ImageView, textView: TextView) {

        val textParams = textView.layoutParams as RelativeLayout.LayoutParams
        // 文字靠左+底部
        textParams.removeRule(RelativeLayout.ALIGN_PARENT_END)
        textParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP)
        textParams.addRule(RelativeLayout.ALIGN_PARENT_START)
        textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        textView.gravity = Gravity.NO_GRAVITY
        textView.layoutParams = textParams

        // 图片在文字右侧
        val imgParams = RelativeLayout.LayoutParams(imageWidth, RelativeLayout.LayoutParams.MATCH_PARENT)
        // The image is placed after the name view by its id, rather than against a parent edge.
        imgParams.addRule(RelativeLayout.END_OF, textView.id)
        imageView.layoutParams = imgParams
    }

    /**
     * 图片铺满父容器左右
     */
    private fun layoutPhotoFull(imageView: ImageView, textView: TextView) {

        val textParams = textView.layoutParams as RelativeLayout.LayoutParams
        // 文字靠右+顶部
        textParams.removeRule(RelativeLayout.ALIGN_PARENT_START)
        textParams.addRule(RelativeLayout.ALIGN_PARENT_END)
        // Unlike the other two layouts the name is pinned to the top, and BOTTOM is removed so
        // both vertical rules never apply together.
        textParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        textParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        textView.gravity = Gravity.END
        textView.layoutParams = textParams

        // 图片铺满左侧到右边
        val imgParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        ).apply {
            addRule(RelativeLayout.ALIGN_PARENT_START)
            addRule(RelativeLayout.CENTER_VERTICAL)
        }
        imageView.layoutParams = imgParams
    }

    fun removeDevice(deviceInfo: DeviceInfo) {
        // Matching is by edrAddress alone; only the first match is removed, and an unknown address
        // leaves the list and view untouched.
        val target = data.find {
            it.edrAddress == deviceInfo.edrAddress
        }
        if (target != null) {
            val index = data.indexOf(target)
            data.removeAt(index)
            notifyDataSetChanged()
        }
    }

    /**
     * 更新连接状态
     */
    fun updateConnectStatus(device: BluetoothDevice, status: Int) {
        // A device matches when its address equals the stored EDR or BLE address; the first match
        // wins, and no match returns without a rebind.
        val target = data.find {
            it.edrAddress == device.address || it.bleAddress == device.address
        } ?: return
        target.connectStatus = status
        notifyDataSetChanged()
    }

    /**
     * 更新连接状态
     */
    fun updateConnectStatusByEdr(edr: String?, status: Int) {
        // Same update keyed only by EDR address; a null edr can match only an item whose
        // edrAddress is also null.
        val target = data.find {
            it.edrAddress == edr
        } ?: return
        target.connectStatus = status
        notifyDataSetChanged()
    }

    // 连接事件回调接口
    interface ItemClickListener {

        /**
         * Called from the debounced card tap for any status other than 1.
         */
        fun onConnectRequested(deviceInfo: DeviceInfo)
    }
}
