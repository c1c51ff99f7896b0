/*
 * Carries a server error message and code as a Throwable; the message lives in its own field and
 * is not passed to super, so getMessage() returns null.
 */
package cn.zennelia.base.http;

import org.jetbrains.annotations.Nullable;

public final class ApiException extends Throwable {
   @Nullable
   private final String errorMessage;
   private final int errorCode;

   public ApiException(@Nullable String errorMessage, int errorCode) {
      super();
      this.errorMessage = errorMessage;
      this.errorCode = errorCode;
   }

   public final int getErrorCode() {
      return this.errorCode;
   }

   @Nullable
   public final String getErrorMessage() {
      return this.errorMessage;
   }
}
