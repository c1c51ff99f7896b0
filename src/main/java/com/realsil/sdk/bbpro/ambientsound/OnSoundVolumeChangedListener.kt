package com.realsil.sdk.bbpro.ambientsound

import com.evsaza.jlab.ui.commonfeature.ambientsound.SoundData

/**
 * Called when SoundVolumeChangePopup closes after volumes changed: onCustomMixVolumeChanged() for a
 * custom mix (its parent sound and the changed list), onSoundVolumeChanged() for the plain sounds.
 */
interface OnSoundVolumeChangedListener {
    fun onCustomMixVolumeChanged(data: SoundData?, volumeChangedSoundList: List<SoundData>)

    fun onSoundVolumeChanged(volumeChangedSoundList: List<SoundData>)
}
