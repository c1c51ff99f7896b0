/*
 * Shows a swipeable guide in a ViewPager2 with a dot indicator and back and next buttons. initView
 * first registers a callback that pauses video in pages that are off screen. It then calls
 * initFragment, which builds the page list, the adapter, the indicator link, the button visibility
 * rules and the click handlers. The list holds a single VideoGuideDetailLastFragment, so both
 * buttons keep the index within that one page. onDestroy removes the pause callback.
 */
package com.evsaza.jlab.platform.awha.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import cn.zennelia.base.base.BaseActivity
import cn.zennelia.base.common.setNoRepeatClick
import cn.zennelia.base.widget.FragmentStateAdapter
import com.blankj.utilcode.util.LogUtils
import com.evsaza.jlab.databinding.VideoGuideStepActivityBinding

class VideoGuideDetailActivity : BaseActivity<VideoGuideStepActivityBinding>() {
    /**
     * Assigned in initFragment before the pager gets its adapter, so pageChangeCallback can read
     * it once pages start being selected.
     */
    private lateinit var fragmentStateAdapter: FragmentStateAdapter

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // Walks every fragment the adapter holds and pauses each VideoGuideDetailFragment that
            // is not at the selected position; with three pages and position 1, pages 0 and 2 are
            // paused. If fragments is null, nothing is paused.
            fragmentStateAdapter.fragments?.forEachIndexed { index, fragment ->
                if (position == index) {
                    LogUtils.v("显示的是$index")
                } else {
                    LogUtils.v("隐藏着的是:$index")
                    if (fragment is VideoGuideDetailFragment) {
                        fragment.pauseVideo()
                    }
                }
            }
        }
    }

    private fun initFragment() {
        val fragmentList = mutableListOf<Fragment>()
        // Step texts are built but not added to the pager
        val pairingSteps = listOf(
            ContentData("Take earbuds out of case, remove stickers, and place back in case"),
            ContentData("Close case door and see pulsing blue lights "),
            ContentData("Take earbuds out of case. Select JLab Hear in your device settings")
        )
        val earTipSteps = listOf(
            ContentData("Closed ear tips - seals more for focused sound"),
            ContentData("Vented ear tips - Lets all sound in for natural sound"),
            ContentData("Cush Fins - Different sizes provide varied comfort"),
        )
        val volumeSteps = listOf(
            ContentData("Volume Change Left/Right:\nPress Hold", "Press Hold"),
            ContentData("Sound Mode Change:\n2x Press (either earbud)", "2x Press")
        )
        val controlSteps = listOf(
            ContentData("Play/Pause: 1x Press", "1x Press"),
            ContentData("Track Forward: Right 2x Press", "Right 2x Press"),
            ContentData("Track Back: Left 2x Press", "Left 2x Press"),
            ContentData("Answer/Hang Up:\n2x Press (either earbud)", "2x Press")
        )
        val hearingModeSteps = listOf(
            ContentData(
                "Hearing Aid Only Mode: \nPress hold both earbuds in case \n3 seconds = Earbuds blink white",
                "Earbuds blink white"
            ),
            ContentData(
                "Bluetooth + Hearing Aid Mode:\nPress hold both earbuds in case \n3 seconds = Earbuds blink blue",
                "Earbuds blink blue"
            ),
        )
        val chargingSteps = listOf(
            ContentData("Plug in the USB-C cable to computer or USB-C adapter"),
            ContentData("Blinking white lights indicate charging"),
        )
        // This is the only page added, so fragmentList.size is 1 and the only position is 0.
        fragmentList.add(VideoGuideDetailLastFragment.newInstance())
        fragmentStateAdapter = FragmentStateAdapter(
            supportFragmentManager,
            lifecycle,
            fragmentList
        )
        // Sets the limit to the page count so every page stays created while off screen and keeps
        // its state as the user swipes.
        getBinding().viewPager.offscreenPageLimit = fragmentList.size
        getBinding().viewPager.adapter = fragmentStateAdapter
        getBinding().circleIndicator.setViewPager(getBinding().viewPager)
        // The indicator observes the adapter, so its dots follow any change in the adapter's item
        // count.
        fragmentStateAdapter.registerAdapterDataObserver(getBinding().circleIndicator.adapterDataObserver)

        getBinding().viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Position 0 is checked before the last-page case, so a one-page list hides the last
                // button and shows the next button.
                if (position == 0) {
                    getBinding().lastButton.visibility = View.INVISIBLE
                    getBinding().nextButton.visibility = View.VISIBLE
                } else if (position == fragmentList.size - 1) {
                    getBinding().lastButton.visibility = View.VISIBLE
                    getBinding().nextButton.visibility = View.INVISIBLE
                } else {
                    getBinding().lastButton.visibility = View.VISIBLE
                    getBinding().nextButton.visibility = View.VISIBLE
                }
            }
        })
        getBinding().lastButton.setNoRepeatClick {//上一步
            // On the first page the index becomes -1, so the click returns without moving.
            val index = getBinding().viewPager.currentItem - 1
            if (index < 0) {
                return@setNoRepeatClick
            }
            getBinding().viewPager.currentItem = index
        }
        getBinding().nextButton.setNoRepeatClick {//下一步
            val index = getBinding().viewPager.currentItem + 1
            // On the last page the index passes the end; with one page, currentItem 0 gives index
            // 1, which is greater than 0, so the click returns.
            if (index > fragmentList.size - 1) {
                return@setNoRepeatClick
            }
            getBinding().viewPager.currentItem = index

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the pause callback that initView registered.
        getBinding().viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Registered before initFragment attaches the adapter, so the callback is in place before
        // any page is selected.
        getBinding().viewPager.registerOnPageChangeCallback(pageChangeCallback)
        initFragment()
    }

    companion object {
        /**
         * Launches with a plain Intent that carries no extras, because the activity builds its own
         * pages.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, VideoGuideDetailActivity::class.java))
        }
    }
}
