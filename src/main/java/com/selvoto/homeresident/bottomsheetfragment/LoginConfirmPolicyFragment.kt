/*
 * Shows a bottom sheet asking the user to accept the user agreement and the privacy policy before
 * logging in. The message is built from a leading string, two clickable spans that open web pages,
 * a separator and a trailing string. Not agreeing just dismisses the sheet. Agreeing only calls
 * the listener registered through setOnClickListener and leaves dismissing to that listener.
 */
package com.selvoto.homeresident.bottomsheetfragment

import android.app.Dialog
import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.selvoto.homeresident.R
import com.selvoto.homeresident.constant.BaseUrl
import com.selvoto.homeresident.webview.Webview

class LoginConfirmPolicyFragment : BottomSheetDialogFragment(){

    private var onClickListener: OnClickListener? = null


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Inflated with a null parent because the view is handed straight to the dialog as its
        // content.
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_login_confirm_policy, null)
        dialog.setContentView(view)
        initView(view)
        return dialog
    }

    private fun initView(rootView: View) {
        val tvContent = rootView.findViewById<TextView>(R.id.tv_content)
        val agreement = resources.getString(R.string.app_user_agreement)
        val privacy = resources.getString(R.string.app_privacy_privileges)
        val spannableAgreement = SpannableString(agreement)
        val spannablePrivacy = SpannableString(privacy)
        val agreementSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Passes a relative page path, while the privacy link below passes the
                // BaseUrl.POLICY constant.
                Webview.navToWebView(context, "userapp/agreement.html")
            }

            // super applies the default link colour and underline first, so the settings after it
            // override those defaults.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                //设置文字的颜色
                ds.color = resources.getColor(R.color.base_color)
                // 去除超链接的下划线
                ds.isUnderlineText = false
                ds.clearShadowLayer()

            }
        }
        val privacySpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                Webview.navToWebView(context, BaseUrl.POLICY)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                //设置文字的颜色
                ds.color = resources.getColor(R.color.base_color)
                // 去除超链接的下划线
                ds.isUnderlineText = false
                ds.clearShadowLayer()
            }
        }
        // Each span covers its whole string; for a 6-character agreement title that is 0 to 6, and
        // EXCLUSIVE_EXCLUSIVE keeps text appended next to it out of the span.
        spannableAgreement.setSpan(agreementSpan, 0, agreement.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannablePrivacy.setSpan(privacySpan, 0, privacy.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The pieces are appended in reading order: start text, agreement link, the "、" separator,
        // privacy link, end text.
        tvContent.text = resources.getString(R.string.user_tips_start)
        tvContent.append(spannableAgreement)
        tvContent.append("、")
        tvContent.append(spannablePrivacy)
        tvContent.append(resources.getString(R.string.user_tips_end))
        // Without LinkMovementMethod, taps are not routed to the spans and their onClick never
        // runs.
        tvContent.movementMethod = LinkMovementMethod.getInstance()
        tvContent.isLongClickable = false
        // A transparent highlight stops a tapped link from showing a coloured selection
        // background.
        tvContent.highlightColor = resources.getColor(R.color.full_transparent)

        val btnAgree = rootView.findViewById<Button>(R.id.btn_agree)
        val btnCancel = rootView.findViewById<Button>(R.id.btn_not_agree)
        btnCancel.setOnClickListener { dismiss() }
        btnAgree.setOnClickListener {
            // With no listener set, tapping Agree does nothing and the sheet stays open.
            onClickListener?.onClick()
        }
    }

    /**
     * Replaces any earlier listener and should be set before the user can tap Agree.
     */
    fun setOnClickListener(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
    }

    interface OnClickListener {
        fun onClick()
    }
}
