/*
 * Converts anchor corners to integer codes and back, so ofRaw(x.raw) returns x for every entry.
 */
package com.dorvirex.tencent_map_flutter

// 枚举
enum class UIControlAnchor { //UI控件的锚点位置
    BOTTOMLEFT,
    BOTTOMRIGHT,
    TOPLEFT,
    TOPRIGHT;

    companion object {
        /**
         * Any code outside 0–3 gives null.
         */
        fun ofRaw(raw: Int): UIControlAnchor? = values().firstOrNull { it.raw == raw }
    }

    val raw: Int get() = when (this) {
        BOTTOMLEFT -> 0
        BOTTOMRIGHT -> 1
        TOPLEFT -> 2
        TOPRIGHT -> 3
    }

}
