package org.quamelio.discovery

import java.util.UUID

/**
 * The service and its characteristics share one base UUID and differ only in the first group; the
 * scan and CCCD UUIDs use the Bluetooth base UUID instead. The ByteArray packets are shared
 * mutable arrays, so writing into one changes it for every later user.
 */
object GattConstants {

    /** Proprietary G7 GATT service UUID. */
    val SERVICE_UUID: UUID =
        UUID.fromString("f8083532-849e-531c-c594-30f1f86a4ea5")

    /** 16-bit service UUID 0xFEBC, used when scanning. */
    val SCAN_SERVICE_UUID: UUID =
        UUID.fromString("0000febc-0000-1000-8000-00805f9b34fb")

    // ─── Characteristic UUIDs ────────────────────────────────────────────────

    val CHAR_COMMAND: UUID =
        UUID.fromString("f8083534-849e-531c-c594-30f1f86a4ea5")

    val CHAR_AUTH: UUID =
        UUID.fromString("f8083535-849e-531c-c594-30f1f86a4ea5")

    val CHAR_BACKFILL: UUID =
        UUID.fromString("f8083536-849e-531c-c594-30f1f86a4ea5")

    // ─── Certificate characteristics ─────────────────────────────────────────

    val CHAR_CERTIFICATE: UUID =
        UUID.fromString("f8083538-849e-531c-c594-30f1f86a4ea5")

    /** Standard CCCD descriptor for enabling notifications. */
    val CCCD_UUID: UUID =
        UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

    // ─── Command opcodes ─────────────────────────────────────────────────────

    const val CMD_REQUEST_AUTH_MARKER: Byte = 0x02
    /**
     * Opcodes stay within 0x00..0x7F, so they fit a signed Byte without toByte().
     */
    const val CMD_CERT_LENGTH_ANNOUNCE: Byte = 0x0B
    const val CMD_KEY_CHALLENGE: Byte = 0x0C

    const val CMD_CHALLENGE_RESPONSE: Byte = 0x04

    const val CMD_ADVANCE_ROUND: Byte = 0x0A
    const val REPLY_CHALLENGE: Byte = 0x05

    // ─── History / data opcodes ──────────────────────────────────────────────

    /** Historical glucose record (0x4e = 78 decimal). */
    const val DATA_GLUCOSE: Byte = 0x4e
    /** End-of-backfill sentinel (0x59 = 89 decimal). */
    const val DATA_BACKFILL_END: Byte = 0x59

    // ─── Pre-built raw packet constants ──────────────────────────────────────

    /** Key challenge ACK. */
    val PACKET_KEY_CHALLENGE_ACK: ByteArray = byteArrayOf(0x0d, 0x00, 0x02)

    /** Finalize marker. */
    val PACKET_FINALIZE: ByteArray = byteArrayOf(0x06, 0x19)

    /** Connect-ready packet. */
    val PACKET_CONNECT_READY: ByteArray = byteArrayOf(0x06, 0x01)

    /** First bond-required marker. */
    val PACKET_BOND_REQUIRED_1: ByteArray = byteArrayOf(0x06, 0x19)

    /** Second bond-required marker. */
    val PACKET_BOND_REQUIRED_2: ByteArray = byteArrayOf(0xff.toByte(), 0x06, 0x01)

    /** Third bond-required marker. */
    val PACKET_BOND_REQUIRED_3: ByteArray = byteArrayOf(0x06, 0x00)
}
