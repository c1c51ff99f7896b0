/*
 * A Gson exclusion strategy that skips a field only when its SerializeFlag turns off the current
 * direction.
 */
package com.realsil.sdk.bbpro.http;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * 序列化排除策略
 */
public class SerializeExclusion implements ExclusionStrategy {

    public final boolean serializing;

    public SerializeExclusion(boolean serializing) {
        this.serializing = serializing;
    }

    @Override public boolean shouldSkipField(FieldAttributes f) {
        SerializeFlag flag = f.getAnnotation(SerializeFlag.class);
        if (flag == null) {
            return false;
        }

        // A field without the annotation is never skipped; otherwise the flag that matches the
        // direction decides.
        return serializing ? !flag.serialize() : !flag.deserialize();
    }

    @Override public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
