package com.realsil.sdk.bbpro.ambientsound

import com.evsaza.jlab.ui.commonfeature.ambientsound.SoundData

/**
 * Called when SoundVolumeChangePopup closes after volumes changed: a() for a custom mix (its parent
 * sound and the changed list), b() for the plain sounds.
 */
interface z {
    fun a(data: SoundData?, volumeChangedSoundList: List<SoundData>)

    fun b(volumeChangedSoundList: List<SoundData>)
}
