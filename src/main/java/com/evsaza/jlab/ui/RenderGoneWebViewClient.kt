/*
 * Handles a dead WebView renderer by detaching the view from its parent and destroying it, then
 * reporting the crash as handled.
 */
package com.evsaza.jlab.ui

import android.view.ViewGroup
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebView
import com.just.agentweb.WebViewClient

class RenderGoneWebViewClient : WebViewClient() {
    override fun onRenderProcessGone(
        view: WebView,
        detail: RenderProcessGoneDetail
    ): Boolean {
        // 这里返回true不会触发系统的错误干预界面，如果返回的false会崩溃
        (view.parent as? ViewGroup)?.removeView(view)
        view.destroy()
        return true
    }
}
