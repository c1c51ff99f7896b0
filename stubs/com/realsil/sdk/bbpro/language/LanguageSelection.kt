// Stand-in for the Realtek BBPro SDK's prompt-language report and its DSP-to-app language mapping.
package com.realsil.sdk.bbpro.language

class LanguageSelection(val currentLanguage: Byte, val supportedLanguage: Byte)

object LanguageCodes {
    /** The app and the DSP use the same codes (VpLanguage.ENGLISH …). */
    @JvmStatic fun toAppLanguage(deviceType: Int, dspLanguage: Byte): Byte = dspLanguage
}
