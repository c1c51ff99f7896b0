/*
 * Shows a three-column grid of ambient sounds and drives the AmbientSoundServicesV2 playback
 * service from what the user selects. The grid holds built-in sounds, saved custom mixes from
 * AmbientSoundStore and a trailing "set custom" entry. It is built off the main thread and loaded
 * into AmbientSoundAdapter, and then a running service is asked to sync, so the grid and play bar
 * can be restored from a PLAYLIST_SYNC broadcast. Each tap changes the adapter's checked items and
 * then sends PLAY, UPDATE_MUSIC, PAUSE or RESUME intents, chosen by the service's static state;
 * the play bar hides itself and stops the service when no sounds are left. Custom mixes are made
 * from the current selection through a naming popup and removed after a long-press confirmation.
 */
package com.evsaza.jlab.ui.commonfeature.ambientsound

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import cn.zennelia.base.base.BaseActivity
import cn.zennelia.base.widget.CommonItemDecoration
import cn.zennelia.base.widget.ConfirmPopup
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import com.google.gson.Gson
import com.jlab.app.R
import com.evsaza.jlab.databinding.CommonfeatureDetailAmbientsoundActivityBinding
import com.realsil.sdk.bbpro.ad.AnalyticsTracker
import com.realsil.sdk.bbpro.ambientsound.AmbientSoundStore
import com.realsil.sdk.bbpro.view2.ViewAnimationsKt
import com.realsil.sdk.bbpro.view.ClickUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The activity is its own listener for grid taps, long presses and the play bar's play/pause
 * button, so all three reach the service through the same adapter state.
 */
class AmbientSoundsActivity : BaseActivity<CommonfeatureDetailAmbientsoundActivityBinding>(),
    OnItemClickListener, OnItemLongClickListener,
    AmbientSoundPlayBar.OnClick2PlayPauseListener {

    companion object {
        /**
         * The context must be an AppCompatActivity because of the cast. The two transition names
         * travel both as extras, which initView copies onto ifvPhoto and tvName, and as
         * shared-element pairs, so the animation matches the tapped image and label to this
         * screen's views.
         */
        fun launch(context: Context, imageView: ImageView, textView: TextView) {
            val intent = Intent(context, AmbientSoundsActivity::class.java).apply {
                putExtra("image_transition", imageView.transitionName)
                putExtra("text_transition", textView.transitionName)
            }
            val compat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                context as AppCompatActivity, Pair<View, String>(imageView, imageView.transitionName),
                Pair<View, String>(textView, textView.transitionName)
            )
            context.startActivity(intent, compat.toBundle())
        }
    }

    /**
     * Minimum interval between handled item clicks, in milliseconds.
     */
    private var lastClickTime = 0L
    /**
     * onItemClick handles a tap only when at least this many milliseconds have passed since the
     * last handled one. With taps at 0, 60 and 120 ms, the tap at 60 is dropped and the tap at 120
     * is handled, because lastClickTime still holds 0.
     */
    private val clickIntervalMs = 100L

    /**
     * Created on first use; the adapter holds the checked state that startPlay, updateMusicService
     * and the click handlers all read.
     */
    private val adapter by lazy { createAdapter() }
    private val permissionUtil by lazy { createPermissionUtil() }
    private val customSoundManager by lazy { createCustomSoundManager() }

    override fun initView(savedInstanceState: Bundle?) {
        // Registered here, during creation, ahead of any play/pause tap that runs the permission
        // check in onClick.
        permissionUtil.registerPermissionLauncher(this)
        val imageTransition = intent.getStringExtra("image_transition")
        val textTransition = intent.getStringExtra("text_transition")
        // Giving these views the same transition names as the launching views lets the
        // shared-element transition from launch pair them up.
        binding.ifvPhoto.transitionName = imageTransition
        binding.tvName.transitionName = textTransition
        val transition = window?.sharedElementEnterTransition
        LogUtils.d("transition?.duration:${transition?.duration}")
        // The default duration is only logged, then replaced with 300 ms; when the window has no
        // shared-element transition, both steps are skipped.
        transition?.duration = 300L
        startPostponedEnterTransition()
        val filter = IntentFilter().apply {
            addAction("com.jlab.jlab.PLAYBACK_STATE_CHANGED")
            addAction("com.jlab.jlab.PLAYLIST_SYNC")
        }
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out, and the registration is
        // undone in onDestroy.
        ContextCompat.registerReceiver(
            this,
            playbackStateReceiver,
            filter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        // Calls the private no-argument overload, which wires up the views and starts loading the
        // list.
        initView()
        AnalyticsTracker.INSTANCE.trackScreen(this, AmbientSoundsActivity::class.java, null, null)
    }

    private fun initView() {
        ClickUtils.setDebouncedClickListener(binding.mbBack, 200L) { onBackClicked(it) }
        binding.playBar.setOnClick2PlayPauseListener(this)
        binding.playBar.setOnVolumeChangedListener(object :
            AmbientSoundPlayBar.OnVolumeChangedListener {
            // soundData is null for a non-custom selection, which is only logged. Only a custom
            // parent passes its list to customSoundManager.updateSoundVolumes.
            override fun onVolumeChanged(soundData: SoundData?, changedList: List<SoundData>) {
                if (soundData == null) {
                    LogUtils.d("音量改变回调：非自定义的 soundData音量改变:" + Gson().toJson(changedList))
                } else {
                    LogUtils.d("音量改变回调：自定义 " + soundData + " 的soundData:" + changedList)
                    customSoundManager.updateSoundVolumes(soundData, changedList)
                }
            }
        })

        binding.recyclerView.adapter = adapter
        // The grid has three columns, and the item decoration applies only the dp_8 vertical
        // spacing.
        val spanCount = 3
        val spaceY = resources.getDimensionPixelSize(R.dimen.dp_8)
        val spaceX = resources.getDimensionPixelSize(R.dimen.dp_20)
        binding.recyclerView.addItemDecoration(CommonItemDecoration(0, spaceY, 0, 0, 0, 0))
        binding.recyclerView.layoutManager = GridLayoutManager(this, spanCount)
        binding.recyclerView.itemAnimator = DefaultItemAnimator()
        adapter.setOnItemClickListener(this)
        adapter.setOnItemLongClickListener(this)

        // Build the list off the main thread, then apply it to the adapter on the main thread
        lifecycleScope.launch(Dispatchers.IO) {
            val data = buildSoundList()
            withContext(Dispatchers.Main) {
                adapter.setNewInstance(data)
                val hasCheckSound = data.find { it.isCheck }
                LogUtils.e("data.find { it.isCheck }:$hasCheckSound")
                // syncService runs only after the adapter has its data, so a PLAYLIST_SYNC
                // broadcast handled by syncUI finds the entries it restores the selection into.
                syncService()
            }
        }
    }

    private fun onBackClicked(view: View) {
        // Goes through the back dispatcher, so any registered back callbacks get the chance to
        // handle the press first.
        onBackPressedDispatcher.onBackPressed()
    }

    private fun createAdapter() = AmbientSoundAdapter()

    private fun createPermissionUtil() = AmbientSoundPermissionUtil()

    private fun createCustomSoundManager() = AmbientSoundStore()


    private fun onCustomSoundNamed(
        soundList: List<SoundData>,
        customSoundName: String
    ) {
        // The new mix gets type 999, the type that onItemClick and onItemLongClick treat as a
        // custom entry, and a random highlight colour from pickRandomColor.
        val soundData = SoundData(999, customSoundName, 0)
        soundData.selectedColor = pickRandomColor()
        customSoundManager.addCustomSound(soundData)
        // The chosen sounds are saved under the mix name, the key that getSelectedSounds and
        // clearSelectedSounds later use.
        customSoundManager.addSelectedSounds(soundList, customSoundName)

        // Insert before the trailing "set custom" entry
        adapter.addData(adapter.data.size - 1, soundData)
        // The new mix is marked as selected along with soundList, then the service is updated.
        // Playback starts whenever the state is not RUNNING, so PAUSED and TERMINATED both lead to
        // startPlay.
        adapter.setCustomSelection(soundData, soundList, true)
        updateMusicService()
        if (AmbientSoundServicesV2.state != AmbientSoundServicesV2.STATE.RUNNING) {
            startPlay()
        }
    }

    /**
     * A false result means the popup was cancelled, and nothing changes. For a checked mix, the
     * selection and play bar are cleared and updateMusicService runs before the entry leaves the
     * adapter; that call stops the service when nothing is left checked.
     */
    private fun onCustomSoundRemoveConfirmed(data: SoundData, result: Boolean) {
        if (result) {
            LogUtils.d("移除的是:$data")
            customSoundManager.removeCustomSound(data)
            customSoundManager.clearSelectedSounds(data.name)
            if (data.isCheck) {
                adapter.setCustomSelection(data, emptyList(), false)
                updatePlayBars(data, mutableListOf())
                updateMusicService()
            }
            adapter.remove(data)
        }
    }

    /**
     * leftCount is the number of sounds the play bar still holds after a toggle. Above zero, the
     * bar is scaled in over 200 ms; at zero, it is scaled out and the playback service is stopped
     * directly.
     */
    private fun updatePlayBar(data: SoundData, playBar: AmbientSoundPlayBar, leftCount: Int) {
        LogUtils.d("updatePlayBar,${data}, leftCount:${leftCount}")
        ViewAnimationsKt.animateScaleY(playBar, leftCount > 0, 200L)
        if (leftCount == 0) {
            val intent = Intent(playBar.context, AmbientSoundServicesV2::class.java)
            playBar.context.stopService(intent)
        }
    }

    /**
     * Uses the same show/hide rule as updatePlayBar, but for when the bar's whole list is
     * replaced; the list itself is only logged.
     */
    private fun afterPlayBarsUpdated(
        soundList: List<SoundData>,
        playBar: AmbientSoundPlayBar,
        leftCount: Int
    ) {
        LogUtils.d("updatePlayBars,${soundList.size}, leftCount:${leftCount}")
        LogUtils.d("updatePlayBars json: ${Gson().toJson(soundList)}")
        ViewAnimationsKt.animateScaleY(playBar, leftCount > 0, 200L)
        if (leftCount == 0) {
            val intent = Intent(playBar.context, AmbientSoundServicesV2::class.java)
            playBar.context.stopService(intent)
        }
    }

    /**
     * A null data tells the play bar there is no custom parent, and the callback receives the
     * number of sounds left.
     */
    private fun updatePlayBars(data: SoundData?, soundList: List<SoundData>) {
        val bar = binding.playBar
        bar.setSounds(data, soundList) {
            afterPlayBarsUpdated(soundList, bar, it)
        }
    }

    /**
     * Runs on Dispatchers.IO from initView. The order (built-ins, then custom mixes, then the type
     * 888 entry) matters, because onCustomSoundNamed inserts new mixes just before the last item.
     */
    private fun buildSoundList(): MutableList<SoundData> {
        customSoundManager.loadCustomSounds()

        // Fifteen built-in sounds of type 111; filaPath holds the audio file name that travels
        // with each SoundData.
        val data = mutableListOf(
            SoundData(
                type = 111,
                name = getString(R.string.light_rain),
                drawableId = R.drawable.ic_sound_rain,
                filaPath = "Light_Rain.mp3"
            ),
            SoundData(
                type = 111,
                name = getString(R.string.ocean_waves),
                drawableId = R.drawable.ic_sound_ocean_waves,
                filaPath = "Ocean_Waves.mp3"
            ),
            SoundData(
                type = 111,
                name = getString(R.string.birds),
                drawableId = R.drawable.ic_sound_bird,
                filaPath = "Birds.mp3"
            ),
            SoundData(
                type = 111,
                name = getString(R.string.airplane),
                drawableId = R.drawable.ic_sound_plane,
                filaPath = "Airplane.mp3"
            ),
            SoundData(
                type = 111,
                name = getString(R.string.fan),
                drawableId = R.drawable.ic_sound_fan,
                filaPath = "Fan.mp3"
            ),
            SoundData(
                type = 111,
                name = getString(R.string.creek),
                drawableId = R.drawable.ic_sound_tree,
                filaPath = "Creek.mp3"
            ),
            SoundData(
                type = 111,
                name = getString(R.string.meditate),
                drawableId = R.drawable.ic_sound_meditate,
                filaPath = "Binaural.mp3"
            ),
            SoundData(
                type = 111,
                name = getString(R.string.outer_space),
                drawableId = R.drawable.ic_sound_satellite,
                filaPath = "Outerspace.mp3"
            ),
            SoundData(
                type = 111,
                name = getString(R.string.summer_night),
                drawableId = R.drawable.ic_sound_star,
                filaPath = "Summer Night.mp3"
            ),
            SoundData(
                type = 111,
                name = getString(R.string.binaural),
                drawableId = R.drawable.ic_sound_wave,
                filaPath = "Brown_Noise.mp3"
            ),
            SoundData(
                type = 111,
                name = "Rainforest",
                drawableId = R.drawable.ic_sound_rainforest,
                filaPath = "Rainforest.mp3"
            ),
            SoundData(
                type = 111,
                name = "Campfire",
                drawableId = R.drawable.ic_sound_campfire,
                filaPath = "Campfire.mp3"
            ),
            SoundData(
                type = 111,
                name = "Wind Chimes",
                drawableId = R.drawable.ic_sound_wind_chimes,
                filaPath = "Wind Chimes.mp3"
            ),
            SoundData(
                type = 111,
                name = "Wind",
                drawableId = R.drawable.ic_sound_wind_rename,
                filaPath = "Wind.mp3"
            ),
            SoundData(
                type = 111,
                name = "Campground",
                drawableId = R.drawable.ic_sound_campground,
                filaPath = "Campground.mp3"
            )
        )
        // Saved custom sounds
        val customKeySounds = customSoundManager.getSounds()
        // map is used only for its side effect: every saved mix starts unchecked, so a selection
        // comes only from taps or a later sync.
        customKeySounds.map {
            it.isCheck = false
        }
        data.addAll(
            customKeySounds
        )
        LogUtils.d("customKeySounds:${Gson().toJson(customKeySounds)}")
        // Each mix's member sounds are loaded by name, so getSelectedSounds can return them when
        // that mix is tapped.
        customKeySounds.forEach {
            customSoundManager.loadSelectedSounds(it.name)
        }
        // Trailing entry that opens the custom sound popup
        data.add(
            SoundData(
                type = 888,
                name = getString(R.string.ambientsound_set_custom),
                drawableId = 0,
                filaPath = ""
            )
        )
        return data
    }

    /**
     * Returns one of four colour resource IDs at random, not a resolved colour value. onItemClick
     * calls it on every selection, so an item's colour can change each time it is picked.
     */
    fun pickRandomColor(): Int =
        listOf(
            R.color.ambient_dound_select_blue,
            R.color.ambient_dound_select_green,
            R.color.ambient_dound_select_yellow,
            R.color.ambient_dound_select_orange
        ).random()


    /**
     * Playback is toggled only after AmbientSoundPermissionUtil reports that permissions and
     * Bluetooth allow it.
     */
    override fun onClick() {
        // Check permissions and Bluetooth state before toggling playback
        permissionUtil.startCheckBleIsOk(object : AmbientSoundPermissionUtil.OnAmbientSoundCanWorkListener {
            override fun onCanWork() {
                LogUtils.e("AmbientSoundServicesV2 状态:${AmbientSoundServicesV2.state}")
                // These are three separate checks, not else-if, and each reads the service state
                // at that moment: TERMINATED sends PLAY with the current selection, RUNNING sends
                // PAUSE and PAUSED sends RESUME.
                if (AmbientSoundServicesV2.state == AmbientSoundServicesV2.STATE.TERMINATED) {
                    startPlay()
                }
                if (AmbientSoundServicesV2.state == AmbientSoundServicesV2.STATE.RUNNING) {
                    val intent = Intent(
                        this@AmbientSoundsActivity,
                        AmbientSoundServicesV2::class.java
                    ).apply {
                        action = "PAUSE"
                    }
                    androidx.core.content.ContextCompat.startForegroundService(
                        this@AmbientSoundsActivity,
                        intent
                    )
                }
                if (AmbientSoundServicesV2.state == AmbientSoundServicesV2.STATE.PAUSED) {
                    val intent = Intent(this@AmbientSoundsActivity, AmbientSoundServicesV2::class.java).apply {
                        action = "RESUME"
                    }
                    androidx.core.content.ContextCompat.startForegroundService(this@AmbientSoundsActivity, intent)
                }
            }

        })
    }

    /**
     * Sends PLAY with parentKey set to the checked custom mix, or null when none is checked, and
     * with AUDIO_URL holding a copy of the checked items.
     */
    private fun startPlay() {
        LogUtils.d("startPlay...............")

        val intent = Intent(this, AmbientSoundServicesV2::class.java).apply {
            action = "PLAY"
        }

        var parent: SoundData? = null
        if (adapter.hasCheckedCustom()) {
            parent = adapter.findCheckedCustom()
            LogUtils.e("没有颜色吗:${parent?.selectedColor}")
        }
        intent.putExtra("parentKey", parent)
        val list = adapter.getCheckedItems()
        intent.putParcelableArrayListExtra(
            "AUDIO_URL",
            ArrayList(list)
        )

        androidx.core.content.ContextCompat.startForegroundService(this, intent)

        // The bar shows its playing state at once rather than waiting for a PLAYBACK_STATE_CHANGED
        // broadcast.
        binding.playBar.setPausedUI(false)
    }

    private fun syncService() {
        // Ask a running service to broadcast its current playlist
        val state = AmbientSoundServicesV2.state
        LogUtils.d("syncServiceSoundData:当前Service状态:$state")
        // When the state is TERMINATED nothing is sent, so no sync is requested and the grid stays
        // as loaded.
        if (state != AmbientSoundServicesV2.STATE.TERMINATED) {
            val syncIntent = Intent(this, AmbientSoundServicesV2::class.java).apply {
                action = "SYNC_DATA"
            }
            androidx.core.content.ContextCompat.startForegroundService(this, syncIntent)
        }
    }

    /**
     * A missing soundList extra becomes an empty list, and a missing isPaused becomes true. An
     * empty list changes nothing, so the grid and play bar keep their current state.
     */
    private fun syncUI(syncIntent: Intent?) {
        val parent = syncIntent?.getParcelableExtra<SoundData>("parentKey")
        LogUtils.d("SyncUI 当前是否为自定义环境音:${parent != null},自定义环境音名称:${parent?.name},颜色:${parent?.selectedColor}")
        val list =
            syncIntent?.getParcelableArrayListExtra<SoundData>("soundList") ?: ArrayList()
        val isPaused = syncIntent?.getBooleanExtra("isPaused", true) ?: true
        LogUtils.e("当前播放列表是:$list" + "，isPaused:" + isPaused)

        if (list.isNotEmpty()) {
            lifecycleScope.launch {
                // The 350 ms wait and the later 100 ms wait keep the steps apart, so the adapter
                // selection is restored before the play bar is filled. The coroutine belongs to
                // the activity's lifecycle and is cancelled with it.
                delay(350)
                // Restore the adapter selection first
                if (parent != null) {
                    adapter.setCustomSelection(
                        parent,
                        list, true
                    )
                } else {
                    adapter.restoreSelection(list)
                }
                delay(100)
                // Then the play bar and its paused state
                binding.playBar.setSounds(parent, list)
                binding.playBar.setPausedUI(isPaused)
                ViewAnimationsKt.animateScaleY(binding.playBar, true, 200L)
            }
        }
    }

    /**
     * toggleSound adds or removes one sound and passes the new count to updatePlayBar, which hides
     * the bar and stops the service at zero.
     */
    private fun showPlayBar(data: SoundData) {
        val bar = binding.playBar
        bar.toggleSound(data) {
            updatePlayBar(data, bar, it)
        }
    }

    /**
     * Does nothing while the service is TERMINATED, leaving startPlay to launch it. With no
     * checked items the service is stopped and no update is sent; otherwise UPDATE_MUSIC carries
     * the same parentKey and AUDIO_URL extras as PLAY.
     */
    fun updateMusicService() {
        LogUtils.e("当前播放状态:${AmbientSoundServicesV2.state}")
        if (AmbientSoundServicesV2.state != AmbientSoundServicesV2.STATE.TERMINATED) {
            LogUtils.d("更新音乐")
            val intent = Intent(this, AmbientSoundServicesV2::class.java)
            val colors = adapter.getCheckedItems().map { it.selectedColor }
            LogUtils.e("已选中的颜色是:$colors")
            if (adapter.getCheckedItems().isEmpty()) {
                stopService(Intent(this, AmbientSoundServicesV2::class.java))
                return
            }
            intent.action = "UPDATE_MUSIC"
            val parent = if (adapter.hasCheckedCustom()) adapter.findCheckedCustom() else null
            val list = ArrayList(adapter.getCheckedItems())
            LogUtils.d("update Playing Music:" + Gson().toJson(list))
            intent.putExtra("parentKey", parent)
            intent.putParcelableArrayListExtra("AUDIO_URL", list)
            ContextCompat.startForegroundService(this, intent)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration made in initView(savedInstanceState).
        unregisterReceiver(playbackStateReceiver)
    }

    /**
     * lastClickTime is updated only for handled taps, so dropped taps do not extend the wait.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val now = System.currentTimeMillis()
        if (now - lastClickTime >= clickIntervalMs) {
            val item = adapter.getItem(position) as SoundData
            when (item.type) {
                // Each tap gives a built-in sound a new colour and resets its volume to 0.5 before
                // toggling it. The service is updated first, then startPlay follows if the state
                // is not RUNNING and something is checked. So a PAUSED service gets UPDATE_MUSIC
                // and then PLAY, while a TERMINATED one is skipped by updateMusicService and gets
                // only PLAY.
                111 -> {
                    item.selectedColor = pickRandomColor()
                    item.volume = 0.5f
                    this.adapter.toggleCheckByName(item)
                    showPlayBar(item)
                    updateMusicService()
                    if (AmbientSoundServicesV2.state != AmbientSoundServicesV2.STATE.RUNNING &&
                        this.adapter.getCheckedItems().isNotEmpty()
                    ) {
                        startPlay()
                    }
                }

                // A checked custom entry is cleared, with a null parent for the play bar.
                // Otherwise it is selected together with the sounds from customSoundManager.getSelectedSounds.
                999 -> {
                    val soundList = customSoundManager.getSelectedSounds(item.name)
                    LogUtils.d("选择的自定义环境音集合:${item.name},里面有环境音：${Gson().toJson(soundList)}")
                    soundList.forEach {
                        it.selectedColor = pickRandomColor()
                    }
                    item.selectedColor = pickRandomColor()
                    LogUtils.d("更新数据之前isCheck?:${item.isCheck}")
                    if (item.isCheck) {
                        // A fresh empty list shadows soundList here, so unchecking a mix clears
                        // the play bar instead of showing the mix's sounds.
                        val soundList = mutableListOf<SoundData>();
                        this.adapter.setCustomSelection(item, soundList, false)
                        updatePlayBars(null, soundList);
                    }
                    else{
                        this.adapter.setCustomSelection(item, soundList, true)
                        updatePlayBars(item, soundList);
                    }
                    LogUtils.d("更新数据之后isCheck?:${item.isCheck}")
                    updateMusicService()
                    if (AmbientSoundServicesV2.state != AmbientSoundServicesV2.STATE.RUNNING &&
                        this.adapter.getCheckedItems().isNotEmpty()
                    ) {
                        startPlay()
                    }
                }

                888 -> {
                    // Name a new custom sound made from the current selection
                    val soundList = this.adapter.getCheckedItems()
                    LogUtils.d("准备添加的自定义环境音有:${Gson().toJson(soundList)}")
                    // soundList is captured before the popup opens, so the mix saved in
                    // onCustomSoundNamed holds the sounds that were checked at tap time; the
                    // adapter's data list is passed to the popup as well.
                    AmbientSoundSetCustomPopup.create(this@AmbientSoundsActivity, "", this.adapter.data) {
                        onCustomSoundNamed(soundList, it)
                    }
                }
            }
            lastClickTime = now
        }
    }

    override fun onItemLongClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ): Boolean {
        // Only entries that are neither built-in (111) nor the set-custom entry (888) can be
        // deleted. Returning true marks the long press as handled.
        val item = adapter.getItem(position) as SoundData
        if (item.type != 111 && item.type != 888) {
            val title = getString(R.string.warm_reminder)
            val content = getString(R.string.ambient_sound_custom_delete_content)
            // The reminder text is a format string filled in with the mix name.
            val result = content.format(item.name)
            val options = ConfirmPopup.Options(title, result,
                getString(R.string.cancel), getString(R.string.confirm))
                .setActionStyle(1)
            ConfirmPopup.show(this, options) {
                onCustomSoundRemoveConfirmed(item, it)
            }
            return true
        }
        return false
    }

    /**
     * Declared as a property and initialised when the activity is constructed, so it already
     * exists when initView(savedInstanceState) registers it.
     */
    private val playbackStateReceiver = object : android.content.BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                if (it.action == "com.jlab.jlab.PLAYBACK_STATE_CHANGED") {
                    // playbackState defaults to false when absent, and its value is passed
                    // unchanged to setPausedUI.
                    val isPlaying = it.getBooleanExtra("playbackState", false)
                    LogUtils.e("ACTION_PLAYBACK_STATE_CHANGED:$isPlaying")
                    if (isPlaying) {
                        binding.playBar.setPausedUI(true)
                    } else {
                        binding.playBar.setPausedUI(false)
                    }
                }
                // A playlist sync goes to syncUI, which restores the selection and the play bar
                // from the broadcast's extras.
                if (it.action == "com.jlab.jlab.PLAYLIST_SYNC") {
                    syncUI(it)
                }
            }
        }
    }

}
