/*
 * Tests the app's WeChat bridge end to end: install detection, login, sharing, payment,
 * show-message requests and the refresh broadcast. Outgoing requests are checked as intents
 * started toward WeChat, and results are checked as logged Lua bridge calls of the form "function
 * N: value" or "global name: value". WeChat's answers are simulated by building the entry activity
 * with an intent whose extras the SDK's handleIntent turns into a reply or request.
 */
package com.renlelia.paohuzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evvevio.paohuzi.wxapi.Constants;
import com.evvevio.paohuzi.wxapi.WXEntryActivity;

import java.io.FileOutputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WeChatTest extends AppTest {

    /** WeChat's reply or request, as WeChat sends it to the entry activity. */
    private static WXEntryActivity fromWeChat(Intent intent) {
        // Only create() is driven, so the checks that follow see the activity just after onCreate.
        return Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
    }

    private static Intent reply(int type, int errCode) {
        // handleIntent reads these two extras: "type" picks the command (1 login, 2 share, 5 pay),
        // and "errCode" would default to 0 if absent.
        return new Intent().putExtra("type", type).putExtra("errCode", errCode);
    }

    @Test
    public void installedCheckFollowsTheDevice() {
        // Until the com.tencent.mm package is installed, the installed check fails and
        // installWchat reports 0; afterwards it reports 1.
        assertEquals(0, Wchat.installWchat());
        installWeChat();
        assertEquals(1, Wchat.installWchat());
    }

    @Test
    public void loginReplyReachesCallbackOrGlobalFunction() {
        installWeChat();
        Wchat.login(7);
        assertEquals("snsapi_userinfo", nextStarted().getStringExtra("scope"));
        WXEntryActivity entry = fromWeChat(reply(1, 0).putExtra("code", "c0de"));
        awaitLua("function 7: {\"errCode\":0,\"code\":\"c0de\"}");
        assertTrue(entry.isFinishing());

        // Callback id 0 sends the reply to the global login function. With errCode -4 the JSON
        // drops the code even though one was sent.
        Wchat.login(0);
        fromWeChat(reply(1, -4).putExtra("code", "ignored"));
        awaitLua("global OCCallLuaFunc_WChatLogin: {\"errCode\":-4}");

        // With no running AppActivity, the entry activity still finishes and starts AppActivity
        // instead.
        AppActivity.instance = null;
        assertTrue(fromWeChat(reply(1, 0).putExtra("code", "late")).isFinishing());
        assertEquals(AppActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void shareHandsLinkAppDataOrImageToWeChat() throws Exception {
        // Without WeChat, sharing reports errCode 1234 to function 5 and starts nothing.
        Wchat.Wxshare(5, "1", "d", "0", "", "t", "http://x", "r", "e", 0);
        awaitLua("function 5: {\"errCode\":1234}");

        installWeChat();
        // The second argument "1" becomes scene 1, and a fourth argument of "0" with a last
        // argument of 0 makes a web link carrying url, title, description and a thumbnail.
        Wchat.Wxshare(5, "1", "desc", "0", "", "title", "http://share", "r", "room=1", 0);
        Intent link = nextStarted();
        assertEquals(1, link.getIntExtra("scene", -1));
        assertEquals("http://share", link.getStringExtra("webpageUrl"));
        assertEquals("title", link.getStringExtra("title"));
        assertEquals("desc", link.getStringExtra("description"));
        assertNotNull(link.getByteArrayExtra("thumbData"));

        // A last argument of 1 switches to an app message whose extInfo is the ninth argument, so
        // no web page URL is sent.
        Wchat.Wxshare(5, "0", "desc", "0", "", "title", "http://share", "r", "room=1", 1);
        Intent appData = nextStarted();
        assertEquals("room=1", appData.getStringExtra("extInfo"));
        assertNull(appData.getStringExtra("webpageUrl"));

        // The image share finds this file by the fifth argument "shot", given without its
        // extension.
        FileOutputStream shot = new FileOutputStream(activity.getFilesDir() + "/shot.png");
        Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, shot);
        shot.close();
        Wchat.Wxshare(5, "2", "", "1", "shot", "", "", "", "", 0);
        Intent image = nextStarted();
        assertEquals(2, image.getIntExtra("scene", -1));
        assertNotNull(image.getByteArrayExtra("imageData"));
        byte[] thumb = image.getByteArrayExtra("thumbData");
        // Worked number: the 800-pixel-wide shot yields a thumbnail 400 pixels wide.
        assertEquals(400, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());

        // A share reply (type 2) reaches function 5, the callback of the last share; sharing next
        // with id 0 routes the reply to the global share function.
        fromWeChat(reply(2, 0));
        awaitLua("function 5: {\"errCode\":0}");
        Wchat.Wxshare(0, "0", "", "0", "", "", "", "", "", 0);
        fromWeChat(reply(2, -2));
        awaitLua("global OCCallLuaFunc_WChatshare: {\"errCode\":-2}");
    }

    @Test
    public void payPostsSignedOrderAndHandsSignedPayReq() throws Exception {
        System.setProperty("wxpay.unifiedorder.url", serve(200, "<xml><prepay_id>wx42</prepay_id></xml>".getBytes()));
        // Without WeChat, pay fails with 1234, and once pending work settles no order has been
        // posted to the server.
        Wchat.pay(9, "http://notify", "order1", "600");
        awaitLua("function 9: {\"errCode\":1234}");
        settle();
        assertTrue(requests.isEmpty());

        installWeChat();
        Wchat.pay(9, "http://notify", "order1", "600");
        // The pay request starts only after the order round trip, so the test waits for it.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        // The backreference makes each match a whole <name>value</name> element with matching
        // tags.
        Matcher field = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(requests.get(0));
        StringBuilder signed = new StringBuilder();
        String sign = null;
        // Rebuilds the signed string from every field except sign, in posted order, leaving a
        // trailing '&' that separates "key=" below.
        while (field.find()) {
            if (field.group(1).equals("sign")) {
                sign = field.group(2);
            } else {
                signed.append(field.group(1)).append('=').append(field.group(2)).append('&');
            }
        }
        // Fields must be posted in ascending name order, with a 32-character nonce and total_fee
        // passed through as "600".
        assertTrue(signed.toString().matches("appid=YOUR_WECHAT_APP_ID&body=weixin&mch_id=YOUR_WECHAT_MCH_ID&nonce_str=\\w{32}"
                + "&notify_url=http://notify&out_trade_no=order1&spbill_create_ip=127.0.0.1&total_fee=600&trade_type=APP&"));
        assertEquals(Helper.md5(signed + "key=" + Constants.API_KEY).toUpperCase(), sign);

        Intent req = nextStarted();
        assertEquals("wx42", req.getStringExtra("prepayId"));
        // The PayReq sign uses the same scheme: the six fields in name order plus the key,
        // MD5-hashed and upper-cased.
        assertEquals(Helper.md5("appid=" + req.getStringExtra("appId") + "&noncestr=" + req.getStringExtra("nonceStr")
                + "&package=" + req.getStringExtra("packageValue") + "&partnerid=" + req.getStringExtra("partnerId")
                + "&prepayid=wx42&timestamp=" + req.getStringExtra("timeStamp") + "&key=" + Constants.API_KEY).toUpperCase(),
                req.getStringExtra("sign"));

        fromWeChat(reply(5, 0));
        awaitLua("function 9: {\"errCode\":0}");
    }

    @Test
    public void showMessageRequestKeepsExtInfoOnce() {
        WXEntryActivity entry = fromWeChat(new Intent().putExtra("type", 4).putExtra("extInfo", "room=123"));
        assertTrue(entry.isFinishing());
        // The stored extInfo is handed out once: query 11 gets "room=123", query 12 gets an empty
        // string.
        AppActivity.getWebqueryString(11);
        AppActivity.getWebqueryString(12);
        awaitLua("function 12: ");
        assertTrue(lua().contains("function 11: room=123"));

        AppActivity.instance = null;
        fromWeChat(new Intent().putExtra("type", 4).putExtra("extInfo", "room=1"));
        assertEquals(AppActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void refreshBroadcastRegistersTheApp() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        settle();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast sent is the registration triggered by the refresh, not the refresh
        // itself.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.tencent.mm", last.getPackage());
        assertEquals(Constants.APP_ID, last.getStringExtra("appId"));
    }
}
