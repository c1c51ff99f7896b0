/*
 * Renders an ArrayList<String> log argument as "LogUtils Formatter ArrayList { [a, b] }" using the
 * list's toString.
 */
package cn.zennelia.base;

import com.blankj.utilcode.util.LogUtils;

import java.util.ArrayList;

public final class LogFormatter extends LogUtils.IFormatter<ArrayList<String>> {
    @Override
    public String format(ArrayList<String> data) {
        return "LogUtils Formatter ArrayList { " + data + " }";
    }
}
