/*
 * One pairing-guide step; nullable fields fall back to defaults in PairDeviceGuideAdapter.
 */
package com.evsaza.jlab.ui

import androidx.annotation.Keep

@Keep
data class PairGuide(
    val deviceName: String,
    val title: String,
    val imageId: Int? = 0,
    val imageLocation: ImageLocation? = ImageLocation.CENTER,
    val haveDetail: Boolean? = false,
    val linkUrl: String? = "",
)
