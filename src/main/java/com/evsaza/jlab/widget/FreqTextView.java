/*
 * An AppCompatTextView that adds nothing of its own and only passes the context and XML attributes
 * to its parent.
 */
package com.evsaza.jlab.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FreqTextView extends AppCompatTextView {
   public FreqTextView(@NotNull Context context, @Nullable AttributeSet attrs) {
      super(context, attrs);
   }
}
