/*
 * Shows a web store page inside the fragment. initView builds an AgentWeb in llContainer from a
 * coroutine, loads the page, swaps in RenderGoneWebViewClient, and hides overscroll and
 * scrollbars. The fragment's pause, resume and view-destroy callbacks are forwarded to AgentWeb's
 * lifecycle.
 */
package com.evsaza.jlab.ui

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import cn.zennelia.base.base.BaseLazyFragment
import com.just.agentweb.AgentWeb
import com.jlab.app.R
import com.evsaza.jlab.databinding.StoreFragmentBinding
import com.realsil.sdk.bbpro.ktx.ResourcesKt
import kotlinx.coroutines.launch

class StoreFragment : BaseLazyFragment<StoreFragmentBinding>() {
    /**
     * Null until the coroutine in initView has run; the lifecycle callbacks use ?. so they do
     * nothing before then.
     */
    private var agentWeb: AgentWeb? = null

    override fun initView() {
        super.initView()
        lifecycleScope.launch {
            agentWeb = AgentWeb.with(this@StoreFragment)
                .setAgentWebParent(
                    binding.llContainer,
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
                .useDefaultIndicator(ResourcesKt.getFragmentColor(this@StoreFragment, R.color.jlab_color_accent))
                .createAgentWeb()
                .ready()
                .go("https://www.brand.example/")

            // Replaces the client the WebView has at this point with one that, if the renderer
            // process dies, removes the WebView from llContainer and destroys it.
            agentWeb?.webCreator?.webView?.webViewClient = RenderGoneWebViewClient()

            agentWeb?.webCreator?.webView?.overScrollMode = View.OVER_SCROLL_NEVER
            agentWeb?.webCreator?.webView?.scrollBarSize = 0
        }
    }

    override fun lazyInit() {
    }

    override fun onVisibleAgain() {
        super.onVisibleAgain()

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Destroys the web content together with the fragment's view, since the WebView lives
        // inside that view's llContainer.
        agentWeb?.webLifeCycle?.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        agentWeb?.webLifeCycle?.onPause()
    }

    override fun onResume() {
        super.onResume()
        agentWeb?.webLifeCycle?.onResume()
    }

    companion object
}
