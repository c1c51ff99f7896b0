/*
 * Builds the settings screen. initView sets up debounced buttons that open help, contact,
 * language, registration, legal and video-guide screens, shows the app version, and binds the
 * dark-mode switch to the saved day/night mode. lazyInit and onVisibleAgain each log a screen view
 * and call showViewByPid. showViewByPid loads the device in use off the main thread and fills
 * llSnCode with one serial-number button, chosen by the device's resolved type and pid.
 */
package com.evsaza.jlab.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.lifecycleScope
import cn.zennelia.base.base.BaseLazyFragment
import com.blankj.utilcode.util.AppUtils
import com.jlab.app.R
import com.evsaza.jlab.MainActivity
import com.evsaza.jlab.databinding.SettingsFragmentBinding
import com.evsaza.jlab.platform.awha.ui.VideoGuideActivity
import com.evsaza.jlab.ui.settings.LanguageChangePopup
import com.evsaza.jlab.ui.troubleshooting.ContactHomeActivity
import com.evsaza.jlab.ui.troubleshooting.WebViewActivity
import com.evsaza.jlab.utils.DevelopVersionCheckPopup
import com.evsaza.jlab.widget.sn.SNButtonViewBT
import com.evsaza.jlab.widget.sn.SNButtonViewBes
import com.evsaza.jlab.widget.sn.SNButtonViewJL
import com.realsil.sdk.bbpro.ad.AnalyticsTracker
import com.realsil.sdk.bbpro.ad.DeviceStore
import com.realsil.sdk.bbpro.ad.HelpLinks
import com.realsil.sdk.bbpro.view.ClickUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingsFragment : BaseLazyFragment<SettingsFragmentBinding>() {

    private fun onHelpClick(view: View) {
        // Opens the help page in WebViewActivity with an empty title.
        WebViewActivity.start(requireContext(), "", "https://help.brand.example/")
    }

    private fun onContactClick(view: View) {
        ContactHomeActivity.start(requireContext())
    }

    private fun onLanguageClick(view: View) {
        LanguageChangePopup.show(requireContext())
    }

    private fun onDeviceRegistrationClick(view: View) {
        // Uses the localized registration title and the URL that HelpLinks supplies at the time of
        // the click.
        WebViewActivity.start(requireContext(), getString(R.string.device_registration),
            HelpLinks.INSTANCE.getRegisterUrl())
    }


    private fun onLegalClick(view: View) {
        LegalActivity.start(requireContext())
    }

    private fun onVideoGuideClick(view: View) {
        VideoGuideActivity.start(requireContext())
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        super.initView()
        // Forces the troubleshooting, contact and registration buttons visible before their click
        // handlers are attached.
        setButtonsVisible()
        // Each button gets a debounced listener with a 200L interval, so ClickUtils filters rapid
        // repeat taps before the handler runs.
        ClickUtils.setDebouncedClickListener(binding.mbTroubleshooting, 200L) { onHelpClick(it) }

        ClickUtils.setDebouncedClickListener(binding.mbContact, 200L) { onContactClick(it) }

        ClickUtils.setDebouncedClickListener(binding.mbLanguage, 200L) { onLanguageClick(it) }

        ClickUtils.setDebouncedClickListener(binding.mbDeviceRegistration, 200L) { onDeviceRegistrationClick(it) }

        ClickUtils.setDebouncedClickListener(binding.mbLegal, 200L) { onLegalClick(it) }

        ClickUtils.setDebouncedClickListener(binding.mbVideoGuide, 200L) { onVideoGuideClick(it) }
        // Prefixes the version name with V, so a version name of 2.1.0 shows as V2.1.0.
        binding.tvVersion.text = "V${AppUtils.getAppVersionName()}"

        binding.tvVersion.setOnClickListener(object : com.realsil.sdk.bbpro.ui.TriggerClickListener(10, 500L) {
            override fun onTriggerClick(view: View?) {
                // The popup is created with an empty callback, and onBeforeTriggerClick below
                // ignores the click count.
                DevelopVersionCheckPopup.create(requireContext()) {}
            }

            override fun onBeforeTriggerClick(view: View?, count: Int) {
            }
        })

        // Initialize the switch with the saved mode
        val isDarkMode = com.realsil.sdk.bbpro.theme.ThemeUtils.instance.getSavedDayNightMode(requireContext()) == AppCompatDelegate.MODE_NIGHT_YES
        // The switch is on only when the saved mode equals MODE_NIGHT_YES; any other saved value,
        // such as MODE_NIGHT_FOLLOW_SYSTEM, shows as off.
        setupDeveloperSwitch(isDarkMode)
    }

    /**
     * Runs the first time the fragment becomes visible; onVisibleAgain repeats the same tracking
     * and SN refresh on later visits.
     */
    override fun lazyInit() {
        AnalyticsTracker.INSTANCE.trackScreen(requireContext(), SettingsFragment::class.java, null, null)
        showViewByPid()
    }

    override fun onVisibleAgain() {
        super.onVisibleAgain()
        AnalyticsTracker.INSTANCE.trackScreen(requireContext(), SettingsFragment::class.java, null, null)

        showViewByPid()
    }

    /**
     * Sets msmDarkMode from the flag, then attaches the listener. A user toggle saves
     * MODE_NIGHT_YES when checked or MODE_NIGHT_NO when not, and passes the checked state to
     * setSystemBarsVisible when the host is MainActivity.
     */
    fun setupDeveloperSwitch(isDarkMode : Boolean) {
        val developerSwitch = binding.msmDarkMode

        // Remove listener before changing state to avoid triggering callback
        developerSwitch.setOnCheckedChangeListener(null)
        developerSwitch.isChecked = isDarkMode

        developerSwitch.setOnCheckedChangeListener { _, isChecked ->

            val targetMode = if (isChecked) AppCompatDelegate.MODE_NIGHT_YES
            else AppCompatDelegate.MODE_NIGHT_NO
            com.realsil.sdk.bbpro.theme.ThemeUtils.instance.saveDayNightMode(requireContext(), targetMode)

            // Directly update system bars for current activity
            if (activity is MainActivity) {
                (activity as? MainActivity)?.setSystemBarsVisible(isChecked)
            }
        }
    }

    fun setButtonsVisible() {
        // These buttons are always visible
        binding.mbTroubleshooting.visibility = View.VISIBLE
        binding.mbContact.visibility = View.VISIBLE
        binding.mbDeviceRegistration.visibility = View.VISIBLE
    }


    /**
     * Reads DeviceStore.getUsingDevice on the IO dispatcher and handles the result back in
     * lifecycleScope. An exception from the read is captured by runCatching, so onSuccess is
     * skipped and the layout is left untouched.
     */
    fun showViewByPid() {
        lifecycleScope.launch {
            runCatching {
                withContext(Dispatchers.IO){
                    DeviceStore.getUsingDevice()
                }
            }.onSuccess { dev ->
                if (dev != null) {

                    // Only three type/pid combinations show a button. Any other non-null device
                    // leaves llSnCode's visibility and children as they already were.
                    val pid = dev.pid
                    val vid = dev.vid
                    val type = com.realsil.sdk.bbpro.control2.ModelTypeResolver.resolveDeviceType(pid, vid)
                    // pid is compared as a string. For example, type 1 with pid "55" picks
                    // SNButtonViewJL, while type 1 with pid "57" matches no branch.
                    if (type == 1 && (pid in listOf("54", "55", "56", "69"))) {
                        binding.llSnCode.visibility = View.VISIBLE
                        val buttonView = SNButtonViewJL.create(requireContext(), dev)
                        // Clearing before adding keeps exactly one button in llSnCode, even though
                        // this runs on every visit.
                        binding.llSnCode.removeAllViews()
                        binding.llSnCode.addView(buttonView)
                    } else if (type == 5 && (pid == "1008")) {
                        binding.llSnCode.visibility = View.VISIBLE
                        val buttonView = SNButtonViewBes.create(requireContext(), dev)
                        binding.llSnCode.removeAllViews()
                        binding.llSnCode.addView(buttonView)
                    } else if (type == 7 && (pid == "1")) {
                        binding.llSnCode.visibility = View.VISIBLE
                        val buttonView = SNButtonViewBT.create(requireContext(), dev)
                        binding.llSnCode.removeAllViews()
                        binding.llSnCode.addView(buttonView)
                    }
                } else {
                    // 隐藏 SN 代码布局
                    binding.llSnCode.visibility = View.GONE
                }
            }
        }
    }

    companion object FACTORY {
        /**
         * Returns a fresh fragment whose arguments Bundle is empty.
         */
        fun newInstance(): SettingsFragment {
            return SettingsFragment().apply {
                arguments = Bundle().apply {
                    // 如需传参，在此处添加
                }
            }
        }
    }
}
