/*
 * Connection status codes: negative values for failure and disconnection, zero for idle, and
 * positive values for connecting and connected.
 */
package com.renmeza.qcylibrary.wq.sdk.communication;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class ConnectStatusDefine {

  public static final int STATUS_CONNECT_FAIL = -2;
  public static final int STATUS_CONNECTED = 2;
  public static final int STATUS_CONNECTING = 1;
  public static final int STATUS_DIS_CONNECTED = -1;
  public static final int STATUS_IDLE = 0;

  /**
   * Marker with no members and source retention, so it exists only in source and is not checked at
   * run time.
   */
  @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.LOCAL_VARIABLE})
  @Retention(RetentionPolicy.SOURCE)
  public static @interface ConnectStatus {

  }

}
