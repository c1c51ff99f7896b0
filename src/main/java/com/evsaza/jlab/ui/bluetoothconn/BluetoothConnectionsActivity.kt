/*
 * Shows the other Bluetooth endpoints that one device reports, and lets the user act on each one.
 * ModelTypeResolver maps the device's pid/vid to a type. Type 1 goes through RCSP custom commands,
 * type 5 through BesManager and type 7 through BluetrumManager's deviceCommManager. initView
 * registers the callbacks for that type, builds the list UI and asks for the list. Replies are
 * parsed into ParsedBluetoothData, stored in parsedDevices and handed to the adapter. Each user
 * action starts an 8-second pending state kept in backlinkJobs, and any fresh list clears it. The
 * screen finishes when the device disconnects.
 */
package com.evsaza.jlab.ui.bluetoothconn

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import cn.zennelia.base.base.BaseActivity
import cn.zennelia.base.widget.CommonItemDecoration
import cn.zennelia.base.widget.ConfirmPopup
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.jieli.bluetooth.bean.base.BaseError
import com.jieli.bluetooth.bean.base.CommandBase
import com.jieli.bluetooth.bean.command.custom.CustomCmd
import com.jieli.bluetooth.bean.parameter.CustomParam
import com.jieli.bluetooth.impl.rcsp.RCSPController
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback
import com.jieli.bluetooth.utils.CommandBuilder
import com.jlab.app.R
import com.evsaza.jlab.data.DeviceInfo
import com.evsaza.jlab.databinding.BluetoothConnectionsActivityBinding
import com.evsaza.jlab.platform.bes.BesCallback
import com.evsaza.jlab.platform.bes.BesManager
import com.evsaza.jlab.platform.bluetrum.BluetrumManager
import com.evsaza.jlab.platform.bluetrum.CommonRequest
import com.evsaza.jlab.platform.bluetrum.sdk.DeviceCommManager
import com.evsaza.jlab.platform.bluetrum.sdk.cmd.payloadhandler.MultipointPayloadHandler
import com.evsaza.jlab.platform.bluetrum.sdk.cmd.request.MultipointRequest
import com.evsaza.jlab.platform.bluetrum.sdk.data.Multipoint
import com.realsil.sdk.bbpro.ad.BluetoothAddressMatcher
import com.realsil.sdk.bbpro.fc.JieliHelper
import com.renmeza.qcylibrary.wq.sdk.utils.ByteUtil
import com.realsil.sdk.bbpro.control2.ModelTypeResolver
import com.realsil.sdk.bbpro.view.ClickUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.ArrayList

class BluetoothConnectionsActivity :
	BaseActivity<BluetoothConnectionsActivityBinding>() {

	companion object {
		/**
		 * The "device" extra key must match the one initView reads back with getParcelableExtra.
		 */
		fun start(context: Context, device: DeviceInfo) {
			val intent = Intent(context, BluetoothConnectionsActivity::class.java).apply {
				putExtra("device", device)
			}
			context.startActivity(intent)
		}
	}

	private val adapter by lazy {
		BluetoothConnectionsAdapter()
	}

	/**
	 * Stays null until initView reads the extra. Every callback compares its edrAddress to the
	 * event's address and drops events for other devices.
	 */
	var device: DeviceInfo? = null

	/**
	 * Holds the last snapshot on the type 7 path only. onAction takes endpoint addressBytes from
	 * it, so type 7 actions do nothing before the first snapshot arrives.
	 */
	var multipoint: Multipoint? = null

	/**
	 * The BES and RCSP paths clear and refill this list in place. setData4Bluetrum replaces it
	 * with a new list.
	 */
	var parsedDevices: MutableList<ParsedBluetoothData> = mutableListOf()

	/**
	 * Keyed by the address string. onAction cancels any earlier job for the same address, so each
	 * address has at most one countdown.
	 */
	private val backlinkJobs = mutableMapOf<String, Job>() // 用于管理每个设备MAC的倒计时协程

	private val parser by lazy { BluetoothConnectionsParser() }

	// 多点连接设备回调
	private var multipointInfoCallback = object : DeviceCommManager.DeviceInfoCallback<Multipoint> {
		override fun onReceiveInfo(t: Multipoint?) {
			LogUtils.e("得到的多点连接数据:" + Gson().toJson(t))
			setData4Bluetrum(t)
		}
	}

	// 多点连接设备状态更新
	private val multipointNotificationCallback = object : DeviceCommManager.NotificationCallback<Multipoint> {
		override fun onReceiveNotification(t: Multipoint?) {
			LogUtils.d("蓝牙连接状态更新:" + t?.endpoints?.size)
			setData4Bluetrum(t)
		}
	}

	/**
	 * Unlike the merge on the other two paths, this rebuilds the whole list from the snapshot, so
	 * endpoints missing from it vanish. isConnected becomes connectionState 1 or 0, and every row
	 * gets the host device's name, or "" when it has none.
	 */
	private fun setData4Bluetrum(t: Multipoint?) {

		t ?: return
		multipoint = t
		val newParsedList = mutableListOf<ParsedBluetoothData>()
		lifecycleScope.launch(Dispatchers.IO) {
			t.endpoints.forEach { point ->
				newParsedList.add(ParsedBluetoothData(
					macAddress = point.address,
					connectionState = if (point.isConnected) 1 else 0,
					bluetoothName = point.bluetoothName,
					deviceName = device?.deviceName ?: ""
				))
			}
			parsedDevices = newParsedList
			withContext(Dispatchers.Main) {
				adapter.exitEditMode()
				adapter.setNewInstance(parsedDevices)
				// The Edit button is only shown while there is at least one entry to edit.
				if (parsedDevices.isEmpty()) {
					binding.mbEdit.visibility = View.GONE
				} else {
					binding.mbEdit.visibility = View.VISIBLE
				}
			}
		}
	}

	private val mBesCallback = object : BesCallback {
		// Raw data for any other device is ignored. Parsing runs on IO and merging on Main.
		override fun onRawDataReceived(mac: String, byteArray: ByteArray) {
			if (device?.edrAddress != mac) return
			lifecycleScope.launch(Dispatchers.IO) {
				val newDevices = parser.parseBluetoothDataBES(byteArray, device)
				withContext(Dispatchers.Main) {
					// Merged on the main thread: a copy taken on the IO thread could predate another
					// reply's update and write the older list back.
					val currentList = ArrayList(parsedDevices)
					// Entries are merged by macAddress. Current [A state 0, B] plus new [A state
					// 1, C] gives [A state 1, B, C]. Entries are never removed on this path.
					for (newDevice in newDevices) {
						val index = currentList.indexOfFirst { it.macAddress == newDevice.macAddress }
						if (index != -1) {
							currentList[index] = newDevice
						} else {
							currentList.add(newDevice)
						}
					}
					parsedDevices.clear()
					parsedDevices.addAll(currentList)
					LogUtils.d("Updated DeviceList:" + Gson().toJson(parsedDevices))
					// 遍历所有正在倒计时的任务并取消
					backlinkJobs.values.forEach { job -> job.cancel() }
					backlinkJobs.clear()
					// Fresh list data replaces every pending item state, so the countdowns above
					// are dropped before the adapter gets the new list.
					adapter.exitEditMode()
					adapter.setNewInstance(parsedDevices)
					if (parsedDevices.isEmpty()) {
						binding.mbEdit.visibility = View.GONE
					} else {
						binding.mbEdit.visibility = View.VISIBLE
					}
				}
			}
		}

		override fun onDeviceDisconnected(address: String) {
			if (device?.edrAddress != address) return
			LogUtils.d("设备断开连接，finish")
			finish()
		}

		// Any name report for this device triggers a full list refresh.
		override fun onDeviceNameReceived(address: String?) {
			if (device?.edrAddress == address) {
				LogUtils.d("onNotifySyncBTDevices:" + address)
				requestDeviceList()
			}
		}
	}

	private val rcspEventCallback = object : BTRcspEventCallback() {
		// Only STATE_DISCONNECTED for this device has an effect. STATE_CONNECTED and other
		// statuses are ignored.
		override fun onConnection(device: BluetoothDevice?, status: Int) {
			super.onConnection(device, status)
			if (this@BluetoothConnectionsActivity.device?.edrAddress != device?.address) return
			when (status) {
				BluetoothProfile.STATE_CONNECTED -> {}
				BluetoothProfile.STATE_DISCONNECTED -> {
					LogUtils.d("设备断开连接，finish")
					finish()
				}
			}
		}

		override fun onDeviceCommand(device: BluetoothDevice?, cmd: CommandBase<*, *>?) {
			super.onDeviceCommand(device, cmd)
			cmd ?: return
			// Assumes every command with id 255 is a CustomCmd carrying a CustomParam. Only a
			// two-byte payload whose second byte is 0x05 triggers a refresh; anything else is just
			// logged.
			if (cmd.id == 255) {
				val data = (((cmd as CustomCmd).param as CustomParam).data)
				LogUtils.d("onDeviceCommand data:" + data.toList())
				if (data.size == 2 && data[1] == 0x05.toByte()) {
					LogUtils.e("重新获取列表")
					requestDeviceList()
				}
			}
		}
	}

	/**
	 * device must be read first, because registerCallbacks and requestDeviceList both branch on
	 * its pid/vid.
	 */
	override fun initView(savedInstanceState: Bundle?) {
		device = intent.getParcelableExtra("device")
		registerCallbacks()
		initView()
		requestDeviceList()
	}

	private fun initView() {
		binding.deviceHeaderView.bindDeviceInfo(device)
		ClickUtils.setDebouncedClickListener(binding.flBack, 400L) {
			finish()
		}
		binding.rvDeviceList.apply {
			layoutManager = LinearLayoutManager(this@BluetoothConnectionsActivity)
			itemAnimator = null
			adapter = this@BluetoothConnectionsActivity.adapter
		}

		adapter.setListener(object : BluetoothConnectionsAdapter.DeviceActionListener {

			override fun onAction(deviceId: String, action: Int) {
				// Connecting (action 0) is blocked once the adapter reports two or more connected
				// items. For example, with two connected and a tap on a third, the popup shows,
				// the item is reset to false and no command is sent.
				if (adapter.getConnectedItems().size >= 2 && action == 0) {
					ConfirmPopup.showSingleButtonPopup(
						context = this@BluetoothConnectionsActivity,
						options = ConfirmPopup.Options(
							title = "",
							content = getString(R.string.multipoint_connection_adding_other_tip),
							cancelText = "",
							confirmText = getString(R.string.confirm)
						)
					)
					adapter.updateItemState(deviceId, false)
					return
				}
				// The type 5 path converts the address text with macToBytes. On the type 7 path an
				// address not found in the snapshot returns early, so no pending state starts.
				when (ModelTypeResolver.resolveDeviceType(device?.pid, device?.vid)) {
					1 -> {
						setDeviceCMD(device, action, deviceId)
					}

					5 -> {
						BesManager.controlBTDevice(device?.edrAddress, macToBytes(deviceId), action)
					}

					7 -> {
						val point = multipoint?.endpoints?.firstOrNull { it.address == deviceId } ?: return
						when (action) {
							0 -> BluetrumManager.deviceCommManager?.sendRequest(MultipointRequest.connectRequest(point.addressBytes))
							1 -> BluetrumManager.deviceCommManager?.sendRequest(MultipointRequest.disconnectRequest(point.addressBytes))
							2 -> BluetrumManager.deviceCommManager?.sendRequest(MultipointRequest.unpairRequest(point.addressBytes))
						}
					}
				}

				// Marks the item pending. The earlier job for this address is cancelled, so
				// repeated taps restart the 8-second window. The coroutine runs in lifecycleScope
				// and stops when the activity is destroyed.
				adapter.updateItemState(deviceId, true)
				backlinkJobs[deviceId]?.cancel()
				val job = lifecycleScope.launch {
					delay(8 * 1000L)
					adapter.updateItemState(deviceId, false)
					backlinkJobs.remove(deviceId)
				}
				backlinkJobs[deviceId] = job
			}
		})
		// Adds a vertical gap of dp_13 pixels between rows.
		resources.getDimensionPixelSize(R.dimen.dp_13).let { height ->
			binding.rvDeviceList.addItemDecoration(CommonItemDecoration(0, height, 0, 0, 0, 0))
		}
		// Entering edit mode hides the button. Tapping click2ExitEdit or the header leaves edit
		// mode and shows it again.
		ClickUtils.setDebouncedClickListener(binding.mbEdit, 400L) {
			adapter.setEditMode(true)
			binding.mbEdit.visibility = View.GONE
		}
		ClickUtils.setDebouncedClickListeners(arrayOf(binding.click2ExitEdit, binding.deviceHeaderView), 400L) {
			if (adapter.isEditMode()) {
				binding.mbEdit.visibility = View.VISIBLE
				adapter.setEditMode(false)
			}
		}
	}

	/**
	 * Splits on ":" and parses each part as hex, keeping the text order. For example, "AA" becomes
	 * 170, which toByte turns into -86. A part that is not hex throws NumberFormatException.
	 */
	fun macToBytes(macAddress: String): ByteArray {
		return macAddress.split(":").map { byteStr ->
			val intValue = byteStr.toInt(16)
			val byteValue = intValue.toByte() // 安全转换：利用toByte()自动处理范围
			println("Hex: $byteStr -> Int: $intValue -> Byte: $byteValue")
			byteValue
		}.toByteArray()
	}

	private fun observeConnectStatus() {
		BluetrumManager.connectStatus.observe(this) { result ->
			LogUtils.d(result.mac + ",state:" + result.state)
			// Uses BluetoothAddressMatcher here, whereas the other callbacks compare addresses
			// with plain equality.
			if (!BluetoothAddressMatcher.isSameAddress(device?.edrAddress, result.mac)) return@observe
			when (result.state) {
				BluetoothGatt.STATE_DISCONNECTED -> {
					LogUtils.e("onDisconnected :" + result.mac)
					finish()
				}
			}
		}
	}

	private fun registerCallbacks() {
		// Registers only for the resolved type, while onDestroy removes the callbacks of all three
		// types regardless.
		when (ModelTypeResolver.resolveDeviceType(device?.pid, device?.vid)) {
			1 -> {
				RCSPController.getInstance().addBTRcspEventCallback(rcspEventCallback)
			}

			5 -> {
				BesManager.registerCallback(mBesCallback)
			}

			7 -> {
				// The info and notification callbacks share key 26, and onDestroy unregisters that
				// same key.
				BluetrumManager.deviceCommManager?.registerDeviceInfoCallback(26.toByte(), MultipointPayloadHandler::class.java, multipointInfoCallback)
				BluetrumManager.deviceCommManager?.registerNotificationCallback(26.toByte(), MultipointPayloadHandler::class.java, multipointNotificationCallback)
				observeConnectStatus()
			}
		}
	}

	override fun onDestroy() {
		super.onDestroy()
		RCSPController.getInstance().removeBTRcspEventCallback(rcspEventCallback)
		BesManager.unregisterCallback(mBesCallback)
		BluetrumManager.deviceCommManager?.unregisterDeviceInfoCallback(26.toByte())
		BluetrumManager.deviceCommManager?.unregisterNotificationCallback(26.toByte())
	}

	/**
	 * 获取设备列表
	 */
	private fun requestDeviceList() {
		LogUtils.e("==============requestDeviceList===============")
		// On type 5 two requests go out 50 ms apart, with second arguments 0x00 and 0x04, and
		// their replies arrive in mBesCallback.onRawDataReceived. The type 7 reply arrives in
		// multipointInfoCallback.
		when (ModelTypeResolver.resolveDeviceType(device?.pid, device?.vid)) {
			1 -> {
				lifecycleScope.launch {
					getDeviceListCMD(device, false)
				}
			}

			5 -> {
				lifecycleScope.launch {
					BesManager.requestBTDeviceList(device?.edrAddress, 0x00, 0x04)
					delay(50)
					BesManager.requestBTDeviceList(device?.edrAddress, 0x04, 0x04)
				}
			}

			7 -> {
				BluetrumManager.deviceCommManager?.sendRequest(CommonRequest(39.toByte(), byteArrayOf(26)))
			}
		}
	}

	/**
	 * 发送设备指令，处理连接/断开逻辑
	 * @param device 设备信息
	 * @param action 0：添加/连接,1：断开
	 * @param macAddress 目标设备的 MAC 地址
	 */
	private fun setDeviceCMD(device: DeviceInfo?, action: Int, macAddress: String) {
		// Returns silently when there is no device or JieliHelper finds no remote device for it.
		device ?: return
		val rcspDevice = JieliHelper.getRemoteDevice(device) ?: return
		LogUtils.d("setDeviceCMD:setDeviceCMD:${macAddress}\n去除分隔符：${macAddress.replace(":", "")},byteArray:${ByteUtil.hexStringToBytes(macAddress.replace(":", ""))}\nHex:}")
		// For action 1 and "11:22:33:44:55:66" this gives the nine bytes 08 11 01 11 22 33 44 55
		// 66. A successful response is only logged, so the item stays pending until a new list
		// arrives or the 8 seconds pass.
		val payload = byteArrayOf(0x08, 0x11, action.toByte(), *macToBytes(macAddress))
		val cmd = CommandBuilder.buildCustomCmd(payload)
		RCSPController.getInstance().sendRcspCommand(rcspDevice, cmd, object : RcspCommandCallback {
			override fun onCommandResponse(device: BluetoothDevice, cmd: CommandBase<*, *>) {
				LogUtils.d("setDeviceCMD istCMD onCommandResponse:" + cmd.status)
				if (cmd.status == 0) {
					LogUtils.d("setDeviceCMD success")
				}
			}

			override fun onErrCode(device: BluetoothDevice, error: BaseError) {
				LogUtils.d("setDeviceCMD error:" + error.message)
			}
		})
	}

	/**
	 * 发送获取设备列表指令
	 * 指令为 {0x03, 0x12, 0x01或0x06, 0x05}，lastFive 为 true 时第三字节为 0x06
	 */
	private fun getDeviceListCMD(device: DeviceInfo?, lastFive: Boolean) {
		device ?: return
		val rcspDevice = JieliHelper.getRemoteDevice(device) ?: return
		val isMainDevice = if (lastFive) {
			0x06
		} else {
			0x01
		}.toByte()
		val cmd = CommandBuilder.buildCustomCmd(
			byteArrayOf(
				0x03,
				0x12,
				isMainDevice,
				0x05.toByte()
			)
		)
		RCSPController.getInstance().sendRcspCommand(rcspDevice, cmd, object : RcspCommandCallback {
			override fun onCommandResponse(device: BluetoothDevice, cmd: CommandBase<*, *>) {
				LogUtils.d("getDeviceListCMD onCommandResponse:" + cmd.status)
				// A non-zero status is routed into onErrCode with a built BaseError. That only
				// logs it, and the list is left unchanged.
				if (cmd.status != 0) {
					onErrCode(device, BaseError(12296, "Device response an bad status : " + cmd.status).apply {
						this.setOpCode(255)
					})
					return
				}
				LogUtils.d("getDeviceListCMD success")
				// Parsing runs on IO. The merge runs on Main, the same thread as the BES path's
				// merge.
				lifecycleScope.launch(Dispatchers.IO) {
					val data = (cmd as CustomCmd).response.data
					val newDevices = parser.parseBluetoothDataJL(data, this@BluetoothConnectionsActivity.device)
					LogUtils.e("设备返回的数据是:" + Gson().toJson(newDevices))
					withContext(Dispatchers.Main) {
						val currentList = ArrayList(parsedDevices)
						// 合并新数据到当前列表
						for (newDevice in newDevices) {
							val index = currentList.indexOfFirst { it.macAddress == newDevice.macAddress }
							if (index != -1) {
								currentList[index] = newDevice  // 更新已存在的MAC
							} else {
								currentList.add(newDevice)
							}
						}
						parsedDevices.clear()
						parsedDevices.addAll(currentList)
						LogUtils.d("Updated DeviceList:" + Gson().toJson(parsedDevices))
						// 遍历所有正在倒计时的任务并取消
						backlinkJobs.values.forEach { job -> job.cancel() }
						backlinkJobs.clear()
						adapter.exitEditMode()
						adapter.setNewInstance(parsedDevices)
						if (parsedDevices.isEmpty()) {
							binding.mbEdit.visibility = View.GONE
						} else {
							binding.mbEdit.visibility = View.VISIBLE
						}
						// The first call (lastFive false) chains exactly one follow-up with
						// lastFive true, which does not chain again. Each refresh on this path
						// therefore sends at most two commands, and the second is sent only after
						// the first succeeds.
						if (!lastFive) {
							getDeviceListCMD(this@BluetoothConnectionsActivity.device, true)
						}
					}
				}
			}

			// Errors are only logged, and the list keeps its previous contents.
			override fun onErrCode(device: BluetoothDevice, error: BaseError) {
				LogUtils.d("getDeviceListCMD error:" + error.message)
			}
		})
	}
}
