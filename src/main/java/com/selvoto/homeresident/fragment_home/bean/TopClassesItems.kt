/*
 * Serializable Gson model of a top category entry: name, image, link, slogan and service type.
 * Each getter replaces a missing value with "" or 0.
 */
package com.selvoto.homeresident.fragment_home.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class TopClassesItems(@SerializedName("name")
                      private val _name: String? = null,
                      @SerializedName("indeximg")
                      private val _indexImage: String? = null,
                      @SerializedName("indexurl")
                      private val _indexUrl: String? = null,
                      @SerializedName("serviceType")
                      private val _serviceType: Int? = null,
                      @SerializedName("indexslogan")
                      private val _indexSlogan: String? = null) : Serializable {

    val name: String
        get() = _name ?: ""

    val indexImage: String
        get() = _indexImage ?: ""

    val indexUrl: String
        get() = _indexUrl ?: ""

    /**
     * An absent serviceType reads as 0, so 0 cannot be told apart from a missing value.
     */
    val serviceType: Int
        get() = _serviceType ?: 0

    val indexSlogan: String
        get() = _indexSlogan ?: ""
}
