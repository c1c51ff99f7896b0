/*
 * Orders scan messages by descending RSSI, so the strongest signal comes first.
 */
package com.evsaza.jlab.platform.jieli

import com.jieli.bluetooth.bean.BleScanMessage

class RssiComparator : Comparator<BleScanMessage> {
    override fun compare(o1: BleScanMessage, o2: BleScanMessage): Int {
        return compareValues(o2.rssi, o1.rssi)
    }
}
