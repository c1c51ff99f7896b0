/*
 * Binds a single-selection list of EarbudsType rows, showing a display name from
 * ProductNameMapper, a box image resolved from pid, name and vid, and a tint plus loading
 * indicator when isChecked is true. selectDevice rewrites the check flags across the list, records
 * the chosen pid and rebinds everything, so convert only reads that state. convert sets the shared
 * itemHeight field for each row before laying it out, and layoutItemViews reads that field, so
 * both must run in that order for the same row.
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
import com.evsaza.jlab.databinding.NewdeviceEarbudsItemBinding
import com.realsil.sdk.bbpro.ad.DeviceImageResolver
import com.realsil.sdk.bbpro.ad.ProductNameMapper
import androidx.core.content.ContextCompat.getColor
import com.realsil.sdk.bbpro.view2.ImageViewKt

class NewDeviceEarbudsAdapter : BaseQuickAdapter<EarbudsType, BaseViewHolder>(R.layout.newdevice_earbuds_item){

    var selectedName: String = ""
    var itemHeight: Int = 0
    /**
     * Pid of the last row whose name matched in selectDevice, even when isSelected was false; an
     * unmatched name leaves the old value.
     */
    var selectedPid: String= "-1"//勾选的耳机id

    /**
     * 根据耳机名称选择耳机
     */
    fun selectDevice(name: String, isSelected: Boolean) {
        selectedName = name
        // Every row is unchecked before matches are marked, so with duplicate names each match is
        // checked and the last one's pid wins.
        data.forEach { earbudsType ->
            earbudsType.isChecked = false
            if (earbudsType.name == name) {
                earbudsType.isChecked = isSelected
                selectedPid= earbudsType.pid
            }
        }
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: EarbudsType) {
        // Reset to dp_120 on every bind, so the else branch below never reuses a height left by a
        // previous row.
        itemHeight= context.resources.getDimensionPixelSize(R.dimen.dp_120)
        val binding = NewdeviceEarbudsItemBinding.bind(holder.itemView)
        binding.tvDeviceName.setFormattedName(item.name)
        ImageViewKt.loadImage(binding.ifvPhoto, binding.ifvPhoto.context, DeviceImageResolver.INSTANCE.resolveBoxImage(item.pid, item.name, item.vid))
        binding.cbTag.visibility = View.GONE

        // 处理勾选状态和动画
        if (item.isChecked == true) {
            binding.rootLayout.backgroundTintList= ColorStateList.valueOf(getColor(context, R.color.connected_color))
            binding.skvLoading.visibility = View.VISIBLE
        }else{
            binding.rootLayout.backgroundTintList = null
            binding.skvLoading.visibility = View.GONE
        }

        when(item.deviceType){
            1->{
                itemHeight= context.resources.getDimensionPixelSize(R.dimen.dp_120)
                binding.ifvPhoto.layoutParams.height= itemHeight
            }
            0->{
                itemHeight= context.resources.getDimensionPixelSize(R.dimen.dp_116)
                binding.ifvPhoto.layoutParams.height= itemHeight
                val dsImageView = binding.ifvPhoto
                val dsTextName = binding.tvDeviceName
                // Called after itemHeight becomes dp_116, which layoutItemViews uses as the image
                // width; its new params replace the height set just above with MATCH_PARENT.
                layoutItemViews(dsImageView, dsTextName)
            }
            3->{
                itemHeight= context.resources.getDimensionPixelSize(R.dimen.dp_116)
                binding.ifvPhoto.layoutParams.height= itemHeight
                val dsImageView = binding.ifvPhoto
                val dsTextName = binding.tvDeviceName
                layoutItemViews(dsImageView, dsTextName)
            }
            else->{
                binding.ifvPhoto.layoutParams.height= itemHeight
            }
        }
    }

    fun layoutItemViews(dsImageView: ImageView, dsTextName: TextView) {
        val nameLayout= dsTextName.layoutParams as RelativeLayout.LayoutParams
        nameLayout.addRule(RelativeLayout.ALIGN_PARENT_END)
        nameLayout.removeRule(RelativeLayout.ALIGN_PARENT_TOP)
        nameLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        dsTextName.gravity= Gravity.END
        dsTextName.layoutParams=nameLayout

        // Fresh params drop every rule the image had before; width is itemHeight, so for type 0 or
        // 3 it is dp_116.
        val imageViewLayout= RelativeLayout.LayoutParams(itemHeight,RelativeLayout.LayoutParams.MATCH_PARENT)
        imageViewLayout.addRule(RelativeLayout.ALIGN_PARENT_START)
        imageViewLayout.marginStart= context.resources.getDimensionPixelSize(R.dimen.dp_30)
        dsImageView.layoutParams=imageViewLayout
    }

    /**
     * 处理设备名称显示：
     * - 如果包含4个或更多词：在第2个词后换行
     * - 其余情况保持原样
     */
    fun TextView.setFormattedName(name: String) {
        // Only these two exact names call getDisplayName with false; any other name, including
        // case variants, passes true.
        var formattedName = if (name== "JLab Flex" || name == "JLab GO"){
            ProductNameMapper.INSTANCE.getDisplayName(name, false)
        }else{
            ProductNameMapper.INSTANCE.getDisplayName(name, true)
        }
        if (formattedName.contains(" ")) {
            val words = formattedName.split(" ")
            if (words.size== 3) {
                // 3个单词时保持原样
            } else if (words.size >= 4) {
                // 4个或更多单词：在第2个单词后换行
                val result = StringBuilder()
                // Example: A B C D becomes "A B ", then a line break, then "C D ", so one space
                // comes before the break and another trails the last word.
                words.forEachIndexed { index, word ->
                    result.append(word)
                    result.append(" ") // 单词间加空格
                    if (index == 1) { // 在第2个单词后换行
                        result.append("\n")
                    }
                }
                formattedName= result.toString()

            }
        }
        text = formattedName
    }

}
