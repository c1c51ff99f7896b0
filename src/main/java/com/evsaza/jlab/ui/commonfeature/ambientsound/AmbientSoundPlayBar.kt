/*
 * Shows a horizontal strip of icons for the selected sounds, plus a volume button and a play/pause
 * button. The inner Adapter holds the list, and toggleSound, addSound, setSounds and setData
 * change it; toggleSound scrolls to a newly added item. parentSound is stored by setSounds, handed
 * to the volume popup, and passed back out through OnVolumeChangedListener when
 * VolumeChangeCallback reports a custom-mix change. The play/pause button only forwards clicks;
 * setPausedUI is what switches its icon.
 */
package com.evsaza.jlab.ui.commonfeature.ambientsound

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import cn.zennelia.base.widget.CommonItemDecoration
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jlab.app.R
import com.evsaza.jlab.databinding.AmbientSoundPlaybarBinding
import com.evsaza.jlab.databinding.AmbientSoundPlaybarItemBinding
import com.realsil.sdk.bbpro.ambientsound.OnSoundVolumeChangedListener
import com.realsil.sdk.bbpro.view.ClickUtils


/**
 * 环境音播放控制器悬浮条
 */
class AmbientSoundPlayBar(context: Context, attrs: AttributeSet?) : LinearLayoutCompat(context, attrs) {

    private val binding: AmbientSoundPlaybarBinding
    /**
     * Lazy, so it is created on first use inside setupViews during init.
     */
    private val mAdapter by lazy { Adapter() }

    // 用于配置Bar的配置
    private var parentSound: SoundData? = null
    /**
     * Read by VolumeChangeCallback whenever the volume popup reports a change.
     */
    private var volumeChangedListener: OnVolumeChangedListener? = null
    private var onClick2PlayPauseListener: OnClick2PlayPauseListener? = null

    init {
        // With attachToRoot true, inflate returns this bar itself, so the binding finds its views
        // among the bar's new children.
        binding = AmbientSoundPlaybarBinding.bind(
            LayoutInflater.from(context).inflate(R.layout.ambient_sound_playbar, this, true)
        )
        setupViews()

        // isInEditMode is true only in the layout editor preview.
        if (isInEditMode) {
            // 预览模式下显示一条假数据
            addSound(SoundData(0, "test", R.drawable.ic_sound_rain))
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    private fun setupViews() {
        binding.recyclerView.addItemDecoration(
            CommonItemDecoration(
                resources.getDimensionPixelSize(R.dimen.dp_8),
                0,
                resources.getDimensionPixelSize(R.dimen.dp_10),
                0,
                resources.getDimensionPixelSize(R.dimen.dp_10),
                0,
            )
        )
        binding.recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerView.adapter = mAdapter
        // Both buttons ignore repeat clicks that come within 200 ms of the last one.
        ClickUtils.setDebouncedClickListener(binding.mbVolume, 200L) {
            LogUtils.v("点击显示VolumePopup：mCurrentParentKey $parentSound")
            // mergeVolumes(null) returns a new list holding the same SoundData items with no
            // volumes changed.
            SoundVolumeChangePopup.show(
                context,
                parentSound,
                mAdapter.mergeVolumes(null),
                VolumeChangeCallback(this@AmbientSoundPlayBar)
            )
        }
        // 无论播放还是暂停，都会触发点击
        ClickUtils.setDebouncedClickListener(binding.mbPlayOrPause, 200L) {
            onClick2PlayPauseListener?.onClick()
        }
    }

    fun toggleSound(sound: SoundData, l: ((Int) -> Unit)?) {
        // The outer listener gets only the new size. An add reports the new item's index, for
        // example 3 with a total of 4 after adding to three items, so the bar scrolls there. A
        // removal reports -1, which fails the range check, so no scroll happens.
        mAdapter.toggleSound(sound) { index, total ->
            l?.invoke(total)
            if (index in 0..total) {
                ClickUtils.smoothScrollToPosition(binding.recyclerView, index, 300)
            }
        }
    }

    fun addSound(sound: SoundData) {
        mAdapter.addSound(sound)
    }

    fun setData(data: List<SoundData>?) {
        // A null list is ignored and the current items stay. A non-null list is copied, so later
        // changes to the caller's list do not reach the adapter.
        if (data == null) {
            return
        }
        mAdapter.setNewInstance(data.toMutableList())
    }

    fun setOnClick2PlayPauseListener(listener: OnClick2PlayPauseListener) {
        onClick2PlayPauseListener = listener
    }

    fun setOnVolumeChangedListener(listener: OnVolumeChangedListener) {
        volumeChangedListener = listener
    }

    fun setPausedUI(isPaused: Boolean) {
        if (isPaused) {
            binding.mbPlayOrPause.setIconResource(R.drawable.ic_ambient_sound_play)
        } else {
            binding.mbPlayOrPause.setIconResource(R.drawable.ic_ambient_sound_pause)
        }
    }

    fun setSounds(parentKey: SoundData?, sounds: List<SoundData>, l: ((Int) -> Unit)? = null) {
        LogUtils.v("setSounds: parentKey:${parentKey?.name},sounds 多少个:${sounds.size}")
        // An empty list also clears parentSound, so the popup and later volume callbacks receive
        // null.
        if (sounds.isNotEmpty()) {
            this.parentSound = parentKey
        } else {
            this.parentSound = null
        }
        mAdapter.replaceSounds(sounds) {
            l?.invoke(it)
        }
    }

    class Adapter : BaseQuickAdapter<SoundData, BaseViewHolder>(R.layout.ambient_sound_playbar_item) {

        /**
         * Only the icon is bound; no name or volume is shown per item.
         */
        override fun convert(holder: BaseViewHolder, item: SoundData) {
            AmbientSoundPlaybarItemBinding.bind(holder.itemView)
                .iconImageView
                .setImageResource(item.drawableId)
        }

        fun addSound(sound: SoundData, l: ((Int, Int) -> Unit)? = null) {
            // contains uses SoundData equality, so a duplicate is ignored and the callback is not
            // called.
            if (data.contains(sound)) {
                return
            }
            addData(sound)
            // addData appends, so the index is normally the last position, data.size - 1.
            val index = data.indexOf(sound)
            if (index != -1) {
                l?.invoke(index, data.size)
            }
        }

        fun removeSound(sound: SoundData, l: ((Int, Int) -> Unit)?) {
            if (data.contains(sound)) {
                remove(sound)
                // The item was just removed, so indexOf returns -1 and the callback sees (-1, new
                // size).
                val index = data.indexOf(sound)
                l?.invoke(index, data.size)
            }
        }

        fun toggleSound(sound: SoundData, l: ((Int, Int) -> Unit)?) {
            if (data.contains(sound)) {
                removeSound(sound, l)
            } else {
                addSound(sound, l)
            }
        }

        fun replaceSounds(sounds: List<SoundData>, l: ((Int) -> Unit)?) {
            // The list is replaced in place and every row is redrawn; the callback receives the
            // new count.
            data.clear()
            data.addAll(sounds)
            notifyDataSetChanged()
            l?.invoke(sounds.size)
        }

        fun mergeVolumes(newVolumes: List<SoundData>?): List<SoundData> {
            val result = data.toMutableList()
            // Matches by name, not by equality; only the first match is updated, and names not in
            // the list are skipped. The copied list shares its items with the adapter, so these
            // volume changes also reach the adapter's data.
            newVolumes?.forEach { sound ->
                result.find { it.name == sound.name }?.volume = sound.volume
            }
            return result
        }

    }

    interface OnVolumeChangedListener {
        // parentKey：此次控制的是哪个Sound
        // changed：控制后该Parent下所有的Sound的音量信息
        fun onVolumeChanged(parentKey: SoundData?, changed: List<SoundData>)
    }

    interface OnClick2PlayPauseListener {
        fun onClick()
    }

    /**
     * Forwards popup volume changes to the bar's listener. A custom-mix change reports the bar's
     * parentSound, while a plain sound change reports a null parent.
     */
    private class VolumeChangeCallback(private val bar: AmbientSoundPlayBar) : OnSoundVolumeChangedListener {

        override fun onCustomMixVolumeChanged(data: SoundData?, volumeChangedSoundList: List<SoundData>) {
            bar.volumeChangedListener?.onVolumeChanged(bar.parentSound, volumeChangedSoundList)
            LogUtils.v("修改之后的音量1:$volumeChangedSoundList")
        }

        override fun onSoundVolumeChanged(volumeChangedSoundList: List<SoundData>) {
            bar.volumeChangedListener?.onVolumeChanged(null, volumeChangedSoundList)
            LogUtils.v("修改之后的音量2:$volumeChangedSoundList")
        }

    }

}
