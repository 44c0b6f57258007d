/*
 * Top-level Gson result holding a return code and a list of recommended workers.
 */
package com.selvoto.homeresident.fragment_home.bean

import com.google.gson.annotations.SerializedName

class RecommendationAyiResultBean(@SerializedName("rtncode")
                                  private val _rtnCode: String? = null,
                                  @SerializedName("ayilist")
                                  private val _recommendationAyiList: List<RecommendationAyi>? = null) {
    val rtnCode: String
        get() = _rtnCode ?: ""

    /**
     * Null or missing "ayilist" becomes an empty list. Passing that to the adapter's updateData
     * leaves its current rows unchanged.
     */
    val recommendationAyiList: List<RecommendationAyi>
        get() = _recommendationAyiList ?: emptyList()
}
