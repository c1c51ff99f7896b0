package com.evsaza.jlab.platform.awha.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.jalbetix.connection.CommonDev
import com.jalbetix.connection.ha.DevObjHA
import com.jalbetix.ota.DevObjOTA
import com.jalbetix.ota.ReadImageFile
import com.jalbetix.ota.cmd_const.GRS_STATUS
import com.jalbetix.ota.enum_struct.FileSystemTable
import com.jalbetix.ota.util.AWException
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PathUtils
import com.google.android.material.button.MaterialButton
import com.jlab.app.R
import com.evsaza.jlab.APP
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.data.OldOtaVersionData
import com.evsaza.jlab.databinding.WidgetFirmwareUpgradeBinding
import com.realsil.sdk.bbpro.ad.DownloadManager
import com.evsaza.jlab.widget.ota.BaseFirmwareUpdateView
import com.realsil.sdk.bbpro.numbers.OtaStatusListener
import com.realsil.sdk.bbpro.language.LanguageHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.realsil.sdk.bbpro.helper.ToastHelper
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import kotlin.math.roundToInt

class OtaView4Awha constructor(
    context: Context, attrs: AttributeSet? = null
) : BaseFirmwareUpdateView(context, attrs) {

    private var leftImage: ReadImageFile? = null
    private var rightImage: ReadImageFile? = null
    private var otaTotalSize = 0
    private var otaRunning: Boolean = false
    private var writtenSize = 0
    private var grsFlag: Boolean = false
    private var leftFlag: Boolean = false
    private var leftWritten: Boolean = false
    private var rightWritten: Boolean = false
    private var versionData: OldOtaVersionData? = null
    private var binding: WidgetFirmwareUpgradeBinding

    override val tvProgress: TextView
        get() = binding.tvProgress

    override val clickUpdateButton: MaterialButton
        get() = binding.mbToUpdate

    override val tvOtaTestMode: TextView
        get() = binding.tvOtaTestMode

    override val clickContainer: FrameLayout
        get() = binding.flForClick

    override val tvOfCurrentVersion: TextView
        get() = binding.tvCurrentVersion

    override val progressBar: ProgressBar
        get() = binding.pbOtaProgress

    override val currentVersion: String
        get() = mDeviceWrapper?.versionName ?: ""

    private var language: String = "EN"

    private val mDev: DevObjHA by lazy {
        CommonDev.getCommonDev().geDev()
    }

    private var leftPath = "${PathUtils.getExternalStoragePath()}/download/awhaOta/left.img"
    private var rightPath = "${PathUtils.getExternalStoragePath()}/download/awhaOta/right.img"

    private val devObjSpp: DevObjOTA by lazy {
        CommonDev.getCommonDev().geDev().getOTADev()
    }

    private var timeSpent: Double = -1.0

    private val imageNames = arrayOf(
        FileSystemTable.ImageName.DSP_PARAM,
        FileSystemTable.ImageName.AUDIO_DATA,
        FileSystemTable.ImageName.ANC_Parameter,
        FileSystemTable.ImageName.HA_Parameter,
        FileSystemTable.ImageName.DSP_CODE,
        FileSystemTable.ImageName.DHA_CODE,
        FileSystemTable.ImageName.AP_Parameter,
        FileSystemTable.ImageName.AP_Code,
        FileSystemTable.ImageName.MCU_CODE,
        FileSystemTable.ImageName.CUST_DEFAULT
    )

    companion object {
        fun newInstance(
            context: Context, device: DeviceInfo, onOtaStatusListener: OtaStatusListener
        ): OtaView4Awha {
            val otaView4Awha = OtaView4Awha(context)
            otaView4Awha.bindDeviceInfo(device)
            otaView4Awha.mOnOtaStatusListener = onOtaStatusListener
            return otaView4Awha
        }
    }

    init {
        val inflater = LayoutInflater.from(context)
        val root = inflater.inflate(R.layout.widget_firmware_upgrade, this, true)
        binding = WidgetFirmwareUpgradeBinding.bind(root)
    }

    fun bindDeviceInfo(deviceInfo: DeviceInfo?) {
        mDeviceWrapper = deviceInfo
        mNeedToastWhenNoUpdate = false
        updateDeviceInfo(deviceInfo)
    }

    override fun checkOtaVersion() {
        LogUtils.d("checkOtaVersion:" + mDeviceWrapper!!.pid)
        mViewModel.getOTA4LorvevelAndRealtek(mDeviceWrapper!!.pid, LanguageHelper.INSTANCE.getLanguageName(context), mInlineLoadingViewModel)
    }

    /**
     * 获取到设备的各句柄的版本号
     */
    private fun getImageVersionCMD() {

        findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    mDev.readImageCodeVersion()
                }
            }.onSuccess {
                val info = it["MCU_CODE"]
                LogUtils.d("得到固件版本:" + info?.customer_version)
                //更新设备的版本号
                mDeviceWrapper?.let { device ->
                    device.versionName = info?.customer_version
                }
                //刷新界面UI显示
                setCurrentVersion(mDeviceWrapper)
                resetDefaultStatus()
            }
        }
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mDownloadManager.setmOnRestartDownLoadListener(object : DownloadManager.RestartListener {
            override fun onRestart(targetUrls: List<String>, targetPaths: List<String>) {
                mDownloadManager.startDownload(
                    targetUrls, targetPaths
                )
            }
        })

        getImageVersionCMD()

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

    }

    fun isSkipUpdateCheck(): Boolean = false

    override fun isDeviceConnected(): Boolean {
        versionData?.let { data ->
            val urls = listOf(data.leftUrl ?: "", data.rightUrl ?: "")
            val paths = listOf(leftPath, rightPath, leftPath)
            LogUtils.d("开始下载啊")
            mDownloadManager.startDownload(urls, paths)
            return true
        }
        return false
    }

    override fun startInstall() {
        LogUtils.d("start Ota")

        leftImage =
            ReadImageFile(readFileBytes(File(leftPath)))
        rightImage =
            ReadImageFile(readFileBytes(File(rightPath)))

        try {
            checkOtaVersionMatch()
        } catch (e: AWException) {
            LogUtils.e("checkOTAVersionMatch failed:" + e.message)
            showOtaError()
            return
        }


        doOtaStart()
    }


    private fun checkOtaVersionMatch(){
        LogUtils.d("checkOTAVersionMatch")

        leftImage?.let {
            devObjSpp.checkImageVersionMatch(it, imageNames) }

        rightImage?.let {
            devObjSpp.checkImageVersionMatch(it, imageNames) }
    }

    private fun doOtaStart(){
        LogUtils.d("doOTA_start")

        findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            runCatching {
                otaTotalSize=0

                LogUtils.d("send_OTA_CMD_GET_GRS_STATUS")
                val grs = devObjSpp.send_OTA_CMD_GET_GRS_STATUS()
                LogUtils.d("得到grss:" + grs)

                if (grs == GRS_STATUS.GRS_L || grs == GRS_STATUS.GRS_R) {
                    otaTotalSize =
                        leftImage!!.ImageLength(imageNames) + rightImage!!.ImageLength(
                            imageNames
                        )
                } else if (grs == GRS_STATUS.Standalone_L) {
                    otaTotalSize = leftImage!!.ImageLength(imageNames)
                } else if (grs == GRS_STATUS.Standalone_R) {
                    otaTotalSize = rightImage!!.ImageLength(imageNames)
                } else {
                    showOtaError()
                    return@launch
                }

                LogUtils.d("得到OTA文件总大小:" + otaTotalSize)

                progressBar.max = otaTotalSize

                withContext(Dispatchers.IO) {
                    otaing()
                }
            }.onSuccess {
                LogUtils.d("fuckyou:success")
            }.onFailure {
                LogUtils.e(it.message)
                showOtaError()
            }
        }
    }

    private fun readFileBytes(file: File): ByteArray {
        val fis = FileInputStream(file)
        val buffer = ByteArray(file.length().toInt())
        try {
            fis.read(buffer)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            fis.close()
        }
        return buffer
    }

    private fun otaing() {

        try {
            timeSpent = -1.0
            writtenSize = 0

            otaRunning = true
            grsFlag = false
            leftFlag = false
            leftWritten = false
            rightWritten = false

            devObjSpp.resetCount()


            val t = Thread(::updateProgressBar)
            t.start()

            LogUtils.d("这里有执行吗？")


            val startTime = System.currentTimeMillis()

            LogUtils.d("send_OTA_CMD_GET_GRS_STATUS")
            val grs = devObjSpp.send_OTA_CMD_GET_GRS_STATUS()
            LogUtils.d("得到grss状态:" + grs)

            if (grs == GRS_STATUS.GRS_L) {
                leftFlag = true
                grsFlag = true
            } else if (grs == GRS_STATUS.GRS_R) {
                grsFlag = true
            } else if (grs == GRS_STATUS.Standalone_L) {
                leftFlag = true
            }

            if (grs == GRS_STATUS.GRS_L || grs == GRS_STATUS.Standalone_L) {

                if (leftImage != null) {
                    LogUtils.d("writeFlashOTA2 111")
                    devObjSpp.writeFlashOTA2(leftImage, imageNames)
                    writtenSize = leftImage!!.ImageLength(imageNames)
                    leftWritten = true

                }

            } else if (grs == GRS_STATUS.GRS_R || grs == GRS_STATUS.Standalone_R) {

                if (rightImage != null) {
                    LogUtils.d("writeFlashOTA2 222")
                    devObjSpp.writeFlashOTA2(rightImage, imageNames)
                    writtenSize = rightImage!!.ImageLength(imageNames)
                    rightWritten = true
                }

            } else {
                throw Exception("没有连接")
            }

            LogUtils.d("这里是否有执行，不执行吗？")


            //双耳组网时切换到另一侧耳机继续写入
            if (grs == GRS_STATUS.GRS_L || grs == GRS_STATUS.GRS_R) {
                LogUtils.d("send_OTA_CMD_HANDOVER")
                if (devObjSpp.send_OTA_CMD_HANDOVER(5000).not()) {
                    throw Exception("handover_fail")
                }

                devObjSpp.resetCount()

                LogUtils.d("send_OTA_CMD_GET_GRS_STATUS")
                val grsNew = devObjSpp.send_OTA_CMD_GET_GRS_STATUS()

                if (grsNew == GRS_STATUS.GRS_L) {
                    LogUtils.d("writeFlashOTA2 333")
                    devObjSpp.writeFlashOTA2(leftImage, imageNames)
                    leftWritten = true
                } else if (grsNew == GRS_STATUS.GRS_R) {
                    LogUtils.d("writeFlashOTA2 444")
                    devObjSpp.writeFlashOTA2(rightImage, imageNames)
                    rightWritten = true
                }
            }

            LogUtils.d("send_MMI_command")
            devObjSpp.send_MMI_command(0x0D)

            timeSpent = (System.currentTimeMillis() - startTime) / 1000.0

            otaRunning = false


            LogUtils.d("interrupt")
            t.interrupt()


        } catch (e: Exception) {
            otaRunning = false
            LogUtils.e(e.message)
            showOtaError()
        } finally {
            lifecycleScope.launch {
                if (timeSpent != -1.0) {
                    val dataAmount: Double = otaTotalSize.toDouble()
                    val speed: Double = dataAmount / 1024 / timeSpent
                    var finalString = ""
                    finalString += "Time Spent : " + timeSpent + " sec\r\n"
                    finalString += "Data Amount : " + dataAmount / 1024 + " KB\r\n"
                    finalString += "Speed : " + speed + " KB/sec\r\n"
                    finalString += devObjSpp.retryException

                    LogUtils.d("finally :" + finalString)

                    mOnOtaStatusListener?.onOtaStatusChanged(false)

                    ToastHelper.INSTANCE.showToast(context.getString(R.string.update_successfully), null)
                    resetDefaultStatus()
                }
            }
        }
    }


    private fun showOtaError() {
        findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            mOnOtaStatusListener?.onOtaStatusChanged(false)
            resetDefaultStatus()
            ToastHelper.INSTANCE.showToast(context.getString(R.string.firmware_update_failed), null)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateProgressBar() {

        findViewTreeLifecycleOwner()?.lifecycleScope?.launch {

            while (otaRunning) {
                binding.pbOtaProgress.progress = writtenSize + devObjSpp.LoadedCount()
                binding.tvProgress.text =
                    "${((writtenSize + devObjSpp.LoadedCount()).toDouble() / otaTotalSize.coerceAtLeast(1) * 100).roundToInt()}%"

                delay(50)
            }
        }

    }

    override fun bindViews() {
        mViewModel.getOldOtaVersions().observe(this, Observer { list ->
            val data = list?.firstOrNull { it.language == language }
            versionData = data
            checkHaveUpdate(
                mDeviceWrapper?.versionName ?: "",
                data?.version ?: "",
                data?.tip,
            )
        })
    }

    override fun releaseResources() {
        APP.setScanning(false)
    }
}
