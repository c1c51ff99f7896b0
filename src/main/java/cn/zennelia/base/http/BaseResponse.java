/*
 * Gson-mapped envelope of a server reply: the status code, message and paging counts come from the
 * JSON keys in the annotations, and data holds the payload. isSuccess accepts only code 200. Here
 * data() never returns the payload: it throws an ApiException built from msg and code, while
 * getData reads the field directly.
 */
package cn.zennelia.base.http;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

@Keep

public abstract class BaseResponse<T> {
   @SerializedName("code")
   private int code;
   @SerializedName("pageIndex")
   private int pageIndex;
   @SerializedName("pageCount")
   private int pageCount;
   @SerializedName("totalCount")
   private int totalCount;
   @SerializedName("msg")
   @Nullable
   private String msg = "";
   @Nullable
   private T data;

   public int code() {
      return this.code;
   }

   /**
    * A reply with no "code" key leaves the field at 0, which counts as failure, as does any code
    * other than 200.
    */
   public boolean isSuccess() {
      return this.code == 200;
   }

   @Nullable
   public String message() {
      return this.msg;
   }

   @Nullable
   public T data() throws ApiException {
      throw new ApiException(this.msg, this.code);
   }

   public final int getCode() {
      return this.code;
   }

   public final void setCode(int code) {
      this.code = code;
   }

   public final int getPageIndex() {
      return this.pageIndex;
   }

   public final void setPageIndex(int pageIndex) {
      this.pageIndex = pageIndex;
   }

   public final int getPageCount() {
      return this.pageCount;
   }

   public final void setPageCount(int pageCount) {
      this.pageCount = pageCount;
   }

   public final int getTotalCount() {
      return this.totalCount;
   }

   public final void setTotalCount(int totalCount) {
      this.totalCount = totalCount;
   }

   @Nullable
   public final String getMsg() {
      return this.msg;
   }

   public final void setMsg(@Nullable String msg) {
      this.msg = msg;
   }

   @Nullable
   public final T getData() {
      return this.data;
   }

   public final void setData(@Nullable T data) {
      this.data = data;
   }
}
