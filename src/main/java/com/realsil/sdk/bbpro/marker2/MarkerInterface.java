/*
 * Empty interface with no methods; implementing it only adds a type.
 */
package com.realsil.sdk.bbpro.marker2;

public interface MarkerInterface {
    // 纯标记接口，无方法声明。
}
