/*
 * One recommended worker as parsed by Gson and bound by the list adapter. Serializable lets it
 * travel in Android bundles, along with its nested Servicer and Extend.
 */
package com.selvoto.homeresident.fragment_home.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RecommendationAyi(@SerializedName("mdservid") private val _mdServerId: String? = null,
                        @SerializedName("servicer") private val _servicer: Servicer? = null,
                        @SerializedName("extend") private val _extend: Extend? = null,
                        @SerializedName("tags") private val _tags: List<String>? = null) : Serializable {
    val mdServerId: String
        get() = _mdServerId ?: ""

    val servicer: Servicer
        get() = _servicer ?: Servicer()

    val extend: Extend
        get() = _extend ?: Extend()

    /**
     * The adapter makes one label per entry, so an absent list shows no tags.
     */
    val tags: List<String>
        get() = _tags ?: emptyList()
}
