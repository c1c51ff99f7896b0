package com.realsil.sdk.bbpro.storage

import com.evsaza.jlab.APP

/** The app's own storage folder; downloads such as firmware files are kept under it. */
object StorageUtils {
    @JvmStatic
    fun getRootDir(): String = (APP.getAppContext().getExternalFilesDir(null) ?: APP.getAppContext().filesDir).absolutePath
}
