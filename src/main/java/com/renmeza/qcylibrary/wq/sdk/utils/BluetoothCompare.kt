/*
 * Compares two Bluetooth device names, returning -1 when the first goes first, 1 when the second
 * does, and 0 for a tie. Each name's prefix group picks a cell of nameSortConditionArray, with
 * rows for the first name.
 */
package com.renmeza.qcylibrary.wq.sdk.utils

object BluetoothCompare {
    // ota开头
    private const val OTA = 1

    // wq开头
    private const val WQ = 2

    // 空值
    private const val NAME_NULL = 0

    // 非wq、空、ota
    private const val NOT_NULL = 3

    // 蓝牙列表排序条件判断矩阵
    // 排序优先级：ota>wq>非wq、空、ota>空
    // 值-1表示前者排在前面,0表示相等,1表示后者排在前面
    // eg:nameSortConditionArray[OTA][WQ]==-1，即前者为ota类型时排在前面
    private val nameSortConditionArray = arrayOf(
        intArrayOf(0, 1, 1, 1),
        intArrayOf(-1, 0, -1, -1),
        intArrayOf(-1, 1, 0, -1),
        intArrayOf(-1, 1, 1, 0)
    )

    // 按名称前缀归类
    private fun handleNameValue(name: String?): Int {
        return when {
            name == null -> NAME_NULL
            // Prefix checks ignore case, and an empty name falls into NOT_NULL, not NAME_NULL.
            name.startsWith("ota", true) -> OTA
            name.startsWith("wq", true) || name.startsWith("wuqi", true) -> WQ
            else -> NOT_NULL
        }
    }

    fun attachNameCompareValue(
        name: String?,
        otherName: String?,
        firstRank: Short? = null,
        secondRank: Short? = null
    ): Int {
        val nameValue = handleNameValue(name)
        val otherNameValue = handleNameValue(otherName)

        // For example, ranks 5 and 3 in one group give -1, and "WQ-1" against "OTA-2" reads row 2,
        // column 1, giving 1. Names in the same group with a missing rank give 0.
        return if (nameValue == otherNameValue && firstRank != null && secondRank != null) {
            // 类型相同且排序值都不为空时，排序值大的排在前面
            if (firstRank > secondRank) -1 else if (firstRank < secondRank) 1 else 0
        } else {
            // 其他规则对比
            nameSortConditionArray[nameValue][otherNameValue]
        }
    }
}
