/*
 * Shows a centred popup with a number picker of twelve language names, starting at the index from
 * LanguageHelper.getSavedLanguage. On confirm it saves the picked index and applies the matching
 * Locale through LanguageUtils. That index is the only link between the display list, the saved
 * value and the locale switch, so all three must keep the same order. The companion show builds
 * and displays the popup through XPopup. A nested Parcelable entity holds a name, an integer code
 * and a checked flag.
 */
package com.evsaza.jlab.ui.settings

import android.annotation.SuppressLint
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.blankj.utilcode.util.LanguageUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.jlab.app.R
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.evsaza.jlab.databinding.LanguageChangePopupBinding
import com.evsaza.jlab.widget.numberpicker.ListFormatter
import com.realsil.sdk.bbpro.view.ClickUtils
import com.realsil.sdk.bbpro.language.LanguageHelper
import java.util.Locale

@SuppressLint("ViewConstructor")
class LanguageChangePopup(context: Context) :
    CenterPopupView(context) {

    private var languageNames = listOf("English", "Français", "Deutsch", "Español", "Italiano", "Português", "简体中文", "繁體中文", "한국어", "日本語", "Nederlands", "Polski")
    /**
     * Binding waits until first access, which happens in onCreate after popupImplView is
     * available.
     */
    private val bindingLazy: Lazy<LanguageChangePopupBinding> = lazy { createBinding() }
    private val binding: LanguageChangePopupBinding get() = bindingLazy.value

    private fun createBinding() = LanguageChangePopupBinding.bind(popupImplView)

    /**
     * Screen width minus the dp_20 margin on each side; for example, a 1080px screen with dp_20 at
     * 60px gives 960px.
     */
    override fun getMaxWidth(): Int = ScreenUtils.getScreenWidth() - context.resources.getDimensionPixelSize(R.dimen.dp_20) * 2

    override fun onCreate() {
        super.onCreate()
        binding.numberPicker.formatter = ListFormatter(languageNames)
        binding.numberPicker.minValue = 0
        // The range 0..11 covers every index of languageNames, so each picker value has a label.
        binding.numberPicker.maxValue = languageNames.size - 1
        val savedLanguage = LanguageHelper.getSavedLanguage()
        // The saved value is used directly as a picker index, so it must be stored in the same
        // 0-based order as languageNames.
        binding.numberPicker.value = savedLanguage

        ClickUtils.setDebouncedClickListener(binding.tvConfirm, 200L) {
            dismiss()
            LogUtils.d("切换成：" + languageNames[binding.numberPicker.value])
            // The index is saved before the locale is applied, so the next popup opens on this
            // choice.
            LanguageHelper.saveLanguage(binding.numberPicker.value)
            // Picker index follows the order of languageNames
            when (binding.numberPicker.value) {
                // Value 0 selects Locale.ENGLISH, and value 6 selects SIMPLIFIED_CHINESE, matching
                // "简体中文" at index 6 of languageNames.
                0 -> LanguageUtils.applyLanguage(Locale.ENGLISH, true)
                1 -> LanguageUtils.applyLanguage(Locale.FRANCE, true)
                2 -> LanguageUtils.applyLanguage(Locale.GERMANY, true)
                // Spanish, Portuguese, Dutch and Polish use bare language tags, while FRANCE and
                // GERMANY are constants that also carry a country.
                3 -> LanguageUtils.applyLanguage(Locale.forLanguageTag("es"), true)
                4 -> LanguageUtils.applyLanguage(Locale.ITALIAN, true)
                5 -> LanguageUtils.applyLanguage(Locale.forLanguageTag("pt"), true)
                6 -> LanguageUtils.applyLanguage(Locale.SIMPLIFIED_CHINESE, true)
                7 -> LanguageUtils.applyLanguage(Locale.TRADITIONAL_CHINESE, true)
                8 -> LanguageUtils.applyLanguage(Locale.KOREAN, true)
                9 -> LanguageUtils.applyLanguage(Locale.JAPANESE, true)
                10 -> LanguageUtils.applyLanguage(Locale("nl"), true)
                // A value outside 0..11 matches no branch, so no locale is applied, although the
                // index was still saved.
                11 -> LanguageUtils.applyLanguage(Locale("pl"), true)

            }
            // Unit ends the lambda, so the when expression is not used as its result.
            Unit
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.language_change_popup
    }

    companion object {
        /**
         * The popup is destroyed on dismiss, so each use needs a new call; the cast returns the
         * same instance passed to asCustom.
         */
        fun show(context: Context): LanguageChangePopup = XPopup.Builder(context)
            .isDestroyOnDismiss(true)
            .dismissOnBackPressed(true)
            .dismissOnTouchOutside(true)
            .autoOpenSoftInput(false)
            .isViewMode(true)
            .asCustom(LanguageChangePopup(context))
            .show() as LanguageChangePopup
    }

    @Keep
    data class LanguageEntity(
        var languageName: String,
        var languageCode: Int,
        var isChecked: Boolean
    ) : Parcelable {

        /**
         * Fields are written as string, int, int, with the flag stored as 1 or 0, and
         * createFromParcel reads them back in that order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(languageName)
            parcel.writeInt(languageCode)
            parcel.writeInt(if (isChecked) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<LanguageEntity> {
                override fun createFromParcel(parcel: Parcel): LanguageEntity {
                    return LanguageEntity(
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcel.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<LanguageEntity?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

}
