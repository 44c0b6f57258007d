/*
 * Builds WeChat share and mini-program launch requests and hands them to an IWXAPI. Text and
 * launch requests are sent at once on the calling thread. Image and mini-program shares first get
 * a bitmap on a new worker thread, then post it to a MyHandler. That handler runs on the looper of
 * the thread that built it, fills in the thumbnail bytes of the prepared WXMediaMessage, sends it,
 * and recycles the bitmap. The message code picks the branch: 1 sends a mini-program card with a
 * full-size cover, and 2 sends an image message with a 150-pixel thumbnail.
 */
package com.selvoto.homeresident.util

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.bumptech.glide.Glide
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import java.lang.ref.WeakReference

object WXShareUtil {
    //这是发送文字到微信
    fun sendTextToWX(api:IWXAPI,text:String,description:String,mTargetScene:Int) {
        val textObject = WXTextObject()
        textObject.text = text
        val msg = WXMediaMessage()
        msg.mediaObject = textObject
        msg.description = description
        val req = SendMessageToWX.Req()
        // The transaction id is just the current time in milliseconds, so two sends in the same
        // millisecond get the same id.
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        req.scene = mTargetScene
        api.sendReq(req)
    }
    /**
     * Width and height of the thumbnail are both forced to this value, so a 300×150 picture
     * becomes a 150×150 thumbnail, squeezed rather than cropped.
     */
    const val THUMB_SIZE=150
     fun sendImageUrlToWX(context: Context,api:IWXAPI,mTargetScene:Int,imageUrl:String){
         val msg = WXMediaMessage()
         // The handler must be built here, on the caller's thread, because its constructor binds
         // to Looper.myLooper(); a caller thread with no looper fails on the !! with a
         // NullPointerException.
         val handler=MyHandler(context,api,msg,mTargetScene)
         try {
             object : Thread() {
                 override fun run() {
                     super.run()
                     try {

                         // submit().get() blocks until Glide has loaded the image, which is why it
                         // runs on its own thread; if the load fails, the catch only prints,
                         // nothing is sent, and the caller is not told.
                         val bitmap:Bitmap = Glide.with(context).asBitmap().load(imageUrl).submit().get()
                         val message = handler.obtainMessage()
                         // The handler recycles what it is given, so it gets a copy; Glide keeps its own bitmap.
                         message.obj = bitmap.copy(Bitmap.Config.ARGB_8888, false)
                         // Code 2 selects the image branch of MyHandler, which also sets the media
                         // object, since msg was created without one.
                         message.what = 2
                         handler.sendMessage(message)
                     } catch (e: Exception) {
                         e.printStackTrace()
                     }
                 }
             }.start()
         } catch (e: Exception) {
             e.printStackTrace()
         }



    }

    /**
     * 打开微信小程序
     * @param [api] IWXAPI
     * @param [userName] String
     * @param [path] String
     * @param [miniProgramType] Int
     */

    fun openWXMiniProgram(
        api: IWXAPI, userName: String? = "gh_xxxxxxxxxxxx" //小程序的原始ID
        , path: String? = "/pages/index/index", miniProgramType: Int = 0
    ) {
        // Unlike the share methods, this sends at once on the calling thread; with the defaults it
        // opens "/pages/index/index" with type 0.
        val req = WXLaunchMiniProgram.Req()
        req.userName = userName // 填小程序原始id
        req.path = path                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = miniProgramType// 可选打开 开发版，体验版和正式版


        api.sendReq(req)




    }

    //发送小程序到微信
    fun sendMiniProgramToWX(context: Context,api:IWXAPI, webpageUrl:String, userName:String, path:String?="/pages/index/index", withShareTicket:Boolean, miniprogramType:Int, title:String, description:String, imageUrl:String) {
        val miniProgramObj = WXMiniProgramObject()
        miniProgramObj.webpageUrl = webpageUrl; // 兼容低版本的网页链接
        miniProgramObj.userName = userName;     // 小程序原始id
        miniProgramObj.path = path;            //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
        miniProgramObj.withShareTicket = withShareTicket// 是否使用带 shareTicket 的分享
        miniProgramObj.miniprogramType = miniprogramType// 可选打开 开发版，体验版和正式版

        val msg = WXMediaMessage(miniProgramObj)
        msg.title = title                    // 小程序消息title
        msg.description = description               // 小程序消息desc

         // The scene is fixed at 0 here rather than taken from a parameter.
         val handler=MyHandler(context,api,msg,0)
        try {
            object : Thread() {
                override fun run() {
                    super.run()
                    try {

                        val bitmap:Bitmap = Glide.with(context).asBitmap().load(imageUrl).submit().get()
                        val message = handler.obtainMessage()
                        message.obj = bitmap.copy(Bitmap.Config.ARGB_8888, false)
                        // Code 1 selects the cover branch, which keeps the picture at its own
                        // width and height.
                        message.what = 1
                        handler.sendMessage(message)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //发送带图片的小程序到微信
    fun sendImageMiniProgramToWX(context: Context, api:IWXAPI, webpageUrl:String, userName:String, path:String?="/pages/index/index", withShareTicket:Boolean, miniProgramType:Int, title:String, description:String, bitmap: Bitmap) {
        val miniProgramObj = WXMiniProgramObject()
        miniProgramObj.webpageUrl = webpageUrl; // 兼容低版本的网页链接
        miniProgramObj.userName = userName;     // 小程序原始id
        miniProgramObj.path = path;            //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
        miniProgramObj.withShareTicket = withShareTicket// 是否使用带 shareTicket 的分享
        miniProgramObj.miniprogramType = miniProgramType// 可选打开 开发版，体验版和正式版

        val msg = WXMediaMessage(miniProgramObj)
        msg.title = title                    // 小程序消息title
        msg.description = description               // 小程序消息desc

        val handler=MyHandler(context,api,msg,0)
        try {
            object : Thread() {
                override fun run() {
                    super.run()
                    try {
                        // The bitmap is already in memory, so the thread only posts it; after
                        // sending, the handler recycles this same object, so the caller cannot
                        // draw it afterwards.
                        val message = handler.obtainMessage()
                        message.obj = bitmap
                        message.what = 1
                        handler.sendMessage(message)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun buildTransaction(type: String?): String {
        // With a type, the id is the type followed by the millisecond count, so "img" at 12345 ms
        // gives "img12345"; with null, it is just "12345".
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    /**
     * Each instance finishes and sends one prepared message for one scene, so every share builds
     * its own handler.
     */
    class MyHandler :Handler{
        private val contextReference: WeakReference<Context>
        private var mXMediaMessage:WXMediaMessage
        private var api:IWXAPI
        private var mTargetScene:Int
        /**
         * Handling runs on the looper that was current when this was constructed, not on the
         * worker thread that posts.
         */
        constructor(context: Context,iWXAPI: IWXAPI,wxMediaMessage:WXMediaMessage,targetScene:Int):super(Looper.myLooper()!!){
            contextReference= WeakReference(context)
            this.api=iWXAPI
            this.mXMediaMessage=wxMediaMessage
            this.mTargetScene=targetScene
        }
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // 小程序消息：原图作为封面
                1 -> try {
                    val bmp = msg.obj as Bitmap
                    // The scale keeps the original size, so the cover bytes come from a full-size
                    // image.
                    val cover=Bitmap.createScaledBitmap(bmp,bmp.width, bmp.height, true)
                    mXMediaMessage.thumbData = ImageUtil.bmpToByteArray(cover, true)
                    val req = SendMessageToWX.Req()
                    // The transaction id is built when the message is handled, not when the share
                    // was requested.
                    req.transaction = buildTransaction("miniProgram")
                    req.message = mXMediaMessage
                    req.scene = mTargetScene
                    api.sendReq(req)
                    // Recycling comes only after sendReq returns, so the cover bytes are taken
                    // before the pixels are freed.
                    if (!bmp.isRecycled) {
                        bmp.recycle()
                    }
                } catch (t: Throwable) {
                    DebugUtil.printException(t)
                }
                // 图片消息：附带缩略图
                2 -> try {
                    val bitmap=msg.obj as Bitmap
                    val imgObj= WXImageObject(bitmap)
                    // This thumbnail goes into thumbData, while the full bitmap travels as the
                    // WXImageObject.
                    val thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true)

                    mXMediaMessage.mediaObject=imgObj
                    mXMediaMessage.thumbData= ImageUtil.bmpToByteArray(thumbBmp,true)
                    val req= SendMessageToWX.Req()
                    req.transaction = buildTransaction("img")
                    req.message=mXMediaMessage
                    req.scene=mTargetScene
                    api.sendReq(req)
                    // This recycles the bitmap (a copy of the download) after the request is handed to the SDK.
                    if (!bitmap.isRecycled) {
                        bitmap.recycle()
                    }
                } catch (t: Throwable) {
                    DebugUtil.printException(t)
                }
            }
        }
    }


}
