/*
 * Gson target for a location response. Each getter replaces a missing field with "" or an empty
 * Content.
 */
package com.selvoto.homeresident.fragment_home.bean

import com.google.gson.annotations.SerializedName

class BaiduLocationBean(@SerializedName("address")
                        private val _address: String? = null,
                        @SerializedName("content")
                        private val _content: Content? = null,
                        @SerializedName("status")
                        private val _status: String? = null) {
    val address: String
        get() = _address ?: ""

    /**
     * A new empty Content is created on each read when absent.
     */
    val content: Content
        get() = _content ?: Content()

    val status: String
        get() = _status ?: ""
}
