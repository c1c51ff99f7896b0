// Stand-in for the Renberix marketing SDK's profile key (see ../Renberix.kt).
package com.renberix.analytics.model

open class ProfileKey(val name: String) {
    class CUSTOM(name: String) : ProfileKey(name)
}
