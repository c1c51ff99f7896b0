package com.jieli.filebrowse.bean;

/** Stands in for the Jieli file-browse SDK's SDCardBean: one storage of a device, by index and name. */
public class SDCardBean {
    private final int index;
    private final String name;

    public SDCardBean(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() { return index; }

    public String getName() { return name; }

    @Override
    public String toString() {
        return "SDCardBean{index=" + index + ", name='" + name + "'}";
    }
}
