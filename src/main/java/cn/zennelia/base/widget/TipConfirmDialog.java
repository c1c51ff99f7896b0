/*
 * Base alert dialog that opens on the top activity when there is one, otherwise on the application
 * context. Its window is transparent and three quarters of the screen width. Cancel and confirm
 * clicks close it only when dismissOnClick is set, and dismiss also serves as a lifecycle
 * ON_DESTROY handler.
 */
package cn.zennelia.base.widget;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import cn.zennelia.base.R;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.Utils;

public class TipConfirmDialog extends AlertDialog implements View.OnClickListener, LifecycleObserver {

    public Context context;
    public View contentView;
    public boolean observesLifecycle;
    public boolean dismissOnClick;

    protected TipConfirmDialog() {
        super(resolveContext());
    }

    private static Context resolveContext() {
        Context top = ActivityUtils.getTopActivity();
        return top != null ? top : Utils.getApp();
    }

    /**
     * When the dialog is registered as an observer, the owning activity's destruction calls this
     * method. With observesLifecycle set, it drops the content view and unregisters from the
     * lifecycle of context before dismissing.
     */
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void dismiss() {
        if (observesLifecycle) {
            contentView = null;
            if (context != null && context instanceof FragmentActivity) {
                ((FragmentActivity) context).getLifecycle().removeObserver(this);
            }
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {

            if (dismissOnClick) dismiss();
        } else if (v.getId() == R.id.tv_confirm) {

            if (dismissOnClick) dismiss();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams params = window.getAttributes();
            // Width is 75% of the screen, truncated: a 1080-pixel screen gives 810.
            params.width = (int) (ScreenUtils.getScreenWidth() * 0.75);
            window.setAttributes(params);
        }
    }

}
