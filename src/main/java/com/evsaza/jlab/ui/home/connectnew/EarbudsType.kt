/*
 * Mutable earbuds entry; vid and the extra pids sit outside the constructor, so data-class
 * equality ignores them.
 */
package com.evsaza.jlab.ui.home.connectnew

import androidx.annotation.Keep

@Keep
data class EarbudsType constructor(
    var deviceType: Int,
    var name: String,
    var pid: String,
    var isChecked: Boolean?=false
){
    var vid: String=""
    var secondPid: String=""
    var thirdPid: String=""
}
