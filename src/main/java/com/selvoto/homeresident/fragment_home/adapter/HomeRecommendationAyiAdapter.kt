/*
 * Shows recommended service workers in a RecyclerView list. updateData replaces the adapter's
 * private list and refreshes it. Each row is filled from that list: a head picture loaded by
 * Picasso, two text lines and a freshly rebuilt row of tag labels. Tapping a row passes its
 * RecommendationAyi to the callback given to the constructor.
 */
package com.selvoto.homeresident.fragment_home.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selvoto.homeresident.R
import com.selvoto.homeresident.fragment_home.bean.RecommendationAyi
import com.selvoto.homeresident.util.UrlUtils
import com.selvoto.homeresident.view.AutoNextLineLinearLayout
import com.squareup.picasso.Picasso

/**
 * Every view is inflated from mContext, so it must be a Context that can inflate layouts;
 * onItemClickListener runs on the main thread for each tap.
 */
class HomeRecommendationAyiAdapter(val onItemClickListener: (RecommendationAyi) -> Unit, private val mContext: Context) : RecyclerView.Adapter<HomeRecommendationAyiAdapter.ViewHolder>() {
    /**
     * This is a private copy: later changes to the list passed to updateData do not reach the
     * adapter.
     */
    private val recommendationAyiList = mutableListOf<RecommendationAyi>()

    fun updateData(recommendationAyiList: List<RecommendationAyi>) {
        // An empty list is ignored, so the previously shown items stay on screen instead of
        // clearing.
        if (recommendationAyiList.isNotEmpty()) {
            this.recommendationAyiList.clear()
            this.recommendationAyiList.addAll(recommendationAyiList)
            notifyDataSetChanged()
        }
    }

    /**
     * Every position returns the same layout id, so all rows share one view type and one recycling
     * pool.
     */
    override fun getItemViewType(position: Int): Int {
        return R.layout.item_home_recommendation_a_yi
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeRecommendationAyiAdapter.ViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_home_recommendation_a_yi, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * Passing through to super leaves payload-based partial binds to the two-argument
     * onBindViewHolder below, which rebinds the whole row.
     */
    override fun onBindViewHolder(holder: HomeRecommendationAyiAdapter.ViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onBindViewHolder(holder: HomeRecommendationAyiAdapter.ViewHolder, position: Int) {
        val recommendationAyi = recommendationAyiList[position]
        val servicer = recommendationAyi.servicer
        // An empty or failed URL shows loading_bg_rect instead.
        Picasso.with(mContext).load(UrlUtils.getUrl(servicer.headPic)).error(R.drawable.loading_bg_rect).into(holder.ivHeadPic)
        holder.tvNameAndOriginPlace.text = "${servicer.name}   ${servicer.originPlace}"
        // With age 30, exp 5 and shuXiang empty, the text reads "30 岁  5 年经验  属". Missing numbers
        // show as 0 through the Servicer getters.
        holder.tvBasicInfo.text = "${servicer.age} 岁  ${servicer.exp} 年经验  属${servicer.shuXiang}"
        // The listener captures this position's item, so a recycled holder gets a new listener for
        // its new item on each bind.
        holder.llItem.setOnClickListener {
            onItemClickListener(recommendationAyi)
        }

        val autoNextLineLinearLayout = holder.autoNextLineLinearLayout
        // Holders are reused, so old tag views must be cleared first or tags from earlier rows
        // would pile up.
        autoNextLineLinearLayout.removeAllViews()
        for (tag in recommendationAyi.tags) {
            val textView = TextView(autoNextLineLinearLayout.context)
            textView.text = tag
            textView.setTextColor(textView.resources.getColor(R.color.text_grey))
            textView.setBackgroundResource(R.color.background_gray1)
            // Padding is in raw pixels, so the tags look smaller on dense screens.
            textView.setPadding(10, 10, 10, 10)
            autoNextLineLinearLayout.addView(textView)
        }
    }

    override fun getItemCount(): Int {
        return recommendationAyiList.size
    }

    /**
     * Looks up each child view once per holder so binding does not search the view tree again.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivHeadPic: ImageView = itemView.findViewById(R.id.iv_head_pic)
        val tvNameAndOriginPlace: TextView = itemView.findViewById(R.id.tv_name_and_origin_place)
        val tvBasicInfo: TextView = itemView.findViewById(R.id.tv_basic_info)
        val llItem: LinearLayout = itemView.findViewById(R.id.ll_item)
        val autoNextLineLinearLayout: AutoNextLineLinearLayout = itemView.findViewById(R.id.auto_next_line_linea_lLayout)
    }
}
