/*
 * Checks that each WXShareUtil call ends in the right request for the IWXAPI it is handed, using a
 * reflective proxy that appends every sendReq argument to `sent` in order of arrival. Text shares
 * and mini-program launches can be read back at once. Image and card shares build their request
 * only after the picture is ready, so those tests poll `sent` until the expected count is reached.
 * The last test then loads the same URL through Glide to check that the shared bitmap is still
 * usable.
 */
package com.selvoto.homeresident.util;

import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.selvoto.homeresident.AppTestBase;
import com.selvoto.homeresident.constant.BaseUrl;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * WeChat sharing: the requests WXShareUtil builds, handed to the IWXAPI its callers pass in (WeChat is not on the
 * host, so the API here records what it is sent).
 */
@RunWith(RobolectricTestRunner.class)
public class WXShareUtilTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Image shares finish later, possibly on another thread, while the test thread polls size()
     * and reads entries, so a copy-on-write list gives both sides a consistent view.
     */
    private final List<BaseReq> sent = new CopyOnWriteArrayList<>();
    private final IWXAPI api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
            (proxy, method, args) -> {
                if (method.getName().equals("sendReq")) sent.add((BaseReq) args[0]);
                // Returning null from a method declared boolean or int would throw
                // NullPointerException on unboxing, so those two types get true and 0 and every
                // other method gets null.
                return method.getReturnType() == boolean.class ? Boolean.TRUE : method.getReturnType() == int.class ? 0 : null;
            });

    @Test
    public void textAndMiniProgramLaunchAreSentAtOnce() {
        // The text request is already in `sent` when this returns, so index 0 is read without
        // waiting.
        WXShareUtil.INSTANCE.sendTextToWX(api, "家政服务", "预约保洁", SendMessageToWX.Req.WXSceneTimeline);
        SendMessageToWX.Req text = (SendMessageToWX.Req) sent.get(0);
        // The first string becomes the text object's body and the second the message description.
        assertEquals("家政服务", ((WXTextObject) text.message.mediaObject).text);
        assertEquals("预约保洁", text.message.description);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, text.scene);

        // The launch request also goes out synchronously and lands at index 1, after the text
        // request.
        WXShareUtil.INSTANCE.openWXMiniProgram(api, "gh_0123456789ab", "/pages/order/order", 2);
        WXLaunchMiniProgram.Req launch = (WXLaunchMiniProgram.Req) sent.get(1);
        assertEquals("gh_0123456789ab", launch.userName);
        assertEquals("/pages/order/order", launch.path);
        assertEquals(2, launch.miniprogramType);
    }

    @Test
    public void imagesAreFetchedFromTheUrlThenSentWithThumbnails() {
        String imageUrl = BaseUrl.BASE_URL + "images/share/card.png";
        WXShareUtil.INSTANCE.sendImageUrlToWX(app, api, SendMessageToWX.Req.WXSceneSession, imageUrl);
        // The picture has to be fetched before the request exists, so the test waits for the first
        // entry.
        waitUntil(() -> sent.size() == 1);
        SendMessageToWX.Req image = (SendMessageToWX.Req) sent.get(0);
        // The transaction prefix marks the kind of share: "img" here, "miniProgram" for the card
        // below.
        assertTrue(image.transaction.startsWith("img"));
        assertEquals(SendMessageToWX.Req.WXSceneSession, image.scene);
        assertTrue(image.message.mediaObject instanceof WXImageObject);
        assertTrue(image.message.thumbData.length > 0);

        // true is withShareTicket, checked below, and the last URL is the cover that becomes the
        // card's thumbnail.
        WXShareUtil.INSTANCE.sendMiniProgramToWX(app, api, BaseUrl.BASE_URL, "gh_0123456789ab", "/pages/index/index",
                true, 0, "e家帮", "上门服务", imageUrl);
        waitUntil(() -> sent.size() == 2);
        SendMessageToWX.Req card = (SendMessageToWX.Req) sent.get(1);
        assertTrue(card.transaction.startsWith("miniProgram"));
        WXMiniProgramObject program = (WXMiniProgramObject) card.message.mediaObject;
        assertEquals("gh_0123456789ab", program.userName);
        assertTrue(program.withShareTicket);
        assertEquals("e家帮", card.message.title);
        assertTrue(card.message.thumbData.length > 0);

        Bitmap cover = Bitmap.createBitmap(20, 16, Bitmap.Config.ARGB_8888);
        // With a ready Bitmap and a null path no download is needed, yet the request still arrives
        // after a delay, hence the poll.
        WXShareUtil.INSTANCE.sendImageMiniProgramToWX(app, api, BaseUrl.BASE_URL, "gh_0123456789ab", null, false, 0,
                "e家帮", "上门服务", cover);
        waitUntil(() -> sent.size() == 3);
        assertEquals("上门服务", ((SendMessageToWX.Req) sent.get(2)).message.description);
        // The util recycles a bitmap it is given once it has been used, so a caller must not draw
        // the cover again after passing it in.
        assertTrue(cover.isRecycled());
    }

    /** 两次分享紧接着发出：各发各的消息；分享过的图片再经 Glide 加载时仍可用 */
    @Test
    public void sharesInARowSendTheirOwnMessagesAndLeaveGlidesBitmapUsable() throws Exception {
        String imageUrl = BaseUrl.BASE_URL + "images/share/card.png";
        // Both shares start before any wait, so their image loads overlap and one could overwrite
        // the other's message.
        WXShareUtil.INSTANCE.sendImageUrlToWX(app, api, SendMessageToWX.Req.WXSceneSession, imageUrl);
        WXShareUtil.INSTANCE.sendMiniProgramToWX(app, api, BaseUrl.BASE_URL, "gh_0123456789ab", "/pages/index/index",
                false, 0, "e家帮", "上门服务", imageUrl);
        waitUntil(() -> sent.size() == 2);
        List<String> kinds = new ArrayList<>();
        // The arrival order is not fixed, so media kinds are collected rather than read by index.
        for (BaseReq req : sent) kinds.add(((SendMessageToWX.Req) req).message.mediaObject.getClass().getSimpleName());
        assertTrue(kinds.toString(), kinds.contains("WXImageObject") && kinds.contains("WXMiniProgramObject"));

        // Glide's blocking get() must not be called on the main thread, so the load runs on its
        // own executor and the test polls isDone.
        Future<Bitmap> again = Executors.newSingleThreadExecutor()
                .submit(() -> Glide.with(app).asBitmap().load(imageUrl).submit().get());
        waitUntil(again::isDone);
        // A recycled bitmap here would mean a share had recycled the image Glide hands out for
        // this URL.
        assertFalse(again.get().isRecycled());
    }
}
