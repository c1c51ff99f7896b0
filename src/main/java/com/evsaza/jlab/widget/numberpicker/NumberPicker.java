package com.evsaza.jlab.widget.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A wheel picker of integers from minValue to maxValue, each shown through a {@link Formatter}.
 */
public class NumberPicker extends android.widget.NumberPicker {

    /** Turns a picker value into the text shown for it. */
    public interface Formatter extends android.widget.NumberPicker.Formatter {
        String format2(int value);

        @Override
        default String format(int value) {
            return format2(value);
        }
    }

    private android.widget.NumberPicker.Formatter formatter;

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public android.widget.NumberPicker.Formatter getFormatter() {
        return formatter;
    }

    @Override
    public void setFormatter(android.widget.NumberPicker.Formatter formatter) {
        this.formatter = formatter;
        super.setFormatter(formatter);
    }
}
