/*
 * Converts location tracking modes to integer codes 0–4 and back; the codes follow declaration
 * order, so ofRaw(x.raw) returns x.
 */
package com.dorvirex.tencent_map_flutter

enum class UserLocationType { //用户定位的跟踪模式
    TRACKINGLOCATIONROTATE,
    TRACKINGLOCATION,
    TRACKINGLOCATIONROTATECENTER,
    NOTRACKING,
    TRACKINGROTATE;

    companion object {
        /**
         * Any code outside 0–4 gives null.
         */
        fun ofRaw(raw: Int): UserLocationType? = values().firstOrNull { it.raw == raw }
    }

    val raw: Int get() = when (this) {
        TRACKINGLOCATIONROTATE -> 0
        TRACKINGLOCATION -> 1
        TRACKINGLOCATIONROTATECENTER -> 2
        NOTRACKING -> 3
        TRACKINGROTATE -> 4
    }
}
