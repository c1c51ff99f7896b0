// Stand-in for XPopup's BasePopupView (com.lxj.xpopup): a popup laid over the activity's decor view, with its lifecycle hooks.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcherOwner;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewTreeLifecycleOwner;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;

/**
 * Order: show() inflates getImplLayoutId() once, then initPopupContent(), onCreate(); each show runs
 * beforeShow(), shadeBackground(), doShowAnimation() and, when it ends, onShow(). dismiss() runs
 * doDismissAnimation(), then removes the view and calls onDismiss(); with isDestroyOnDismiss, or when
 * the activity is destroyed, onDestroy() follows.
 */
public abstract class BasePopupView extends FrameLayout implements LifecycleOwner {
    public static final long ANIMATION_DURATION = 250;

    public XPopup.Builder popupInfo;
    protected final FrameLayout popupContentView;
    private View popupImplView;
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean showing, dismissing, destroyed;
    private OnBackPressedCallback backCallback;
    private final LifecycleEventObserver hostObserver = (owner, event) -> {
        if (event == Lifecycle.Event.ON_DESTROY) destroy();
    };

    public BasePopupView(Context context) {
        super(context);
        popupInfo = new XPopup.Builder(context);
        popupContentView = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                boolean fill = popupImplView != null && popupImplView.getLayoutParams().width == LayoutParams.MATCH_PARENT;
                super.onMeasure(limit(widthMeasureSpec, getPopupWidth(), getMaxWidth(), fill), limit(heightMeasureSpec, getPopupHeight(), 0, false));
            }
        };
        // Taps on the popup stay there; taps on the area around it reach this view.
        popupContentView.setClickable(true);
        addView(popupContentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(v -> {
            if (popupInfo.dismissOnTouchOutside) dismiss();
        });
        ViewTreeLifecycleOwner.set(this, this);
    }

    /** A fixed size, else the room up to max: filled by match_parent content (as XPopup sizes it), at most for the rest. */
    private static int limit(int spec, int exact, int max, boolean fill) {
        if (exact > 0) return MeasureSpec.makeMeasureSpec(exact, MeasureSpec.EXACTLY);
        int mode = MeasureSpec.getMode(spec);
        if (max <= 0 && (!fill || mode == MeasureSpec.UNSPECIFIED)) return spec;
        int size = mode == MeasureSpec.UNSPECIFIED ? max : max <= 0 ? MeasureSpec.getSize(spec) : Math.min(max, MeasureSpec.getSize(spec));
        return MeasureSpec.makeMeasureSpec(size, fill || mode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
    }

    public abstract int getImplLayoutId();

    /** Upper bound of the popup's width in px; 0 means none. */
    public int getMaxWidth() {
        return 0;
    }

    /** Fixed width in px; 0 lets the content decide. */
    public int getPopupWidth() {
        return 0;
    }

    /** Fixed height in px; 0 lets the content decide. */
    public int getPopupHeight() {
        return 0;
    }

    public View getPopupImplView() {
        return popupImplView;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    public BasePopupView show() {
        if (showing || destroyed) return this;
        Activity activity = activityOf(getContext());
        if (popupImplView == null) {
            popupImplView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), popupContentView, false);
            popupContentView.addView(popupImplView);
            lifecycle.setCurrentState(Lifecycle.State.CREATED);
            if (activity instanceof LifecycleOwner) ((LifecycleOwner) activity).getLifecycle().addObserver(hostObserver);
            initPopupContent();
            onCreate();
        }
        showing = true;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (activity instanceof OnBackPressedDispatcherOwner) {
            backCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    if (popupInfo.dismissOnBackPressed) dismiss();
                }
            };
            ((OnBackPressedDispatcherOwner) activity).getOnBackPressedDispatcher().addCallback(backCallback);
        }
        beforeShow();
        shadeBackground();
        doShowAnimation();
        handler.postDelayed(() -> {
            if (!showing || dismissing) return;
            lifecycle.setCurrentState(Lifecycle.State.RESUMED);
            onShow();
            EditText editText = firstEditText(popupImplView);
            if (editText != null && popupInfo.autoFocusEditText) {
                editText.requestFocus();
                if (popupInfo.autoOpenSoftInput) inputMethodManager().showSoftInput(editText, 0);
            }
        }, ANIMATION_DURATION);
        return this;
    }

    private static EditText firstEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (!(view instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            EditText found = firstEditText(group.getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void dismiss() {
        if (!showing || dismissing) return;
        dismissing = true;
        if (backCallback != null) backCallback.remove();
        inputMethodManager().hideSoftInputFromWindow(getWindowToken(), 0);
        doDismissAnimation();
        handler.postDelayed(this::afterDismiss, ANIMATION_DURATION);
    }

    private void afterDismiss() {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        showing = dismissing = false;
        if (!destroyed) lifecycle.setCurrentState(Lifecycle.State.CREATED);
        onDismiss();
        if (popupInfo.isDestroyOnDismiss) destroy();
    }

    private void destroy() {
        if (destroyed || popupImplView == null) return;
        if (showing) {
            handler.removeCallbacksAndMessages(null);
            if (backCallback != null) backCallback.remove();
            if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
            showing = dismissing = false;
        }
        destroyed = true;
        Activity activity = activityOf(getContext());
        if (activity instanceof LifecycleOwner) ((LifecycleOwner) activity).getLifecycle().removeObserver(hostObserver);
        onDestroy();
        lifecycle.setCurrentState(Lifecycle.State.DESTROYED);
    }

    /** Hides the soft input that the popup's text fields opened. */
    public void hideSoftInput() {
        inputMethodManager().hideSoftInputFromWindow(getWindowToken(), 0);
    }

    /** Whether the popup is showing (and not on its way out). */
    public boolean isShowing() {
        return showing && !dismissing;
    }

    /** After the content is inflated, before onCreate(). */
    public void initPopupContent() {
    }

    /** Runs once, after the content is inflated. */
    public void onCreate() {
    }

    /** Before each show animation. */
    public void beforeShow() {
    }

    /** Shades the screen behind the popup. */
    public void shadeBackground() {
        setBackgroundColor(0x80000000);
    }

    /** Show animation. */
    public void doShowAnimation() {
        boolean scale = popupInfo.popupAnimation == PopupAnimation.ScaleAlphaFromCenter;
        popupContentView.setAlpha(0f);
        popupContentView.setScaleX(scale ? 0.85f : 1f);
        popupContentView.setScaleY(scale ? 0.85f : 1f);
        popupContentView.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(ANIMATION_DURATION).start();
    }

    public void onShow() {
    }

    /** Dismiss animation. */
    public void doDismissAnimation() {
        float scale = popupInfo.popupAnimation == PopupAnimation.ScaleAlphaFromCenter ? 0.85f : 1f;
        popupContentView.animate().alpha(0f).scaleX(scale).scaleY(scale).setDuration(ANIMATION_DURATION).start();
    }

    /** After the popup has left the screen. */
    public void onDismiss() {
    }

    public void onDestroy() {
    }
}
