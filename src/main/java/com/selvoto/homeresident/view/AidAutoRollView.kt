/*
 * Feeds ad images into the inherited carousel by mapping each ad to its adImg. The JVM name
 * initAdsData keeps it from clashing with AutoRollView's initData, because both take a List and
 * erase to the same signature.
 */
package com.selvoto.homeresident.view

import android.content.Context
import android.util.AttributeSet
import com.selvoto.homeresident.fragment_home.bean.AppIndexADsBean

/**
 * 广告弹窗的轮播图：就是 AutoRollView，数据换成广告（adImg）
 */
class AidAutoRollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        AutoRollView(context, attrs, defStyleAttr) {

    @JvmName("initAdsData")
    fun initData(appIndexADsList: List<AppIndexADsBean>) {
        setImageUrls(appIndexADsList.map { it.adImg })
    }

    interface AutorollItemClickListener : AutoRollView.AutorollItemClickListener
}
