/*
 * Binds each parsed Bluetooth device record into a list row with a title, an enable switch, a
 * delete icon and a loading spinner. Which of these controls a row shows depends on the adapter's
 * edit-mode flag and on a per-MAC map of pending flags. setEditMode and exitEditMode clear that
 * map and redraw every row, while updateItemState sets one MAC's flag and redraws only that row.
 * User actions leave through a single listener as a MAC plus an action code: switching on sends 0,
 * switching off sends 1, and confirming forget sends 2 and removes the row.
 */
package com.evsaza.jlab.ui.bluetoothconn

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.view.View
import cn.zennelia.base.widget.ConfirmPopup
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jlab.app.R
import com.evsaza.jlab.APP
import com.evsaza.jlab.databinding.BluetoothConnectionsItemBinding
import com.realsil.sdk.bbpro.view.ClickUtils

class BluetoothConnectionsAdapter :
    BaseQuickAdapter<ParsedBluetoothData, BaseViewHolder>(
        R.layout.bluetooth_connections_item
    ) {
    /**
     * Receives row actions; the code is 0 for switch on, 1 for switch off and 2 for a confirmed
     * forget.
     */
    interface DeviceActionListener {
        fun onAction(macAddress: String, action: Int)
    }

    /**
     * When true, rows show the delete icon in place of the switch and spinner; it changes only
     * through setEditMode and exitEditMode, which also clear checkedStates.
     */
    private var editMode = false
    private var listener: DeviceActionListener? = null

    //本机蓝牙适配器
    private val bluetoothAdapter by lazy { createBluetoothAdapter() }

    // key为设备MAC，value为true时显示加载进度
    private val checkedStates: MutableMap<String, Boolean> = mutableMapOf()


    @SuppressLint("SetTextI18n", "MissingPermission")
    override fun convert(holder: BaseViewHolder, item: ParsedBluetoothData) {
        // Rows are recycled, so every view property below is set on both branches to avoid
        // carrying over a previous item's look.
        val binding = BluetoothConnectionsItemBinding.bind(holder.itemView)
        binding.mbTitle.text = item.bluetoothName
        binding.mbTitle.setIconResource(R.drawable.ic_bluetooth_conn_type_phone)



        // The local adapter name is read only when the permission check passes; visibility is
        // updated on every path.
        if (com.realsil.sdk.bbpro.ad.ConnectionChecker.instance.hasConnectPermission()) {
             val name = getLocalAdapter().name
             LogUtils.d("本机蓝牙名称:$name")
             if (name == item.bluetoothName) {
                 binding.mbTitle.text = item.bluetoothName
                 updateItemVisibility(binding, item)
             }else  {
                 binding.mbTitle.text = item.bluetoothName
                 updateItemVisibility(binding, item)
             }
        } else {
            updateItemVisibility(binding, item)
        }
        // The old listener is detached first, so restoring isChecked from the data does not fire
        // onAction.
        binding.mscEnable.setOnCheckedChangeListener(null)
        // A connectionState of 1 counts as active, the same test getConnectedItems uses; any other
        // value draws the dimmed background at alpha 0.7.
        if (item.connectionState == 1) {
            binding.mscEnable.isChecked = true
            binding.llBluetoothConnectionsItem.setBackgroundResource(R.drawable.control_button_bg_allr8_normal);
            binding.mbTitle.alpha = 1.0f
        } else {
            binding.mscEnable.isChecked = false
            binding.llBluetoothConnectionsItem.setBackgroundResource(R.drawable.control_button_bg_allr8_disable);
            binding.mbTitle.alpha = 0.7f
        }
        // A toggle only restyles the row; item.connectionState is not changed here, so the next
        // rebind draws from the data again.
        binding.mscEnable.setOnCheckedChangeListener { _, isChecked ->
            listener?.onAction(item.macAddress, if (isChecked) 0 else 1)
            if (isChecked) {
                binding.llBluetoothConnectionsItem.setBackgroundResource(R.drawable.control_button_bg_allr8_normal);
                binding.mbTitle.alpha = 1.0f
            } else {
                binding.llBluetoothConnectionsItem.setBackgroundResource(R.drawable.control_button_bg_allr8_disable);
                binding.mbTitle.alpha = 0.7f
            }
        }
        // A tap on delete opens a confirmation popup; only a positive answer sends action 2 and
        // drops the item from the list.
        ClickUtils.setDebouncedClickListener(binding.ivDelete, 400L) {
            // 显示确认弹窗
            ConfirmPopup.create(
                context,
                ConfirmPopup.Options(
                    "${context.getString(R.string.forget)} ${item.bluetoothName}?",
                    context.getString(
                        R.string.your_will_forget_this_device_until_you_manually_pair_with_it_again,
                        item.deviceName
                    ),
                    context.getString(R.string.never_mind),
                    context.getString(R.string.disconnect)
                ).setActionStyle(1)
            ) { it2: Boolean ->
                if (it2) {
                    listener?.onAction(item.macAddress, 2)
                    remove(item)
                }
            }
        }
    }

    //获取已激活的蓝牙连接
    fun getConnectedItems(): List<ParsedBluetoothData> {
        // Returns an empty list when no row has state 1.
        return data.filter { it.connectionState == 1 }
    }

    /**
     * Hands out the live map, so changes made by callers affect the next binding.
     */
    fun getCheckedStates(): MutableMap<String, Boolean> = checkedStates


    /**
     * @description 获取本机蓝牙适配器
     */
    fun getLocalAdapter(): BluetoothAdapter {
        // The first call creates the adapter from the application's BluetoothManager, and later
        // calls reuse it.
        return bluetoothAdapter
    }

    //创建蓝牙适配器
    companion object {
        @JvmStatic
        private fun createBluetoothAdapter(): BluetoothAdapter =
            (APP.instance()
                .getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    }

    fun isEditMode() = editMode

    fun setListener(listener: DeviceActionListener) {
        this.listener = listener
    }

    fun exitEditMode() {
        editMode = false
        getCheckedStates().clear()
        notifyDataSetChanged()
    }

    fun updateItemVisibility(
        binding: BluetoothConnectionsItemBinding,
        item: ParsedBluetoothData
    ) {
        if (editMode) {
            binding.mscEnable.visibility = View.GONE
            binding.ivDelete.visibility = View.VISIBLE
            binding.pbLoading.visibility = View.GONE
        } else {
            binding.mscEnable.visibility = View.VISIBLE
            binding.ivDelete.visibility = View.GONE
            // A MAC mapped to true swaps the switch for the spinner; a missing key or false keeps
            // the switch.
            if (getCheckedStates()[item.macAddress] == true) {
                binding.pbLoading.visibility = View.VISIBLE
                binding.mscEnable.visibility = View.GONE
            } else {
                binding.pbLoading.visibility = View.GONE
                binding.mscEnable.visibility = View.VISIBLE
            }
        }
    }

    fun setEditMode(b: Boolean) {
        editMode = b
        getCheckedStates().clear()
        notifyDataSetChanged()
    }

    /**
     * If no row has this MAC, the flag is still stored and applies when such a row is bound,
     * unless an edit-mode change clears the map first.
     */
    fun updateItemState(mac: String, disabled: Boolean) {
        getCheckedStates()[mac] = disabled

        // 根据mac找到对应item的索引
        val item = data.find { it.macAddress == mac }
        item?.let {
            val index = data.indexOf(it)
            notifyItemChanged(index)
            notifyItemChanged(index, data.size)
        }
    }
}
