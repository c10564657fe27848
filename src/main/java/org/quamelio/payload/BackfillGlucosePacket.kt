/*
 * Decodes a 9-byte little-endian backfill record and turns it into a GlucoseReading flagged as
 * backfill. parse reads the fields in a fixed order, readingEpochSec adds the session start to the
 * record's offset, and toGlucoseReading converts that time to milliseconds, leaving predicted
 * value and sequence null.
 */
package org.quamelio.payload

import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.quamelio.model.GlucoseReading

/**
 * One 9-byte fixed-width backfill glucose record.
 */
data class BackfillGlucosePacket(
    /** Seconds since the sensor session started (this session), not epoch. */
    val secsSinceStart: Int,
    val mgDl: Int,
    val type: Int,          // raw byte
    val extra: Int,         // raw byte
    val trendRaw: Int
) {
    /**
     * trendRaw comes from a signed byte, so raw -15 gives -1.5, and the range is -12.8 to 12.7.
     */
    val rateOfChange: Double get() = trendRaw / 10.0

    /** Only types 6, 7 and 14 are treated as usable readings. */
    val isUsable: Boolean get() = type == 6 || type == 7 || type == 14

    /**
     * No age is subtracted here, unlike live packets; an offset of 600 with a start of 1000 gives
     * 1600.
     */
    fun readingEpochSec(sensorStartEpochSec: Long): Long = secsSinceStart + sensorStartEpochSec

    fun toGlucoseReading(sensorStartEpochSec: Long, receivedAtMillis: Long): GlucoseReading =
        GlucoseReading(
            mgDl = mgDl,
            trendRate = rateOfChange,
            timestampMillis = readingEpochSec(sensorStartEpochSec) * 1000L,
            receivedAtMillis = receivedAtMillis,
            isBackfill = true,
            predictedMgDl = null,
            sequence = null
        )

    companion object {
        const val WIRE_SIZE = 9

        fun parse(bytes: ByteArray): BackfillGlucosePacket {
            require(bytes.size >= WIRE_SIZE) { "BackfillGlucosePacket needs at least $WIRE_SIZE bytes, got ${bytes.size}" }
            val buf = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)

            // Read order fixes the byte positions: the offset is bytes 0–3, mg/dL is 4–5, type is
            // 6, extra is 7 and trend is 8; any bytes past 9 are ignored.
            val secsSinceStart = buf.int                // 4 bytes
            val mgDl = buf.short.toInt()                // 2 bytes
            // Masking with 0xFF keeps type in the 0–255 range, so isUsable's checks see the
            // unsigned byte value.
            val type = buf.get().toInt() and 0xFF       // 1 byte
            val extra = buf.get().toInt() and 0xFF      // 1 byte
            val trendRaw = buf.get().toInt()            // 1 byte, signed

            return BackfillGlucosePacket(secsSinceStart, mgDl, type, extra, trendRaw)
        }
    }
}
