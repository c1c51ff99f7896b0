/*
 * Hosts an AgentWeb-managed WebView under a title bar and is opened through Companion.start with
 * url, title and showTitle extras. initView reads those extras and lets the launching intent's
 * data URI override the url. It keeps the url only if its scheme is http or https, then builds the
 * AgentWeb, attaches its clients and registers the back handler. The agentWeb field is the shared
 * state: lifecycle callbacks, back navigation and the clients all null-check it, and it is cleared
 * when the renderer dies. Pushes are forwarded to Renberix on create and on new intents, and a
 * push carrying a url opens a further instance.
 */
package com.evsaza.jlab.ui.troubleshooting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.ContextCompat;

import cn.zennelia.base.base.BaseActivity;

import com.blankj.utilcode.util.LogUtils;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.IndicatorController;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebLifeCycle;
import com.just.agentweb.WebViewClient;
import com.renberix.analytics.Renberix;
import com.evsaza.jlab.databinding.WebviewActivityBinding;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WebViewActivity extends BaseActivity<WebviewActivityBinding> {
    @NotNull
    public static final Companion Companion = new Companion(null);

    /** Kotlin callers reach the companion's start, title shown, under the class name. */
    public static void start(@NotNull Context context, @NotNull String title, @NotNull String url) {
        Companion.start(context, title, url, true);
    }

    /**
     * Set in initView and emptied when the scheme is not http or https, so go then receives an
     * empty string.
     */
    @NotNull
    public String url = "";
    @NotNull
    public String title = "";
    /**
     * When false, every page title reported by the WebView blanks the title bar; the value is also
     * passed on to pages opened from pushes.
     */
    public boolean showTitle = true;
    /**
     * Null before initView builds it and after onRenderProcessGone clears it; every user checks
     * for null.
     */
    @Nullable
    public AgentWeb agentWeb;

    /**
     * These static accessors let the anonymous clients and the back callback below reach instance
     * state.
     */
    public static final boolean canGoBackStatic(WebViewActivity activity) {
        return activity.canWebViewGoBack();
    }

    public static final AgentWeb getAgentWebStatic(WebViewActivity activity) {
        return activity.agentWeb;
    }

    public static final boolean isShowTitleStatic(WebViewActivity activity) {
        return activity.showTitle;
    }

    public static final void closeActivity(WebViewActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        activity.finish();
    }

    /**
     * Runs after the extras are read, so a data URI on the launching intent replaces the url
     * extra; with no data, url is unchanged. The action is only logged.
     */
    public final void parseIntent() {
        Intent intent = getIntent();
        String action = intent != null ? intent.getAction() : null;
        Intent intent2 = getIntent();
        Uri data = intent2 != null ? intent2.getData() : null;
        if (data != null) {
            url = data.toString();
        }
        LogUtils.d("processPush:action:" + action + ",data:" + data);
    }

    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
    }

    /**
     * Returns false when no AgentWeb exists, so back then finishes the screen instead of reaching
     * for a WebView.
     */
    private final boolean canWebViewGoBack() {
        AgentWeb agentWeb = this.agentWeb;
        if (agentWeb == null) {
            return false;
        }
        Intrinsics.checkNotNull(agentWeb);
        return agentWeb.getWebCreator().getWebView().canGoBack();
    }

    /**
     * Delegates history navigation to AgentWeb; does nothing when agentWeb is null.
     */
    public final void goBack() {
        AgentWeb agentWeb = this.agentWeb;
        if (agentWeb != null) {
            agentWeb.back();
        }
    }

    /**
     * The launching intent is handed to Renberix so a push that opened this screen is recorded.
     */
    @Override // android.app.Activity
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        Renberix.INSTANCE.handlePush(getIntent());
    }

    @Override // android.app.Activity
    public void onDestroy() {
        // Forwards destruction to AgentWeb's lifecycle. This is skipped if initView never built it
        // or the renderer was lost.
        super.onDestroy();
        AgentWeb agentWeb = this.agentWeb;
        if (agentWeb != null) {
            WebLifeCycle webLifeCycle = agentWeb.getWebLifeCycle();
            if (webLifeCycle != null) {
                webLifeCycle.onDestroy();
            }
        }
    }

    /**
     * Pushes that reach this screen while it is running. A non-empty "com.renberix.url" starts
     * another page, with the push body as its title and the current showTitle. Otherwise only
     * Renberix sees the push.
     */
    @Override // android.app.Activity
    public void onNewIntent(@NotNull Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        super.onNewIntent(intent);
        Renberix.INSTANCE.handlePush(intent);
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Each pass reads the same fixed keys, so the outcome is settled on the first pass: a
            // non-empty url starts a new screen titled with the push body (default "") and
            // returns.
            for (String key : extras.keySet()) {
                String pushUrl = extras.getString("com.renberix.url", "");
                String pushBody = extras.getString("com.renberix.body", "");
                LogUtils.e(new Object[]{"onNewIntent:title:" + pushBody + ",body:" + extras.getString("com.renberix.title", "") + ",url:" + pushUrl});
                if (pushUrl != null && pushUrl.length() != 0) {
                    Companion companion = Companion;
                    Intrinsics.checkNotNull(pushBody);
                    companion.start(this, pushBody, pushUrl, this.showTitle);
                    return;
                }
            }
        }
    }

    @Override // android.app.Activity
    public void onPause() {
        super.onPause();
        // Forwards pause to AgentWeb's lifecycle; onResume below forwards the matching resume, and
        // both skip a null agentWeb.
        AgentWeb agentWeb = this.agentWeb;
        if (agentWeb != null) {
            WebLifeCycle webLifeCycle = agentWeb.getWebLifeCycle();
            if (webLifeCycle != null) {
                webLifeCycle.onPause();
            }
        }
    }

    @Override // android.app.Activity
    public void onResume() {
        super.onResume();
        AgentWeb agentWeb = this.agentWeb;
        if (agentWeb != null) {
            WebLifeCycle webLifeCycle = agentWeb.getWebLifeCycle();
            if (webLifeCycle != null) {
                webLifeCycle.onResume();
            }
        }
    }

    @Override // cn.zennelia.base.base.BaseActivity
    public void initView(@Nullable Bundle bundle) {
        // Missing extras become "" and showTitle defaults to true, so a bare intent still builds
        // the screen.
        String urlExtra = getIntent().getStringExtra("url");
        if (urlExtra == null) {
            urlExtra = "";
        }
        this.url = urlExtra;
        String titleExtra = getIntent().getStringExtra("title");
        this.title = titleExtra != null ? titleExtra : "";
        this.showTitle = getIntent().getBooleanExtra("showTitle", true);
        parseIntent();
        // Checked after parseIntent so a data URI is filtered the same way as the extra.
        if (!isWebUrl(this.url)) {
            this.url = "";
        }
        // The title from the extra shows until the first onReceivedTitle replaces or blanks it.
        getBinding().titleBar.setTitle(this.title);
        // The title bar's left button closes the screen outright, unlike system back, which first
        // walks the WebView history.
        getBinding().titleBar.setOnLeftClickListener(() -> WebViewActivity.closeActivity(this));
        // The progress indicator uses the app accent colour. go loads url, which may be "" after
        // the scheme check.
        AgentWeb agentWeb = AgentWeb.with(this).setAgentWebParent(getBinding().container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)).useDefaultIndicator(ContextCompat.getColor(this, com.jlab.app.R.color.jlab_color_accent)).createAgentWeb().ready().go(this.url);
        this.agentWeb = agentWeb;
        if (agentWeb != null && agentWeb.getWebCreator() != null && agentWeb.getWebCreator().getWebView() != null) {
            // Replaces the WebViewClient on the created WebView; the class below handles page
            // completion and renderer loss.
            agentWeb.getWebCreator().getWebView().setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView webView, String url) {
                    super.onPageFinished(webView, url);
                    LogUtils.d("onPageFinished");
                    AgentWeb agentWebStatic = WebViewActivity.getAgentWebStatic(WebViewActivity.this);
                    if (agentWebStatic != null) {
                        IndicatorController indicatorController = agentWebStatic.getIndicatorController();
                        if (indicatorController != null) {
                            // Forces the indicator to 100 so it completes once the page reports it
                            // has finished.
                            indicatorController.setProgress(100);
                        }
                    }
                }

                // Treat a crashed renderer as handled so the app process is not killed
                @Override
                public boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
                    // The view is detached before it is destroyed so it does not stay in the
                    // hierarchy. Nulling agentWeb makes lifecycle forwarding and back handling
                    // skip it while the screen finishes.
                    if (webView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) webView.getParent()).removeView(webView);
                    }
                    webView.destroy();
                    WebViewActivity.this.agentWeb = null;
                    WebViewActivity.this.finish();
                    return true;
                }
            });
        }
        AgentWeb agentWeb2 = this.agentWeb;
        if (agentWeb2 != null && agentWeb2.getWebCreator() != null && agentWeb2.getWebCreator().getWebView() != null) {
            agentWeb2.getWebCreator().getWebView().setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView webView, String title) {
                    super.onReceivedTitle(webView, title);
                    // With showTitle false the bar is blanked on every received title, which also
                    // removes the title set from the extra.
                    if (WebViewActivity.isShowTitleStatic(WebViewActivity.this)) {
                        WebViewActivity.this.getBinding().titleBar.setTitle(title);
                    } else {
                        WebViewActivity.this.getBinding().titleBar.setTitle("");
                    }
                }
            });
        }
        AgentWeb agentWeb3 = this.agentWeb;
        if (agentWeb3 != null && agentWeb3.getWebCreator() != null && agentWeb3.getWebCreator().getWebView() != null) {
            // Overscroll effects and the scrollbars are turned off by setting the scrollbar size
            // to 0; both steps are skipped when there is no WebView.
            agentWeb3.getWebCreator().getWebView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        AgentWeb agentWeb4 = this.agentWeb;
        if (agentWeb4 != null && agentWeb4.getWebCreator() != null && agentWeb4.getWebCreator().getWebView() != null) {
            agentWeb4.getWebCreator().getWebView().setScrollBarSize(0);
        }
        // Enabled for the whole life of the screen: back walks the WebView history first and
        // finishes only when no history is left or the WebView is gone.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override // androidx.activity.OnBackPressedCallback
            public void handleOnBackPressed() {
                if (WebViewActivity.canGoBackStatic(WebViewActivity.this)) {
                    WebViewActivity.this.goBack();
                } else {
                    WebViewActivity.this.finish();
                }
            }
        });
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        // Bit 8 of the mask means showTitle was not given and defaults to true
        public static void startDefault(Companion companion, Context context, String title, String url, Boolean showTitle, int mask, Object marker) {
            // Example: TroubleshootingActivity passes null with mask 8, so 8 & 8 is not 0 and
            // start receives TRUE. With mask 0 the given value, even null, is passed through
            // unchanged.
            if ((mask & 8) != 0) {
                showTitle = Boolean.TRUE;
            }
            companion.start(context, title, url, showTitle);
        }

        /**
         * Builds an explicit intent carrying the three extras that initView reads back; showTitle
         * is stored as a Boolean object.
         */
        public final void start(@NotNull Context context, @NotNull String title, @NotNull String url, @Nullable Boolean showTitle) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(url, "url");
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            intent.putExtra("showTitle", showTitle);
            context.startActivity(intent);
        }
    }
}
