/*
 * Screen that shows a fixed web page inside an AgentWeb view placed in the layout's llContainer,
 * with the store title in the title bar and a progress indicator in the accent color. It forwards
 * pause, resume and destroy to AgentWeb's web lifecycle, so the page pauses and frees its
 * resources along with the screen.
 */
package com.evsaza.jlab.ui.commonfeature

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import cn.zennelia.base.base.BaseActivity
import com.just.agentweb.AgentWeb
import com.jlab.app.R
import com.evsaza.jlab.databinding.CommonfeatureJlabstoreActivityBinding

/**
 * Store page (tile 4 of the common-features tab): the store's web site in an AgentWeb view, as the
 * orphan StoreFragment loads it.
 */
class JlabStoreActivity : BaseActivity<CommonfeatureJlabstoreActivityBinding>() {
    companion object {
        const val STORE_URL = "https://www.brand.example/"

        fun start(context: Context) {
            context.startActivity(Intent(context, JlabStoreActivity::class.java))
        }
    }

    /**
     * Null until initView runs, which is why each lifecycle call is null-safe.
     */
    var agentWeb: AgentWeb? = null

    override fun initView(savedInstanceState: Bundle?) {
        binding.titleBar.setTitle(getString(R.string.jlab_store))
        agentWeb = AgentWeb.with(this)
            .setAgentWebParent(
                binding.llContainer,
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            .useDefaultIndicator(getColor(R.color.jlab_color_accent))
            .createAgentWeb()
            .ready()
            .go(STORE_URL)
    }

    /**
     * The page pauses, and later is destroyed, before the activity's own callbacks run; it resumes
     * only after super.
     */
    override fun onPause() {
        agentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        agentWeb?.webLifeCycle?.onResume()
    }

    override fun onDestroy() {
        agentWeb?.webLifeCycle?.onDestroy()
        super.onDestroy()
    }
}
