/*
 * Hosts the main screen: a non-swipeable three-page pager (home, common features, settings)
 * switched by a navigation bar and by NavTabChangeEvent posts on the EventBus.
 * initView(savedInstanceState) registers for events, builds the pager and back handling, then
 * passes the launch intent to KiaviyoUtils, and onDestroy unregisters and stops any RCSP scan.
 * Back presses go first to the home page's nested fragment stack; otherwise a double press exits.
 */
package com.evsaza.jlab

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import cn.zennelia.base.base.BaseActivity
import cn.zennelia.base.widget.FragmentStateAdapter
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LanguageUtils
import com.blankj.utilcode.util.LogUtils
import com.jieli.bluetooth.impl.rcsp.RCSPController
import com.jlab.app.R
import com.evsaza.jlab.data.viewmodel.LinkViewModel
import com.evsaza.jlab.databinding.ActivityMainBinding
import com.evsaza.jlab.ui.SettingsFragment
import com.evsaza.jlab.ui.commonfeature.CommonFeatureFragment
import com.evsaza.jlab.ui.home.HomeHostFragment
import com.evsaza.jlab.ui.home.mydevice.ControlFragment
import com.evsaza.jlab.ui.popup.EmailPopup
import com.evsaza.jlab.utils.KiaviyoUtils
import com.evsaza.jlab.utils.NotificationHelper
import com.realsil.sdk.bbpro.ad.AnalyticsTracker
import com.realsil.sdk.bbpro.helper.ToastHelper
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity<ActivityMainBinding>() {
    /**
     * Time in milliseconds of the last back press that showed the exit prompt. It starts at zero,
     * so the first press always only prompts.
     */
    private var lastBackPressTime: Long = 0

    private val bluetoothManagerLazy = lazy { createBluetoothManager(this) }
    /**
     * Resolved through bluetoothManager, so reading it also creates the manager; the value is null
     * when the system reports no adapter.
     */
    private val bluetoothAdapterLazy = lazy { createBluetoothAdapter(this) }
    private val linkViewModelLazy = lazy { createLinkViewModel(this) }
    private val notificationHelperLazy = lazy { createNotificationHelper(this) }

    val bluetoothManager: BluetoothManager
        get() = bluetoothManagerLazy.value

    val notificationHelper: NotificationHelper
        get() = notificationHelperLazy.value


    private fun initView() {
        // With swiping off, pages change only through the navigation bar or setCurrentItem calls
        // such as the EventBus handler.
        binding.viewpager.isUserInputEnabled = false
        (binding.viewpager.getChildAt(0) as? RecyclerView)?.overScrollMode = View.OVER_SCROLL_NEVER
        binding.navigation.setViewPager(binding.viewpager)
        setupPager()
        binding.viewpager.setCurrentItem(0)

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // While a firmware update runs, back only shows a toast and never leaves the
                // screen.
                if (APP.isFirmwareUpdating()) {
                    ToastHelper.INSTANCE.showToast(getString(R.string.firmware_is_updating), null)
                    return
                }
                try {
                    // A missing fragment or one of another type gives null, which leads to the
                    // double-back exit branch.
                    val homeHostFragment =
                        supportFragmentManager.findFragmentByTag("f0") as? HomeHostFragment?
                    LogUtils.e("homeHostFragment?.isAdded:${homeHostFragment?.isAdded}")
                    // When the home page holds nested entries, back is consumed here even if
                    // nothing is popped, because it pops only when ControlFragment allows it.
                    if (homeHostFragment?.isAdded == true && homeHostFragment.childFragmentManager.backStackEntryCount > 0) {
                        val controlFragment: ControlFragment? =
                            homeHostFragment.childFragmentManager.findFragmentByTag(ControlFragment::class.java.name) as? ControlFragment?
                        if (controlFragment?.canGoBack() == true) {
                            homeHostFragment.childFragmentManager.popBackStack()
                        }
                    } else {
                        exitOnDoubleBack()
                    }
                } catch (e: Exception) {
                    exitOnDoubleBack()
                }
            }
        })

        // Reads the stored email on the IO dispatcher. A thrown error becomes null through
        // runCatching, and a null or empty result skips identification; otherwise the same email
        // is passed as both identity arguments.
        lifecycleScope.launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    EmailPopup.getEmail()
                }
            }.getOrNull()?.takeIf { it.isNotEmpty() }?.let {
                LogUtils.d("PostHost:identity email:$it")

                AnalyticsTracker.INSTANCE.identifyUser(it, it)
            }
        }
    }


    // Finishes only when back is pressed twice within two seconds
    fun exitOnDoubleBack() {
        // Example: a prompt at 10000 ms followed by a press at 11500 ms (difference 1500)
        // finishes. A press at 12500 ms (difference 2500) prompts again and restarts the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastHelper.INSTANCE.showToast(getString(R.string.click_again_to_exit_the_application), null)
            lastBackPressTime = System.currentTimeMillis()
        } else {
            finish()
        }
    }

    private fun setupPager() {
        val pages = ArrayList<Fragment>().apply {
            add(HomeHostFragment.newInstance())
            add(CommonFeatureFragment.newInstance())
            add(SettingsFragment.FACTORY.newInstance())
        }
        val adapter = FragmentStateAdapter(supportFragmentManager, lifecycle, pages)
        // The limit equals the page count, so all three pages stay created.
        binding.viewpager.offscreenPageLimit = pages.size
        binding.viewpager.adapter = adapter
    }


    fun setSystemBarsVisible(visible: Boolean) {
        // With a navigation bar, this applies the night-mode setting and relaunches the app;
        // otherwise it only fades view4Anim.
        if (BarUtils.isSupportNavBar()) {
            com.realsil.sdk.bbpro.theme.ThemeUtils.instance.setNightMode(this, visible, false)
            AppUtils.relaunchApp()
        } else {
            com.realsil.sdk.bbpro.theme.ThemeUtils.instance.fadeInWithTheme(binding.view4Anim, visible)
        }
    }

    private fun createBluetoothManager(activity: MainActivity): BluetoothManager {
        return activity.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    }

    private fun createBluetoothAdapter(activity: MainActivity): BluetoothAdapter? {
        return activity.bluetoothManager.adapter
    }

    private fun createLinkViewModel(activity: MainActivity): LinkViewModel {
        return activity.getViewModel(LinkViewModel::class.java)
    }

    private fun createNotificationHelper(activity: MainActivity): NotificationHelper {
        return NotificationHelper(activity)
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
        LanguageUtils.attachBaseContext(newBase)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        try {
            // The guard keeps an error from the controller from skipping super.onDestroy.
            RCSPController.getInstance()?.stopScan()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHandNavTabChangeEvent(navTabChangeEvent: NavTabChangeEvent) {
        // The call is skipped when the requested tab is already shown, and smooth defaults to
        // false.
        if (binding.viewpager.currentItem != navTabChangeEvent.tab) {
            binding.viewpager.setCurrentItem(navTabChangeEvent.tab, navTabChangeEvent.smooth)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the permission is checked again each time the activity becomes
        // visible.
        notificationHelper.checkNotificationsPermission()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Paired with the unregister in onDestroy; NavTabChangeEvent posts reach the activity only
        // after this call.
        EventBus.getDefault().register(this)
        initView()
        KiaviyoUtils.init(this, intent)
    }


}
