/*
 * A callback interface with two methods: one takes an optional sound together with an updated
 * sound list, and the other takes the list of removed sounds.
 */
package com.realsil.sdk.bbpro.ambientsound;

import com.evsaza.jlab.ui.commonfeature.ambientsound.SoundData;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SoundListListener {
    void onSoundsUpdated(@Nullable SoundData soundData, @NotNull List<SoundData> sounds);
    void onSoundsRemoved(@NotNull List<SoundData> remove);
}
