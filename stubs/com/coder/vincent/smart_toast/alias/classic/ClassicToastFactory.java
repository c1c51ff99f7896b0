// Stand-in for SmartToast's ClassicToastFactory (com.coder.vincent.smart_toast): shows the classic-style toast.
package com.coder.vincent.smart_toast.alias.classic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import android.widget.Toast;

public final class ClassicToastFactory {
    public static final ClassicToastFactory a = new ClassicToastFactory();

    private ClassicToastFactory() {
    }

    /**
     * Shows message, with icon (may be null) at its start, on a rounded background; duration is
     * Toast.LENGTH_SHORT (0) or LENGTH_LONG (1), gravity and offsets as in Toast.setGravity.
     */
    public Toast show(Context context, CharSequence message, int duration, int gravity, int xOffset, int yOffset,
                      int backgroundColor, float cornerRadius, int textColor, Drawable icon) {
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(textColor);
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(cornerRadius);
        text.setBackground(background);
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding / 2, padding, padding / 2);
        text.setCompoundDrawablePadding(padding / 2);
        text.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(text);
        toast.setDuration(duration);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
        return toast;
    }
}
