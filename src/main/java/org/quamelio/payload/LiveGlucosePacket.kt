package org.quamelio.payload

import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.quamelio.model.GlucoseReading

/**
 * Live glucose payload, 19 bytes, little-endian.
 */
data class LiveGlucosePacket(
    val type: Int,
    val status: Int,
    val secsSinceStart: Int,
    val sequence: Int,
    val age: Int,                // seconds the reading is already old when delivered
    val mgDl: Int,
    val displayOnly: Boolean,
    val state: Int,
    val trendRaw: Int,
    val predictedMgDl: Int,
    val info: Int
) {
    /** mg/dL/min, one decimal place: signed raw byte / 10.0 */
    val rateOfChange: Double get() = trendRaw / 10.0

    /**
     * Epoch-seconds timestamp of this reading itself — not when this packet arrived, but when
     * the underlying measurement was taken.
     */
    fun readingEpochSec(sensorStartEpochSec: Long): Long =
        secsSinceStart + sensorStartEpochSec - age

    /**
     * `receivedAtMillis` is supplied by the caller rather than read here, so this stays a pure,
     * deterministic transform.
     */
    fun toGlucoseReading(sensorStartEpochSec: Long, receivedAtMillis: Long): GlucoseReading =
        GlucoseReading(
            mgDl = mgDl,
            trendRate = rateOfChange,
            timestampMillis = readingEpochSec(sensorStartEpochSec) * 1000L,
            receivedAtMillis = receivedAtMillis,
            isBackfill = false,
            predictedMgDl = predictedMgDl,
            sequence = sequence
        )

    companion object {
        const val WIRE_SIZE = 19

        // Field order below must match the wire layout exactly, since each read advances the
        // buffer.
        fun parse(bytes: ByteArray): LiveGlucosePacket {
            require(bytes.size >= WIRE_SIZE) { "LiveGlucosePacket needs at least $WIRE_SIZE bytes, got ${bytes.size}" }
            val buf = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)

            val type = buf.get().toInt() and 0xFF
            val status = buf.get().toInt()                      // signed on the wire, kept raw
            val secsSinceStart = buf.int                        // 4 bytes
            val sequence = buf.short.toInt() and 0xFFFF
            // Read and discarded only to advance past the two padding bytes; dropping it would
            // shift every later field.
            buf.short                                           // 2 bytes padding, unread
            val age = buf.short.toInt() and 0xFFFF
            val mgdlPacked = buf.short.toInt() and 0xFFFF
            // The low 12 bits hold mg/dL, a range of 0 to 4095; the top 4 bits are a display-only
            // flag.
            val mgDl = mgdlPacked and 0x0FFF
            // Any nonzero value in the top nibble sets the flag, so 0x1064 gives mgDl 100 and
            // displayOnly true.
            val displayOnly = ((mgdlPacked ushr 12) and 0x0F) != 0
            val state = buf.get().toInt()                       // signed on the wire, kept raw
            // Kept signed so falling trends come out negative, as rateOfChange expects.
            val trendRaw = buf.get().toInt()                    // signed byte
            val predictedPacked = buf.short.toInt() and 0xFFFF
            // Only the low 10 bits are kept, which caps the prediction at 1023.
            val predictedMgDl = predictedPacked and 0x03FF
            val info = buf.get().toInt() and 0xFF

            return LiveGlucosePacket(
                type, status, secsSinceStart, sequence, age, mgDl, displayOnly,
                state, trendRaw, predictedMgDl, info
            )
        }
    }
}
