/*
 * Drives a firmware update over SPP for a bonded device that is already connected. The constructor
 * finds the device by MAC address, builds the SPP upgrade handler and connects at once. On
 * connection it records status 2, asks the device for its version information and tells the
 * listener two seconds later. startOta refuses to run unless that status is 2, then builds an
 * UpgradeContext and turns its numeric state codes into OTAListener calls. While an update flow is
 * active, the UpgradeContext handles reconnects and can ask this class to drop or restore the
 * link.
 */
package com.renmeza.qcylibrary.wq;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.renmeza.qcylibrary.dataBean.OTAListener;
import com.renmeza.qcylibrary.wq.sdk.HandleUpgrade;
import com.renmeza.qcylibrary.wq.sdk.UpgradeContext;
import com.renmeza.qcylibrary.wq.sdk.UpgradeModeSpp;
import com.renmeza.qcylibrary.wq.sdk.UpgradeOTAState;
import com.renmeza.qcylibrary.wq.sdk.communication.BluetoothMode;
import com.renmeza.qcylibrary.wq.sdk.communication.spp.BluetoothModeSpp;
import com.renmeza.qcylibrary.wq.sdk.mapper.DeviceMutualMapper;
import com.renmeza.qcylibrary.wq.sdk.mapper.MutualDeviceInfo;
import kotlin.Unit;

import java.lang.reflect.Method;
import java.util.Set;

public class WQPresenter {

    private OTAListener otaListener;
    /**
     * Set by progress value -2 and cleared by -3. It chooses which message goes with each progress
     * value from 0 to 100.
     */
    private boolean isMusicPlay;

    private BluetoothDevice bluetoothDevice;
    private Context mContext;
    //核心使用对象
    private HandleUpgrade handleUpgrade;

    //通讯方式集成，这里使用spp通道
    private BluetoothMode communicationMode = new BluetoothModeSpp();

    //设备交互内容的返回值，是设备区分其他设备的重要手段，必须实现
    private MutualDeviceInfo deviceInfo = bs -> DeviceMutualMapper.INSTANCE.analysisDeviceInformationReturnResult(bs);

    /**
     * Null until startOta passes its connection check. cancelUpgrade and upgradeContinue use it
     * directly, so they need startOta to have run first.
     */
    private UpgradeContext upgradeContext = null;

    public WQPresenter(Context mContext, OTAListener otaListener, String address) {
        this.otaListener = otaListener;
        // Null when the adapter is not connected or no connected bonded device has this address.
        // In that case connectDevice reports the failure right away.
        bluetoothDevice = findConnectedDevice(address);
        this.mContext = mContext;
        // The upgrade handler is built on communicationMode, so the version request and the update
        // share one SPP channel.
        handleUpgrade = new UpgradeModeSpp(communicationMode);
        handleUpgrade.setMutualDeviceInfo(deviceInfo);

        //蓝牙连接
        connectDevice();
    }

    /**
     * 连接设备，建立连接后进行升级版本或设备信息相关操作
     */
    private void connectDevice() {
        if (bluetoothDevice != null) {
            //请注意，这里的参数device传的对象是BluetoothDevice
            communicationMode.connect(bluetoothDevice,
                    () -> {
                        //已经连接OK
                        UpgradeOTAState.Companion.setConnectStatus(2);
                        // The update's own reconnect (after the buds switch) carries on with that update.
                        if (upgradeContext != null && upgradeContext.isUpgradeFlow()) return Unit.INSTANCE;
                        attachDeviceVersionInformation();
                        // new Handler() binds to the looper of the thread running this callback.
                        // The version request is written at 1000 ms and onSPPConnected follows at
                        // 2000 ms.
                        new Handler().postDelayed(() -> otaListener.onSPPConnected(),2000);
                        return Unit.INSTANCE;
                    },
                    () -> {
                        //断开连接
                        disConnected();
                        // disConnected runs first, so the status is already -1 and any running
                        // context is cancelled before the listener is told.
                        otaListener.onSPPDisconnect();
                        return Unit.INSTANCE;
                    },
                    () -> {
                        //连接失败
                        UpgradeOTAState.Companion.setConnectStatus(-2);
                        otaListener.onSPPConnectFail(-1);
                        return Unit.INSTANCE;
                    });
        }else{
            // With no device, no connection is tried and the shared connect status is left
            // unchanged.
            otaListener.onSPPConnectFail(-1);
        }
    }

    /**
     * 检索当前的由mac指定的已配对BluetoothDevice。
     *
     * @return 目标mac的device
     */
    @SuppressLint("MissingPermission")
    private BluetoothDevice findConnectedDevice(String mac) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        try {
            // getConnectionState is called through reflection. Any failure here or in the loop is
            // caught and gives null.
            Method method = BluetoothAdapter.class.getDeclaredMethod("getConnectionState", (Class[]) null);
            method.setAccessible(true);
            int state = (int) method.invoke(adapter, (Object[]) null);

            // Bonded devices are only checked when the adapter's connection state is
            // STATE_CONNECTED.
            if (state == BluetoothAdapter.STATE_CONNECTED) {
                Log.i("BLUETOOTH", "BluetoothAdapter.STATE_CONNECTED");
                Set<BluetoothDevice> devices = adapter.getBondedDevices();
                Log.i("BLUETOOTH", "devices:" + devices.size());
                for (BluetoothDevice device : devices) {
                    Method isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected", (Class[]) null);
                    method.setAccessible(true);
                    // A bonded device is returned only if it is connected and its address equals
                    // mac exactly, letter case included, because String.equals is used.
                    boolean isConnected = (boolean) isConnectedMethod.invoke(device, (Object[]) null);

                    if (isConnected) {
                        Log.e("BLUETOOTH", "connected: " + device.getName());

                        if (device.getAddress().equals(mac)) {
                            return device;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 停止升级操作
     */
    public void cancelUpgrade(){
        upgradeContext.cancel();
    }

    public void onDestroy() {
        disConnected();
    }

    /**
     * 断开连接
     */
    private void disConnected() {
        // Before startOta has built a context, the link is closed and the status is set to -1.
        // While the upgrade flow is running the link is kept, and only the context is cancelled.
        if (upgradeContext == null || !upgradeContext.isUpgradeFlow()){
            communicationMode.disConnect(null);
        }
        // The status becomes -1 in every case, so startOta refuses to run until a new connection
        // sets it back to 2.
        UpgradeOTAState.Companion.setConnectStatus(-1);
        if (upgradeContext != null){
            upgradeContext.cancel();
        }
    }

    /**
     * 重连
     */
    public void reConnect(){
        // Disconnects first, so reConnect starts from a closed link.
        communicationMode.disConnect(null);
        communicationMode.reConnect();
    }

    /**
     * 交换版本信息
     */
    private void attachDeviceVersionInformation() {
        // Waits one second after the connection before writing the version request.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                communicationMode.write(DeviceMutualMapper.INSTANCE.attachDeviceInformation());
            }
        }, 1000);

    }

    /**
     * 检测版本号以及执行升级
     *
     * @param versionCode 服务器固件版本号
     */
    public void startOta(String versionCode) {
        // Status 2 is only set by the connect-success callback, so this also fails after a
        // disconnect (-1) or a connect failure (-2).
        if (UpgradeOTAState.Companion.getConnectStatus() != 2){//连接失败
            otaListener.onError(-1,"连接失败");
            return;
        }
        upgradeContext = new UpgradeContext(handleUpgrade, versionCode);
        // These let the context drop and restore the SPP link itself. During its flow the connect
        // callback returns early, so no new version request or onSPPConnected follows.
        upgradeContext.setBluetoothOperationListen(new UpgradeContext.BluetoothOperationListen() {
            @Override
            public void disconnectBluetooth() {
                communicationMode.disConnect(null);
            }

            @Override
            public void reConnectBluetooth() {
                communicationMode.reConnect();
            }
        });
        //根据OTA流程返回不同的结果，需要观察者模式监听并处理UI
        upgradeContext.setUpdateUI((state, data) -> {
            switch (state) {
                case 100013://电量低
                    otaListener.onError(-3,"电量低");
                    break;
                case -100000://升级出错
                    // Error data may be a String or a String array, and only the first element of
                    // an array is passed on. Data of any other type sends nothing.
                    if (data instanceof String){
                        otaListener.onError(-2, (String) data);
                    }else if (data instanceof String[]){
                        otaListener.onError(-2, ((String[]) data)[0]);
                    }
                    break;
                case 100000://升级完成
                    otaListener.onFinishOTA(0,"OTA 成功");
                    break;
                case 100015:
                    if (data instanceof String){
                        otaListener.onImportantInfo(0,(String) data);
                    }else if (data instanceof String[]){
                        otaListener.onImportantInfo(0,((String[]) data)[0]);
                    }
                    break;
                case 100012://升级过程中的进度条。
                    if (data instanceof Integer) {
                        Integer value = (Integer) (data);
                        // Negative values are phase markers, not percentages. -1 resets the bar to
                        // 0, -2 and -3 only toggle isMusicPlay, and values outside -3 to 100 are
                        // ignored.
                        if (value == -1) {
                            //开始下载固件，禁止退出页面
                            otaListener.onProgressChange(0);
                            otaListener.onImportantInfo(1,"正在下载固件");
                        } else if (value == -2) {
                            //开始播放音乐，请用户先停止播放，再开始升级
                            isMusicPlay = true;
                        } else if (value == -3) {
                            //开始升级，禁止退出页面
                            isMusicPlay = false;
                        } else if (value >= 0 && value <= 100) {
                            //开始进度显示
                            otaListener.onProgressChange(value);
                            // Every progress update, for example 40, repeats the info message, so
                            // the music warning stays up until -3 arrives.
                            if (isMusicPlay) {
                                otaListener.onImportantInfo(2,"正在播放音乐，");
                            }else {
                                otaListener.onImportantInfo(0,"正在升级，请不要退出界面");
                            }

                        }
                    }else if (data instanceof String){
                        otaListener.onImportantInfo(0,(String) data);
                    }
                    break;
                case 100016:
                    break;
                case 200000://双耳升级失败
                    otaListener.onError(-2,"双耳升级失败");
                    // The context is cancelled after the error is reported, so the flow stops.
                    upgradeContext.cancel();
                    break;
                default:
                    break;
            }
        });
        // onStartOTA is called after start() returns, so any state callback fired during start
        // arrives before it.
        upgradeContext.start();
        otaListener.onStartOTA();
    }

    public void upgradeContinue(int operateType) {
        // 100013 matches the low-battery state code from the update callback. Any value other than
        // 100014 or 100013 does nothing.
        switch (operateType) {
            case 100014:
                //在升级过程中，由于升级异常恢复以后发生断开连接，需要重连设备，再次执行升级流程
                upgradeContext.reStart();
                break;
            case 100013:
                //由于升级过程中电池电量不足，发生断开连接，当电池电量足以继续升级时，继续接着上次升级记录执行升级操作
                upgradeContext.resume();
                break;
            default:
                break;
        }
    }

}
