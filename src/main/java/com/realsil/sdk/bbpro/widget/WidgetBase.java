/*
 * Declares an abstract class with no members.
 */
package com.realsil.sdk.bbpro.widget;

public abstract class WidgetBase {
}
