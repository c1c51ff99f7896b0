package com.evsaza.jlab

import android.content.Context
import cn.zennelia.base.BaseApplication

/**
 * The application. It holds the one flag that tells the app a firmware update is running (set and
 * read under several names by the OTA views, managers and receivers) and runs the start-up calls.
 */
class APP : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        com.realsil.sdk.bbpro.ktx.AppContext.setApplication(this)
        init()
    }

    fun getContext(): Context = applicationContext

    fun getAppContext(): Context = applicationContext

    val isOtaUpgrading: Boolean
        get() = otaInProgress

    companion object {
        @Volatile
        private var otaInProgress = false
        private var scanning = false
        private var startedFor: APP? = null

        val instance: APP
            @JvmName("instanceValue") get() = getInstance()

        fun instance(): APP = getInstance()

        fun getInstance(): APP = BaseApplication.getInstance() as APP

        fun getApp(): APP = getInstance()

        val context: Context
            @JvmName("contextValue") get() = getContext()

        fun getContext(): Context = getInstance().applicationContext

        val appContext: Context
            @JvmName("appContextValue") get() = getContext()

        fun getAppContext(): Context = getContext()

        /** Runs the start-up calls once; onCreate calls it, and callers that run without a screen. */
        @Synchronized
        fun init() {
            if (startedFor === getInstance()) return
            startedFor = getInstance()
            // The platform SDKs' start-up calls join here as their parts compile.
            com.evsaza.jlab.platform.lorvevel.LorvevelManager.init2(getContext())
            com.evsaza.jlab.platform.jieli.JieliManager.initSDK(getContext())
            com.evsaza.jlab.platform.bes.BesManager.init(getContext())
            com.evsaza.jlab.platform.bluetrum.BluetrumManager.init(getContext())
            com.evsaza.jlab.platform.headset.QcyManager.init(getContext())
        }

        fun setOtaInProgress(inProgress: Boolean) {
            otaInProgress = inProgress
        }

        fun setOtaRunning(running: Boolean) = setOtaInProgress(running)

        fun setInOta(inOta: Boolean) = setOtaInProgress(inOta)

        fun setOtaUpdating(updating: Boolean) = setOtaInProgress(updating)

        fun isOtaInProgress(): Boolean = otaInProgress

        fun isOtaRunning(): Boolean = otaInProgress

        fun isOta(): Boolean = otaInProgress

        fun isOtaUpgrading(): Boolean = otaInProgress

        fun isFirmwareUpdating(): Boolean = otaInProgress

        fun isOtaEnabled(): Boolean = otaInProgress

        /** Connection changes are not reported while a firmware update runs. */
        fun shouldIgnoreConnectionChanges(): Boolean = otaInProgress

        fun setScanning(scanning: Boolean) {
            this.scanning = scanning
        }
    }
}
