/*
 * Describes dial actions of the external flash control, all sent as op 3, where the flag chooses
 * the action and the path bytes form the payload. The FLAG constants list the actions, and the
 * single-purpose subclasses each fix one flag at construction. printDialAction turns a flag into a
 * readable name for toString. parseData follows the same pattern as the other flash requests: base
 * split, op check, then a trimmed path.
 */
package com.jieli.bluetooth.bean.parameter.flash.action;

import androidx.annotation.NonNull;

import com.jieli.bluetooth.bean.parameter.flash.ExternalFlashIOCtrlParam;

/**
 * 文件操作参数
 */
public class DialActionParam extends ExternalFlashIOCtrlParam {
    /**
     * These are the flag values used with op 3, and printDialAction must list the same set to name
     * each one.
     */
    public static final int FLAG_GET_USING_DIAL = 0;            //获取当前使用表盘
    public static final int FLAG_SET_USING_DIAL = 1;            //使用表盘
    public static final int FLAG_NOTIFY_USING_DIAL = 2;         //通知当前表盘改变
    public static final int FLAG_GET_DIAL_EXTERNAL_INFO = 3;
    public static final int FLAG_ENABLE_CUSTOM_DIAL_BG = 4;     //启动背景图自定义
    public static final int FLAG_GET_DIAL_BG = 5;               //读取背景图
    public static final int FLAG_NOTIFY_USING_DIAL_BG = 6;      //通知当前重表背景图改变

    @NonNull
    private String filePath;

    /**
     * The default blank object asks for the dial in use with an empty path.
     */
    public DialActionParam() {
        this(FLAG_GET_USING_DIAL, "");
    }

    // op 3: dial file action
    public DialActionParam(int flag, @NonNull String filePath) {
        super(3, flag, filePath.getBytes());
        this.filePath = filePath;
    }

    @NonNull
    public String getFilePath() {
        return filePath;
    }

    @Override
    public int parseData(byte[] data) {
        int ret = super.parseData(data);
        // Null, short or other-op input returns 0; in the other-op case the base fields are
        // already replaced.
        if (ret <= 0) return 0;
        if (getOp() != 3) return 0;
        byte[] payload = getPayload();
        // Decoding uses the platform charset and trim, so characters up to space, zero bytes
        // included, are stripped from both ends. An empty payload or a decode error leaves an
        // empty path.
        if (payload.length == 0) {
            filePath = "";
        } else {
            try {
                filePath = new String(payload).trim();
            } catch (Exception e) {
                filePath = "";
            }
        }
        return ret;
    }

    @Override
    public String toString() {
        return "DialActionParam{" +
                "flag=" + printDialAction(getFlag()) +
                ", filePath='" + filePath + '\'' +
                '}';
    }

    /**
     * Takes a flag value despite the parameter name; an unknown value such as 9 gives
     * "UNKNOWN_FLAG = 9".
     */
    public static String printDialAction(int op) {
        switch (op) {
            case FLAG_GET_USING_DIAL:
                return "FLAG_GET_USING_DIAL(" + op + ")";
            case FLAG_SET_USING_DIAL:
                return "FLAG_SET_USING_DIAL(" + op + ")";
            case FLAG_NOTIFY_USING_DIAL:
                return "FLAG_NOTIFY_USING_DIAL(" + op + ")";
            case FLAG_GET_DIAL_EXTERNAL_INFO:
                return "FLAG_GET_DIAL_EXTERNAL_INFO(" + op + ")";
            case FLAG_ENABLE_CUSTOM_DIAL_BG:
                return "FLAG_ENABLE_CUSTOM_DIAL_BG(" + op + ")";
            case FLAG_GET_DIAL_BG:
                return "FLAG_GET_DIAL_BG(" + op + ")";
            case FLAG_NOTIFY_USING_DIAL_BG:
                return "FLAG_NOTIFY_USING_DIAL_BG(" + op + ")";
            default:
                return "UNKNOWN_FLAG = " + op;
        }
    }
}
