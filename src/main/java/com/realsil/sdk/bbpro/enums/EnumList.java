package com.realsil.sdk.bbpro.enums;

import java.util.List;

import com.realsil.sdk.bbpro.marker.a;

/**
 * <p class="bjs.desc">枚举集合</p>
 */
public interface EnumList<E extends Enum<E>> extends List<E>, a {

}
