/*
 * Adapts a mutable set of map entries so that contains and remove accept any object: non-entries,
 * including null, give false, and entries go to the subclass's containsEntry or removeEntry.
 */
package com.realsil.sdk.bbpro.entryset;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public abstract class MapEntrySet<E extends Map.Entry<? extends K, ? extends V>, K, V> extends kotlin.collections.AbstractMutableSet<E> {
    public abstract boolean containsEntry(@NotNull Map.Entry<? extends K, ? extends V> entry);

    public abstract boolean removeEntry(Map.Entry<?, ?> entry);

    @Override // java.util.Collection
    public final boolean contains(Object obj) {
        if (!(obj instanceof Map.Entry)) {
            return false;
        }
        // The cast to E is unchecked, so an entry of another key or value type still reaches
        // containsEntry.
        return containsElement((E) (Map.Entry) obj);
    }

    public final boolean containsElement(@NotNull E element) {
        Intrinsics.checkNotNullParameter(element, "element");
        return containsEntry(element);
    }

    @Override // java.util.Collection
    public final boolean remove(Object obj) {
        if (!(obj instanceof Map.Entry)) {
            return false;
        }
        return removeEntry((Map.Entry) obj);
    }
}
