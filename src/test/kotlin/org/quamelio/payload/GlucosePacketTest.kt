/*
 * Checks how the 19-byte live and 9-byte backfill glucose packets are decoded, all little-endian,
 * and how they convert to GlucoseReading. Each test builds wire bytes with a ByteBuffer and parses
 * them with the companion parse method. It then compares either the packet's split fields or the
 * whole reading, so a change to field order, masks or time arithmetic fails here.
 */
package org.quamelio.payload

import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.quamelio.model.GlucoseReading

class GlucosePacketTest {

    /** 19-byte live payload in wire order; status, padding, state and info are zero. */
    private fun live(secs: Int, sequence: Int, age: Int, mgdlPacked: Int, trend: Int, predictedPacked: Int): ByteArray =
        ByteBuffer.allocate(LiveGlucosePacket.WIRE_SIZE).order(ByteOrder.LITTLE_ENDIAN)
            .put(0x4e).put(0).putInt(secs).putShort(sequence.toShort()).putShort(0)
            .putShort(age.toShort()).putShort(mgdlPacked.toShort()).put(0).put(trend.toByte())
            .putShort(predictedPacked.toShort()).put(0).array()

    @Test
    fun `live packet decodes into a reading timed at session start plus offset less age`() {
        // The timestamp is (1_000 + 600 − 60) × 1000 = 1_540_000 ms, and trend byte 30 is read in
        // tenths as 3.0. The receive time 5 passes through unchanged.
        val reading = LiveGlucosePacket.parse(live(secs = 600, sequence = 7, age = 60, mgdlPacked = 120, trend = 30, predictedPacked = 130))
            .toGlucoseReading(sensorStartEpochSec = 1_000, receivedAtMillis = 5L)
        assertEquals(GlucoseReading(120, 3.0, 1_540_000L, 5L, isBackfill = false, predictedMgDl = 130, sequence = 7), reading)
    }

    @Test
    fun `live packet splits packed fields and keeps falling trends negative`() {
        // 0x1064 keeps 100 in its low 12 bits and sets the 0x1000 display-only flag, while the
        // 0xFC00 high bits are dropped from the prediction. Trend −25 stays signed as −2.5, and
        // sequence 0xFFFF reads as 65535, not −1.
        val packet = LiveGlucosePacket.parse(live(secs = 0, sequence = 0xFFFF, age = 0, mgdlPacked = 0x1064, trend = -25, predictedPacked = 0xFC00 or 200))
        assertEquals(100, packet.mgDl)
        assertTrue(packet.displayOnly)
        assertEquals(200, packet.predictedMgDl)
        assertEquals(-2.5, packet.rateOfChange)
        assertEquals(0xFFFF, packet.sequence)
        assertFalse(LiveGlucosePacket.parse(live(0, 0, 0, 0x0FFF, 0, 0)).displayOnly)
    }

    @Test
    fun `backfill record decodes into a backfill reading without sequence or prediction`() {
        // The record is an int32 offset of 900, mg/dL 150, type 6, a zero byte and trend −12. Its
        // time, (1_000 + 900) × 1000, has no age subtracted.
        val bytes = ByteBuffer.allocate(BackfillGlucosePacket.WIRE_SIZE).order(ByteOrder.LITTLE_ENDIAN)
            .putInt(900).putShort(150).put(6).put(0).put((-12).toByte()).array()
        val packet = BackfillGlucosePacket.parse(bytes)
        assertTrue(packet.isUsable)
        assertEquals(GlucoseReading(150, -1.2, 1_900_000L, 5L, isBackfill = true), packet.toGlucoseReading(1_000, 5L))
    }

    @Test
    fun `only backfill types 6, 7 and 14 are usable`() {
        val usable = (0..20).filter { BackfillGlucosePacket(0, 100, it, 0, 0).isUsable }
        assertEquals(listOf(6, 7, 14), usable)
    }

    @Test
    fun `short arrays are refused by both parsers`() {
        assertThrows<IllegalArgumentException> { LiveGlucosePacket.parse(ByteArray(LiveGlucosePacket.WIRE_SIZE - 1)) }
        assertThrows<IllegalArgumentException> { BackfillGlucosePacket.parse(ByteArray(BackfillGlucosePacket.WIRE_SIZE - 1)) }
    }
}
