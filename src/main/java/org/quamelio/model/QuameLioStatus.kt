/*
 * Defines the connection states as a sealed set, so an exhaustive when over them needs no else
 * branch.
 */
package org.quamelio.model

sealed class QuameLioStatus {
    object Idle : QuameLioStatus()
    object Scanning : QuameLioStatus()
    data class DeviceFound(val deviceName: String) : QuameLioStatus()
    object Connecting : QuameLioStatus()
    object Authenticating : QuameLioStatus()
    object Connected : QuameLioStatus()

    /** Connection dropped, with an optional human-readable [reason]. */
    data class Disconnected(val reason: String? = null) : QuameLioStatus()

    /**
     * Always carries a message text; cause stays null unless a Throwable is passed in.
     */
    data class Error(val message: String, val cause: Throwable? = null) : QuameLioStatus()
}
