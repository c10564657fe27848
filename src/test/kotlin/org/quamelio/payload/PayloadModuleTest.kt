/*
 * Checks how the backfill command is encoded and the rules computeBackfillWindow uses to pick a
 * window. Its inputs are absolute seconds, but the window bounds are seconds since session start.
 * Each window pads one 300 s reading on each side, and its start never goes below 300.
 */
package org.quamelio.payload

import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class PayloadModuleTest {

    private val wear = 14400
    /** Wear duration plus 12h plus 5 minutes, in seconds. */
    private val maxSession = (wear + 12 * 60 + 5) * 60

    private fun window(start: Long, last: Long?, latest: Long, now: Long = latest) =
        computeBackfillWindow(start, last, latest, now, wear)

    @Test
    fun `backfill command is opcode then start and end as int32 little-endian`() {
        val expected = byteArrayOf(0x59, 0x2c, 0x01, 0, 0, 0x08, 0x07, 0, 0)
        assertArrayEquals(expected, buildBackfillCommand(BackfillWindow(300, 1800)))
    }

    @Test
    fun `known reading with a real gap asks from one reading before it to one after the latest`() {
        // Last 2_600 and latest 4_000 fall 1_600 and 3_000 s into the session, giving 1_600 − 300
        // and 3_000 + 300.
        assertEquals(BackfillWindow(1_300, 3_300), window(start = 1_000, last = 2_600, latest = 4_000))
        // Latest available before session start leaves an empty range.
        assertNull(window(start = 10_000, last = 1_000, latest = 2_000))
    }

    @Test
    fun `known reading with a gap under seven minutes asks nothing while the session runs`() {
        assertNull(window(start = 1_000, last = 3_600, latest = 4_000))
    }

    @Test
    fun `first connect looks back at most six hours and never before the 300 s floor`() {
        // Latest at 30_000 gives 30_000 − 21_600 − 300 = 8_100 and 30_300. At 4_000 s in, the
        // start clamps to 300.
        assertEquals(BackfillWindow(8_100, 30_300), window(start = 0, last = null, latest = 30_000))
        assertEquals(BackfillWindow(300, 4_300), window(start = 1_000, last = null, latest = 5_000))
        assertNull(window(start = 1_000, last = null, latest = 1_100))
    }

    @Test
    fun `ended session asks up to its maximum length`() {
        val ended = maxSession + 2_000L
        // Once now passes the maximum, the end becomes maxSession, and even a 100 s gap yields a
        // window starting at 10_000 − 300 = 9_700.
        assertEquals(BackfillWindow(9_700, maxSession), window(start = 1_000, last = 11_000, latest = 11_100, now = ended))
        assertEquals(BackfillWindow(300, maxSession), window(start = 1_000, last = 1_000, latest = 1_100, now = ended))
        assertEquals(BackfillWindow(300, maxSession), window(start = 1_000, last = null, latest = 11_100, now = ended))
    }
}
