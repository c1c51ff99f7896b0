/*
 * Parcelable, mutable model for one DeviceTypeAdapter row; isChecked controls that row's
 * highlighted state.
 */
package com.evsaza.jlab.ui.home.connectnew

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class DeviceType(
        var name: String,
        var type: Int,
        var drawableRes: Int,
        var isChecked: Boolean? =false
) : Parcelable
