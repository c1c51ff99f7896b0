package com.renmeza.qcylibrary.wq.sdk.utils

import java.util.Locale

/**
 * 协议处理帮助类
 */
object ProtocolUtil {

     fun insertSpace(text: String?, splitCharacter: String = " "): String {
        // A null input gives an empty string.
        if (text == null) {
            return ""
        }
        if (text.isEmpty()) {
            return text
        }
        // Pairs of characters are joined with the separator, any unpaired last character kept,
        // e.g. "A1B2" becomes "A1 B2".
        return text.chunked(2).joinToString(splitCharacter)
    }

      fun byteFormatString( payload : ByteArray,  isSplit: Boolean = false) : String{
        return insertSpace(ByteUtil.bytesToHexString(payload,isSplit)).uppercase(Locale.getDefault())
    }
}
