package org.quamelio.model

/**
 * Credentials for the current sensor.
 */
data class SensorCredentials(
    // Sensor serial number
    val serial: String,
    // Transmitter PIN
    val pin: String,
)
