/*
 * Contract for giving an upgrade handler the OTA state that receives device data.
 */
package com.renmeza.qcylibrary.wq.sdk;

import org.jetbrains.annotations.NotNull;

public interface IUpgrade {

    /**
     * 开启处理器
     * @param otaState  需要实现接口的对象
     */
    public void initState(@NotNull UpgradeOTAState otaState);
}
