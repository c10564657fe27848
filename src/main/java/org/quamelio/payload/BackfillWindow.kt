package org.quamelio.payload

/** A computed backfill time window, ready to be turned into a command. */
data class BackfillWindow(
    val startOffsetSec: Int,   // seconds from this session's start
    val endOffsetSec: Int
)
