package com.evsaza.jlab.widget.numberpicker;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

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
        showFormattedValue();
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        showFormattedValue();
    }

    /**
     * The framework's centre row is a text field whose filter lets only digits in, so a formatted
     * word there showed blank; the wheel is turned, not typed into, so the field takes the
     * formatter's text as it is.
     */
    private void showFormattedValue() {
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof EditText) ((EditText) getChildAt(i)).setFilters(new InputFilter[0]);
        }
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
