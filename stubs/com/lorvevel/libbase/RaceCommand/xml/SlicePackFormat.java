// Stand-in for the Lorvevel SDK's RACE packet layout (libbase.RaceCommand.xml): the ordered fields.
package com.lorvevel.libbase.RaceCommand.xml;

import java.util.ArrayList;
import java.util.List;

public class SlicePackFormat {
    public List<SliceProperty> format_list = new ArrayList<>();

    public SliceProperty getSlice(String name) {
        for (SliceProperty sp : format_list) {
            if (sp.name.equalsIgnoreCase(name)) return sp;
        }
        return null;
    }
}
