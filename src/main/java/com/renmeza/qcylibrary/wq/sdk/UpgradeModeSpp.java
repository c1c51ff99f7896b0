/*
 * Upgrade handler that writes only over a Bluetooth SPP channel. onWrite forwards bytes when the
 * held mode is a BluetoothModeSpp and silently drops them otherwise, including when no mode is
 * set. initState stores the OTA state, which moves incoming data from the device-info receiver to
 * that state.
 */
package com.renmeza.qcylibrary.wq.sdk;

import com.renmeza.qcylibrary.wq.sdk.communication.ICommunicationMode;
import com.renmeza.qcylibrary.wq.sdk.communication.spp.BluetoothModeSpp;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UpgradeModeSpp extends HandleUpgrade {

  @Override
  public void initState(@NotNull UpgradeOTAState otaState) {
      setState(otaState);
  }

  @Override
  public void onWrite(@NotNull byte[] data) {
      ICommunicationMode iCommMode = getMode();
      BluetoothModeSpp blueMode = iCommMode instanceof BluetoothModeSpp ? (BluetoothModeSpp)iCommMode : null;
      if (blueMode != null) {
          blueMode.write(data);
      }
  }

  public UpgradeModeSpp(@Nullable ICommunicationMode mode) {
      super(mode);
  }
  public UpgradeModeSpp() {
      super();
  }
}
