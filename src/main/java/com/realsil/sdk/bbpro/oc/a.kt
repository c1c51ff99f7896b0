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
 * a() when focus is lost or the output becomes noisy (headset gone) and b() when focus comes back.
 * b() gives focus up and stops listening.
 */
class a(private val context: Context, private val listener: a_2) {
    interface a_2 {
        fun a()
        fun b()
    }

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    private val focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
        .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build())
        .setOnAudioFocusChangeListener { change ->
            if (change == AudioManager.AUDIOFOCUS_GAIN) listener.b()
            else if (change == AudioManager.AUDIOFOCUS_LOSS || change == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) listener.a()
        }
        .build()

    private val noisyReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            listener.a()
        }
    }

    init {
        audioManager.requestAudioFocus(focusRequest)
        context.registerReceiver(noisyReceiver, IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
    }

    fun b() {
        audioManager.abandonAudioFocusRequest(focusRequest)
        context.unregisterReceiver(noisyReceiver)
    }
}
