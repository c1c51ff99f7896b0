/*
 * Connects to Bluetooth LE earbuds through the BluetoothClient library, subscribes to their
 * notifying characteristics, and turns the payloads that come back into data beans that are handed
 * to a HeadsetListener. Writes and reads are not sent at once: each becomes a request object
 * appended to a per-MAC WorkerDispatcher queue. Connecting records which characteristic UUIDs the
 * device exposes in deviceSuportCharacter, and the send and read helpers then refuse UUIDs outside
 * that list. Call setListener before connecting, because errors and state changes raised while no
 * listener is set are dropped. Advertisement scanning is separate from connections and reports
 * devices through a ScanBLEListener.
 */
package com.renmeza.qcylibrary;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import com.inuker_qcy.bluetooth.library.BluetoothClient;
import com.inuker_qcy.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker_qcy.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker_qcy.bluetooth.library.connect.response.BleChangeMtuResponse;
import com.inuker_qcy.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker_qcy.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker_qcy.bluetooth.library.connect.response.BleReadResponse;
import com.inuker_qcy.bluetooth.library.connect.response.BleUnnotifyResponse;
import com.inuker_qcy.bluetooth.library.model.BleGattCharacter;
import com.inuker_qcy.bluetooth.library.model.BleGattProfile;
import com.inuker_qcy.bluetooth.library.model.BleGattService;
import com.inuker_qcy.bluetooth.library.search.SearchRequest;
import com.inuker_qcy.bluetooth.library.search.SearchResult;
import com.inuker_qcy.bluetooth.library.search.response.SearchResponse;
import com.inuker_qcy.bluetooth.library.utils.BluetoothUtils;
import com.renmeza.qcylibrary.dataBean.ANCSettingDataBean;
import com.renmeza.qcylibrary.dataBean.BalanceDataBean;
import com.renmeza.qcylibrary.dataBean.BatteryDataBean;
import com.renmeza.qcylibrary.dataBean.CompactnessDataBean;
import com.renmeza.qcylibrary.dataBean.DataAnalyse;
import com.renmeza.qcylibrary.dataBean.DataBean;
import com.renmeza.qcylibrary.dataBean.DiyanshiDataBean;
import com.renmeza.qcylibrary.dataBean.EQDataBean;
import com.renmeza.qcylibrary.dataBean.EQParamBean;
import com.renmeza.qcylibrary.dataBean.EQParamListBean;
import com.renmeza.qcylibrary.dataBean.KeyFuncDataBean;
import com.renmeza.qcylibrary.dataBean.LEDModeDataBean;
import com.renmeza.qcylibrary.dataBean.LanguageDataBean;
import com.renmeza.qcylibrary.dataBean.NoiseDataBean;
import com.renmeza.qcylibrary.dataBean.PairListDataBean;
import com.renmeza.qcylibrary.dataBean.PairnameDataBean;
import com.renmeza.qcylibrary.dataBean.PlayDataBean;
import com.renmeza.qcylibrary.dataBean.PowerManagerDataBean;
import com.renmeza.qcylibrary.dataBean.QCYDeviceBean;
import com.renmeza.qcylibrary.dataBean.RuerDataBean;
import com.renmeza.qcylibrary.dataBean.SafeVolumeBean;
import com.renmeza.qcylibrary.dataBean.SleepDataBean;
import com.renmeza.qcylibrary.dataBean.TestModeDataBean;
import com.renmeza.qcylibrary.dataBean.ToneVolDataBean;
import com.renmeza.qcylibrary.dataBean.VersionDataBean;
import com.renmeza.qcylibrary.dataBean.VolumeDataBean;
import com.renmeza.qcylibrary.request.BLECMDWriteRequest;
import com.renmeza.qcylibrary.request.BLEReadRequest;
import com.renmeza.qcylibrary.request.BLEWriteRequest;
import com.renmeza.qcylibrary.worker.WorkerDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * One instance serves any number of devices keyed by MAC string, but the battery and charge fields
 * below hold a single last-decoded value that any device's report overwrites.
 */
public class QCYHeadsetClient {

    //log的TAG标识
    private static final String TAG = "BESLibrary";

    /**
     * Every queued read, write and subscription in this class addresses characteristics under this
     * one service.
     */
    private static final UUID SERVICE_UUID = UUID.fromString("0000A001-0000-1000-8000-00805f9b34fb");
    private static final String CHARACTER_BATTERY_UUID = "00000008-0000-1000-8000-00805f9b34fb"; // 蓝牙耳机电量
    /**
     * Setting commands are written here, and the device's answers arrive as notifications or reads
     * on CHARACTER_READSET_UUID, which progressData decodes.
     */
    private static final String CHARACTER_SETING_UUID = "00001001-0000-1000-8000-00805f9b34fb"; // 用于写设置指令
    private static final String CHARACTER_READSET_UUID = "00001002-0000-1000-8000-00805f9b34fb"; // 耳机设置改变 ---> 读
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static final String CHARACTER_VERSION_UUID = "00000007-0000-1000-8000-00805f9b34fb"; //获取版本号
    private static final String CHARACTER_EQ_UUID = "0000000B-0000-1000-8000-00805f9b34fb"; //EQ数据读写
    private static final String CHARACTER_BUTTON_UUID = "0000000D-0000-1000-8000-00805f9b34fb"; //按键功能读写


    /**
     * Set once in initLibrary and used only for the feature checks; device I/O goes through
     * mBluetoothClient.
     */
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothManager mBluetoothManager;
    private Context mContext;

    //返回给调用者的消息数据
    private HeadsetListener mListener;

    /**
     * Replaced on each scanEarbuds call, so only the latest caller receives scan callbacks.
     */
    private ScanBLEListener scanListener;

    /**
     * One request queue per MAC. getWorkerDispatcher creates entries lazily and nothing removes
     * them; a disconnect only empties the queue.
     */
    private HashMap<String, WorkerDispatcher> workerDispatcherHashMap = new HashMap<>();

    /**
     * Last left-earbud level from analyseBatteryData, shared by all devices.
     */
    private int leftBattery = 0;
    private int noiseValue = 0;
    //状态
    private boolean isLeftCharge = false;
    /**
     * Usable payload size per MAC, stored after an MTU exchange as the MTU minus 3 bytes, with a
     * floor of 20; for example, 247 becomes 244 and 23 becomes 20.
     */
    private HashMap<String, Integer> bleMtu;
    /**
     * Upper-case UUID strings of the characteristics found under SERVICE_UUID on the last
     * successful connect. If a MAC has no entry, writes and reads to it are not filtered.
     */
    private HashMap<String, ArrayList<String>> deviceSuportCharacter;

    private BluetoothClient mBluetoothClient;
    public final static int EQTYPE_BASS = 1;//低音
    public final static int EQTYPE_Balanced = 2;//平衡

    /**
     * Action codes passed unchanged to PlayDataBean.getMusicControlCMD by setMusicAction.
     */
    public final static int MUSICACTION_PLAY = 1;
    public final static int MUSICACTION_PAUSE = 2;
    public final static int MUSICACTION_PERVIOUS = 3;
    public final static int MUSICEACTION_NEXT = 4;

    /**
     * Every notify call in this class is preceded by an unnotify through this response, and the
     * result code of that unnotify is ignored.
     */
    private BleUnnotifyResponse unnotifyResponse = new BleUnnotifyResponse() {
        @Override
        public void onResponse(int code) {

        }
    };

    /**
     * Registered per MAC in connectDevice. Maps the library's status values (16 and 32) to the 2
     * and 0 that the listener receives. Other status values are not forwarded.
     */
    private final BleConnectStatusListener connectStatusChangeListener = new BleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            // With no listener, this also skips clearing the queue on disconnect.
            if (mListener == null)
                return;
            if (status == STATUS_CONNECTED) {
                mListener.onConnectionStateChange(mac, 2);
            } else if (status == STATUS_DISCONNECTED) {
                // On disconnect, the MAC's queued requests are dropped so they are not run against
                // a link that has gone; this creates an empty dispatcher if none existed.
                WorkerDispatcher dispatcher = getWorkerDispatcher(mac);
                dispatcher.clearWorker();
                mListener.onConnectionStateChange(mac, 0);
            }
        }
    };

    /**
     * 初始化
     *
     * @param mContext application上下文
     */
    public QCYHeadsetClient(Context mContext) {
        // initLibrary runs the feature check while mListener is still null, so any -2 error it
        // finds is lost here; setListener repeats the check.
        log("new Instance");
        initLibrary(mContext);
        bleMtu = new HashMap<>();
        deviceSuportCharacter = new HashMap<>();
        mHandler = new Handler();
        mBluetoothClient = new BluetoothClient(mContext);
    }

    /**
     * 初始化
     *
     * @param context 上下文
     */
    private void initLibrary(Context context) {
        log("initLibrary");
        mContext = context;
        mBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        // The adapter must be fetched before this check, because a null or disabled adapter is one
        // of the failure cases.
        checkBLEFeature();
    }

    /**
     * 检查手机bluetooth蓝牙信息
     */
    private void checkBLEFeature() {
        //check ble feature
        if (!checkContext(null))
            return;

        // All three failures (no LE feature, no adapter, adapter off) report the same code -2 with
        // no MAC, and only the first failure that applies is reported.
        if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            errorHandler(null, -2);
        } else if (mBluetoothAdapter == null) {
            errorHandler(null, -2);
        } else if (!mBluetoothAdapter.isEnabled()) {
            errorHandler(null, -2);
        }
    }

    /**
     * Reports -1 for the given MAC when no Context was stored, and returns false so that the
     * caller stops.
     */
    private boolean checkContext(String mac) {
        if (mContext == null) {
            errorHandler(mac, -1);
            return false;
        }
        return true;
    }

    /**
     * Every error from this helper is sent with false as the third argument; only the connect
     * failure path passes the caller's isErrReport instead.
     */
    private void errorHandler(String mac, int errorCode) {
        if (mListener != null) {
            mListener.onError(mac, errorCode, false);
        }
    }

    /**
     * 连接设备
     */
    public boolean connectDevice(String mac) {
        // Defaults: 3 connection retries, a 20000 ms timeout per attempt, and connection errors
        // reported to the listener.
        return connectDevice(mac, 3, 20000, true);
    }

    private static final int MESSAGE_WHAT_CONNECT = 1;
    /**
     * Status values from the library's connect status callback, compared in
     * connectStatusChangeListener.
     */
    private final static int STATUS_DISCONNECTED = 32;
    private final static int STATUS_CONNECTED = 16;

    private Handler mHandler;

    /**
     * True only when the library reports status 2 for this MAC. isBleConnecting and
     * isBleDisconnected read 1 and 0 from the same call.
     */
    public boolean isBleConnected(String mac) {
        int state = getConnectState(mac);
        if (state == 2) {
            return true;
        } else
            return false;
    }

    public int getConnectState(String mac) {
        return mBluetoothClient.getConnectStatus(mac);
    }

    public int getBoundState(String mac) {
        return mBluetoothClient.getBondState(mac);
    }

    /**
     * @param curMAC      设备Mac
     * @param reConnTime  循环连接次数
     * @param waittime    单次链接等待事件
     * @param isErrReport 是否链接错误需要回调
     */
    public boolean connectDevice(final String curMAC, int reConnTime, int waittime, final boolean isErrReport) {
        // Returns false only when there is no Context or the MAC is null. Otherwise it returns
        // true as soon as the work has been issued, not when the link is up; success and failure
        // arrive later through the listener.
        if (!checkContext(curMAC)) {
            log("connect device no init.");
            return false;
        }
        if (curMAC == null) {
            return false;
        }

        //已连接：重新订阅设置特征的通知
        if (isBleConnected(curMAC)) {
            // When the device is already connected, only the settings characteristic is subscribed
            // again; battery, EQ and the support list are left as they are. The listener is told
            // state 2 straight away.
            mBluetoothClient.unnotify(curMAC, SERVICE_UUID, UUID.fromString(CHARACTER_READSET_UUID), unnotifyResponse);
            mBluetoothClient.notify(curMAC, SERVICE_UUID, UUID.fromString(CHARACTER_READSET_UUID), new MyBleNotifyResponse(curMAC));
            if (mListener != null)
                mListener.onConnectionStateChange(curMAC, 2);
        } else {
            //register the connect status listener again and connect the device
            try {
                // Removing the listener first means repeated connect calls leave one registration.
                // The catch covers the case where none was registered yet.
                mBluetoothClient.unregisterConnectStatusListener(curMAC, connectStatusChangeListener);
            } catch (Exception e) {
            }
            mBluetoothClient.registerConnectStatusListener(curMAC, connectStatusChangeListener);

            // reConnTime and waittime only set the connection phase; service discovery always uses
            // 3 retries and 20000 ms.
            BleConnectOptions options = new BleConnectOptions.Builder()
                    .setConnectRetry(reConnTime)   // 连接失败重试次数
                    .setConnectTimeout(waittime)   // 连接超时
                    .setServiceDiscoverRetry(3)  // 发现服务如果失败重试3次
                    .setServiceDiscoverTimeout(20000)  // 发现服务超时20s
                    .build();
            mBluetoothClient.connect(curMAC, options, new BleConnectResponse() {
                @Override
                public void onResponse(int code, BleGattProfile data) {
                    // Code 0 with a profile is success. Any other outcome becomes error -6, with
                    // the caller's isErrReport passed through.
                    if (code == 0 && data != null) {
                        // If the service is absent, no support list is stored, so later sends stay
                        // unfiltered, but the MTU exchange below still runs.
                        BleGattService service = data.getService(SERVICE_UUID);
                        if (service != null) {
                            List<BleGattCharacter> characters = service.getCharacters();
                            ArrayList<String> supportCharacter = new ArrayList<>();
                            for (BleGattCharacter gattCharacter : characters) {
                                // Stored upper-case because sendBleData and readBleData compare
                                // against uuid.toUpperCase(), and the UUID constants contain
                                // lower-case hex letters.
                                supportCharacter.add(gattCharacter.getUuid().toString().toUpperCase());
                                // Each characteristic with the notify property gets its own
                                // MyBleNotifyResponse bound to this MAC, so battery, settings and
                                // EQ notifications all flow into onNotify.
                                if ((gattCharacter.getProperty() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                                    mBluetoothClient.unnotify(curMAC, SERVICE_UUID, gattCharacter.getUuid(), unnotifyResponse);
                                    mBluetoothClient.notify(curMAC, SERVICE_UUID, gattCharacter.getUuid(), new MyBleNotifyResponse(curMAC));
                                }
                            }
                            // Replaces any list from an earlier connection of the same MAC.
                            deviceSuportCharacter.put(curMAC, supportCharacter);
                            if (mListener != null)
                                mListener.onCharacteristicFounded(curMAC, supportCharacter);
                        }
                        mBluetoothClient.changeMTU(curMAC, new BleChangeMtuResponse() {
                            @Override
                            public void onResponse(int code, Integer data) {
                                // Removes the 3-byte header from the negotiated MTU and clamps the
                                // result to at least 20.
                                data -= 3;
                                if (data <= 20)
                                    data = 20;
                                bleMtu.put(curMAC, data);
                            }
                        });
                    } else {
                        if (mListener != null)
                            mListener.onError(curMAC, -6, isErrReport);
                    }
                }
            });
        }
        return true;
    }

    /**
     * 指定蓝牙MAC，断开连接
     *
     * @param curMAC 蓝牙设备mac地址
     * @return true if success
     */
    public boolean disConnectDevice(String curMAC) {
        // Always returns true. The result of the disconnect arrives through
        // connectStatusChangeListener, which also clears the MAC's queue.
        mBluetoothClient.disconnect(curMAC);
        log("disconnect Device error: difference mac.");
        return true;
    }

    /**
     * 指定蓝牙MAC，申请读取电量
     *
     * @param mac 蓝牙设备mac地址
     */
    public void getBattery(String mac) {
        // Queued like any other read. The bytes go through analyseBatteryData, the same decoder
        // that battery notifications use.
        readBleData(mac, CHARACTER_BATTERY_UUID, new BLEReadRequest.BLEDataRead() {
            @Override
            public void onRead(String mac, String uuid, byte[] value) {
                analyseBatteryData(mac, value);
            }
        });
    }


    /**
     * 申请读取版本号
     *
     * @param mac 蓝牙设备mac地址
     */
    public void getVersion(String mac) {
        readBleData(mac, CHARACTER_VERSION_UUID, new BLEReadRequest.BLEDataRead() {
            @Override
            public void onRead(String mac, String uuid, byte[] value) {
                // VersionDataBean splits the raw bytes into the left and right firmware versions
                // that are reported together.
                VersionDataBean bean = new VersionDataBean(value);
                if (mListener != null) {
                    mListener.onVersionReceive(mac, bean.getLeftVersion(), bean.getRightVersion());
                }
            }
        });
    }

    private int rightBattery = 0;

    private int boxBattery = 0;

    private boolean isRightCharge = false;

    private boolean isBoxCharge = false;

    //解析蓝牙耳机返回的电量值
    private void analyseBatteryData(String mac, byte[] data) {
        // A null payload changes nothing and triggers no callback.
        if (data == null)
            return;

        BatteryDataBean batteryDataBean = new BatteryDataBean(data);

        // Index 0, 1 and 2 select left, right and case in BatteryDataBean for both level and
        // charging state.
        leftBattery = batteryDataBean.getBatteryValue(0); //左耳电量
        rightBattery = batteryDataBean.getBatteryValue(1); //右耳电量
        boxBattery = batteryDataBean.getBatteryValue(2);

        isLeftCharge = batteryDataBean.isChargeing(0); //左耳是否充电
        isRightCharge = batteryDataBean.isChargeing(1); //右耳是否充电
        isBoxCharge = batteryDataBean.isChargeing(2);
        if (mListener != null) {
            mListener.onBatteryChange(mac, leftBattery, rightBattery, boxBattery, isLeftCharge,
                    isRightCharge, isBoxCharge);
        }
    }

    /**
     * Goes to the EQ characteristic as a plain write, and unlike the setting commands it is not
     * wrapped by DataAnalyse.getSendData.
     */
    public void setEQ(String mac, int type, byte[] data) {
        sendBleData(mac, CHARACTER_EQ_UUID, EQDataBean.getSetEqCMD(type, data));
    }

    public void setEQWtihQFG(String mac, int type, float beimu, ArrayList<EQParamBean> data) {
        // Packet layout: command 0x20, a length byte counting everything after itself (6 per band
        // + 3), type, then beimu × 100 as a little-endian 16-bit value. With 2 bands and beimu
        // 1.5, the array is 17 bytes, byte 1 is 15, and bytes 3–4 are 0x96 0x00.
        int allLength = data.size() * 6 + 5;
        byte[] bytes = new byte[allLength];
        bytes[0] = 0x20;
        bytes[1] = (byte) (data.size() * 6 + 3);
        bytes[2] = (byte) type;
        int beimuTmp = (int) (beimu * 100);
        bytes[3] = (byte) (beimuTmp & 0xFF);
        bytes[4] = (byte) ((beimuTmp & 0xFF00) >> 8);

        // Each band takes 6 bytes: frequency, gain × 100 and Q × 100, each low byte first. A gain
        // of -3.5 gives -350, which is stored as 0xA2 0xFE in two's complement.
        for (int i = 0; i < data.size(); i++) {

            EQParamBean itemBean = data.get(i);
            bytes[5 + 6 * i] = (byte) (itemBean.getFrequency() & 0xFF);
            bytes[6 + 6 * i] = (byte) ((itemBean.getFrequency() & 0xFF00) >> 8);

            bytes[7 + 6 * i] = (byte) ((int) (itemBean.getGain() * 100) & 0xFF);
            bytes[8 + 6 * i] = (byte) (((int) (itemBean.getGain() * 100) & 0xFF00) >> 8);

            bytes[9 + 6 * i] = (byte) ((int) (itemBean.getQ() * 100) & 0xFF);
            bytes[10 + 6 * i] = (byte) (((int) (itemBean.getQ() * 100) & 0xFF00) >> 8);
        }
        // Unlike setEQ, this packet is wrapped by getSendData and written to the settings
        // characteristic.
        sendBleData(mac, CHARACTER_SETING_UUID, DataAnalyse.getSendData(bytes));

    }


    /**
     * 设置耳机事件监听
     *
     * @param userMsgListener 监听接口
     */
    public void setListener(HeadsetListener userMsgListener) {
        // Repeats the adapter check now that a listener exists, so a problem found during
        // construction is reported.
        mListener = userMsgListener;
        checkBLEFeature();
    }


    /**
     * 设置音量
     *
     * @param mac        设备Mac
     * @param leftValue  左耳音量
     * @param rightValue 右耳音量
     */
    public void setVoiceValue(String mac, int leftValue, int rightValue) {
        // Both volumes are cast to byte, so values above 127 wrap to negative bytes before
        // encoding.
        sendBleCmdData(mac, CHARACTER_SETING_UUID, DataAnalyse.getSendData(VolumeDataBean.getVoiceCMD((byte) leftValue, (byte) rightValue)));
    }

    /**
     * 音乐播放控制
     *
     * @param mac    设备Mac
     * @param action 播放动作，见MUSICACTION_*
     */
    public void setMusicAction(String mac, int action) {
        sendBleCmdData(mac, CHARACTER_SETING_UUID, DataAnalyse.getSendData(PlayDataBean.getMusicControlCMD(action)));
    }

    /**
     * Values for setNoiseMode, cast to a byte when encoded.
     */
    public static final int NOISEMODE_ANC = 1;
    public static final int NOISEMODE_HUWAI = 2;
    public static final int NOISEMODE_JIANTING = 3;

    /**
     * 设置降噪值
     *
     * @param mac   设备Mac
     * @param value 降噪值
     */
    public void setNoiseValue(String mac, int value) {
        sendBleCmdData(mac, CHARACTER_SETING_UUID, DataAnalyse.getSendData(NoiseDataBean.getNoiseCMD((byte) value)));
    }

    /**
     * 获取降噪值
     *
     * @param mac 设备Mac
     */
    public void readNoiseValue(String mac) {
        // The request is sent as a write; the value itself comes back on the settings
        // characteristic and reaches onNoiseValueChange through progressData.
        sendBleData(mac, CHARACTER_SETING_UUID, DataAnalyse.getSendData(NoiseDataBean.getReadNoiseCMD()));
    }

    /**
     * 设置降噪模式
     *
     * @param mac    设备Mac
     * @param isOpen 降噪模式，见NOISEMODE_*
     */
    public void setNoiseMode(String mac, int isOpen) {
        sendBleCmdData(mac, CHARACTER_SETING_UUID, DataAnalyse.getSendData(NoiseDataBean.getNoiseModeCMD((byte) isOpen)));
    }

    public void setANCSetting(String mac, int isOpen, int subMode, int ancValue){
        // All three arguments are cast to byte and packed into one ANC command.
        sendBleCmdData(mac, CHARACTER_SETING_UUID, DataAnalyse.getSendData(ANCSettingDataBean.getANCSettingCMD((byte) isOpen, (byte) subMode, (byte) ancValue)));
    }
    /**
     * 设置佩戴检测
     *
     * @param mac    设备Mac
     * @param isOpen true为打开， false为关闭，开关类型的命令都是如此
     */
    public void ruerjiance(String mac, boolean isOpen) {
        sendBleCmdData(mac, CHARACTER_SETING_UUID, DataAnalyse.getSendData(RuerDataBean.getRuerCMD(isOpen)));
    }

    /**
     * 设置名字
     *
     * @param mac  设备Mac
     * @param name 名字
     */
    public void changePairName(String mac, String name) {
        // Queued as a BLEWriteRequest, not a BLECMDWriteRequest as most setting commands are. The
        // reply is decoded as a PairnameDataBean in progressData.
        sendBleData(mac, CHARACTER_SETING_UUID, DataAnalyse.getSendData(PairnameDataBean.getNameCmd(name)));
    }

    /**
     * Key IDs 1–10 and 21–30 index the map given to setButtonFunction, where they are used as
     * decimal strings.
     */
    public static final int KEYID_MUSIC_LEFT_SINGLE = 1;
    public static final int KEYID_MUSIC_RIGHT_SINGLE = 2;
    public static final int KEYID_MUSIC_LEFT_DOUBLE = 3;
    public static final int KEYID_MUSIC_RIGHT_DOUBLE = 4;
    public static final int KEYID_MUSIC_LEFT_THREE = 5;
    public static final int KEYID_MUSIC_RIGHT_THREE = 6;
    public static final int KEYID_MUSIC_LEFT_FOUR = 7;
    public static final int KEYID_MUSIC_RIGHT_FOUR = 8;
    public static final int KEYID_MUSIC_LEFT_LONG = 9;
    public static final int KEYID_MUSIC_RIGHT_LONG = 10;

    public static final int KEYID_VOICE_LEFT_SINGLE = 21;
    public static final int KEYID_VOICE_RIGHT_SINGLE = 22;
    public static final int KEYID_VOICE_LEFT_DOUBLE = 23;
    public static final int KEYID_VOICE_RIGHT_DOUBLE = 24;
    public static final int KEYID_VOICE_LEFT_THREE = 25;
    public static final int KEYID_VOICE_RIGHT_THREE = 26;
    public static final int KEYID_VOICE_LEFT_FOUR = 27;
    public static final int KEYID_VOICE_RIGHT_FOUR = 28;
    public static final int KEYID_VOICE_LEFT_LONG = 29;
    public static final int KEYID_VOICE_RIGHT_LONG = 30;

    /**
     * Function IDs that are stored as the map values in setButtonFunction.
     */
    public static final int FUNID_NONE = 0;
    public static final int FUNID_PLAYPAUSE = 1;
    public static final int FUNID_PERVIOUS = 2;
    public static final int FUNID_NEXT = 3;
    public static final int FUNID_ASSISTANT = 4;
    public static final int FUNID_ADD = 5;
    public static final int FUNID_SUB = 6;
    public static final int FUNID_GAME = 7;
    public static final int FUNID_ANSWER = 8;
    public static final int FUNID_REFUSE = 9;
    public static final int FUNID_HOLDON = 10;
    public static final int FUNID_REDIAL = 11;

    /**
     * 指定左耳和右耳按键功能
     *
     * @param mac           设备Mac
     * @param funcKeyAction 按键ID(KEYID_*)到功能ID(FUNID_*)的映射
     */
    public void setButtonFunction(String mac, HashMap<String, Integer> funcKeyAction) {
        // Written unwrapped to the button characteristic. KeyFuncDataBean builds the whole payload
        // from the map.
        sendBleData(mac, CHARACTER_BUTTON_UUID, KeyFuncDataBean.getSettingFunctionCMD(funcKeyAction));
    }

    /**
     * 单个设置按键
     *
     * @param mac
     * @param key
     * @param fun
     */
    public void setButtonFunction(String mac, int key, int fun) {
        // Wraps one pair in a map keyed by the decimal string of key; for example, key 3 becomes
        // "3".
        HashMap<String, Integer> funcKeys = new HashMap<>();
        funcKeys.put(key + "", fun);
        setButtonFunction(mac, funcKeys);
    }

    /**
     * 读取耳机配置的按键功能
     */
    public void readButtonFunction(String mac) {
        readBleData(mac, CHARACTER_BUTTON_UUID, new BLEReadRequest.BLEDataRead() {
            @Override
            public void onRead(String mac, String uuid, byte[] value) {
                // The read reply is decoded whole, and all configured functions are reported in
                // one callback.
                KeyFuncDataBean bean = new KeyFuncDataBean(value);
                if (mListener != null)
                    mListener.onButtonFunctionChange(mac, bean.getAllFuns());
            }
        });
    }

    /**
     * 设置安全音量
     *
     * @param mac    设备Mac
     * @param volume 安全音量值
     */
    public void setSafeVolume(String mac, int volume) {
        // The volume is cast to byte. The device's confirmation returns through progressData as a
        // SafeVolumeBean.
        sendBleCmdData(mac, CHARACTER_SETING_UUID, DataAnalyse.getSendData(SafeVolumeBean.getSafeVolumeCMD((byte) volume)));

    }

    /**
     * 睡眠模式
     *
     * @param mac    设备Mac
     * @param isOpen true为打开， false为关闭，开关类型的命令都是如此
     */
    public void sleepMode(String mac, boolean isOpen) {
        sendBleCmdData(mac, CHARACTER_SETING_UUID, DataAnalyse.getSendData(SleepDataBean.getSleepCMD(isOpen)));
    }

    /**
     * 低延时模式
     *
     * @param mac    设备Mac
     * @param isOpen true为打开， false为关闭，开关类型的命令都是如此
     */
    public void diyanshi(String mac, boolean isOpen) {
        sendBleCmdData(mac, CHARACTER_SETING_UUID, DataAnalyse.getSendData(DiyanshiDataBean.getDiyanshiCMD(isOpen)));
    }


    /**
     * @param mac    设备Mac
     * @param isOpen true为打开， false为关闭，开关类型的命令都是如此
     */
    public void lightFlash(String mac, boolean isOpen) {
        sendBleCmdData(mac, CHARACTER_SETING_UUID, DataAnalyse.getSendData(DataBean.getFlashLightCMD(isOpen)));
    }

    /**
     * @param mac  设备Mac
     * @param type 请求的数据类型
     */
    public void requestSettingData(String mac, int type) {
        // The type code is passed through to DataBean; the answer arrives on the settings
        // characteristic and is dispatched by bean type in progressData.
        sendBleCmdData(mac, CHARACTER_SETING_UUID, DataAnalyse.getSendData(DataBean.getRequestDataCMD(type)));
    }

    public void factoryReset(String mac) {
        // Queued as a BLEWriteRequest, as are resetDefaultSetting and clearPaired.
        sendBleData(mac, CHARACTER_SETING_UUID, DataAnalyse.getSendData(DataBean.getFactoryResetCMD()));
    }

    public void resetDefaultSetting(String mac) {
        sendBleData(mac, CHARACTER_SETING_UUID, DataAnalyse.getSendData(DataBean.getResetDefaultCMD()));
    }

    /**
     * @param mac    设备Mac
     * @param isOpen true为打开， false为关闭，开关类型的命令都是如此
     */
    public void setTestMode(String mac, boolean isOpen) {
        sendBleCmdData(mac, CHARACTER_SETING_UUID, DataAnalyse.getSendData(TestModeDataBean.getTestModeCMD(isOpen)));

    }

    /**
     * 更改设备的语言
     *
     * @param mac   设备Mac
     * @param value 语言代码
     */
    public void setVoiceLanger(String mac, String value) {
        // Packet layout: 0x19, the length, then the string bytes; for example, "en" gives 0x19
        // 0x02 'e' 'n'. The array is sized by char count and filled from getBytes(), which match
        // for ASCII codes.
        byte[] valueReal = new byte[2 + value.length()];
        valueReal[0] = 0x19;
        valueReal[1] = (byte) value.length();
        for (int i = 0; i < value.getBytes().length; i++)
            valueReal[i + 2] = value.getBytes()[i];
        sendBleCmdData(mac, CHARACTER_SETING_UUID, DataAnalyse.getSendData(valueReal));
    }


    /**
     * Reads directly through the library, skipping the queue, the support-list check and MAC
     * validation; uuid is the service and formatter is the characteristic.
     */
    public void readCommonBLEdata(String mac, String uuid, String formatter, BleReadResponse bleReadResponse) {

        mBluetoothClient.read(mac, UUID.fromString(uuid), UUID.fromString(formatter), bleReadResponse);
    }

    /**
     * 读取耳机设置
     *
     * @param mac 设备Mac
     */
    public void readEarbudSetting(String mac) {
        // Reads the settings characteristic once. One reply can hold several settings, and
        // progressData reports each of them.
        readBleData(mac, CHARACTER_READSET_UUID, new BLEReadRequest.BLEDataRead() {
            @Override
            public void onRead(String mac, String uuid, byte[] value) {
                progressData(mac, value);
            }
        });
    }

    /**
     * 读取EQ数据
     *
     * @param mac
     */
    public void readEQ(String mac) {
        readBleData(mac, CHARACTER_EQ_UUID, new BLEReadRequest.BLEDataRead() {
            @Override
            public void onRead(String mac, String uuid, byte[] value) {
                // The bean-based onEQDataChange overload; the parameter-list form comes from
                // progressData.
                EQDataBean bean = new EQDataBean(value);
                if (mListener != null)
                    mListener.onEQDataChange(mac, bean);
            }
        });
    }

    private void progressData(String mac, byte[] value) {
        // analyseAllCMD splits one payload into any number of beans. Parsing happens even with no
        // listener, but nothing is delivered then.
        ArrayList<DataBean> dataBeans = DataAnalyse.analyseAllCMD(value);
        if (mListener == null)
            return;

        // Each bean goes to the first instanceof branch it matches, and beans of unlisted types
        // are silently ignored; a new bean type needs its own branch, and a subclass must come
        // before its parent.
        for (DataBean dataBean : dataBeans) {
            if (dataBean instanceof NoiseDataBean) {
                NoiseDataBean bean = (NoiseDataBean) dataBean;
                mListener.onNoiseValueChange(mac, bean.getMode(), bean.getNoiseValue());
            } else if (dataBean instanceof ANCSettingDataBean) {
                ANCSettingDataBean bean = (ANCSettingDataBean) dataBean;
                mListener.onANCSenceValueChange(mac, bean.getMode(), bean.getSubSence(), bean.getNoiseValue(),
                        bean.getSubSenceValue2(), bean.getAncValue2(), bean.getTransparentValue2());
            } else if (dataBean instanceof VolumeDataBean) {
                VolumeDataBean bean = (VolumeDataBean) dataBean;
                mListener.onVoiceValueChange(mac, bean.getLeftVoice(), bean.getRightVoice(), bean.getMaxVoice());
            } else if (dataBean instanceof RuerDataBean) {
                RuerDataBean bean = (RuerDataBean) dataBean;
                mListener.onRuerChange(mac, bean.isOn());
            } else if (dataBean instanceof SleepDataBean) {
                SleepDataBean bean = (SleepDataBean) dataBean;
                mListener.onSleepChange(mac, bean.isOn());
            } else if (dataBean instanceof DiyanshiDataBean) {
                DiyanshiDataBean bean = (DiyanshiDataBean) dataBean;
                mListener.onDiyanshiChangeChange(mac, bean.isOn());
            } else if (dataBean instanceof TestModeDataBean) {
                TestModeDataBean bean = (TestModeDataBean) dataBean;
                mListener.onTestActionChange(mac, bean.getValue());
            } else if (dataBean instanceof PlayDataBean) {
                PlayDataBean bean = (PlayDataBean) dataBean;
                mListener.onMusicControlChange(mac, bean.isMusicActivity());
            } else if (dataBean instanceof LEDModeDataBean) {
                LEDModeDataBean bean = (LEDModeDataBean) dataBean;
                mListener.onLEDModeChange(mac, bean.isOn());
            } else if (dataBean instanceof CompactnessDataBean) {
                mListener.onCompactnessResult(mac, (CompactnessDataBean) dataBean);
            } else if (dataBean instanceof BalanceDataBean) {
                mListener.onBalanceResult(mac, (BalanceDataBean) dataBean);
            } else if (dataBean instanceof PairnameDataBean) {
                mListener.onPairNameResult(mac, (PairnameDataBean) dataBean);
            } else if (dataBean instanceof PairListDataBean) {
                mListener.onPairListResult(mac, (PairListDataBean) dataBean);
            } else if (dataBean instanceof EQParamListBean) {
                // Parameter-list EQ data reported from the settings channel, as opposed to the
                // EQDataBean from the EQ characteristic.
                mListener.onEQDataChange(mac, ((EQParamListBean) dataBean).getParamBeans());
            } else if (dataBean instanceof PowerManagerDataBean) {
                mListener.onPowerManagerResult(mac, (PowerManagerDataBean) dataBean);
            } else if (dataBean instanceof ToneVolDataBean) {
                mListener.onToneVolumeResult(mac, (ToneVolDataBean) dataBean);
            } else if (dataBean instanceof SafeVolumeBean) {
                mListener.onSafeVolumeResult(mac, ((SafeVolumeBean) dataBean).getSafeVolumeValue());
            } else if (dataBean instanceof LanguageDataBean) {
                mListener.onLanguageNameResult(mac, (LanguageDataBean) dataBean);
            }
        }
    }


    /**
     * Binds a MAC to the library's notify callback, whose signature carries only service,
     * characteristic and value. One is created per subscription.
     */
    public class MyBleNotifyResponse implements BleNotifyResponse {
        private final String mac;

        public MyBleNotifyResponse(String mac) {
            this.mac = mac;
        }

        @Override
        public void onNotify(UUID service, UUID character, byte[] value) {
            // Every notification is first broadcast raw with action "DataNotifyBack" and the bytes
            // under extra "data", whatever characteristic it came from.
            Intent intent = new Intent("DataNotifyBack");
            intent.putExtra("data", value);
            BluetoothUtils.sendBroadcast(intent);
            // Comparison is between UUID objects, so the letter case of the string constants does
            // not matter here.
            if (character.equals(UUID.fromString(CHARACTER_BATTERY_UUID))) {
                analyseBatteryData(mac, value);
            } else if (character.equals(UUID.fromString(CHARACTER_READSET_UUID))) {
                progressData(mac, value);
            } else if (character.equals(UUID.fromString(CHARACTER_EQ_UUID))) {
                EQDataBean bean = new EQDataBean(value);
                if (mListener != null)
                    mListener.onEQDataChange(mac, bean);
            } else {
                // Characteristics without a decoder here are forwarded raw with their UUID.
                if (mListener != null) {
                    mListener.onCharacterDataReceive(mac, character, value);
                }
            }
        }

        @Override
        public void onResponse(int code) {

        }
    }

    /**
     * Returns false only when a support list exists for the MAC and lacks this UUID. Otherwise the
     * write is appended to the MAC's queue, and the queue, not this call, decides when it is sent.
     */
    public boolean sendBleData(String mac, String uuid, byte[] value) {
        ArrayList<String> supportCharacter = deviceSuportCharacter.get(mac);
        if (supportCharacter == null || supportCharacter.contains(uuid.toUpperCase())) {
            BLEWriteRequest request = new BLEWriteRequest(mac, mBluetoothClient, uuid, value);
            WorkerDispatcher dispatcher = getWorkerDispatcher(mac);
            dispatcher.addWorkerToLastCheck(request);
            return true;
        }
        return false;
    }

    /**
     * Same gating as sendBleData, but queues a BLECMDWriteRequest; most setting commands in this
     * class use this path.
     */
    public boolean sendBleCmdData(String mac, String uuid, byte[] value) {
        ArrayList<String> supportCharacter = deviceSuportCharacter.get(mac);
        if (supportCharacter == null || supportCharacter.contains(uuid.toUpperCase())) {
            BLECMDWriteRequest request = new BLECMDWriteRequest(mac, mBluetoothClient, uuid, value);
            WorkerDispatcher dispatcher = getWorkerDispatcher(mac);
            dispatcher.addWorkerToLastCheck(request);
            return true;
        }
        return false;
    }

    public boolean readBleData(String mac, String uuid, BLEReadRequest.BLEDataRead listener) {
        // Unlike the write helpers, reads require six colon-separated hex pairs in either case,
        // such as "0A:1b:2C:3d:4E:5f"; a null or malformed MAC returns false.
        if (mac != null && mac.matches("[0-9A-Fa-f][0-9A-Fa-f]:[0-9A-Fa-f][0-9A-Fa-f]:[0-9A-Fa-f][0-9A-Fa-f]:[0-9A-Fa-f][0-9A-Fa-f]:[0-9A-Fa-f][0-9A-Fa-f]:[0-9A-Fa-f][0-9A-Fa-f]")) {
            ArrayList<String> supportCharacter = deviceSuportCharacter.get(mac);
            if (supportCharacter == null || supportCharacter.contains(uuid.toUpperCase())) {
                BLEReadRequest bleReadRequest = new BLEReadRequest(mac, mBluetoothClient, uuid);
                WorkerDispatcher dispatcher = getWorkerDispatcher(mac);
                // When the dispatcher reports an equivalent read already queued, this request and
                // its listener are discarded, yet true is still returned, so the caller's callback
                // may not be the one that fires.
                boolean isHas = dispatcher.isHasWorker(bleReadRequest);
                if (!isHas) {
                    bleReadRequest.setDataListener(listener);
                    dispatcher.addWorkerToLastCheck(bleReadRequest);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Synchronized so that two threads asking for the same new MAC share one dispatcher instead of
     * each creating its own.
     */
    private synchronized WorkerDispatcher getWorkerDispatcher(String mac) {
        if (workerDispatcherHashMap.containsKey(mac)) {
            return workerDispatcherHashMap.get(mac);
        }
        WorkerDispatcher dispatcher = new WorkerDispatcher();
        workerDispatcherHashMap.put(mac, dispatcher);
        return dispatcher;
    }

    public boolean isBleConnecting(String mac) {
        return getConnectState(mac) == 1;
    }

    public boolean isBleDisconnected(String mac) {
        return getConnectState(mac) == 0;
    }

    public void setToneValue(String bleMac, int toneValue) {
        sendBleCmdData(bleMac, CHARACTER_SETING_UUID, DataAnalyse.getSendData(ToneVolDataBean.getVoiceCMD((byte) toneValue)));
    }

    public void setBalanceValue(String bleMac, int value) {
        sendBleCmdData(bleMac, CHARACTER_SETING_UUID, DataAnalyse.getSendData(BalanceDataBean.getBalanceCMD((byte) value)));
    }

    public void setPowerOffValue(String bleMac, int offValue) {
        sendBleCmdData(bleMac, CHARACTER_SETING_UUID, DataAnalyse.getSendData(PowerManagerDataBean.getPowerCMD(offValue)));
    }


    /**
     * Controls only log(); the default is on.
     */
    private boolean isDebug = true;

    public void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    /**
     * 清除配对记录
     */
    public void clearPaired(String bleMac) {
        sendBleData(bleMac, CHARACTER_SETING_UUID, DataAnalyse.getSendData(DataBean.getClearPairCMD()));
    }

    private void log(String msg) {
        if (isDebug)
            Log.d(TAG, msg);
    }

    /**
     * 扫描耳机广播，解析厂商自定义数据
     *
     * @param listener 扫描回调
     */
    public void scanEarbuds(ScanBLEListener listener) {
        // The search scans LE devices for 60000 ms with a count of 6. Each found result leads to
        // exactly one onDeviceFound call, either parsed or with model -1 and null bean.
        scanListener = listener;
        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(60000, 6)
                .build();
        mBluetoothClient.search(request, new SearchResponse() {
            @Override
            public void onDeviceFounded(SearchResult result) {
                // The advertisement is walked as length-prefixed structures: a length byte, a type
                // byte, then length − 1 data bytes.
                byte[] scanRecord = result.scanRecord;
                if (scanRecord != null) {
                    int index = 0;
                    while (scanRecord.length > index) {
                        int next = index + 1;
                        byte length = scanRecord[index];
                        // A zero length, a negative (over-127) length or a structure cut off at
                        // the end stops parsing, and the device is reported as unrecognised.
                        if (length <= 0 || next >= scanRecord.length) {
                            if (scanListener != null) {
                                scanListener.onDeviceFound(-1, result.getAddress(), null,
                                        result.getName(), scanRecord, null, result.device);
                            }
                            return;
                        }
                        //厂商自定义数据
                        if (scanRecord[next] == (byte) 0xFF && index + 5 < scanRecord.length) {
                            int companyId = ((scanRecord[index + 2] & 0xFF) << 8) + (scanRecord[index + 3] & 0xFF);
                            int modelId = ((scanRecord[index + 4] & 0xFF) << 8) + (scanRecord[index + 5] & 0xFF);
                            next = index + 6;
                            // Only these two company IDs are decoded, and the structure must
                            // extend at least 28 bytes from its length byte.
                            if ((companyId == 7250 || companyId == 11346) && index + 27 < scanRecord.length) {
                                // Each address is built from six scattered bytes in the order
                                // shown. For a byte argument, %02x prints negative values as two
                                // unsigned hex digits, and the result is then upper-cased.
                                String mac = String.format("%02x:%02x:%02x:%02x:%02x:%02x",
                                        scanRecord[index + 16], scanRecord[index + 15],
                                        scanRecord[index + 17], scanRecord[index + 20],
                                        scanRecord[index + 19], scanRecord[index + 18]).toUpperCase();
                                String otherMac = String.format("%02x:%02x:%02x:%02x:%02x:%02x",
                                        scanRecord[index + 23], scanRecord[index + 22],
                                        scanRecord[index + 24], scanRecord[index + 27],
                                        scanRecord[index + 26], scanRecord[index + 25]).toUpperCase();
                                QCYDeviceBean bean = new QCYDeviceBean();
                                bean.setBleMac(result.getAddress());
                                bean.setMac(mac);
                                bean.setOtherMac(otherMac);
                                bean.setModelID(modelId);
                                // Status bytes at offsets 7 and 8 hold flags; the open flag is set
                                // if either bit 0x22 is present.
                                bean.setPopCount(scanRecord[index + 21] & 0xFF);
                                bean.setOpenFlag((scanRecord[index + 8] & 0x22) != 0);
                                bean.setLeft((scanRecord[index + 7] & 0x01) != 0);
                                bean.setTWS((scanRecord[index + 8] & 0x40) != 0);
                                // Each battery byte holds the charging flag in bit 7 and the level
                                // in the low 7 bits; 0xE4 means charging at 100.
                                bean.setLeftCharge((scanRecord[index + 9] & 0x80) != 0);
                                bean.setRightCharge((scanRecord[index + 10] & 0x80) != 0);
                                bean.setBoxCharge((scanRecord[index + 11] & 0x80) != 0);
                                bean.setLeftBattery(scanRecord[index + 9] & 0x7F);
                                bean.setRightBattery(scanRecord[index + 10] & 0x7F);
                                bean.setBoxBattery(scanRecord[index + 11] & 0x7F);
                                if (scanListener != null) {
                                    scanListener.onDeviceFound(modelId, result.getAddress(), mac,
                                            result.getName(), scanRecord, bean, result.device);
                                }
                                // The first matching manufacturer structure ends parsing, so later
                                // structures are not examined.
                                return;
                            }
                        }
                        // This skips the length byte plus the bytes it counts. For example,
                        // length 2 at index 0 puts the next structure at index 3.
                        index = index + 1 + length;
                    }
                }
                // Reached when the record is null or no structure matched; the device is still
                // reported, with model -1.
                if (scanListener != null) {
                    scanListener.onDeviceFound(-1, result.getAddress(), null, result.getName(),
                            scanRecord, null, result.device);
                }
            }

            @Override
            public void onSearchCanceled() {
                // Cancel and normal stop both end in the same onStopSan callback.
                if (scanListener != null)
                    scanListener.onStopSan();
            }

            @Override
            public void onSearchStarted() {
                if (scanListener != null)
                    scanListener.onStartScan();
            }

            @Override
            public void onSearchStopped() {
                if (scanListener != null)
                    scanListener.onStopSan();
            }
        });
    }

    /**
     * Stops the search; the library then reports the end through onSearchStopped or
     * onSearchCanceled.
     */
    public void stopScanEarbuds() {
        mBluetoothClient.stopSearch();
    }


}
