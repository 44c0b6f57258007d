/*
 * Shows advertisement entries in a borderless, undimmed dialog built around an AidAutoRollView
 * with automatic rolling turned off. Tapping an entry opens its targetUrl through
 * Webview.navToWebView and then dismisses the dialog, and the close icon also dismisses it. All
 * views are inflated and wired in the constructor, so the list must already hold its entries when
 * the dialog is created.
 */
package com.selvoto.homeresident.view

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import com.selvoto.homeresident.R
import com.selvoto.homeresident.fragment_home.bean.AppIndexADsBean
import com.selvoto.homeresident.util.DebugUtil
import com.selvoto.homeresident.webview.Webview

class AdvertiseDialog(private val mContext: Context, private val appIndexADsList: List<AppIndexADsBean>) : Dialog(mContext, R.style.advertiseDialog), View.OnClickListener {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = this.window
        if (window != null) {
            // A zero dim amount leaves the screen behind the dialog at full brightness.
            window.setDimAmount(0.0f)
        }

        initView()

    }

    private fun initView() {
        val view = LayoutInflater.from(mContext).inflate(R.layout.dialog_advertise, null)
        val view_autoroll = view.findViewById<AidAutoRollView>(R.id.view_autoroll)
        val iv_close = view.findViewById<ImageView>(R.id.iv_close)
        view_autoroll.setVisibility(View.VISIBLE)
        view_autoroll.setAutoRoll(false)
        view_autoroll.initData(appIndexADsList)

        // Only a list of exactly one entry hides the indicator dots, since a single page has
        // nothing to page through.
        if (appIndexADsList.size == 1) {
            view_autoroll.setDotGone(true)
        }
        view_autoroll.setOnAutoRollItemClickListener(object : AidAutoRollView.AutorollItemClickListener {
            override fun itemClick(position: Int) {
                try {
                    // The position indexes appIndexADsList directly. An out-of-range index or a
                    // failed navigation is caught and logged, and dismiss is then skipped, so the
                    // dialog stays open.
                    val appIndexADsBean = appIndexADsList[position]
                    Webview.navToWebView(context, appIndexADsBean.targetUrl)
                    dismiss()
                } catch (e: Throwable) {
                    DebugUtil.printException(e)
                }

            }
        })
        iv_close.setOnClickListener(this)
        // The content wraps its size rather than filling the window.
        setContentView(view, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT))
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_close -> dismiss()
        }
    }

    interface ConfirmListener {
        fun clickListener()
    }
}
