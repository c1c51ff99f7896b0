// Stand-in for the Realtek BBPro SDK's BeeError: the result code of a request (0 = sent).
package com.realsil.sdk.bbpro.core

class BeeError(@JvmField val code: Int, val message: String = "") {
    override fun toString() = "BeeError(code=$code${if (message.isEmpty()) "" else ", $message"})"
}
