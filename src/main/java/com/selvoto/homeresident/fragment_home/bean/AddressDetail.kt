/*
 * Gson-bound city field; the getter turns a missing value into "".
 */
package com.selvoto.homeresident.fragment_home.bean

import com.google.gson.annotations.SerializedName

class AddressDetail(@SerializedName("city")
                    private val _city: String? = null) {
    val city: String
        get() = _city ?: ""
}
