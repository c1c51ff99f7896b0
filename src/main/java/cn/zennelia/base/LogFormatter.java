package cn.zennelia.base;

import com.blankj.utilcode.util.d;

import java.util.ArrayList;

public final class LogFormatter extends d.f<ArrayList<String>> {
    @Override
    public String a(ArrayList<String> data) {
        // Prints an ArrayList argument as its toString inside a fixed label.
        return "LogUtils Formatter ArrayList { " + data + " }";
    }
}
