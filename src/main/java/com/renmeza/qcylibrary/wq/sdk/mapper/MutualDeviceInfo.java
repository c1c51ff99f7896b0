package com.renmeza.qcylibrary.wq.sdk.mapper;

import org.jetbrains.annotations.NotNull;

public abstract interface MutualDeviceInfo {

 
  public void receiveOriginalData(@NotNull byte[] data);
}
