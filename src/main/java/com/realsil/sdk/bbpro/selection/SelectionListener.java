/*
 * A callback interface reporting per-key entry events: an update with a new id, a removal, or a
 * selection.
 */
package com.realsil.sdk.bbpro.selection;

import org.jetbrains.annotations.NotNull;

public interface SelectionListener {
    void onEntryUpdated(@NotNull String key, @NotNull String newId);

    void onEntryRemoved(@NotNull String key);

    void onEntrySelected(@NotNull String key);
}
