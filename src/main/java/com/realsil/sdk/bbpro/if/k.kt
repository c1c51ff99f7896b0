// Written from its one caller (platform/lorvevel/LorvevelBleScanner): the advert bytes as read.
package com.realsil.sdk.bbpro.`if`

object k {
    @JvmStatic fun e(bytes: ByteArray): ByteArray = bytes
}
