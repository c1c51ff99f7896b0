/*
 * Base for physical channel adapters, giving each instance a slot for a read callback and giving
 * all instances one shared Handler for send results. The static field, the static setter and the
 * Companion accessors all read or write the same sendResultHandler, so setting it through any of
 * them replaces it everywhere.
 */
package com.renmeza.qcylibrary.wq.sdk.communication;

import android.os.Handler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CommunicationMode implements ICommunicationMode {

  @NotNull
  public static final CommunicationMode.Companion Companion = new CommunicationMode.Companion();
  public static final int WRITE_FAIL = 0;
  public static final int WRITE_SUCCESS = 1;
  /**
   * Set by HandleUpgrade so that raw incoming bytes are routed to an OTA state or to a device-info
   * receiver.
   */
  @Nullable
  private IReadFromCommunication readFromCommunication;
  @Nullable
  public static Handler sendResultHandler;

  public static void setSendResultHandler(@Nullable Handler handler) {
      sendResultHandler = handler;
  }


  @Nullable
  public final IReadFromCommunication getReadFromCommunication() {
      return this.readFromCommunication;
  }


  public final void setReadFromCommunication(@Nullable IReadFromCommunication readFromCommunication) {
      this.readFromCommunication = readFromCommunication;
  }

  @Override
  public abstract void write(@NotNull byte[] data);


  public static final class Companion {

      @Nullable
      public final Handler getSendResultHandler() {
          return CommunicationMode.sendResultHandler;
      }

      public final void setSendResultHandler(@Nullable Handler handler) {
    	  CommunicationMode.sendResultHandler = handler;
      }

      private Companion() {
          super();
      }

  }

}
