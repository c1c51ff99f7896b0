/*
 * A Gson TypeToken subclass that keeps List<? extends SoundData> at runtime; loadSelectedSounds
 * uses it to parse stored JSON.
 */
package com.realsil.sdk.bbpro.ambientsound;

import com.google.gson.reflect.TypeToken;
import com.evsaza.jlab.ui.commonfeature.ambientsound.SoundData;

import java.util.List;

public final class SelectedSoundListToken extends TypeToken<List<? extends SoundData>> {
   public SelectedSoundListToken() {
   }
}
