/*
 * Binds a single-selection list of DeviceType rows, showing each name and drawable, with a tint
 * and loading indicator that follow isChecked. selectDevice is the one place that rewrites
 * isChecked across the list before forcing a full rebind, so convert only reads the flag. convert
 * then passes each row to applyLayoutForType, which swaps RelativeLayout rules so the image and
 * name trade sides according to the row's type.
 */
package com.evsaza.jlab.ui.home.connectnew

import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jlab.app.R
import com.evsaza.jlab.databinding.NewdeviceParentListItemBinding
import androidx.core.content.ContextCompat.getColor

class DeviceTypeAdapter : BaseQuickAdapter<DeviceType, BaseViewHolder>(R.layout.newdevice_parent_list_item){

    /**
     * Last name passed to selectDevice, stored even when no row matches or isSelected is false;
     * starts empty.
     */
    var selectedName: String = ""

    /**
     * 根据设备名称选择设备
     */
    fun selectDevice(name: String, isSelected: Boolean) {
        selectedName = name
        // Every row is cleared first, then each row with the given name gets isSelected, so an
        // unmatched name leaves all rows unchecked.
        data.forEach { deviceType ->
            deviceType.isChecked = false
            if (deviceType.name == name) {
                deviceType.isChecked = isSelected
            }
        }
        // Flags may change on many rows at once, so the whole list is rebound instead of single
        // items.
        notifyDataSetChanged()
    }
    override fun convert(holder: BaseViewHolder, item: DeviceType) {
        val binding = NewdeviceParentListItemBinding.bind(holder.itemView)
        binding.tvDeviceName.text = item.name
        binding.csbTag.visibility = View.GONE
        binding.ifvPhoto.setImageResource(item.drawableRes)
        val dsImageView = binding.ifvPhoto
        val dsTextName = binding.tvDeviceName
        // Runs on every bind, since a recycled holder still carries the RelativeLayout params set
        // for its previous row.
        applyLayoutForType(item, dsImageView, dsTextName)

        // 处理勾选状态和动画
        if (item.isChecked == true) {
            binding.container.backgroundTintList= ColorStateList.valueOf(getColor(context, R.color.connected_color))
            binding.skvLoading.visibility = View.VISIBLE
        }else{
            // Null removes the tint, so an unchecked recycled row does not keep the highlight
            // color.
            binding.container.backgroundTintList = null
            binding.skvLoading.visibility = View.GONE
        }
    }

    fun applyLayoutForType(ds: DeviceType, dsImageView: ImageView, dsTextName: TextView) {
        when (ds.type) {
            // 耳机在左
            0, 3 -> {
                val nameLayout= dsTextName.layoutParams as RelativeLayout.LayoutParams
                // START and END rules on the name would conflict, so the opposite side is removed
                // before the new one is added.
                nameLayout.removeRule(RelativeLayout.ALIGN_PARENT_START)
                nameLayout.addRule(RelativeLayout.ALIGN_PARENT_END)
                nameLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                dsTextName.gravity= Gravity.END
                dsTextName.layoutParams=nameLayout

                val imageViewLayout= dsImageView.layoutParams as RelativeLayout.LayoutParams
                imageViewLayout.removeRule(RelativeLayout.END_OF)
                imageViewLayout.addRule(RelativeLayout.ALIGN_PARENT_START)
                imageViewLayout.marginStart= context.resources.getDimensionPixelSize(R.dimen.dp_26)
            }
            // 耳机在右
            1 -> {
                val nameLayout= dsTextName.layoutParams as RelativeLayout.LayoutParams
                nameLayout.removeRule(RelativeLayout.ALIGN_PARENT_END)
                nameLayout.addRule(RelativeLayout.ALIGN_PARENT_START)
                nameLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                dsTextName.gravity= Gravity.START
                dsTextName.layoutParams=nameLayout

                val imageViewLayout= dsImageView.layoutParams as RelativeLayout.LayoutParams
                imageViewLayout.marginStart= context.resources.getDimensionPixelSize(R.dimen.dp_30)
                imageViewLayout.removeRule(RelativeLayout.ALIGN_PARENT_START)
                // Anchors the image to the name view's id instead of the parent, with a wider
                // start margin than types 0 and 3.
                imageViewLayout.addRule(RelativeLayout.END_OF, dsTextName.id)

            }
        }
    }
}
