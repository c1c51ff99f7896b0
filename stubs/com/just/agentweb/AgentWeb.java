// Stand-in for AgentWeb (com.just.agentweb): a WebView with a loading bar, placed in the parent the caller gives.
package com.just.agentweb;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

public class AgentWeb {

    /**
     * WebCreator here offers only getWebView; AgentWeb's own WebCreator is an interface that also
     * gives the WebView's parent layout and more.
     */
    public static class WebCreator {
        private final WebView webView;

        WebCreator(WebView webView) {
            this.webView = webView;
        }

        public WebView getWebView() {
            return webView;
        }
    }

    public static class Builder {
        private final Context context;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private int indicatorColor;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        public Builder useDefaultIndicator(int color) {
            indicatorColor = color;
            return this;
        }

        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static Builder with(Fragment fragment) {
        return new Builder(fragment.requireActivity());
    }

    private final WebCreator webCreator;
    private final WebLifeCycle webLifeCycle;
    private final IndicatorController indicatorController;

    private AgentWeb(Builder builder) {
        WebView webView = new WebView(builder.context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        ProgressBar bar = new ProgressBar(builder.context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        if (builder.indicatorColor != 0) bar.setProgressTintList(ColorStateList.valueOf(builder.indicatorColor));
        FrameLayout frame = new FrameLayout(builder.context);
        frame.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        int barHeight = Math.round(3 * builder.context.getResources().getDisplayMetrics().density);
        frame.addView(bar, new FrameLayout.LayoutParams(-1, barHeight, Gravity.TOP));
        builder.parent.addView(frame, builder.layoutParams);
        webCreator = new WebCreator(webView);
        webLifeCycle = new WebLifeCycle(webView);
        indicatorController = new IndicatorController(bar);
        // Links stay in this WebView, and page progress drives the bar, until the caller sets its own clients.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                indicatorController.setProgress(newProgress);
            }
        });
    }

    /**
     * Does nothing and returns this same AgentWeb, so go is called on it directly. In AgentWeb
     * itself, ready returns a PreAgentWeb, and that object's go gives the AgentWeb.
     */
    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        indicatorController.setProgress(0);
        webCreator.getWebView().loadUrl(url);
        return this;
    }

    /** Goes one page back in the history; false when there is none. */
    public boolean back() {
        WebView webView = webCreator.getWebView();
        if (!webView.canGoBack()) return false;
        webView.goBack();
        return true;
    }

    public WebCreator getWebCreator() {
        return webCreator;
    }

    public WebLifeCycle getWebLifeCycle() {
        return webLifeCycle;
    }

    public IndicatorController getIndicatorController() {
        return indicatorController;
    }
}
