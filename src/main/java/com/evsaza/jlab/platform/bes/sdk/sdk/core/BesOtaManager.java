/*
 * Runs a device upgrade in two phases through a single shared instance, with every step driven by
 * service callbacks. startUpgrade splits the entries into a queue of resource items and at most
 * one firmware item (type 0). Resources go one at a time over an SPP CustomerDialService, each
 * completion status sending the next queue head. Once the queue is empty that service is
 * disconnected and, after 2 s, a BesOtaService sends the firmware, whose success ends the run.
 * Progress is measured against the summed size of all items, and every success, error or
 * interruptUpgrade ends in release, which resets the flags so a new upgrade can start.
 */
package com.evsaza.jlab.platform.bes.sdk.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evsaza.jlab.platform.bes.sdk.bessdk.BesSdkConstants;
import com.evsaza.jlab.platform.bes.sdk.bessdk.service.BesOtaService;
import com.evsaza.jlab.platform.bes.sdk.bessdk.service.base.BesServiceConfig;
import com.evsaza.jlab.platform.bes.sdk.bessdk.service.base.BesServiceListener;
import com.evsaza.jlab.platform.bes.sdk.bessdk.service.customerdial.CustomerDialService;
import com.evsaza.jlab.platform.bes.sdk.bessdk.utils.LogUtils;
import com.evsaza.jlab.platform.bes.sdk.sdk.device.HmDevice;
import com.evsaza.jlab.platform.bes.sdk.sdk.ota.OTADfuInfo;
import com.evsaza.jlab.platform.bes.sdk.sdk.ota.OTATask;
import com.evsaza.jlab.platform.bes.sdk.sdk.ota.RemoteOTAConfig;
import com.evsaza.jlab.platform.bes.sdk.sdk.utils.DeviceProtocol;
import com.evsaza.jlab.platform.bes.sdk.sdk.utils.OTAStatus;

import java.util.LinkedList;

public class BesOtaManager {

    public final String TAG = "BesOtaManager";
    private volatile static BesOtaManager instance;

    /**
     * Set true when an upgrade starts and false only in release; while true, both start methods
     * refuse a second call.
     */
    private boolean isOtaing;
    /**
     * Starts true so callbacks and delayed runnables do nothing until a start method clears it;
     * release sets it again, which cancels work still scheduled on the handler.
     */
    private boolean isRelease = true;
    /**
     * Set once the resource queue is drained or empty; from then on customerDialListener ignores
     * errors from the resource service, which is being disconnected on purpose.
     */
    private boolean isOtaResFinish = false;


    //OTA 资源数据列表
    private LinkedList<BesOtaEntity.OtaItem> otaItems = new LinkedList<>();
    //回调
    private BesOtaCallback besOtaCallback;
    //上下文
    private Context context;
    //设备MAC地址
    private String mac;
    //资源服务
    private CustomerDialService dialService;
    //固件服务
    private BesOtaService fwService;

    //固件包
    private BesOtaEntity.OtaItem otaFw;

    //主线程 Handler
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Head of otaItems while it is being sent; it stays in the queue until the completion status
     * removes it.
     */
    private BesOtaEntity.OtaItem currentOta;

    /**
     * Firmware bytes for the second phase, taken from otaFw or from the data passed to the BLE
     * overload.
     */
    private byte[] otaData = new byte[0];
    /**
     * Byte total of every item, firmware included, used as the denominator of the overall
     * progress.
     */
    private float totalSize;
    private float currentBinSize; //当前升级包大小
    /**
     * Bytes of resource items already finished; firmware progress is added on top of this value.
     */
    private float completedSize;

    /**
     * Double-checked locking: the volatile field ensures that the instance another thread sees is
     * fully constructed before it skips the lock.
     */
    public static BesOtaManager getInstance() {
        if (instance == null) {
            synchronized (BesOtaManager.class) {
                if (instance == null) {
                    instance = new BesOtaManager();
                }
            }
        }
        return instance;
    }

    private void log(String msg) {
        OtaLog.logI(msg);
    }

    private void loge(String msg) {
        OtaLog.logE(msg);
    }

//   ************************************** 资源升级开始*****************************

    //    资源升级服务回调监听
    private final BesServiceListener customerDialListener = new BesServiceListener() {
        // Failures after the resource phase has finished, or after the service has been dropped,
        // are only logged; otherwise the hex code is reported and the whole upgrade is released.
        @Override
        public void onErrorMessage(int errorCode, HmDevice hmDevice) {
            loge("customerDialListener onErrorMessage " + errorCode);
            if (isOtaResFinish()) {
                return;
            }
            if (getDialService() == null) {
                return;
            }
            if (getBesOtaCallback() != null) {
                final String msg = "OTA资源报错:错误码0x" + Integer.toHexString(errorCode);
                if (OtaLog.isWriteFile) {
                    LogUtils.writeLog(TAG, "OTA资源报错" + errorCode);
                }
                getBesOtaCallback().onFailure(errorCode, new Throwable(msg));
            }
            release("customerDialListener onErrorMessage");
        }

        @Override
        public void onStateChangedMessage(int msgCode, String msg, HmDevice hmDevice) {
            // Late events from a service that was already released are dropped here.
            if (isRelease()) {
                loge("customerDialListener onStateChangedMessage isRelease msg" + msgCode);
                return;
            }
            // This status carries the current item's percent as text; a value that does not parse
            // is ignored, so no progress is reported for it.
            if (msgCode == 774) {
                try {
                    triggerProgressChange(Float.parseFloat(msg));
                } catch (NumberFormatException ignored) {
                }
            } else if (msgCode == 772) {
                // Completion: the item's size moves into completedSize and the item leaves the
                // queue before startRes picks the next head or switches to firmware.
                if (getCurrentOta() != null) {
                    setCompletedSize(getCompletedSize() + getCurrentOta().bytes.length);
                    logMessage("OTA：" + getCurrentOta().type + " 成功," + "completedSize:" + getCompletedSize());
                    getOtaItems().remove(getCurrentOta());
                }
                triggerRes();
            } else if (msgCode == 444) {
                onErrorMessage(msgCode, hmDevice);
            }
        }

        @Override
        public void onSuccessMessage(int msgCode, HmDevice hmDevice) {
            logMessage("customerDialListener onSuccessMessage " + msgCode);
        }

        @Override
        public void onTotaConnectState(boolean connected, HmDevice hmDevice) {
            logMessage("customerDialListener-onTotaConnectState " + connected);
            // The first resource transfer starts only once the connection is reported, not when
            // the service is created.
            if (connected) {
                triggerRes();
            }
        }
    };

    /**
     * Builds an SPP, TOTA v2 configuration addressed by the stored MAC; sending waits for
     * onTotaConnectState(true).
     */
    private void startConnectResService() {
        BesServiceConfig besServiceConfig = new BesServiceConfig();
        besServiceConfig.setServiceUUID(BesSdkConstants.BES_SPP_CONNECT);
        besServiceConfig.setUseTotaV2(true);
        besServiceConfig.setTotaConnect(true);
        besServiceConfig.setDeviceProtocol(DeviceProtocol.PROTOCOL_SPP);
        HmDevice hmDevice = new HmDevice();
        hmDevice.setDeviceMAC(mac);
        hmDevice.setPreferredProtocol(DeviceProtocol.PROTOCOL_SPP);
        besServiceConfig.setDevice(hmDevice);
        log("创建资源服务: " + mac);
        dialService = new CustomerDialService(besServiceConfig, customerDialListener, context);
    }

    private void startRes() {
        if (isRelease) {
            loge("startRes isRelease");
            return;
        }
        // An empty queue ends the resource phase; the finish flag is set before disconnecting so
        // that later resource errors are ignored.
        if (otaItems.isEmpty()) {
            log("OTA 资源完成了 ");
            isOtaResFinish = true;
            if (dialService != null) {
                log("OTA 资源服务断开 ");
                dialService.disconnected();
            }
            log("OTA 固件服务延迟2秒启动 ");
            // The firmware service is created 2 s later; isRelease is checked again because the
            // upgrade may have been interrupted during the wait.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isRelease()) {
                        return;
                    }
                    triggerConnectFwService();
                }
            }, 2000);
            return;
        }
        // The head is read without removal; it is removed only when its completion status arrives.
        // currentBinSize is set so that percent updates map to bytes of this item.
        currentOta = otaItems.getFirst();
        log("开始OTA资源：" + currentOta);
        byte[] bytes = currentOta.bytes;
        currentBinSize = bytes.length;
        dialService.startTransfer(null, bytes, currentOta.type, 0, currentOta.param);
    }
//   ************************************** 资源升级结束 *****************************


//   ************************************** 固件升级开始*****************************

    public void startConnectFwService(Context context, String address, byte[] data, BesOtaCallback besOtaCallback) {
        if (isOtaing) {
            loge("OTA ing, Disallow repeat call");
            return;
        }
        isOtaing = true;
        isOtaResFinish = false;
        isRelease = false;
        this.totalSize = data.length;
        this.completedSize = 0;
        this.currentBinSize = 0;
        this.context = context;
        this.besOtaCallback = besOtaCallback;
        this.otaData = data;
        BesServiceConfig besServiceConfig = new BesServiceConfig();
        HmDevice hmDevice = new HmDevice();
        hmDevice.setBleAddress(address);
        besServiceConfig.setDevice(hmDevice);
        besServiceConfig.setDeviceProtocol(DeviceProtocol.PROTOCOL_BLE);
        besServiceConfig.setServiceUUID(BesSdkConstants.BES_OTA_SERVICE_OTA_UUID);
        besServiceConfig.setCharacteristicsUUID(BesSdkConstants.BES_OTA_CHARACTERISTIC_OTA_UUID);
        besServiceConfig.setDescriptorUUID(BesSdkConstants.BES_OTA_DESCRIPTOR_OTA_UUID);
        besServiceConfig.setUSER_FLAG(1);
        fwService = new BesOtaService(besServiceConfig, fwListener, context);
    }

    /**
     * With no type-0 item the run counts as a success and is released at once; otherwise otaData
     * takes the firmware bytes and the service connects over SPP using the MAC from startUpgrade.
     */
    private void startConnectFwService() {
        if (isRelease) {
            loge("startConnectFwService  isRelease");
            return;
        }
        if (otaFw == null) {
            log("OTA 固件没有找到固件包直接成功 ");
            if (besOtaCallback != null) {
                besOtaCallback.onSuccess();
                if (OtaLog.isWriteFile) {
                    LogUtils.writeLog(TAG, "besOtaCallback.onSuccess()");
                }
            }
            release("startConnectFwService otaFw is null");
            return;
        }
        otaData = otaFw.bytes;
        BesServiceConfig besServiceConfig = new BesServiceConfig();
        HmDevice hmDevice = new HmDevice();
        hmDevice.setDeviceMAC(mac);
        besServiceConfig.setDevice(hmDevice);
        besServiceConfig.setDeviceProtocol(DeviceProtocol.PROTOCOL_SPP);
        besServiceConfig.setServiceUUID(BesSdkConstants.BES_OTA_SERVICE_OTA_UUID);
        besServiceConfig.setUSER_FLAG(1);
        log("创建OTA固件服务 ");
        fwService = new BesOtaService(besServiceConfig, fwListener, context);
    }

    //    固件服务回调监听
    private final BesServiceListener fwListener = new BesServiceListener() {
        @Override
        public void onErrorMessage(int errorCode, HmDevice hmDevice) {
            // The failure is reported before release, because release clears the callback; release
            // runs only while a firmware service still exists.
            loge("fwListener onErrorMessage " + errorCode);
            if (besOtaCallback != null) {
                final String msg = "OTA固件报错:错误码0x" + Integer.toHexString(errorCode);
                besOtaCallback.onFailure(errorCode, new Throwable(msg));
            }
            if (OtaLog.isWriteFile) {
                LogUtils.writeLog(TAG, "OTA固件报错 0x" + Integer.toHexString(errorCode));
            }
            if (fwService != null) {
                release("fwListener onErrorMessage ");
            }
        }

        @Override
        public void onStateChangedMessage(int msgCode, String msg, HmDevice hmDevice) {
            // On connection, the firmware transfer is scheduled 2 s later; startOtaFw checks
            // isRelease first, so an interrupt during the wait stops it.
            if (msgCode == 666) {
                logMessage("OTA固件服务连接成功 " + msg);
                //连接成功后延迟2秒触发升级;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        triggerOtaFw();
                    }
                }, 2000);
            } else if (msgCode == 2336) {
                //不处理该状态
            } else if (msgCode == 444) {
                onErrorMessage(msgCode, hmDevice);
            } else {
                String state = Integer.toHexString(msgCode);
                logMessage("fw onStateChangedMessage 0x" + state + "  " + msg);
            }
        }

        @Override
        public void onSuccessMessage(int msgCode, HmDevice hmDevice) {
            // The service is stopped, disconnected and set to null before release, so release does
            // not stop or disconnect it a second time.
            logMessage("fwListener onSuccessMessage " + msgCode);
            if (besOtaCallback != null) {
                besOtaCallback.onSuccess();
                if (OtaLog.isWriteFile) {
                    LogUtils.writeLog(TAG, "回调 onSuccess ");
                }
            }
            if (fwService != null) {
                fwService.stopDataTransfer();
                fwService.disconnected();
                fwService = null;
            }
            release("fwListener onSuccessMessage");
        }

        @Override
        public void onTotaConnectState(boolean connected, HmDevice hmDevice) {
            logMessage("fwListener onTotaConnectState " + connected);
        }
    };

    /**
     * currentBinSize becomes the firmware length. Example: resources of 1000 bytes done, firmware
     * 3000, total 4000; at 50% firmware the value is (1000 + 1500) / 4000 × 1000 = 625, reported
     * as 62.5.
     */
    private void startOtaFw() {
        if (isRelease) {
            loge("startOtaFw isRelease");
            return;
        }
        RemoteOTAConfig taConfig = new RemoteOTAConfig();
        currentBinSize = otaData.length;
        fwService.setOtaConfig(taConfig);
        OTADfuInfo otaDfuInfo = new OTADfuInfo("001", 0);
        log("开始OTA固件 startDataTransfer " + taConfig);
        fwService.startDataTransfer(otaDfuInfo, new OTATask.StatusListener() {
            /**
             * remote ota progress changed
             */
            @Override
            public void onOTAProgressChanged(float progress, HmDevice hmDevice) {
                triggerProgressChange(progress);
            }

            /**
             * remote ota status changed
             */
            @Override
            public void onOTAStatusChanged(OTAStatus otaStatus, HmDevice hmDevice) {
                logMessage("OTA固件 onOTAStatusChanged " + otaStatus);
            }
        });
    }

    //   ************************************** 固件升级结束 *****************************

    //    重置升级。
    public void interruptUpgrade() {
        // Stops any running transfer and resets state without calling onFailure, because release
        // clears the callback first.
        release("interruptUpgrade");
    }

    /**
     * Resets the counters and flags, drops the callback and context, clears the queue and
     * disconnects both services. Events arriving afterwards are ignored through isRelease or a
     * null callback.
     */
    public void release(String reason) {
        log("BesOtaManager release:" + reason);
        completedSize = 0;
        currentBinSize = 0;
        totalSize = 0;
        isOtaing = false;
        isRelease = true;
        isOtaResFinish = false;
        context = null;
        besOtaCallback = null;
        otaItems.clear();
        if (dialService != null) {
            dialService.disconnected();
        }
        if (fwService != null) {
            fwService.stopDataTransfer();
            fwService.disconnected();
        }
        dialService = null;
        fwService = null;
    }

    /**
     * An empty item list or empty MAC reports failure -1 and leaves all state untouched; a call
     * while an upgrade is running is only logged.
     */
    public void startUpgrade(Context context, String mac, BesOtaEntity besOtaEntity, BesOtaCallback besOtaCallback) {
        OtaLog.logI("OTA mac " + mac);
        if (isOtaing) {
            loge("OTA ing, Disallow repeat call");
            return;
        }
        StringBuilder info = new StringBuilder();
        if (besOtaEntity.otaDataList.isEmpty() || TextUtils.isEmpty(mac)) {
            OtaLog.logI("OTA data is nil or mac address is nil");
            besOtaCallback.onFailure(-1, new Throwable("param error"));
            return;
        }
        isOtaing = true;
        isOtaResFinish = false;
        isRelease = false;
        this.totalSize = 0;
        this.completedSize = 0;
        this.currentBinSize = 0;
        this.context = context;
        this.besOtaCallback = besOtaCallback;
        otaItems.clear();
        otaFw = null;
        this.mac = mac;
        // Every item counts toward totalSize. Type 0 becomes the firmware, and if several items
        // have type 0, the last one is kept. All other items are queued in list order.
        for (int i = 0; i < besOtaEntity.otaDataList.size(); i++) {
            BesOtaEntity.OtaItem item = besOtaEntity.otaDataList.get(i);
            totalSize += item.bytes.length;
            info.append(item);
            if (item.type == 0) {
                otaFw = item;
            } else {
                otaItems.add(item);
            }
        }
        // Integer kilobytes for the log only, truncated: 2047 bytes logs as 1.
        int size = (int) (totalSize / 1024);
        OtaLog.logI("OTA 总大小" + size + "(kb) list " + info);
        if (OtaLog.isWriteFile) {
            LogUtils.writeLog(TAG, "initialize 总大小 " + size + "kb");
        }
        besOtaCallback.initialize();
        // With firmware only, the resource phase is skipped. Otherwise resources go first, and if
        // there is no firmware, startConnectFwService later reports success directly.
        if (otaItems.isEmpty() && otaFw != null) {
            isOtaResFinish = true;
            startConnectFwService();
        } else {
            startConnectResService();
        }
    }

    //按总大小计算整体进度（千分比），有变化时才回调
    private void callProgressChange(float value) {
        // value is the current item's percent. Example: totalSize 2000, completedSize 1000,
        // currentBinSize 500 at 50 gives currentItemBytes 250, progressPerMille 625, and onProgress(62.5).
        float currentItemBytes = value / 100 * currentBinSize;
        // Scaling to per-mille and comparing with the last value limits callbacks to one per 0.1%
        // change; a first value of 0 is not reported, because lastProgress starts at 0.
        int progressPerMille = (int) ((completedSize + currentItemBytes) / totalSize * 1000);
        if (lastProgress == progressPerMille) {
            return;
        }
        lastProgress = progressPerMille;
        if (besOtaCallback != null) {
            besOtaCallback.onProgress(progressPerMille / 10f);
        }
    }

    /**
     * Last reported per-mille value, shared by the resource and firmware phases.
     */
    int lastProgress = 0;

    private LinkedList<BesOtaEntity.OtaItem> getOtaItems() {
        return otaItems;
    }

    private BesOtaEntity.OtaItem getCurrentOta() {
        return currentOta;
    }

    private float getCompletedSize() {
        return completedSize;
    }

    private void setCompletedSize(float completedSize) {
        this.completedSize = completedSize;
    }

//******************************* 内部访问方法 *******************************
    private void triggerProgressChange(float progress) {
        callProgressChange(progress);
    }

    private void logMessage(String message) {
        log(message);
    }

    private void triggerConnectFwService() {
        startConnectFwService();
    }

    private void triggerRes() {
        startRes();
    }

    private boolean isRelease() {
        return isRelease;
    }

    private void triggerOtaFw() {
        startOtaFw();
    }

    private boolean isOtaResFinish() {
        return isOtaResFinish;
    }

    private CustomerDialService getDialService() {
        return dialService;
    }

    private BesOtaCallback getBesOtaCallback() {
        return besOtaCallback;
    }

}
