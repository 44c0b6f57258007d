/*
 * Each bottom tab is backed by a fragment created on first selection and afterwards only hidden or
 * shown. select hides every created fragment, then shows or adds the chosen one; tabs 1 to 3 get a
 * placeholder Emptyfragment while logged out, and it is swapped for the real page when login state
 * changes. onCreate registers EventBus, the presenter's receivers, the chat receiver and two
 * broadcast receivers before selecting tab 0 and setting MyApplication.isReady, and onDestroy
 * unregisters them. Broadcasts and EventBus events drive the unread badge, tab switches and
 * rebuilding the current tab.
 */
package com.selvoto.homeresident.activity_main

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.app.NotificationManagerCompat
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.selvoto.homeresident.MyApplication
import com.selvoto.homeresident.R
import com.selvoto.homeresident.fragment_card.MyAuntFragment
import com.selvoto.homeresident.fragment_chat.ChatSystemActivity
import com.selvoto.homeresident.fragment_chat.ConversationFragment1
import com.selvoto.homeresident.fragment_chat.PreferentialActivity
import com.selvoto.homeresident.fragment_chat.bean.ServTalkMsg
import com.selvoto.homeresident.fragment_home.Homefragment
import com.selvoto.homeresident.fragment_me.Mefragment1
import com.selvoto.homeresident.fragment_order.Orderfragment
import com.selvoto.homeresident.receiver.AbsChatBroadcastReceiver
import com.selvoto.homeresident.receiver.ReceiveChatMsgNotifier
import com.selvoto.homeresident.util.GsonUtil
import com.selvoto.homeresident.util.PermissionUtils
import com.selvoto.homeresident.util.SPUtils
import com.selvoto.homeresident.webview.RefreshFragmentBean
import com.selvoto.homeresident.webview.Webview
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 主界面：底部五个标签（首页、e家帮客服、会员卡、订单、我的账户）
 */
class MainActivity : AppCompatActivity(), MainContract.View, MessageReceiver.MessageEvent, View.OnClickListener {

    /**
     * Kept in the companion, so it is shared by all instances and outlives any one activity;
     * onBackPressed uses it only while it is a visible Fragment.
     */
    companion object {
        //会员卡等网页标签注册的返回键处理
        var myAuntFragmentBackInterface: MyAuntFragmentBackInterface? = null
    }

    interface MyAuntFragmentBackInterface {
        fun setBackEvent(isTopFragment: Boolean)
    }

    private lateinit var presenter: MainPresenter
    private lateinit var bottom: LinearLayout
    private lateinit var tvUnread: TextView
    /**
     * Indexed by tab id 0 to 4, the same as the bottom bar's child index; a null slot means the
     * tab has no fragment yet or it was removed.
     */
    private val fragments = arrayOfNulls<Fragment>(5)
    /**
     * Stays -1 until the first select call, and onWebviewFinished ignores its event while it is
     * negative.
     */
    private var currentTab = -1
    private val messageReceiver = MessageReceiver()

    //新消息
    private val chatReceiver = object : AbsChatBroadcastReceiver(this) {
        override fun onChat(id: String?) {
            // Any incoming chat shows the badge; only length > 0 matters, so 1 is enough.
            setInitUnreadMessage(1)
        }
    }

    //消息已读、推送打开、补丁需重启
    private val mainReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                ReceiveChatMsgNotifier.receivedChatActionMainActivity,
                ReceiveChatMsgNotifier.receivedChatActionMainActivityChat -> setInitUnreadMessage(0)
                ReceiveChatMsgNotifier.receivedChatActionMainActivityNotify -> openMessageList(intent.getStringExtra("msgid"))
                ReceiveChatMsgNotifier.receiveRestartAction -> Toast.makeText(this@MainActivity, "应用已更新，请重启应用", Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        bottom = findViewById(R.id.bottom)
        tvUnread = findViewById(R.id.tv_unread)
        // Each child's index becomes its tag and tab id, so the bottom layout must not have more
        // children than the five slots in fragments.
        for (i in 0 until bottom.childCount) {
            bottom.getChildAt(i).tag = i
            bottom.getChildAt(i).setOnClickListener(this)
        }
        EventBus.getDefault().register(this)
        presenter = MainPresenter(this, this, Handler())
        presenter.registerReceiver()
        chatReceiver.register()
        val filter = IntentFilter()
        filter.addAction(ReceiveChatMsgNotifier.receivedChatActionMainActivity)
        filter.addAction(ReceiveChatMsgNotifier.receivedChatActionMainActivityChat)
        filter.addAction(ReceiveChatMsgNotifier.receivedChatActionMainActivityNotify)
        filter.addAction(ReceiveChatMsgNotifier.receiveRestartAction)
        registerReceiver(mainReceiver, filter)
        messageReceiver.setMessage(this)
        registerReceiver(messageReceiver, IntentFilter(MessageReceiver.VERSIONUPDATE_RESULT_COUNT))
        presenter.requestWritePermission()
        presenter.loadConfigFile()
        presenter.versionUpdate()
        select(0)
        // Set last, after every receiver is registered, so code waiting on this flag can count on
        // this activity receiving its broadcasts.
        MyApplication.isReady = true
    }

    override fun onClick(v: View) {
        val tab = v.tag as Int
        presenter.setSelect(tab)
        select(tab)
    }

    private fun isLogin(): Boolean = SPUtils.get(this, "islogin", false) as Boolean

    private fun createFragment(tab: Int): Fragment {
        // Tabs 1 to 3 need login; when logged out the placeholder gets the tab id as its "title"
        // argument, e.g. tab 2 yields an Emptyfragment with title 2.
        if (tab in 1..3 && !isLogin()) {
            val empty = Emptyfragment()
            val args = Bundle()
            args.putInt("title", tab)
            empty.arguments = args
            return empty
        }
        return when (tab) {
            0 -> Homefragment()
            1 -> ConversationFragment1()
            2 -> MyAuntFragment()
            3 -> Orderfragment()
            else -> Mefragment1()
        }
    }

    override fun select(tabId: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        for (fragment in fragments) {
            if (fragment != null) transaction.hide(fragment)
        }
        var fragment = fragments[tabId]
        //登录状态变了：占位页与真实页互换
        if (fragment != null && (fragment is Emptyfragment) != (tabId in 1..3 && !isLogin())) {
            transaction.remove(fragment)
            fragment = null
        }
        if (fragment == null) {
            fragment = createFragment(tabId)
            fragments[tabId] = fragment
            transaction.add(R.id.fl_content, fragment, "tab$tabId")
        } else {
            transaction.show(fragment)
        }
        // commitAllowingStateLoss lets select run from broadcasts and EventBus callbacks after
        // state has been saved without throwing, though such a change may not survive a state
        // restore.
        transaction.commitAllowingStateLoss()
        currentTab = tabId
        for (i in 0 until bottom.childCount) {
            bottom.getChildAt(i).isSelected = i == tabId
        }
    }

    override fun logOut() {
        select(0)
    }

    override fun setInitUnreadMessage(length: Int) {
        // Only visibility changes; the number itself is never shown.
        tvUnread.visibility = if (length > 0) View.VISIBLE else View.GONE
    }

    override fun getMsg(info: Int) {
        setInitUnreadMessage(info)
    }

    override fun clearNotification() {
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
    }

    override fun checkNotificationIsOpen() {
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            Toast.makeText(this, "请在设置中打开通知，以便及时收到消息", Toast.LENGTH_LONG).show()
        }
    }

    //推送打开后进入该消息所在的列表
    private fun openMessageList(content: String?) {
        // The extra is parsed as a JSON message; if that yields null, nothing is opened.
        val msg = GsonUtil.fromJson(content, ServTalkMsg::class.java) ?: return
        val target = if ("1" == msg.group) PreferentialActivity::class.java else ChatSystemActivity::class.java
        startActivity(Intent(this, target))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshFragment(bean: RefreshFragmentBean) {
        // 100 prefetches a number instead of switching tabs; 1 to 4 switch the same way a
        // bottom-bar click does; 0 and other values are ignored.
        if (bean.tabType == 100) {
            Webview.prefetchNumber(this, 1)
        } else if (bean.tabType in 1..4) {
            presenter.setSelect(bean.tabType)
            select(bean.tabType)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWebviewFinished(event: String) {
        if ("Webview_Finished" == event && currentTab >= 0) {
            fragments[currentTab]?.let {
                supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
            }
            // Clearing the slot makes select take the creation path, so the current tab gets a
            // fresh fragment.
            fragments[currentTab] = null
            select(currentTab)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, presenter.getPermissionGrant())
        for (fragment in fragments) {
            // Every created fragment receives the result, not only the one shown.
            fragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onBackPressed() {
        val back = myAuntFragmentBackInterface
        // The as? cast gives null for a handler that is not a Fragment, so such a handler is
        // ignored and default back handling runs.
        if (back != null && (back as? Fragment)?.isVisible == true) {
            back.setBackEvent(true)
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Cleared first, so waiters stop treating this activity as ready before its receivers go
        // away.
        MyApplication.isReady = false
        EventBus.getDefault().unregister(this)
        presenter.unRegisterReceiver()
        LoginEvent.getInstance().deleteObserver(presenter)
        chatReceiver.unRegister()
        unregisterReceiver(mainReceiver)
        unregisterReceiver(messageReceiver)
        super.onDestroy()
    }
}
