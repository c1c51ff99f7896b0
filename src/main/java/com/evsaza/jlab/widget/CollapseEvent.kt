package com.evsaza.jlab.widget

import androidx.annotation.Keep

// 当前View展开时其他的View全部收起
@Keep
data class CollapseEvent(
    var viewName: String,
    var collapse: Boolean
)
