/*
 * Gson model of one page of a paged list reply: the items, page index, start offset, total count
 * and page count map from the JSON keys in the annotations. isFirstPage and isLastPage carry no
 * annotation, so under Gson's default naming they are read only from keys spelled like the field
 * names.
 */
package cn.zennelia.base.http;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.jetbrains.annotations.Nullable;

@Keep
public final class ListResponse<T>   {
   /**
    * Gson takes the items from "records" or, if that key is absent, from "list"; if both appear,
    * the later one in the JSON wins. With neither key present, the list stays null.
    */
   @SerializedName(
      value = "records",
      alternate = {"list"}
   )
   @Nullable
   private List<T> list;
   @SerializedName("current")
   private int pageIndex;
   @SerializedName("startNum")
   private int startNum;
   @SerializedName("total")
   private int totalSize;
   /**
    * Likewise read from "pages" or "totalPage"; without either key it stays 0.
    */
   @SerializedName(
      value = "pages",
      alternate = {"totalPage"}
   )
   private int pageCount;
   private boolean isFirstPage;
   private boolean isLastPage;

   @Nullable
   public final List<T> getList() {
      return this.list;
   }

   public final void setList(@Nullable List<T> list) {
      this.list = list;
   }

   public final int getPageIndex() {
      return this.pageIndex;
   }

   public final void setPageIndex(int pageIndex) {
      this.pageIndex = pageIndex;
   }

   public final int getStartNum() {
      return this.startNum;
   }

   public final void setStartNum(int startNum) {
      this.startNum = startNum;
   }

   public final int getTotalSize() {
      return this.totalSize;
   }

   public final void setTotalSize(int totalSize) {
      this.totalSize = totalSize;
   }

   public final int getPageCount() {
      return this.pageCount;
   }

   public final void setPageCount(int pageCount) {
      this.pageCount = pageCount;
   }

   public final boolean isFirstPage() {
      return this.isFirstPage;
   }

   public final void setFirstPage(boolean isFirstPage) {
      this.isFirstPage = isFirstPage;
   }

   public final boolean isLastPage() {
      return this.isLastPage;
   }

   public final void setLastPage(boolean isLastPage) {
      this.isLastPage = isLastPage;
   }
}
