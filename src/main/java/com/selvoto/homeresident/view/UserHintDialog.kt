package com.selvoto.homeresident.view

import android.content.Context

/**
 * 用户协议提示框，即 CommonDialog
 */
class UserHintDialog(context: Context?, title: String?, content: String?, btnText: Array<String>) :
    CommonDialog(context, title, content, btnText)
