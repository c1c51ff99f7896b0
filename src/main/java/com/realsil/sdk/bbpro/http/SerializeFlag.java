/*
 * A field annotation kept at runtime and read by SerializeExclusion; since both flags default to
 * true, a bare annotation excludes nothing.
 */
package com.realsil.sdk.bbpro.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SerializeFlag {

    /** 是否序列化 **/
    boolean serialize() default true;

    /** 是否反序列化 **/
    boolean deserialize() default true;
}
