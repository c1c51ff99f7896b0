package com.evsaza.jlab.ui.commonfeature.burn

/** State of the burn-in service, sent as the "playbackState" extra of BURN_STATE_CHANGED. */
enum class BurnState {
    STOPPED,
    RUNNING,
    PAUSED,
    TERMINATED,
}
