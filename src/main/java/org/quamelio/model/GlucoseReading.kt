package org.quamelio.model

/**
 * [mgDl] — Glucose in mg/dL.
 *
 * [trendRate] — Rate of change, or null if not available.
 *
 * [timestampMillis] — When the sensor sampled this glucose value (epoch milliseconds).
 *
 * [receivedAtMillis] — When the app received this value (epoch milliseconds).
 *
 * [isBackfill] — True if this is a historical (backfill) reading.
 */
data class GlucoseReading(
    val mgDl: Int,
    val trendRate: Double?,
    val timestampMillis: Long,
    val receivedAtMillis: Long,
    val isBackfill: Boolean = false,
    val predictedMgDl: Int? = null,
    val sequence: Int? = null,
)
