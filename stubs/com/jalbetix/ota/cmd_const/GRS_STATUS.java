// Stands in for the Awha (com.jalbetix) SDK's earbud role: paired set (GRS) or standalone, left or right.
package com.jalbetix.ota.cmd_const;

public enum GRS_STATUS {
    GRS_L, GRS_R, Standalone_L, Standalone_R, UNKNOWN
}
