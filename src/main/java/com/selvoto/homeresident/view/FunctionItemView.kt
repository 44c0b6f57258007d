/*
 * A tile showing an icon, a label and a number badge, inflated from function_item into this
 * FrameLayout. The label text and icon come from the fiv_text and fiv_image XML attributes, with
 * defaults used when they are missing, and are applied once during construction. After that,
 * callers update the badge with setNum, replace the label with a highlighted count with setTitle,
 * and receive taps on the inner ll_function layout through setClickListener.
 */
package com.selvoto.homeresident.view

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selvoto.homeresident.R

class FunctionItemView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context!!, attrs, defStyleAttr) {
    private var mContext: Context? = null
    private var title: String? = null
    private lateinit var tv_item: TextView
    private lateinit var tv_num: TextView
    private lateinit var ll_function: LinearLayout
    private lateinit var iv_item: ImageView
    private var mClickListener: OnClickListener? = null

    private val fontColorRed = "#ff0000"
    private var mTextStr: String = "待支付"
    private var mTextSize: Int = 10
    private var num: String = ""
    private var mImageId: Int = R.drawable.for_pay

    init {
        val typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FunctionItemView)
        // A missing fiv_text attribute keeps the default mTextStr, and a missing fiv_image falls
        // back to R.drawable.for_pay.
        mTextStr = typedArray.getString(R.styleable.FunctionItemView_fiv_text) ?: mTextStr
        mImageId = typedArray.getResourceId(R.styleable.FunctionItemView_fiv_image, R.drawable.for_pay)
        // The attributes are read and recycled before init() so that the inflated views pick up
        // the resolved values.
        typedArray.recycle()
        init()
    }


    private fun init() {
        // Inflating with this as the root attaches the layout's views as children of the tile, so
        // findViewById on the returned view finds them.
        val view = View.inflate(context, R.layout.function_item, this)
        tv_item = view.findViewById(R.id.tv_item)
        tv_num = view.findViewById(R.id.tv_num)
        iv_item = view.findViewById(R.id.iv_item)
        tv_item.setText(mTextStr)
        ll_function = view.findViewById(R.id.ll_function)
        iv_item.setBackgroundResource(mImageId)
        // The listener is read at click time, so setting it later still takes effect, and taps
        // that arrive before it is set are ignored.
        ll_function.setOnClickListener { v -> if (mClickListener != null) mClickListener!!.onClick(v) }
    }

    fun setClickListener(clickListener: OnClickListener?) {
        mClickListener = clickListener
    }

    fun setNum(numStr: String) {
        // An empty string leaves the badge as it was; "0" hides it.
        if (numStr != "") {
            tv_num.text = numStr
            tv_num.visibility = if (numStr == "0") View.GONE else View.VISIBLE
        }
    }

    fun setTitle(numStr: String) {
        if (numStr != "") {
            // For numStr "3", the label becomes the fixed text followed by 3 in red inside
            // parentheses, parsed from the font tag by Html.fromHtml. An empty string leaves the
            // label unchanged.
            val titleStr = "优惠券(<font color=\"$fontColorRed\">$numStr</font>)"
            tv_item.text = Html.fromHtml(titleStr)
        }
    }


}
