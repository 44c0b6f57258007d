/*
 * A dialog asking the user about location access, with buttons to pick a location, open the
 * location permission, or close. All three buttons write the has_open_request_permission_dialog
 * flag through SPUtils, whether or not a listener is set. The first two choices are also forwarded
 * to an optional RequestPermissionDialogClickListener, which can be set any time after
 * construction.
 */
package com.selvoto.homeresident.view

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.selvoto.homeresident.R
import com.selvoto.homeresident.util.SPUtils

class RequestPermissionDialog(private val mContext: Context) : Dialog(mContext, R.style.advertiseDialog) {
    /**
     * Stays null until setRequestPermissionDialogClickListener is called, and until then taps only
     * record the flag and, for two of the buttons, dismiss.
     */
    private var requestPermissionDialogClickListener: RequestPermissionDialogClickListener? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        initView()
    }

    private fun initView() {
        val view = LayoutInflater.from(mContext).inflate(R.layout.dialog_request_permission, null)
        // The content view is set first, and children are then looked up on the same inflated
        // view.
        setContentView(view, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT))
        val tv_select_location: TextView = view.findViewById(R.id.tv_select_location)
        val tv_open_location: TextView = view.findViewById(R.id.tv_open_location)
        val iv_close: ImageView = view.findViewById(R.id.iv_close)
        iv_close.setOnClickListener {
            dismiss()
            setHasOpenRequestPermissionDialog(mContext)
        }
        // Selecting a location notifies the listener and records the flag but leaves the dialog
        // showing.
        tv_select_location.setOnClickListener {
            if (requestPermissionDialogClickListener != null) {
                requestPermissionDialogClickListener!!.selectLocation()
            }
            setHasOpenRequestPermissionDialog(mContext)
        }
        // The listener is notified before the dialog is dismissed and the flag is written.
        tv_open_location.setOnClickListener {
            if (requestPermissionDialogClickListener != null) {
                requestPermissionDialogClickListener!!.openLocationPermission()
            }
            dismiss()
            setHasOpenRequestPermissionDialog(mContext)
        }
    }

    // 记录已弹出过权限对话框
    private fun setHasOpenRequestPermissionDialog(context: Context) {
        SPUtils.put(context, "has_open_request_permission_dialog", true)
    }

    fun setRequestPermissionDialogClickListener(requestPermissionDialogClickListener: RequestPermissionDialogClickListener) {
        this.requestPermissionDialogClickListener = requestPermissionDialogClickListener
    }

    interface RequestPermissionDialogClickListener {
        fun selectLocation()

        fun openLocationPermission()
    }
}
