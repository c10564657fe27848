package org.quamelio.payload

import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.quamelio.discovery.GattConstants

/** Smallest gap worth requesting a backfill for. */
private const val MIN_GAP_TO_REQUEST_SEC = 7L * 60                       // 420

/**
 * Normal interval between consecutive readings, reused to pad a backfill window slightly
 * and as the earliest offset ever requested.
 */
private const val DEX_SECONDS = 5L * 60                                   // 300

/** Cap on how far back from the latest available reading a first-ever-connect backfill may look. */
private const val MAX_FIRST_CONNECT_LOOKBACK_SEC = 6L * 60 * 60           // 21600

/**
 * Build the 9-byte backfill command.
 * Byte map (all little-endian): [0x59][start int32 LE][end int32 LE].
 * Offsets are seconds-from-session-start, not epoch values.
 */
fun buildBackfillCommand(window: BackfillWindow): ByteArray {
    // Nine bytes in total: one opcode byte and two int32 offsets.
    val buf = ByteBuffer.allocate(1 + 4 + 4).order(ByteOrder.LITTLE_ENDIAN)
    buf.put(GattConstants.DATA_BACKFILL_END)
    buf.putInt(window.startOffsetSec)
    buf.putInt(window.endOffsetSec)
    return buf.array()
}

/**
 * Decide what window to request, if any:
 *
 * 1. **Known last reading**, gap ≥ [MIN_GAP_TO_REQUEST_SEC]: request from (last known reading −
 *    one [DEX_SECONDS] reading) through the latest available packet's time plus [DEX_SECONDS].
 * 2. **Known last reading**, smaller gap, session still active: no request.
 * 3. **No last reading** and the session is still active: request at most the last
 *    [MAX_FIRST_CONNECT_LOOKBACK_SEC] (6h) before the latest available reading, i.e. from
 *    `max(sensorStart, latestAvailable − 6h)`.
 * 4. **Session already over**: request up to the session's maximum length, starting after the
 *    last known reading if there is one.
 *
 * Start offsets are never below [DEX_SECONDS].
 */
fun computeBackfillWindow(
    sensorStartEpochSec: Long,
    lastKnownReadingEpochSec: Long?,
    latestAvailableEpochSec: Long,
    nowEpochSec: Long,
    wearDurationMinutes: Int
): BackfillWindow? {
    // Wear duration plus 12h plus a 5-minute buffer, in seconds.
    val maxSessionSec = (wearDurationMinutes + 12 * 60 + 5) * 60L
    // Branch order matters: scenario 2 relies on scenario 1 having failed, so a known reading
    // reaching it always has a gap under 420 s.
    return when {
        // Scenario 1: real gap to fill vs. our own last known reading.
        lastKnownReadingEpochSec != null &&
                (latestAvailableEpochSec - lastKnownReadingEpochSec) >= MIN_GAP_TO_REQUEST_SEC -> {
            // Start one reading before the last known reading so the boundary reading is requested
            // again.
            val startEpoch = lastKnownReadingEpochSec - DEX_SECONDS
            // Example: session start 1000, last reading 1600, latest 2500 gives start 300 and end
            // 1800.
            val start = (startEpoch - sensorStartEpochSec).coerceAtLeast(DEX_SECONDS)
            val end = (latestAvailableEpochSec + DEX_SECONDS) - sensorStartEpochSec
            // Null when a last known reading lies after the latest available one and leaves an
            // empty or inverted range.
            if (end <= start) null else BackfillWindow(start.toInt(), end.toInt())
        }

        // Scenario 2: gap too small to bother — nothing to request.
        lastKnownReadingEpochSec != null && nowEpochSec - sensorStartEpochSec <= maxSessionSec -> null

        // Scenario 3: no prior reading at all — first app connect after install or sensor swap.
        nowEpochSec - sensorStartEpochSec <= maxSessionSec -> {
            // Never earlier than session start, even when the sensor has run for less than 6
            // hours.
            val earliestWanted = maxOf(sensorStartEpochSec, latestAvailableEpochSec - MAX_FIRST_CONNECT_LOOKBACK_SEC)
            // Pad one reading back, floored at the 5-minute mark.
            val start = (earliestWanted - DEX_SECONDS - sensorStartEpochSec).coerceAtLeast(DEX_SECONDS)
            val end = (latestAvailableEpochSec + DEX_SECONDS) - sensorStartEpochSec
            // Windows shorter than MIN_GAP_TO_REQUEST_SEC are not worth a backfill command.
            if (end - start < MIN_GAP_TO_REQUEST_SEC) null else BackfillWindow(start.toInt(), end.toInt())
        }

        // Scenario 4: the session is already over — request up to its maximum length.
        else -> {
            // A last reading at or before session start is ignored, and the window starts at the
            // 300 s floor.
            val start = if (lastKnownReadingEpochSec != null && lastKnownReadingEpochSec > sensorStartEpochSec) {
                val startEpoch = lastKnownReadingEpochSec - DEX_SECONDS
                (startEpoch - sensorStartEpochSec).coerceAtLeast(DEX_SECONDS)
            } else {
                DEX_SECONDS
            }
            // The end is the maximum session length, not the latest available time; the toInt
            // conversions assume offsets fit in 32 bits.
            BackfillWindow(start.toInt(), maxSessionSec.toInt())
        }
    }
}
