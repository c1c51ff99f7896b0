package com.realsil.sdk.bbpro.enums;

import java.util.List;

import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * <p class="bjs.desc">枚举集合</p>
 */
public interface EnumList<E extends Enum<E>> extends List<E>, KMappedMarker {

}
