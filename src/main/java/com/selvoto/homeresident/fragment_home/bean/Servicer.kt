/*
 * Serializable Gson model of a worker's profile. Each getter maps a missing string to "" and a
 * missing number to 0, so the adapter can format them without null checks.
 */
package com.selvoto.homeresident.fragment_home.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Servicer(@SerializedName("name") private val _name: String? = null,
               @SerializedName("exp") private val _exp: Int? = null,
               @SerializedName("originPlace") private val _originPlace: String? = null,
               @SerializedName("maxArtCount") private val _maxArtCount: Int? = null,
               @SerializedName("accountType") private val _accountType: Int? = null,
               @SerializedName("headpic") private val _headPic: String? = null,
               @SerializedName("shuxiang") private val _shuXiang: String? = null,
               @SerializedName("age") private val _age: Int? = null) : Serializable {

    val name: String
        get() = _name ?: ""

    /**
     * A missing value reads as 0, the same as an actual zero, so callers cannot tell the two
     * apart.
     */
    val exp: Int
        get() = _exp ?: 0

    val originPlace: String
        get() = _originPlace ?: ""

    val maxArtCount: Int
        get() = _maxArtCount ?: 0

    val accountType: Int
        get() = _accountType ?: 0

    val shuXiang: String
        get() = _shuXiang ?: ""

    /**
     * The adapter passes this to UrlUtils.getUrl before loading it, so it may not be a full URL.
     */
    val headPic: String
        get() = _headPic ?: ""

    val age: Int
        get() = _age ?: 0
}
