/*
 * Sets up hotfix patch loading before the app's real application class runs. attachBaseContext
 * installs MultiDex and then configures Sophix with the installed version name and a load-status
 * callback. A new patch is only queried once the user has agreed. A restart-required result
 * notifies the app and records a preference flag.
 */
package com.selvoto.homeresident

import android.content.Context
import android.support.multidex.MultiDex
import android.util.Log
import com.selvoto.homeresident.receiver.ReceiveChatMsgNotifier
import com.selvoto.homeresident.util.DebugUtil
import com.selvoto.homeresident.util.SPUtils
import com.taobao.sophix.PatchStatus
import com.taobao.sophix.SophixEntry
import com.taobao.sophix.SophixManager
import com.taobao.sophix.listener.PatchLoadStatusListener

class SophixApplication : com.taobao.sophix.SophixApplication() {

    private val TAG = "SophixStubApplication"

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)

        // MultiDex is installed first, so Sophix setup only starts once the extra dex support is
        // in place.
        MultiDex.install(this)
        initSophix()
    }

    private fun initSophix() {
        // Any exception here, such as the NameNotFoundException getPackageInfo can throw, is only
        // logged, and the app carries on with no patch setup.
        try {
            val packageManager = this.packageManager
            val packInfo = packageManager.getPackageInfo(packageName, 0)
            val appVersion = packInfo.versionName
            SophixManager.getInstance().setContext(this)
                .setAppVersion(appVersion)
                .setSecretMetaData(null, null, null)
                .setEnableDebug(false)
                .setEnableFullLog()
                .setPatchLoadStatusStub(object : PatchLoadStatusListener {
                    override fun onLoad(mode: Int, code: Int, msg: String?, handlePatchVersion: Int) {
                        // 补丁加载回调通知
                        if (code == PatchStatus.CODE_LOAD_SUCCESS) {
                            // 表明补丁加载成功
                            Log.i(TAG, "sophix load patch success!");
                        } else if (code == PatchStatus.CODE_LOAD_RELAUNCH) {
                            // 表明新补丁生效需要重启, 通知应用重启并记录状态
                            try {
                                // A failure to send the restart notice is logged and swallowed, so
                                // the preference write below still happens.
                                ReceiveChatMsgNotifier.receiveRestartApp(true, applicationContext)
                            } catch (t: Throwable) {
                                DebugUtil.printException(t)
                            }
                            SPUtils.put(applicationContext, "CODE_LOAD_RELAUNCH", false)
                            Log.i(TAG, "sophix preload patch success. restart app to make effect.");
                        }
                    }
                })
                .initialize()

            // initialize above runs whatever the consent state is, but the query for a new patch
            // waits until userAgree is true; a missing key reads as false.
            if (SPUtils.get(this, "userAgree", false) as Boolean) {
                SophixManager.getInstance().queryAndLoadNewPatch()
            }
        } catch (e: Exception) {
            DebugUtil.printException(e)
        }
    }

    /**
     * The annotation names MyApplication as the application class that runs behind this stub.
     */
    @SophixEntry(MyApplication::class)
    class RealApplicationStub
}
