/*
 * Shows the current user's group "1" chat messages from the local SQLite store, ten per page. The
 * first page loads on the main thread in onCreate; pull-to-refresh and reaching the list's bottom
 * load pages on worker threads, which post the results to handler so the list and adapter change
 * on the main thread. isLoading stops overlapping loads and isCanLoad stops loading past the last
 * page. A broadcast receiver appends incoming group "1" messages, and leaving returns to
 * MainActivity unless the activity was opened from the chat fragment.
 */
package com.selvoto.homeresident.fragment_chat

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
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.selvoto.homeresident.MyApplication
import com.selvoto.homeresident.R
import com.selvoto.homeresident.activity_main.MainActivity
import com.selvoto.homeresident.fragment_chat.adapters.HuodongAdapter
import com.selvoto.homeresident.fragment_chat.bean.ServTalkMsg
import com.selvoto.homeresident.fragment_chat.sqlite.ChatMsgSqlite
import com.selvoto.homeresident.receiver.ReceiveChatMsgNotifier
import com.selvoto.homeresident.util.DebugUtil
import com.selvoto.homeresident.util.GsonUtil
import com.selvoto.homeresident.util.InitCommonConfig
import com.selvoto.homeresident.util.SPUtils
import com.selvoto.homeresident.util.WXShareUtil
import com.selvoto.homeresident.view.DeleteMSGDialog
import com.selvoto.homeresident.view.MyHuodongListView
import com.selvoto.homeresident.webview.Webview
import github.common.utils.ToastUtil

class PreferentialActivity : AppCompatActivity(), MyHuodongListView.OnRefreshListener,
    HuodongAdapter.onChatClickListener, DeleteMSGInterface, View.OnClickListener {

    /**
     * Message code for a pull-to-refresh result; 0 keeps it apart from the codes 1 to 3.
     */
    private var HANDLER_REFRESH: Int = 0

    private var list: MutableList<ServTalkMsg>? = ArrayList()
    /**
     * A page shorter than this marks the end of the data: e.g. 7 rows set isCanLoad to false,
     * while 10 rows leave it true.
     */
    private val pageSize = 10
    private var currentPage: Int = 1 //第一页
    private var isCanLoad = true
    private var isLoading = false //正在加载，加载完前不再翻页
    // 加载更多数据
    private val HANDLER_LOAD_MORE = 1
    // 刷新我的服务
    private val HANDLER_REFRESH_MYSERVICE = 3
    // 没有更多数据
    private val HANDLER_EMPTY = 2

    private var myListView: MyHuodongListView? = null
    private var huodongAdapter: HuodongAdapter? = null
    private var isLogin: Boolean = false
    private var tv_null: TextView? = null
    private var mChatMsgSqlite: ChatMsgSqlite? = null
    private val refreshDataOnChatMsgChange = RefreshDataOnChatMsgChange()
    private var iv_delete: ImageView? = null
    private var fromChatFragment: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_msg)
        supportActionBar!!.hide()
        // initView must run first, because it creates mChatMsgSqlite, myListView and tv_null,
        // which initData and getMsgData use.
        initView()
        initData()
    }

    private fun initData() {
        list = getMsgData()
        if (list != null && list!!.size > 0) {
            // Exactly ten rows keep loading enabled for page 2; fewer means this was the only
            // page.
            if (list!!.size != pageSize) {
                isCanLoad = false
            }
            huodongAdapter = HuodongAdapter(this, list, myListView)
            myListView!!.setAdapter(huodongAdapter)
            huodongAdapter!!.notifyDataSetChanged()
            tv_null!!.visibility = View.GONE
            myListView!!.visibility = View.VISIBLE
        } else {
            // An empty first page disables paging, yet an empty list and adapter are still
            // attached so later messages have somewhere to go.
            if (tv_null != null) {
                tv_null!!.visibility = View.VISIBLE
            }
            if (myListView != null) {
                myListView!!.visibility = View.GONE
            }
            isCanLoad = false
            list = ArrayList()
            huodongAdapter = HuodongAdapter(this, list, myListView)
            if (myListView != null) {
                myListView!!.setAdapter(huodongAdapter)
            }
            huodongAdapter?.notifyDataSetChanged()
        }
        huodongAdapter?.setClickListener(this)
    }

    private fun getMsgData(): MutableList<ServTalkMsg> {
        val userId = SPUtils.get(this, "user_id", "") as String
        // Reads page currentPage of group "1" for the stored user id, e.g. page 2 after one scroll
        // to the bottom; the result is turned into text and parsed by Gson into a list.
        val msg = mChatMsgSqlite?.getMsg(userId, pageSize, currentPage, "1", false)
        return GsonUtil.fromJson<MutableList<ServTalkMsg>>(
            msg.toString(),
            object : TypeToken<List<ServTalkMsg?>?>() {}.type
        )
    }

    private fun initView() {
        mChatMsgSqlite = ChatMsgSqlite(this)
        val iv_back = findViewById<ImageView>(R.id.iv_back)
        tv_null = findViewById<TextView>(R.id.tv_null)
        myListView = findViewById<MyHuodongListView>(R.id.lv_system_msg)
        myListView!!.setonRefreshListener(this)

        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // With the ChatFragment extra the activity only finishes; otherwise it starts
                // MainActivity and then finishes.
                if (fromChatFragment != null) {
                    finish()
                } else {
                    val intent = Intent(this@PreferentialActivity, MainActivity::class.java)
                    startActivity(intent)
                    finish()
                }
                // Whichever way it leaves, these SP keys are reset and isHuoDongMsgRead is set to
                // true.
                SPUtils.putString(applicationContext, "content", "")
                SPUtils.putString(applicationContext, "title", "")
                SPUtils.putString(applicationContext, "order_unread_num", "")
                SPUtils.put(applicationContext, "isHuoDongMsgRead", true)
            }
        })
        //只收本应用发出的消息广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The flag argument exists only from API 33, so older versions use the two-argument
            // call.
            registerReceiver(refreshDataOnChatMsgChange, IntentFilter("receive.chat.action"), Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(refreshDataOnChatMsgChange, IntentFilter("receive.chat.action"))
        }
        // Marks the group messages as read as soon as the screen is built.
        ReceiveChatMsgNotifier.receivedChatMsgMainHuodong("read", MyApplication.getApplication())
        iv_delete = findViewById<ImageView>(R.id.iv_delete)
        iv_delete!!.setOnClickListener(this)
        isLogin = SPUtils.get(this, "islogin", false) as Boolean
        // Read after the back listener is set; the listener reads the field only when clicked, so
        // it sees this value.
        fromChatFragment = intent.getStringExtra("ChatFragment")
        myListView?.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScroll(
                absListView: AbsListView,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {
                // Checks that the end of the adapter is on screen, e.g. first 5, visible 5 and
                // total 10 pass; the next check also needs the last child's bottom to touch the
                // list's bottom edge.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    val lastItemIndex = (myListView?.childCount ?: 0) - 1
                    val lastVisibleItem = myListView?.getChildAt(lastItemIndex)
                    if (lastVisibleItem != null && lastVisibleItem.bottom == myListView!!.height && !isLoading) {
                        if (isCanLoad) {
                            // Both are set on the main thread before the worker starts, so further
                            // scroll events during the load are turned away by isLoading.
                            isLoading = true
                            currentPage++
                            object : Thread() {
                                override fun run() {
                                    // The page is read off the main thread; only the handler,
                                    // which runs on the main thread, touches the list and adapter.
                                    val msgData = getMsgData() // 加载更多的数据
                                    if (!msgData.isEmpty()) {
                                        val message = handler.obtainMessage()
                                        message.what = HANDLER_LOAD_MORE
                                        message.obj = msgData
                                        handler.sendMessage(message)
                                    } else {
                                        // An empty page ends paging through HANDLER_EMPTY.
                                        handler.sendEmptyMessage(HANDLER_EMPTY)
                                    }
                                }
                            }.start()
                        } else {
                            // With no more pages, reaching the bottom only collapses the refresh
                            // header and shows a toast.
                            myListView!!.onRefreshComplete()
                            ToastUtil.shortAtCenter(this@PreferentialActivity, "\u6570\u636e\u52a0\u8f7d\u5b8c\u6bd5")
                        }
                    }
                }
            }

            override fun onScrollStateChanged(absListView: AbsListView, scrollState: Int) {

            }
        })
    }

    override fun delete() {
        val userId = SPUtils.get(this, "user_id", "") as String
        // Removes all group "1" rows for this user from the database before the list and adapter
        // are replaced with empty ones.
        mChatMsgSqlite!!.deleteChatMsgData(userId, "1")
        list = ArrayList()
        huodongAdapter = HuodongAdapter(this, list, myListView)
        myListView!!.setAdapter(huodongAdapter)
        huodongAdapter!!.setClickListener(this)
        huodongAdapter!!.notifyDataSetChanged()
        //清空后从第一页算起，显示空视图
        currentPage = 1
        isCanLoad = false
        tv_null!!.visibility = View.VISIBLE
        myListView!!.visibility = View.GONE
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.iv_delete ->
                if (list!!.size > 0) {
                    // Opens only when messages are shown; the dialog receives this activity as its
                    // DeleteMSGInterface.
                    val dialog = DeleteMSGDialog()
                    dialog.setLogoutInterface(this)
                    dialog.show(fragmentManager, "DeleteMSGDialog")
                } else {
                    ToastUtil.shortAtCenter(this, "\u6682\u65f6\u6ca1\u6709\u6d88\u606f\u53ef\u4ee5\u5220\u9664\u54e6")
                }
        }
    }

    private fun saveChatMsg(content: String) {
        // content is the broadcast's message JSON; only group "1" messages are added, and the
        // worker thread only posts them, so the add itself runs on the main thread in handler.
        val stm = GsonUtil.fromJson<ServTalkMsg>(content, ServTalkMsg::class.java)
        if (stm.group.equals("1")) {
            object : Thread() {
                override fun run() {
                    super.run()
                    try {
                        val message = handler.obtainMessage()
                        message.what = HANDLER_REFRESH_MYSERVICE
                        message.obj = stm
                        handler.sendMessage(message)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }.start()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        if (fromChatFragment != null) {
            finish()
        } else {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finish()
        }
        SPUtils.putString(applicationContext, "content", "")
        SPUtils.putString(applicationContext, "title", "")
        SPUtils.putString(applicationContext, "unread_num", "")
        SPUtils.put(applicationContext, "isHuoDongMsgRead", true)
    }

    /**
     * Created while the activity is constructed, so the no-argument Handler binds to the main
     * looper and handleMessage runs on the main thread.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == HANDLER_REFRESH_MYSERVICE) {
                val stm = msg.obj as ServTalkMsg
                // ALWAYS_SCROLL makes the list follow the appended message; a new adapter is then
                // built over the same list.
                myListView!!.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL)
                this@PreferentialActivity.list!!.add(stm)
                huodongAdapter = HuodongAdapter(this@PreferentialActivity, this@PreferentialActivity.list, myListView)
                myListView!!.setAdapter(huodongAdapter)
                huodongAdapter!!.setClickListener(this@PreferentialActivity)
                huodongAdapter!!.notifyDataSetChanged()

                myListView!!.visibility = View.VISIBLE
                tv_null!!.visibility = View.GONE
            } else if (msg.what == HANDLER_REFRESH) {
                val msgData = msg.obj as ArrayList<ServTalkMsg>
                val size = msgData.size
                isLoading = false
                // A refresh shorter than ten rows ends paging, e.g. 4 rows leave only page 1.
                if (size != pageSize) {
                    isCanLoad = false
                }
                try {
                    this@PreferentialActivity.list?.clear()
                    this@PreferentialActivity.list!!.addAll(0, msgData)

                } catch (e: Exception) {
                    DebugUtil.printException(e)
                } finally {
                    // Runs even if replacing the list throws, so the refresh header always
                    // collapses and the toast still shows.
                    huodongAdapter!!.loadMoreCacheDataList(this@PreferentialActivity.list, size)
                    myListView!!.onRefreshComplete()
                    ToastUtil.shortAtCenter(this@PreferentialActivity, "\u5237\u65b0\u6210\u529f")
                }

            } else if (msg.what == HANDLER_LOAD_MORE) {
                val msgData = msg.obj as ArrayList<ServTalkMsg>
                isLoading = false
                if (msgData.size != pageSize) { // 没有更多的数据
                    isCanLoad = false
                }
                try {
                    // The next page is appended after the rows already shown.
                    this@PreferentialActivity.list!!.addAll(msgData)
                    huodongAdapter!!.notifyDataSetChanged()
                } catch (e: Exception) {
                    DebugUtil.printException(e)
                } finally {
                    myListView!!.onRefreshComplete()
                }
            } else if (msg.what == HANDLER_EMPTY) {
                // Both refresh and load-more send this when a page is empty; either way loading
                // stops, paging ends and the rows already shown stay.
                isLoading = false
                isCanLoad = false
                myListView!!.onRefreshComplete()
                ToastUtil.shortAtCenter(this@PreferentialActivity, "\u6570\u636e\u52a0\u8f7d\u5b8c\u6bd5")
            }
            super.handleMessage(msg)
        }
    }

    private fun openWXMiniProgram(url: String) {
        val iwxapi = InitCommonConfig.newInstance().iWXAPI
        // Does nothing if the WeChat API object was never created.
        if (iwxapi != null) {
            WXShareUtil.openWXMiniProgram(iwxapi, "YOUR_WX_MINI_PROGRAM_ID", url)
        }
    }

    override fun onRefresh() {
        // isLoading is shared with load-more, so a refresh cannot start while a page is loading.
        if (!isLoading) {
            //下拉刷新从第一页重新加载
            isLoading = true
            isCanLoad = true
            currentPage = 1
            object : Thread() {
                override fun run() {
                    val msgData = getMsgData() // 刷新的数据
                    if (!msgData.isEmpty()) {
                        val message = handler.obtainMessage()
                        message.what = HANDLER_REFRESH
                        message.obj = msgData
                        handler.sendMessage(message)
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

    override fun onChatClick(view: View, servTalkMsg: ServTalkMsg) {
        // Only web_page messages react to a click.
        if (servTalkMsg.msgType == "web_page") {
            val url = servTalkMsg.url
            // A url starting with wxxcx opens a mini program with its first 7 characters removed,
            // e.g. a 12-character url passes on its last 5; any other url opens in Webview.
            if (url.startsWith("wxxcx")) {
                val openUrl = url.substring(7, url.length) //wxxcx
                openWXMiniProgram(openUrl)
            } else {
                Webview.navToWebView(this@PreferentialActivity, url)
            }
        }
    }

    private fun restartActivity(chatSystemActivity: ChatSystemActivity) {

        val intent = Intent()
        intent.setClass(chatSystemActivity, ChatSystemActivity::class.java)
        startActivity(intent)
        chatSystemActivity.overridePendingTransition(0, 0)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration made in initView.
        unregisterReceiver(refreshDataOnChatMsgChange)
    }

    inner class RefreshDataOnChatMsgChange : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val msgid = intent.getStringExtra("msgid")
            // Messages without a msgid extra are ignored.
            if (msgid != null) {
                saveChatMsg(msgid)
            }
        }
    }
}
