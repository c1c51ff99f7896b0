package com.realsil.sdk.bbpro.oc

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager

/**
 * Audio-focus and headset controller of the ambient-sound service: asks for audio focus, calls
 * onFocusLost() when focus is lost or the output becomes noisy (headset gone) and onFocusGained()
 * when focus comes back. release() gives focus up and stops listening.
 */
class AudioFocusController(private val context: Context, private val listener: Listener) {
    interface Listener {
        fun onFocusLost()
        fun onFocusGained()
    }

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    private val focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
        .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build())
        .setOnAudioFocusChangeListener { change ->
            if (change == AudioManager.AUDIOFOCUS_GAIN) listener.onFocusGained()
            else if (change == AudioManager.AUDIOFOCUS_LOSS || change == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) listener.onFocusLost()
        }
        .build()

    private val noisyReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            listener.onFocusLost()
        }
    }

    init {
        audioManager.requestAudioFocus(focusRequest)
        context.registerReceiver(noisyReceiver, IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
    }

    fun release() {
        audioManager.abandonAudioFocusRequest(focusRequest)
        context.unregisterReceiver(noisyReceiver)
    }
}
