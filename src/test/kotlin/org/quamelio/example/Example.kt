package org.quamelio.example

import org.quamelio.payload.BackfillGlucosePacket
import org.quamelio.payload.LiveGlucosePacket
import org.quamelio.payload.buildBackfillCommand
import org.quamelio.payload.computeBackfillWindow

/** Example: picks a backfill window, builds its command, and decodes one live and one backfill packet. */
fun main() {
    val sensorStart = 1_700_000_000L
    val window = computeBackfillWindow(sensorStart, sensorStart + 3_600, sensorStart + 7_200, sensorStart + 7_200, 14400)
    println("window: $window")
    println("command: " + buildBackfillCommand(window!!).joinToString(" ") { "%02x".format(it) })

    // type, status, secs 7200, sequence 24, padding, age 5, mg/dL 110, state, trend -1.5, predicted 105, info
    val live = byteArrayOf(0x4e, 0, 0x20, 0x1c, 0, 0, 24, 0, 0, 0, 5, 0, 110, 0, 0, -15, 105, 0, 0)
    println("live: " + LiveGlucosePacket.parse(live).toGlucoseReading(sensorStart, System.currentTimeMillis()))

    // secs 3900, mg/dL 98, type 6, extra, trend 0.4
    val backfill = byteArrayOf(0x3c, 0x0f, 0, 0, 98, 0, 6, 0, 4)
    println("backfill: " + BackfillGlucosePacket.parse(backfill).toGlucoseReading(sensorStart, System.currentTimeMillis()))
}
