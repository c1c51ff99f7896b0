/*
 * Receives upgrade events, as event codes with optional payloads, from the states.
 */
package com.renmeza.qcylibrary.wq.sdk

interface UpdateUIListener {
    fun updateUI(event: Int, obj: Any? = null)
}
