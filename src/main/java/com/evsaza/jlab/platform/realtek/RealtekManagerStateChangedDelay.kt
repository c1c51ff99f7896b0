package com.evsaza.jlab.platform.realtek

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Delivers the state change on the main thread.
 */
internal suspend fun onStateChangedDelay() = withContext(Dispatchers.Main) {
    // Switches to the main dispatcher first, so callers may suspend from any thread.
    notifyStateChangedInner()
}
