/*
 * Gson-bound address and address_detail fields, read through getters that never return null.
 */
package com.selvoto.homeresident.fragment_home.bean

import com.google.gson.annotations.SerializedName

class Content(@SerializedName("address")
              private val _address: String? = null,
              @SerializedName("address_detail")
              private val _addressDetail: AddressDetail? = null) {
    val address: String
        get() = _address ?: ""

    /**
     * A missing detail yields a fresh AddressDetail whose city is "".
     */
    val addressDetail: AddressDetail
        get() = _addressDetail ?: AddressDetail()
}
