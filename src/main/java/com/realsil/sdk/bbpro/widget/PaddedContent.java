/*
 * Extends Inset with four getters for the content's bottom, left, right and top values.
 */
package com.realsil.sdk.bbpro.widget;

public interface PaddedContent
  extends Inset
{
  public abstract int getContentBottom();
  
  public abstract int getContentLeft();
  
  public abstract int getContentRight();
  
  public abstract int getContentTop();
}
