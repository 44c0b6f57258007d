/*
 * Shows a user's system chat messages (group "0") from the local SQLite store in a paged
 * pull-to-refresh list, and appends new ones that arrive by broadcast. Database reads and
 * broadcast parsing run on background threads, which post their results to `handler`; the handler
 * changes `list` and the adapter on the UI thread. `currentPage`, `isLoading` and `isCanLoad` are
 * shared by the scroll listener, `onRefresh`, `delete` and the handler to control paging.
 * `onCreate` must call `initView` before `initData`, because `initData` needs the SQLite helper
 * and the views that `initView` sets up.
 */
package com.selvoto.homeresident.fragment_chat

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.selvoto.homeresident.MyApplication
import com.selvoto.homeresident.R
import com.selvoto.homeresident.activity_main.MainActivity
import com.selvoto.homeresident.fragment_chat.adapters.ChatSystemAdapter
import com.selvoto.homeresident.fragment_chat.bean.ServTalkMsg
import com.selvoto.homeresident.fragment_chat.sqlite.ChatMsgSqlite
import com.selvoto.homeresident.fragment_chat.ui.MyListView
import com.selvoto.homeresident.receiver.ReceiveChatMsgNotifier
import com.selvoto.homeresident.util.DebugUtil
import com.selvoto.homeresident.util.GsonUtil
import com.selvoto.homeresident.util.InitCommonConfig
import com.selvoto.homeresident.util.SPUtils
import com.selvoto.homeresident.util.WXShareUtil
import com.selvoto.homeresident.view.DeleteMSGDialog
import com.selvoto.homeresident.webview.Webview
import com.tencent.mm.opensdk.openapi.IWXAPI
import github.common.utils.ToastUtil

/**
 * Acts as the list's pull-to-refresh listener, the adapter's message-click listener, the delete
 * dialog's callback and the delete icon's click listener.
 */
class ChatSystemActivity : AppCompatActivity(), MyListView.OnRefreshListener, ChatSystemAdapter.onChatClickListener, DeleteMSGInterface, View.OnClickListener {

    /**
     * Holds 0, which keeps it apart from the other codes (1, 2, 3) that `handleMessage` switches
     * on.
     */
    private var HANDLER_REFRESH: Int = 0
    private var chatSystemAdapter: ChatSystemAdapter? = null
    private var fromChatFragment: String? = null
    private var isLogin: Boolean = false
    private var iv_delete: ImageView? = null
    private var mChatMsgSqlite: ChatMsgSqlite? = null

    var myListView: MyListView? = null
    private var tv_null: TextView? = null
    /**
     * Shared with the adapter. `initData` and `delete` replace it with a new list, so each of them
     * also builds a new adapter around the new instance.
     */
    private var list: MutableList<ServTalkMsg> = ArrayList()
    /**
     * A page smaller than this ends paging. A page of exactly 10 keeps paging on, so the next
     * fetch may come back empty and send `HANDLER_EMPTY`.
     */
    private val pageSize: Int = 10
    /**
     * One-based page number. Scrolling to the bottom increments it; `onRefresh` and `delete` reset
     * it to 1.
     */
    var currentPage = 1
    var isCanLoad = true
    var isLoading = false //正在加载，加载完前不再翻页
    val HANDLER_LOAD_MORE = 1
    val HANDLER_EMPTY = 2
    private val HANDLER_REFRESH_MYSERVICE = 3

    /**
     * Registered in `initView` and unregistered in `onDestroy`.
     */
    private val refreshDataOnChatMsgChange: RefreshDataOnChatMsgChange = RefreshDataOnChatMsgChange()

    inner class RefreshDataOnChatMsgChange : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The "msgid" extra holds the message as JSON text, which `saveChatMsg` parses.
            val msgid = intent.getStringExtra("msgid")
            if (msgid != null) {//新消息的ID
                saveChatMsg(msgid)
            }
        }
    }

    @SuppressLint("HandlerLeak")
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == HANDLER_REFRESH_MYSERVICE) {//刷新customService界面
                val servTalkMsg = msg.obj as ServTalkMsg
                // Always-scroll transcript mode makes the list jump to the message just appended.
                myListView!!.transcriptMode = ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL
                list.add(servTalkMsg)
                // A new adapter is built over the same `list` and reattached, so its click
                // listener has to be set again.
                chatSystemAdapter = ChatSystemAdapter(this@ChatSystemActivity, list, myListView)
                myListView!!.adapter = chatSystemAdapter
                chatSystemAdapter!!.setClickListener(this@ChatSystemActivity)
                chatSystemAdapter!!.notifyDataSetChanged()

                myListView!!.visibility = View.VISIBLE
                tv_null!!.visibility = View.GONE
            } else if (msg.what == HANDLER_REFRESH) {//刷新数据
                // `onRefresh` puts the result of `getMsgData` in `obj` for this code.
                val msgData = msg.obj as ArrayList<ServTalkMsg>
                val size = msgData.size
                isLoading = false
                // For example, 7 rows returned means no further pages and paging stops; 10 rows
                // leaves it on.
                if (size != pageSize) {
                    isCanLoad = false
                }
                try {
                    // The first page replaces whatever was shown. The finally block still calls
                    // the adapter, closes the header and shows the toast even if this replacement
                    // throws.
                    list.clear()
                    list.addAll(0, msgData)
                } catch (e: Exception) {
                    DebugUtil.printException(e)
                } finally {
                    chatSystemAdapter!!.loadMoreCacheDataList(list, size)
                    myListView!!.onRefreshComplete()
                    ToastUtil.shortAtCenter(this@ChatSystemActivity, "刷新成功")
                }

            } else if (msg.what == HANDLER_LOAD_MORE) {
                // Each further page is appended after the rows already shown.
                val msgData = msg.obj as ArrayList<ServTalkMsg>
                isLoading = false
                if (msgData.size != pageSize) {
                    isCanLoad = false
                }
                try {
                    list.addAll(msgData)
                    chatSystemAdapter!!.notifyDataSetChanged()
                } catch (e: Exception) {
                    DebugUtil.printException(e)
                } finally {
                    myListView!!.onRefreshComplete()
                }
            } else if (msg.what == HANDLER_EMPTY) {
                isLoading = false
                isCanLoad = false
                myListView!!.onRefreshComplete()
                ToastUtil.shortAtCenter(this@ChatSystemActivity, "数据加载完毕")
            }
            super.handleMessage(msg)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // `initView` must run first because it creates `mChatMsgSqlite` and looks up `myListView`
        // and `tv_null`, which `initData` uses.
        setContentView(R.layout.activity_chat_sysyem)
        //隐藏自带的ActionBar
        supportActionBar!!.hide()

        initView()

        initData()
    }

    private fun initData() {
        // `currentPage` is still 1 here, so this reads the first page on the UI thread.
        list = getMsgData()
        if (list != null && list.size > 0) {
            if (list.size != pageSize) {
                isCanLoad = false
            }
            chatSystemAdapter = ChatSystemAdapter(this@ChatSystemActivity, list, myListView)
            myListView!!.adapter = chatSystemAdapter
            chatSystemAdapter!!.notifyDataSetChanged()
            tv_null!!.visibility = View.GONE
            myListView!!.visibility = View.VISIBLE
            chatSystemAdapter!!.setClickListener(this@ChatSystemActivity)
        } else {
            tv_null!!.visibility = View.VISIBLE
            myListView!!.visibility = View.GONE
            isCanLoad = false
            list = ArrayList<ServTalkMsg>()
            chatSystemAdapter = ChatSystemAdapter(this@ChatSystemActivity, list, myListView)
            myListView!!.adapter = chatSystemAdapter
            chatSystemAdapter!!.notifyDataSetChanged()
            chatSystemAdapter!!.setClickListener(this@ChatSystemActivity)
        }
    }

    /**
     * Reads page `currentPage` of `pageSize` rows of group "0" for the stored user id, then parses
     * the result's string form into `ServTalkMsg` objects. It is called from worker threads and
     * uses `currentPage` as it is when the call runs.
     */
    fun getMsgData(): MutableList<ServTalkMsg> {
        val userId = SPUtils.get(this, "user_id", "") as String
        val msg = mChatMsgSqlite?.getMsg(userId, pageSize, currentPage, "0", false)
        return GsonUtil.fromJson<MutableList<ServTalkMsg>>(msg.toString(), object : TypeToken<List<ServTalkMsg>>() {
        }.type)
    }

    private fun initView() {
        val context = this@ChatSystemActivity
        mChatMsgSqlite = ChatMsgSqlite(context)
        val iv_back = findViewById<ImageView>(R.id.iv_back)
        tv_null = findViewById<TextView>(R.id.tv_null)
        myListView = findViewById<MyListView>(R.id.lv_system_msg)
        // When the activity was opened from the chat fragment it just closes; otherwise it opens
        // `MainActivity` first. In both cases it then clears the stored preview and unread values
        // and marks messages as read.
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (fromChatFragment != null) {
                    finish()
                } else {
                    val intent = Intent(this@ChatSystemActivity, MainActivity::class.java)
                    startActivity(intent)
                    finish()
                }
                SPUtils.putString(applicationContext, "content", "")
                SPUtils.putString(applicationContext, "title", "")
                SPUtils.putString(applicationContext, "unread_num", "")
                SPUtils.putString(applicationContext, "order_unread_num", "")
                SPUtils.put(applicationContext, "isMsgRead", true)
            }
        })
        myListView!!.setonRefreshListener(this@ChatSystemActivity)

        //只收本应用发出的消息广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(refreshDataOnChatMsgChange, IntentFilter("receive.chat.action"), Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(refreshDataOnChatMsgChange, IntentFilter("receive.chat.action"))
        }
        ReceiveChatMsgNotifier.receivedChatMsgMain("read", MyApplication.getApplication())
        iv_delete = findViewById<ImageView>(R.id.iv_delete)
        iv_delete!!.setOnClickListener(this@ChatSystemActivity)
        isLogin = SPUtils.get(context, "islogin", false) as Boolean
        // Read here, before any back click can happen, so both back paths see it.
        fromChatFragment = intent.getStringExtra("ChatFragment")

        myListView?.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(absListView: AbsListView, scrollState: Int) {

            }

            // For example, first visible 5 plus 5 visible equals total 10, which means the last
            // row is on screen.
            override fun onScroll(absListView: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // 判断所有条目是否加载完成
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    // 判断条目总数的长度大于等于屏幕最大长度的时候 否则不加载
                    val count = myListView?.childCount
                    if (myListView != null && count!= null) {
                        val lastChildView = myListView?.getChildAt(count - 1)
                        // The last child's bottom must touch the list's bottom edge, so loading
                        // starts only once the list is fully scrolled. `!isLoading` blocks a
                        // second fetch while one is running.
                        if (lastChildView != null && lastChildView.bottom == myListView!!.height && !isLoading) {
                            if (isCanLoad) {
                                isLoading = true
                                // Incremented before the thread starts, so `getMsgData` reads the
                                // next page.
                                currentPage = currentPage + 1
                                object : Thread() {
                                    override fun run() {
                                        val msgData = getMsgData()
                                        if (msgData.isNotEmpty()) {
                                            val handlerMsg = handler.obtainMessage()
                                            handlerMsg.what = HANDLER_LOAD_MORE
                                            handlerMsg.obj = msgData
                                            handler.sendMessage(handlerMsg)
                                        } else {
                                            handler.sendEmptyMessage(HANDLER_EMPTY)
                                        }
                                    }
                                }.start()
                            } else {
                                // All pages are already loaded, so the header is closed and a
                                // "finished loading" toast is shown.
                                myListView!!.onRefreshComplete()
                                ToastUtil.shortAtCenter(this@ChatSystemActivity, "数据加载完毕")
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Removes this user's group "0" messages from the database, then resets the list, the adapter
     * and paging to an empty state.
     */
    override fun delete() {
        val context = this@ChatSystemActivity
        val userId = SPUtils.get(context, "user_id", "") as String
        mChatMsgSqlite!!.deleteChatMsgData(userId, "0")
        list = ArrayList<ServTalkMsg>()
        chatSystemAdapter = ChatSystemAdapter(context, list, myListView)
        myListView!!.adapter = chatSystemAdapter
        chatSystemAdapter!!.setClickListener(this@ChatSystemActivity)
        chatSystemAdapter!!.notifyDataSetChanged()
        //清空后从第一页算起，显示空视图
        currentPage = 1
        isCanLoad = false
        tv_null!!.visibility = View.VISIBLE
        myListView!!.visibility = View.GONE
        ToastUtil.shortAtCenter(context, "清除成功")
    }

    override fun onClick(view: View) {
        if (view.id == R.id.iv_delete) {
            // The dialog only opens when something is shown; `delete` runs only if the dialog
            // calls back.
            if (list != null && list.size > 0) {
                val dialog = DeleteMSGDialog()
                dialog.setLogoutInterface(this@ChatSystemActivity)
                dialog.show(fragmentManager, "DeleteMSGDialog")
            } else {
                ToastUtil.shortAtCenter(this@ChatSystemActivity, "暂时没有消息可以删除哦")
            }
        }
    }

    //新聊天消息来了，群组为"0"（系统消息）的消息追加显示到列表
    private fun saveChatMsg(content: String) {
        // Messages with no group or with group "0" are shown here; all other groups are ignored.
        val stm: ServTalkMsg = GsonUtil.fromJson<ServTalkMsg>(content, ServTalkMsg::class.java)
        if (stm.group == null || stm.group.equals("0")) {
            // The thread only posts the parsed message; the handler adds it to the list on the UI
            // thread.
            object : Thread() {
                override fun run() {
                    super.run()
                    try {
                        val handlerMsg = handler.obtainMessage()
                        handlerMsg.what = HANDLER_REFRESH_MYSERVICE
                        handlerMsg.obj = stm
                        handler.sendMessage(handlerMsg)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }.start()
        }
    }

    /**
     * Takes the same navigation and clears the same stored values as the back icon, except
     * "order_unread_num".
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (fromChatFragment != null) {
            finish()
        } else {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        SPUtils.putString(applicationContext, "content", "")
        SPUtils.putString(applicationContext, "title", "")
        SPUtils.putString(applicationContext, "unread_num", "")
        SPUtils.put(applicationContext, "isMsgRead", true)
    }

    /**
     * Pull-to-refresh starts again from page 1 with paging re-enabled. The worker thread's result
     * replaces the list through `HANDLER_REFRESH`, or sends `HANDLER_EMPTY` when the page is
     * empty.
     */
    override fun onRefresh() {
        if (!isLoading) {
            //下拉刷新从第一页重新加载
            isLoading = true
            isCanLoad = true
            currentPage = 1
            object : Thread() {
                override fun run() {
                    val msgData = getMsgData()
                    if (msgData.isNotEmpty()) {
                        val handlerMsg = handler.obtainMessage()
                        handlerMsg.what = HANDLER_REFRESH
                        handlerMsg.obj = msgData
                        handler.sendMessage(handlerMsg)
                    } else {
                        handler.sendEmptyMessage(HANDLER_EMPTY)
                    }
                }
            }.start()
        } else {
            //正在加载更多，收起头部
            myListView!!.onRefreshComplete()
        }
    }

    /**
     * 打开微信小程序
     */
    private fun openWXMiniProgram(url: String) {
        // Nothing opens when the shared WeChat API instance is null.
        val iwxapi: IWXAPI? = InitCommonConfig.newInstance().iWXAPI
        if (iwxapi != null) {
            WXShareUtil.openWXMiniProgram(iwxapi, "YOUR_MINI_PROGRAM_ID", url)
        }
    }

    override fun onChatClick(view: View, servTalkMsg: ServTalkMsg) {
        // Only messages of type "web_page" respond to a tap.
        if (servTalkMsg.msgType == "web_page") {
            val url = servTalkMsg.url
            // Such a URL is passed on with its first seven characters removed, and no web view
            // opens.
            if (url.startsWith("wxxcx")) {
                val openUrl = url.substring(7, url.length)
                openWXMiniProgram(openUrl)
                return
            }
            //跳转webview
            Webview.navToWebView(this@ChatSystemActivity, url)
        }
    }

    //完成Activity刷新
    private fun restartActivity(chatSystemActivity: ChatSystemActivity) {
        // Starts a new instance of this activity and closes the current one.
        // `overridePendingTransition(0, 0)` turns off the transition animation, so the swap looks
        // like a refresh in place.
        val intent = Intent()
        intent.setClass(chatSystemActivity, ChatSystemActivity::class.java)
        startActivity(intent)
        chatSystemActivity.overridePendingTransition(0, 0)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in `initView`; the receiver holds a reference to this
        // activity.
        unregisterReceiver(refreshDataOnChatMsgChange)
    }


}
