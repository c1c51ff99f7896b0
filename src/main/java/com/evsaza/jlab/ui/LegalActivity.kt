/*
 * Screen with two buttons that each open WebViewActivity, one showing the license agreement and
 * one the privacy policy. Each button passes its own title string and fixed URL. The screen is
 * reported to AnalyticsTracker once each time initView runs.
 */
package com.evsaza.jlab.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.zennelia.base.base.BaseActivity
import com.jlab.app.R
import com.evsaza.jlab.databinding.LegalActivityBinding
import com.evsaza.jlab.ui.troubleshooting.WebViewActivity
import com.realsil.sdk.bbpro.ad.AnalyticsTracker
import com.realsil.sdk.bbpro.view.ClickUtils

class LegalActivity : BaseActivity<LegalActivityBinding>() {
    companion object {
        /**
         * Starts the activity with an empty "params" extra.
         */
        fun start(context: Context) {
            val intent = Intent(context, LegalActivity::class.java)
            intent.putExtra("params", "")
            context.startActivity(intent)
        }
    }

    /**
     * Opens the agreement URL under the license-agreement title. The clicked view is passed in but
     * not read.
     */
    private fun setAgreementClick(agreementUrl: String, v: View) {
        WebViewActivity.start(
            this,
            getString(R.string.end_user_license_agreement),
            agreementUrl,
        )
    }

    private fun setPolicyClick(policyUrl: String, v: View) {
        WebViewActivity.start(
            this,
            getString(R.string.jlab_privacy_policy),
            policyUrl,
        )
    }

    override fun initView(savedInstanceState: Bundle?) {
        val agreementUrl = "http://app-prod.company.example:8080/html/EULA.html"
        val policyUrl = "https://www.company.example/policies/privacy-policy"

        // Both listeners use a 200L debounce interval. Each lambda captures its URL, so the two
        // buttons stay bound to their own pages.
        ClickUtils.setDebouncedClickListener(binding.mbAgreement, 200L) { v -> setAgreementClick(agreementUrl, v) }
        ClickUtils.setDebouncedClickListener(binding.mbPolicy, 200L) { v -> setPolicyClick(policyUrl, v) }

        // No extra parameters are passed with the screen event.
        AnalyticsTracker.INSTANCE.trackScreen(this, LegalActivity::class.java, null, null)
    }
}
