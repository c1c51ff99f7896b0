/*
 * Shows the burn-in tool screen: a numbered list of tips, a help popup and a start button that
 * drives the BurnServices foreground service by sending intent actions. The start button first
 * goes through BurnInPermissionUtil. The service is started only from that check's onCanWork
 * callback, and starting burn-in from a non-running state asks for confirmation first. The button
 * icon follows the service state through a broadcast receiver, which is registered in initView and
 * unregistered in onDestroy. Launcher.launch opens the screen with a shared-element transition
 * whose names travel as intent extras.
 */
package com.evsaza.jlab.ui.commonfeature.burn

import android.annotation.SuppressLint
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
import androidx.recyclerview.widget.LinearLayoutManager
import cn.zennelia.base.base.BaseActivity
import cn.zennelia.base.widget.CommonItemDecoration
import cn.zennelia.base.widget.ConfirmPopup
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jlab.app.R
import com.evsaza.jlab.databinding.BurnintoolActivityBinding
import com.evsaza.jlab.databinding.CommonfeatureDetailBurnintoolDirectionItemBinding
import com.realsil.sdk.bbpro.ad.AnalyticsTracker
import com.realsil.sdk.bbpro.view.ClickUtils

class BurnInToolActivity : BaseActivity<BurnintoolActivityBinding>() {

    /**
     * Created lazily and attached to this activity in initView, before any start-button click can
     * reach it.
     */
    private val permissionUtil by lazy { BurnInPermissionUtil() }

    /**
     * Lists the tip strings from getTipList, each prefixed with its position number.
     */
    private val adapter by lazy { Adapter() }

    // Keeps the start button icon in sync with the burn-in service state
    private val playbackStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "com.jlab.jlab.BURN_STATE_CHANGED") {
                // A missing extra, or one that is not a BurnState, falls back to STOPPED, so the
                // button shows the play icon.
                val state = intent.getSerializableExtra("playbackState") as? BurnState ?: BurnState.STOPPED
                LogUtils.e("ACTION_PLAYBACK_STATE_CHANGED:$state")
                updatePlayIcon(state)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initView, so the receiver lives only as long as this
        // activity.
        unregisterReceiver(playbackStateReceiver)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // These names come from Launcher.launch. The views must carry the same names as the
        // caller's views for the shared-element transition to match them.
        val imageTransition = intent.getStringExtra("image_transition")
        val textTransition = intent.getStringExtra("text_transition")
        binding.ifvPhoto.transitionName = imageTransition
        binding.tvName.transitionName = textTransition
        // Called once the transition names are set, so the enter transition starts with the target
        // views known.
        startPostponedEnterTransition()
        permissionUtil.attachActivity(this)
        val playbackStateFilter = IntentFilter("com.jlab.jlab.BURN_STATE_CHANGED")
        // From Android 13 the call takes an explicit export flag. Older versions use the
        // two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(playbackStateReceiver, playbackStateFilter, RECEIVER_EXPORTED)
        } else {
            registerReceiver(playbackStateReceiver, playbackStateFilter)
        }
        ClickUtils.setDebouncedClickListener(binding.mbBack, 200L) { _ ->
            onBackPressedDispatcher.onBackPressed()
        }
        val itemOffset = resources.getDimensionPixelSize(R.dimen.dp_8)
        binding.recyclerView.addItemDecoration(CommonItemDecoration(0, itemOffset))
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        // Hands the adapter three tip strings, shown as items 1 to 3.
        adapter.setNewInstance(getTipList())
        ClickUtils.setDebouncedClickListener(binding.ivHelp, 200L) {
            // The popup's callback is empty, so confirming only closes the dialog.
            ConfirmPopup.create(this, ConfirmPopup.Options(
                getString(R.string.what_is_a_burn_in_tool),
                getString(R.string.what_is_a_burn_in_tool_content),
                "",
                getString(R.string.confirm)
            ).setRightIcon(R.drawable.ic_help)) {

            }
        }
        ClickUtils.setDebouncedClickListener(binding.mbStart, 200L) {
            // Nothing is sent to the service unless this check calls onCanWork.
            permissionUtil.startCheckBleIsOk(object: BurnInPermissionUtil.OnAmbientSoundCanWorkListener {
                override fun onCanWork() {

                    // A running session is paused at once, without confirmation. Any other state
                    // (paused, stopped, terminated) first shows the begin-burn-in warning.
                    val state = BurnServices.getPlaybackState()
                    if (state == BurnState.RUNNING) {
                        val intent = Intent(this@BurnInToolActivity, BurnServices::class.java)
                        intent.action = "PAUSE"
                        ContextCompat.startForegroundService(this@BurnInToolActivity, intent)
                    } else {
                        ConfirmPopup.create(this@BurnInToolActivity, ConfirmPopup.Options(
                            getString(R.string.tip_begin_burn_in_title),
                            getString(R.string.tip_begin_burn_in_content),
                            "",
                            getString(R.string.begin_burn_in)
                        ).setRightIcon(R.drawable.ic_burn_warning)) { result ->
                            if (result) {
                                // Runs only when the user confirms; dismissing the popup leaves
                                // the service untouched.
                                sendPlaybackCommand()
                            }
                        }
                    }
                }
            })
        }
        // Sets the icon from the current state, because the receiver only reports later changes.
        updatePlayIcon(BurnServices.getPlaybackState())
        AnalyticsTracker.INSTANCE.trackScreen(this, BurnInToolActivity::class.java, null, null)
    }

    private fun getTipList(): MutableList<String> {
        val result = mutableListOf<String>()
        result.add(getString(R.string.burn_in_tool_tip_1))
        result.add(getString(R.string.burn_in_tool_tip_2))
        result.add(getString(R.string.burn_in_tool_tip_3))
        return result
    }

    /**
     * Reads the state again, since it may have changed while the popup was open. It then maps
     * TERMINATED or STOPPED to PLAY, RUNNING to PAUSE and PAUSED to RESUME. For any other state,
     * no command is sent.
     */
    private fun sendPlaybackCommand() {
        val state = BurnServices.getPlaybackState()
        if (state == BurnState.TERMINATED || state == BurnState.STOPPED) {
            val intent = Intent(this, BurnServices::class.java)
            intent.action = "PLAY"
            ContextCompat.startForegroundService(this, intent)
        }
        if (state == BurnState.RUNNING) {
            val intent = Intent(this, BurnServices::class.java)
            intent.action = "PAUSE"
            ContextCompat.startForegroundService(this, intent)
        }
        if (state == BurnState.PAUSED) {
            val intent = Intent(this, BurnServices::class.java)
            intent.action = "RESUME"
            ContextCompat.startForegroundService(this, intent)
        }
    }

    private fun updatePlayIcon(state: BurnState) {
        // Idle states show the play icon. Every other state, such as RUNNING, shows the pause
        // icon.
        if (state == BurnState.PAUSED || state == BurnState.TERMINATED || state == BurnState.STOPPED) {
            binding.mbStart.setIconResource(R.drawable.ic_play_burn_in_tool)
        } else {
            binding.mbStart.setIconResource(R.drawable.ic_ambient_sound_pause)
        }
    }

    class Adapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.commonfeature_detail_burnintool_direction_item) {
        @SuppressLint("SetTextI18n")
        override fun convert(holder: BaseViewHolder, item: String) {
            val binding = CommonfeatureDetailBurnintoolDirectionItemBinding.bind(holder.itemView)
            // bindingAdapterPosition starts at zero, so the first tip is labelled "1." and the
            // third "3.".
            binding.tvSerialNumber.text = "${holder.bindingAdapterPosition + 1}."
            binding.tvContent.text = item
        }

    }

    companion object Launcher {
        /**
         * The context must be an AppCompatActivity, because the cast below throws otherwise. Both
         * views should have transition names set, since those names become the extras and the
         * shared-element pairs.
         */
        fun launch(context: Context, imageView: ImageView, textView: TextView) {
            val intent = Intent(context, BurnInToolActivity::class.java).apply {
                putExtra("image_transition", imageView.transitionName)
                putExtra("text_transition", textView.transitionName)
            }
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                context as AppCompatActivity,
                Pair.create(imageView as View, imageView.transitionName),
                Pair.create(textView as View, textView.transitionName)
            )
            context.startActivity(intent, options.toBundle())
        }
    }
}
