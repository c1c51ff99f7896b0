/*
 * Shows a centered XPopup with a loading message. The text is kept in the message field, and
 * refresh() copies it into tv_content once that view has been found. Because of this, setMessage
 * may be called before or after the popup content is built.
 */
package cn.zennelia.base.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zennelia.base.R;

import com.lxj.xpopup.core.CenterPopupView;
import com.evsaza.language.R$string;

public class LoadingPopup extends CenterPopupView {
    public TextView contentView;
    /**
     * This stays empty unless setMessage is called, for example when the one-argument constructor
     * is used.
     */
    public String message = "";

    public LoadingPopup(@NonNull Context context) {
        super(context);
    }

    /**
     * setMessage runs here before contentView has been looked up. The refresh at the end of
     * initPopupContent() covers the message set now.
     */
    public LoadingPopup(@NonNull Context context, @NonNull String message) {
        super(context);
        setMessage(message);
    }

    public LoadingPopup setMessage(@Nullable String message) {
        // A null or empty message is replaced by the global_loading string resource. The method
        // returns this so calls can be chained.
        if (TextUtils.isEmpty(message)) {
            this.message = getContext().getString(R$string.global_loading);
        } else {
            this.message = message;
        }
        refresh();
        return this;
    }

    public void refresh() {
        // Before initPopupContent has run, contentView is null and this call does nothing.
        if (contentView != null) contentView.setText(message);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.popup_loading;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initPopupContent() {
        super.initPopupContent();
        contentView = findViewById(R.id.tv_content);
        refresh();
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
    }
}
