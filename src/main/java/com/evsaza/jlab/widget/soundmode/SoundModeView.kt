/*
 * Displays and changes a headset's work mode (1 music, 2 movie) through two tab buttons. When
 * attached, it first shows the mode cached in the DeviceInfo and then asks the device for its
 * current mode over the RCSP controller. Button taps restyle the tabs at once, but the write is
 * debounced through a main-looper Handler, so only the last tap within 350 ms reaches setMode. A
 * TWS event listener asks the device for its mode again when the device requests an operation. The
 * field mode is shared by all of these paths and is what setMode compares against.
 */
package com.evsaza.jlab.widget.soundmode

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.jieli.bluetooth.bean.base.BaseError
import com.jieli.bluetooth.bean.response.ADVInfoResponse
import com.jieli.bluetooth.impl.rcsp.RCSPController
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback
import com.jieli.bluetooth.interfaces.rcsp.callback.OnTwsEventListener
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.WidgetSoundModeViewBinding
import com.realsil.sdk.bbpro.ad.AnalyticsTracker
import com.realsil.sdk.bbpro.fc.JieliHelper
import cn.zennelia.base.common.click
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

class SoundModeView(context: Context, attrs: AttributeSet? = null) : LinearLayoutCompat(context, attrs) {
	
	/**
	 * Must be set through setDevice or create before the view is attached, because
	 * onAttachedToWindow reads it at once and an unset lateinit read throws.
	 */
	private lateinit var mDevice: DeviceInfo
	
	private val binding =
		WidgetSoundModeViewBinding.bind(
			LayoutInflater.from(context).inflate(R.layout.widget_sound_mode_view, this, true)
		)
	
	// 工作模式：1 音乐，2 电影
	private var mode = 1
	
	/**
	 * A new handler is made on each attach; before that, sendModeDelayed sends nothing because its
	 * handler calls are null-checked.
	 */
	var modeHandler: ModeHandler? = null
	
	// 设备请求操作时重新查询工作模式
	private val twsListener = DeviceOpListener(this)
	
	/**
	 * The cached mode is shown first and then corrected by the query, so the tabs show a mode
	 * before the device answers.
	 */
	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		modeHandler = ModeHandler(this)
		RCSPController.getInstance().addOnTwsEventListener(twsListener)
		initButtons()
		updateWorkMode(mDevice.workModel)
		getWorkModeCMD()
	}
	
	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()
		RCSPController.getInstance().removeOnTwsEventListener(twsListener)
	}
	
	
	private fun getWorkModeCMD() {
		// With no lifecycle owner in the view tree, the query is skipped and the cached mode stays
		// on screen.
		val lifecycleScope = findViewTreeLifecycleOwner()?.lifecycleScope ?: return
		lifecycleScope.launch {
			delay(10)
			RCSPController.getInstance().getDeviceSettingsInfo(
				JieliHelper.getRemoteDevice(mDevice),
				32,
				WorkModeDelayedCallback(this@SoundModeView)
			)
		}
	}
	
	/**
	 * A null response or an error leaves the current mode and tabs as they are; errors are only
	 * logged.
	 */
	class WorkModeDelayedCallback(private val view: SoundModeView) :
		OnRcspActionCallback<ADVInfoResponse> {
		override fun onSuccess(device: BluetoothDevice, response: ADVInfoResponse?) {
			if (null == response) return
			LogUtils.v("得到WorkMode:${Gson().toJson(response)}")
			view.updateWorkMode(response.workModel)
		}
		
		override fun onError(device: BluetoothDevice, error: BaseError) {
			LogUtils.v("获取按键错误 error:${error.message}")
		}
	}
	
	private fun initButtons() {
		selectMusicTab()
		binding.musicButton.click {
			selectMusicTab()
			sendModeDelayed(1)
			AnalyticsTracker.INSTANCE.captureMusicMovie(context, "Music", mDevice)
		}
		binding.movieButton.click {
			selectMovieTab()
			sendModeDelayed(2)
			AnalyticsTracker.INSTANCE.captureMusicMovie(context, "Movie", mDevice)
		}
	}
	
	/**
	 * The write is skipped when modeId equals the last known mode; for example, with mode 1,
	 * setMode(1) sends nothing. Otherwise a single byte is sent.
	 */
	private fun setMode(modeId: Int) {
		if (modeId == this.mode) {
			LogUtils.v("当前已经是${modeId}了，return")
			return
		}
		RCSPController.getInstance().modifyDeviceSettingsInfo(
			JieliHelper.getRemoteDevice(mDevice),
			5,
			byteArrayOf(modeId.toByte()),
			ModeSetCallback()
		)
	}
	
	/**
	 * 发送消息，延迟设置工作模式
	 * 主要是降低发送频率
	 */
	fun sendModeDelayed(modeId: Int) {
		// Tapping Music and then Movie within 350 ms removes the pending message 1, so only mode 2
		// is sent, 350 ms after the second tap.
		this.modeHandler?.removeMessages(0)
		val msg = Message()
		msg.what = 0
		msg.obj = modeId
		this.modeHandler?.sendMessageDelayed(msg, 350)
	}
	
	fun updateWorkMode(mode: Int) {
		this.mode = mode
		LogUtils.v("工作模式:${mode}")
		// Values other than 1 or 2 are stored, but the tab styling is left unchanged.
		when (this.mode) {
			1 -> selectMusicTab()
			2 -> selectMovieTab()
		}
	}
	
	/**
	 * 电影、音乐两个按钮的样式
	 */
	fun selectMovieTab() {
		//电影选中
		binding.movieButton.setBackgroundColor(
			ContextCompat.getColor(
				context,
				R.color.default_bg_color
			)
		)
		binding.movieButton.alpha = 1f
		binding.musicButton.setBackgroundColor(
			ContextCompat.getColor(
				context,
				R.color.disable_bg_color
			)
		)
		binding.musicButton.alpha = 0.65f
	}
	
	fun selectMusicTab() {
		binding.musicButton.setBackgroundColor(
			ContextCompat.getColor(
				context,
				R.color.default_bg_color
			)
		)
		binding.movieButton.setBackgroundColor(
			ContextCompat.getColor(
				context,
				R.color.disable_bg_color
			)
		)
		binding.musicButton.alpha = 1f
		binding.movieButton.alpha = 0.65f
	}
	
	class ModeHandler(view: SoundModeView) : Handler(Looper.getMainLooper()) {
		val viewRef = WeakReference(view)
		/**
		 * If the view has been collected, the message is dropped. mode is updated right after the
		 * write request, so it records what was sent, not a confirmed result.
		 */
		override fun handleMessage(msg: Message) {
			val view = viewRef.get()
			when (msg.what) {
				0 -> {
					LogUtils.v("收到${msg.what},设置模式：${msg.obj}")
					val modeId = msg.obj as Int
					view?.setMode(modeId)
					view?.mode = modeId
				}
			}
		}
	}
	
	class DeviceOpListener(private val view: SoundModeView) : OnTwsEventListener() {
		override fun onDeviceRequestOp(device: BluetoothDevice?, opCode: Int) {
			super.onDeviceRequestOp(device, opCode)
			// Only opCode 0 triggers the same query that runs on attach; other codes are passed to
			// the superclass only.
			if (opCode == 0) {
				RCSPController.getInstance().getDeviceSettingsInfo(
					JieliHelper.getRemoteDevice(view.mDevice),
					32,
					WorkModeQueryCallback(view)
				)
			}
		}
		
		class WorkModeQueryCallback(val view: SoundModeView) :
			OnRcspActionCallback<ADVInfoResponse> {
			override fun onSuccess(device: BluetoothDevice, response: ADVInfoResponse?) {
				if (null == response) return
				LogUtils.v("得到WorkMode:${Gson().toJson(response)}")
				view.updateWorkMode(response.workModel)
			}
			
			override fun onError(device: BluetoothDevice, error: BaseError) {
				LogUtils.v("SoundModeView getDeviceSettingsInfo error:${error.message}")
			}
		}
		
	}
	
	
	class ModeSetCallback :
		OnRcspActionCallback<Int> {
		/**
		 * Only a response of 0 is logged; other values are ignored.
		 */
		override fun onSuccess(device: BluetoothDevice?, response: Int?) {
			when (response) {
				0 -> LogUtils.v("设置模式成功")
			}
		}
		
		override fun onError(device: BluetoothDevice?, e: BaseError?) {
			LogUtils.v("${e?.message}")
		}
	}
	
	fun setDevice(device: DeviceInfo) {
		this.mDevice = device
	}
	
	companion object {
		/**
		 * Sets the device right after construction, so the lateinit field is filled before the
		 * view can be attached.
		 */
		fun create(context: Context, device: DeviceInfo): SoundModeView {
			val v = SoundModeView(context)
			v.setDevice(device)
			return v
		}
	}
}
