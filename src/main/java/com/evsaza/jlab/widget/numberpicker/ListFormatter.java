package com.evsaza.jlab.widget.numberpicker;

import java.util.List;

/**
 * Shows the item of a list at the picker's value, used as an index.
 */
public class ListFormatter implements NumberPicker.Formatter {

    private final List<String> items;

    public ListFormatter(List<String> items) {
        this.items = items;
    }

    @Override
    public String format2(int value) {
        return value >= 0 && value < items.size() ? items.get(value) : String.valueOf(value);
    }
}
