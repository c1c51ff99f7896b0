/*
 * Holds an action code and a key number as one immutable value.
 */
package com.evsaza.jlab.constants

import androidx.annotation.Keep

@Keep
data class KeyPair(
    val action: Int,
    val keyNum: Int
)
