/*
 * Serializable Gson holder for nation, returning "" when absent.
 */
package com.selvoto.homeresident.fragment_home.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Extend(@SerializedName("nation") private val _nation: String? = null) : Serializable {
    val nation: String
        get() = _nation ?: ""
}
