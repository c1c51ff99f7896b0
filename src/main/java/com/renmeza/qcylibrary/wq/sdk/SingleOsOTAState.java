/*
 * UpgradeOTAState variant whose deblocking-response and progress callbacks are both empty, so
 * those events have no effect here.
 */
package com.renmeza.qcylibrary.wq.sdk;

import org.jetbrains.annotations.NotNull;

public final class SingleOsOTAState extends UpgradeOTAState {

  @Override
  public void receiveDeblockingResponse(@NotNull byte[] response) {
  }
  @Override
  public void handlerProgress() {
  }

}
