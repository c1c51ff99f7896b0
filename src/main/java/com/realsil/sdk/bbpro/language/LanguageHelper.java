/*
 * Keeps the user's language as an int under the key "language_" in the "Language" preferences
 * file. When nothing has been stored, it falls back to the number parsed from the language_type
 * string resource. initLanguage writes that resource value when the read returns -1; otherwise it
 * only logs the stored value.
 */
package com.realsil.sdk.bbpro.language;

import android.content.Context;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.jlab.app.R;
import com.blankj.utilcode.util.SPUtils;

import org.jetbrains.annotations.NotNull;

public final class LanguageHelper {
    @NotNull
    public static final LanguageHelper INSTANCE = new LanguageHelper();

    public static final void initLanguage() {
        int savedLanguage = LanguageHelper.getSavedLanguage();
        if (savedLanguage == -1) {
            // Integer.parseInt throws NumberFormatException if the resource text is not an
            // integer.
            int systemLanguage = Integer.parseInt(Utils.getApp().getString(R.string.language_type));
            LogUtils.d("当前系统语言为:" + systemLanguage);
            LanguageHelper.saveLanguage(systemLanguage);
            LogUtils.d("保存系统语言为用户的语言:" + systemLanguage);
        } else {
            LogUtils.d("当前用户设置的语言是:" + savedLanguage);
        }
    }

    public static final int getSavedLanguage() {
        // The default is the resource value, so an unsaved preference reads as the resource's
        // language.
        return SPUtils.getInstance("Language").getInt("language_",
                Integer.parseInt(Utils.getApp().getString(R.string.language_type)));
    }

    public static final void saveLanguage(int language) {
        SPUtils.getInstance("Language").put("language_", language);
    }

    @NotNull
    public final String getLanguageName(@NotNull Context context) {
        // This reads the resource value, not the saved preference. For example, "6" gives "Chinese
        // Simplified", and 0 or any value outside 1 to 10 gives "English".
        switch (Integer.parseInt(context.getString(R.string.language_type))) {
            case 1:
                return "French";
            case 2:
                return "German";
            case 3:
                return "Spanish";
            case 4:
                return "Italian";
            case 5:
                return "Portuguese";
            case 6:
                return "Chinese Simplified";
            case 7:
                return "Chinese Traditional";
            case 8:
                return "Korean";
            case 9:
                return "Japan";
            case 10:
                return "Netherlands";
            default:
                return "English";
        }
    }
}
