/*
 * Immutable data class holding one string field, kept from shrinking by @Keep.
 */
package com.evsaza.jlab.ui.home.connectnew

import androidx.annotation.Keep

@Keep
data class FinishAddingActEvent(
    val nothing:String
)
