/*
 * Builds a confirm dialog from a title, a message and up to two button labels, laid out from
 * common_dialog. The constructor binds the views, attaches the listeners and fills in the texts,
 * so setCallback can be called any time before a button is tapped. Each time the dialog starts,
 * its window is centred and stretched to the full display width.
 */
package com.selvoto.homeresident.view

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.selvoto.homeresident.R

open class CommonDialog(context: Context?, title: String?, content: String?, btnText: Array<String>) : Dialog(context!!, R.style.Dialog) {
    var tvTitle: TextView? = null
    var tvContent: TextView? = null
    var cancel: TextView? = null
    var commit: TextView? = null
    private var callback: Callback? = null

    override fun onStart() {
        super.onStart()
        val window = window!!
        window.setGravity(Gravity.CENTER)
        val dm = DisplayMetrics()
        val windowManager = window.windowManager
        windowManager.defaultDisplay.getMetrics(dm)
        val params = window.attributes
        // The width is the display's pixel width, while the height keeps whatever the window
        // attributes already hold.
        window.setLayout(dm.widthPixels, params.height)
        window.setBackgroundDrawable(ColorDrawable(0x01000000))
    }

    init {
        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.common_dialog)
        initView()
        // initView must run before initListener, because the listeners are set on the views it
        // binds and the !! calls would throw on null.
        initListener()
        tvTitle!!.text = title
        tvContent!!.text = content
        // The label count decides which buttons appear. With two or more labels, the first goes to
        // cancel and the second to commit, and any extra labels are ignored. With one label, only
        // commit shows and takes it. With none, neither button is shown.
        if (btnText.size > 0) {
            if (btnText.size > 1) {
                cancel!!.text = btnText[0]
                commit!!.text = btnText[1]
            } else {
                cancel!!.visibility = View.GONE
                commit!!.text = btnText[0]
            }
        } else {
            cancel!!.visibility = View.GONE
            commit!!.visibility = View.GONE
        }

    }

    private fun initListener() {
        // Commit runs callback.callback() when a callback is set and then always dismisses the
        // dialog.
        commit!!.setOnClickListener {
            if (callback != null)
                callback!!.callback()
            dismiss()
        }

        // Cancel only calls callback.cancel() and does not dismiss the dialog, so with no callback
        // set the tap has no effect.
        cancel!!.setOnClickListener {
            if (callback != null)
                callback!!.cancel()
        }
    }

    private fun initView() {
        tvTitle = findViewById(R.id.tv_title)
        tvContent = findViewById(R.id.tv_content)
        cancel = findViewById(R.id.tv_cancel)
        commit = findViewById(R.id.tv_confirm)
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    interface Callback {
        fun callback()
        fun cancel()
    }
}
