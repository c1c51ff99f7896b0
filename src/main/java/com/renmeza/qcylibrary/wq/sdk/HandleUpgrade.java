/*
 * Base for upgrade handlers that hold a communication channel, an OTA state and a device-info
 * receiver, and decide which receiver gets incoming bytes. The constructor that takes a channel
 * installs a read callback on it when it is a CommunicationMode. That callback looks up the state
 * and device-info fields on every read, so later setState or setMutualDeviceInfo calls take effect
 * without reinstalling anything. While a state is set, all incoming data goes to it and the
 * device-info receiver gets nothing. Subclasses supply writing and state setup.
 */
package com.renmeza.qcylibrary.wq.sdk;

import com.renmeza.qcylibrary.wq.sdk.communication.CommunicationMode;
import com.renmeza.qcylibrary.wq.sdk.communication.ICommunicationMode;
import com.renmeza.qcylibrary.wq.sdk.communication.IReadFromCommunication;
import com.renmeza.qcylibrary.wq.sdk.mapper.MutualDeviceInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class HandleUpgrade implements IUpgrade {

    @Nullable
    private ICommunicationMode mode = null;//活动指令通道信息
    //定义远端用于接收数据的ota对象
    @Nullable
    private UpgradeOTAState state;

    //设备信息查询
    @Nullable
    private MutualDeviceInfo mutualDeviceInfo;

    public HandleUpgrade() {
        // Passing null means no read callback is installed on any channel.
        this(null);
    }

    @Nullable
    public final ICommunicationMode getMode() {
        return mode;
    }

    @Nullable
    public final MutualDeviceInfo getMutualDeviceInfo() {
        return mutualDeviceInfo;
    }

    @Nullable
    public final UpgradeOTAState getState() {
        return state;
    }

    /**
     * Only replaces the field: a channel set here gets no read callback, and the callback
     * installed by the constructor stays on the original channel.
     */
    public final void setMode(@Nullable ICommunicationMode mode) {
        this.mode = mode;
    }

    public final void setMutualDeviceInfo(@Nullable MutualDeviceInfo mutualDeviceInfo) {
        this.mutualDeviceInfo = mutualDeviceInfo;
    }

    public final void setState(@Nullable UpgradeOTAState state) {
        this.state = state;
    }

    @Override
    public abstract void initState(@NotNull UpgradeOTAState otaState);

    /**
     * 向设备写入数据
     */
    public abstract void onWrite(@NotNull byte[] data);

    public HandleUpgrade(@Nullable ICommunicationMode mode) {
        super();
        this.mode = mode;
        ICommunicationMode iCommMode = this.mode;
        if (iCommMode != null) {
            CommunicationMode communicationMode;
            CommunicationMode communicationMode1 = iCommMode instanceof CommunicationMode ? (CommunicationMode)iCommMode : null;
            communicationMode = communicationMode1;
            // Plain ICommunicationMode implementations have no callback slot, so data read from
            // them never reaches this handler.
            if (communicationMode != null) {
                // 收到的数据优先交给ota状态处理,否则交给设备信息查询
                communicationMode.setReadFromCommunication(new IReadFromCommunication() {
                    @Override
                    public void read(@NotNull byte[] response) {
                        // With no OTA state the bytes go to the device-info receiver, or are
                        // dropped if that is also null.
                        if (HandleUpgrade.this.state == null) {
                            MutualDeviceInfo mutualDeviceInfo = HandleUpgrade.this.mutualDeviceInfo;
                            if (mutualDeviceInfo != null) {
                                mutualDeviceInfo.receiveOriginalData(response);
                            }
                        } else {
                            UpgradeOTAState state = HandleUpgrade.this.state;
                            state.receiveOriginalData(response);
                        }
                    }
                });
            }
        }
    }

}
