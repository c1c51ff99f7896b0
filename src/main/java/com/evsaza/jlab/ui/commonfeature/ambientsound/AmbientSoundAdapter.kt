/*
 * Drives a grid of ambient-sound tiles with three view types: system sounds (111), custom sounds
 * (999) and an add-new tile (888). The tile width is computed when the adapter is attached to a
 * RecyclerView, and convert then binds each tile from the check flags stored in the SoundData
 * items. toggleCheckByName, restoreSelection and setCustomSelection change those flags and then
 * refresh the whole list. The full refresh matters because the add-new tile and the system tiles
 * also depend on the state of other rows. While a custom sound is checked, system tiles are
 * disabled, and only the ones it holds stay at full opacity.
 */
package com.evsaza.jlab.ui.commonfeature.ambientsound

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jlab.app.R
import com.evsaza.jlab.databinding.CommonfeatureDetailAmbientsoundItemAddNewBinding
import com.evsaza.jlab.databinding.CommonfeatureDetailAmbientsoundItemBinding
import com.evsaza.jlab.databinding.CommonfeatureDetailAmbientsoundItemCustomBinding
import com.realsil.sdk.bbpro.ktx.ResourcesKt

class AmbientSoundAdapter() :
    BaseMultiItemQuickAdapter<SoundData, BaseViewHolder>(null) {

    init {
        // 111: system sound, 999: custom sound, 888: add new
        addItemType(111, R.layout.commonfeature_detail_ambientsound_item)
        addItemType(999, R.layout.commonfeature_detail_ambientsound_item_custom)
        addItemType(888, R.layout.commonfeature_detail_ambientsound_item_add_new)
    }

    /**
     * Stays 0 until onAttachedToRecyclerView runs, and every bound tile takes this value as its
     * width.
     */
    var itemWidth = 0
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutMargin = ResourcesKt.getDimension(context, R.dimen.dp_20)
        val iconMargin = ResourcesKt.getDimension(context, R.dimen.dp_8)

        val screenWidth = ScreenUtils.getScreenWidth()

        // 获利实际大小
        itemWidth = ((screenWidth - 2 * layoutMargin - 2 * iconMargin) / 3).toInt()
    }

    override fun convert(holder: BaseViewHolder, item: SoundData) {
        // The view type is looked up by adapter position, so the branch follows the item's
        // registered type.
        val itemViewType = getItemViewType(holder.bindingAdapterPosition)
        // Fallback stroke color, used when a checked item has no selectedColor of its own.
        var selectedColor = R.color.default_bg_color // 默认颜色
        when (itemViewType) {
            999 -> {
                val bind = CommonfeatureDetailAmbientsoundItemCustomBinding.bind(holder.itemView)
                bind.mbBg.layoutParams.width = itemWidth
                bind.tvName.text = item.name
                if (item.isCheck) {
                    selectedColor = item.selectedColor ?: selectedColor
                    bind.mbBg.setStrokeColorResource(selectedColor)
                } else {
                    bind.mbBg.setStrokeColorResource(R.color.default_bg_color)
                }
                // Stores the color that was actually used. For an unchecked custom item this is
                // the default color, which replaces any color stored before.
                item.selectedColor = selectedColor
            }

            888 -> {
                val bind = CommonfeatureDetailAmbientsoundItemAddNewBinding.bind(holder.itemView)
                bind.mbBg.layoutParams.width = itemWidth

                // 调整 AddNew 的 Icon 位置距离
                val margin10 = context.resources.getDimensionPixelSize(R.dimen.dp_10)
                (bind.ivAdd.layoutParams as ConstraintLayout.LayoutParams).rightMargin = margin10

                bind.tvName.text = item.name
                // 有选中（System）sound 并且没有选中 Custom 才可以添加
                val hasChecked = getCheckedItems().isNotEmpty()
                val hasCheckCustom = hasCheckedCustom()

                if (hasChecked && !hasCheckCustom) {
                    bind.tvName.alpha = 1F
                    bind.ivAdd.visibility = View.VISIBLE
                    holder.itemView.isEnabled = true
                } else {
                    bind.tvName.alpha = 0.3f
                    bind.ivAdd.visibility = View.INVISIBLE
                    holder.itemView.isEnabled = false
                }
            }
            111 -> {
                val bind = CommonfeatureDetailAmbientsoundItemBinding.bind(holder.itemView)
                bind.mbSound.setIconResource(item.drawableId)
                bind.mbSound.text = item.name
                val layoutParams = bind.mbSound.layoutParams
                layoutParams.width = itemWidth
                bind.mbSound.layoutParams = layoutParams

                // While a custom sound is checked, every system tile is disabled. Tiles with
                // customHolding keep full opacity and show their stroke, and the rest fade to 0.5
                // with the default stroke.
                val hasChecked1 = hasCheckedCustom()
                if (hasChecked1) {
                    // 如果有选中的 custom sound，判断当前的 sound 是否在 childSoundDataList 中
                    holder.itemView.isEnabled = false
                    if (item.customHolding) {
                        bind.mbSound.alpha = 1F
                        if (item.isCheck) {
                            selectedColor = item.selectedColor ?: selectedColor
                            bind.mbSound.setStrokeColorResource(selectedColor)
                        } else {
                            bind.mbSound.setStrokeColorResource(R.color.default_bg_color)
                        }
                    } else {
                        bind.mbSound.alpha = 0.5f
                        bind.mbSound.setStrokeColorResource(R.color.default_bg_color)
                    }
                } else {
                    holder.itemView.isEnabled = true
                    bind.mbSound.alpha = 1F
                    if (item.isCheck) {
                        selectedColor = item.selectedColor ?: selectedColor
                        bind.mbSound.setStrokeColorResource(selectedColor)
                    } else {
                        bind.mbSound.setStrokeColorResource(R.color.default_bg_color)
                    }
                }

                // Unlike the custom branch, this keeps an existing color and only fills in a null
                // one.
                item.selectedColor = item.selectedColor ?: selectedColor
            }

        }
    }

    /**
     * 如果有选中则返回对应的 data，否则返回 null
     */
    fun findCheckedCustom() = data.find { it.type == 999 && it.isCheck }


    /**
     * return :
     *  选中的 System sound 列表
     */
    fun getCheckedItems(): List<SoundData> {
        // Collects the checked system sounds in list order, ignoring custom and add-new items.
        val list = arrayListOf<SoundData>()
        data.forEach { sound ->
            if (sound.type == 111 && sound.isCheck) {
                list.add(sound)
            }
        }
        // Returns a new list, so changes the caller makes to it do not touch the adapter's data.
        return ArrayList(list)
    }

    fun hasCheckedCustom(): Boolean {
        // Uses the same test as findCheckedCustom, reduced to a boolean.
        return data.find { it.type == 999 && it.isCheck } != null
    }

    fun toggleCheckByName(soundData: SoundData) {
        // Matches by name and takes the first match. A name that is not in data does nothing.
        val curIndex = data.indexOfFirst { it.name == soundData.name }
        if (curIndex == -1) return

        data[curIndex].apply {
            isCheck = !isCheck
            if (!isCheck) {
                // Unchecking a sound resets its volume to 0.5.
                volume = 0.5f
            }
        }

        LogUtils.e("设置颜色:notifyItemChanged")

        // Refreshes everything, because the enabled state of the add tile and the system tiles
        // depends on other rows.
        notifyDataSetChanged()
    }


    fun restoreSelection(selectedList: List<SoundData>) {
        // If several items share a name, the map keeps the last one, so only that item is updated.
        val soundMap = data.associateBy { it.name }
        selectedList.forEach {
            soundMap[it.name]?.apply {
                // Flips isCheck instead of setting it. Restoring a name that is already checked
                // unchecks it, and a name listed twice cancels itself out.
                isCheck = !isCheck
                selectedColor = it.selectedColor
            }
        }
        notifyDataSetChanged()
    }

    /**
     * customSoundData --- 自定义的数据
     * childSoundListOfCustom --- custom sound 中的 child sounds 集合
     * selected --- status
     * 用来记录 custom sound 状态
     */
    fun setCustomSelection(customSoundData: SoundData, childSoundListOfCustom: List<SoundData>, selected: Boolean) {
        LogUtils.d("setSelected4Custom:key: ${customSoundData.name}")
        // Keyed by name, so the child and custom lookups below reach data items by name alone.
        val soundMap = mutableMapOf<String?, SoundData>()
        // 处理列表中的状态
        data.forEach { soundData ->
            when (soundData.type) {
                // Clears every system and custom item first, leaving only the entries given below
                // checked. The 888 tile has no flags to reset.
                111 -> {
                    soundData.apply {
                        isCheck = false
                        customHolding = false
                    }
                }

                999 -> {
                    soundData.apply {
                        isCheck = false
                    }
                }
            }
            soundMap[soundData.name] = soundData
        }

        // 将当前 custom sound 中 data 存在的子项状态记录
        childSoundListOfCustom.forEach { childSound ->
            soundMap[childSound.name]?.apply {
                // Children found in data take the selected state together with their stored color
                // and volume. Children that are not in data are skipped.
                isCheck = selected
                customHolding = selected
                selectedColor = childSound.selectedColor
                volume = childSound.volume
            }
        }

        soundMap[customSoundData.name]?.apply {
            // When selected is false, this path leaves every system and custom item unchecked.
            isCheck = selected
            selectedColor = customSoundData.selectedColor
        }
        notifyDataSetChanged()
    }

}
