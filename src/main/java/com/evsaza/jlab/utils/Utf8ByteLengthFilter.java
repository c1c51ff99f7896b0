/*
 * Limits text input, as an Android InputFilter, to a byte budget by sizing each char like UTF-8: 1
 * byte below 0x80, 2 below 0x800, otherwise 3. filter() adds the bytes of the incoming text to
 * those of the existing text that survives the edit. It then accepts the edit whole, rejects it,
 * or keeps the longest prefix of the insertion that fits.
 */
package com.evsaza.jlab.utils;

import android.text.InputFilter;
import android.text.Spanned;

import androidx.annotation.Keep;

@Keep
public class Utf8ByteLengthFilter implements InputFilter {
    private final int mMaxBytes; // 最大字节数

    public Utf8ByteLengthFilter(int maxBytes) {
        this.mMaxBytes = maxBytes;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        // 1. 计算输入内容的字节数（逐字符累加）
        int sourceBytes = 0;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            // 判断字符类型，累加对应字节数
            if (c < 0x80) {
                sourceBytes += 1;
            } else if (c < 0x800) {
                sourceBytes += 2;
            } else {
                sourceBytes += 3;
            }
        }

        // 2. 计算目标文本已存在的字节数（同样逐字符累加）
        int destBytes = 0;
        int destLength = dest.length();
        for (int i = 0; i < destLength; i++) {
            // Chars in [dstart, dend) are about to be replaced by the source, so only the rest of
            // dest is counted.
            if (i < dstart || i >= dend) {
                char c = dest.charAt(i);
                if (c < 0x80) {
                    destBytes += 1;
                } else if (c < 0x800) {
                    destBytes += 2;
                } else {
                    destBytes += 3;
                }
            }
        }

        // 3. 计算允许输入的最大字节数，超出则截取
        int allowedBytes = mMaxBytes - destBytes;
        if (allowedBytes <= 0) {
            // Returning "" drops the insertion entirely, while null below tells the framework to
            // keep the source unchanged.
            return "";
        } else if (allowedBytes >= sourceBytes) {
            return null;
        } else {
            // 逐字符扫描，累积字节数，截取至不超允许范围（避免裁剪字符）
            int currentBytes = 0;
            // Example: max 10 and surviving dest "abcd" (4 bytes) leave 6 allowed; a source of
            // three CJK chars needs 9 bytes, so the loop stops at the third char and keeps the
            // first two (6 bytes).
            int maxCharIndex = start;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                int charBytes = 0;
                if (c < 0x80) {
                    charBytes = 1;
                } else if (c < 0x800) {
                    charBytes = 2;
                } else {
                    charBytes = 3;
                }
                currentBytes += charBytes;
                if (currentBytes <= allowedBytes) {
                    // A high surrogate does not advance the cut point, so a surrogate pair is kept
                    // only if its low half also fits; a lone first half is never kept.
                    if (!Character.isHighSurrogate(c)) {
                        maxCharIndex = i + 1; // 索引+1，因为subSequence不包含end
                    }
                } else {
                    break; // 字节数超出，停止扫描
                }
            }
            // 截取符合条件的部分（可能为空，返回空字符串即可）
            return source.subSequence(start, maxCharIndex);
        }
    }
}
