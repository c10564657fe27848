/*
 * Defines file-private timing, write-chunk size, wear-duration and log tag constants that only
 * this file can reach.
 */
package org.quamelio.gatt

private const val DISCOVER_SERVICES_DELAY_MS = 30L
private const val WRITE_CHUNK_DELAY_MS = 40L
private const val WRITE_CHUNK_SIZE = 20
/** 10 days in minutes. */
private const val G7_WEAR_DURATION_MINUTES = 14400
private const val WAKE_LOCK_TIMEOUT_MS = 45_000L
private const val TAG = "QuameLio.Gatt"
