/*
 * Drives the activities that AppActivity's bridges open: the web page, the image picker, deep
 * links through JumpActivity, AliPayBridge's order request and the update download. Each bridge
 * starts an activity, and the helpers pull its intent from the shadow and build that activity from
 * it. Outcomes are read from the Lua log, shown dialogs, started intents and written files.
 */
package com.renlelia.paohuzi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evvevio.paohuzi.R;
import com.renlelia.paohuzi.ali.AliPayBridge;
import com.renlelia.paohuzi.ali.MyAliPay;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.URLDecoder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class PagesTest extends AppTest {

    /** Starts the activity that AppActivity started for a result. */
    private <T extends Activity> T started(Class<T> type) {
        // Consumes the next for-result intent that AppActivity launched, checks its target class,
        // and builds that activity from the same intent so it gets the bridge's extras.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private WebViewBridge openPage() {
        // Every page result in the test below is expected on callback 3.
        WebViewBridge.open("http://127.0.0.1:1/page.html", 3);
        return started(WebViewBridge.class);
    }

    @Test
    public void webPageHandsItsCallbackStringToLua() {
        WebViewBridge page = openPage();
        // The URL given to open is the one that the static webView loads.
        assertEquals("http://127.0.0.1:1/page.html", shadowOf(WebViewBridge.webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(WebViewBridge.webView).getWebViewClient();
        View progress = page.findViewById(R.id.progressBar);
        // The progress bar is visible while the page loads and becomes INVISIBLE, not GONE, once
        // it finishes.
        client.onPageStarted(WebViewBridge.webView, "http://127.0.0.1:1/page.html", null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        client.onPageFinished(WebViewBridge.webView, "http://127.0.0.1:1/page.html");
        assertEquals(View.INVISIBLE, progress.getVisibility());

        WebViewBridge.MyJavaScriptInterface script = (WebViewBridge.MyJavaScriptInterface)
                shadowOf(WebViewBridge.webView).getJavascriptInterface("WebViewBridge");
        // The page's script interface is registered as WebViewBridge and reports the display width
        // in pixels; callJava hands its text to the callback at once.
        assertEquals(page.getResources().getDisplayMetrics().widthPixels, script.getDeviceWidth());
        script.callJava("<p>");
        awaitLua("function 3: <p>");
        // Other callback text is held until the close button is pressed, which sends it and
        // finishes the page.
        script.setCallBackString("done");
        page.findViewById(R.id.btn_close).performClick();
        awaitLua("function 3: done");
        assertTrue(page.isFinishing());

        page = openPage();
        client = shadowOf(WebViewBridge.webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(WebViewBridge.webView, "webviewbridge://x?token=1"));
        awaitLua("function 3: token=1");
        assertTrue(page.isFinishing());

        page = openPage();
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());

        page = openPage();
        ((WebViewBridge.MyJavaScriptInterface) shadowOf(WebViewBridge.webView).getJavascriptInterface("WebViewBridge"))
                .setCallBackString("quickstart");
        awaitLua("function 3: quickstart");
        assertTrue(page.isFinishing());
    }

    /** Answers the picker's request with the gallery's or camera's result and hands the picker's result to AppActivity. */
    private ShowImagePicker pick(int button, int resultCode, Intent answer) {
        ImagePickerBridge.showPicker(4);
        // peek leaves the intent queued for started, and the copy kept here matches the picker's
        // result to AppActivity's request.
        Intent pickerIntent = shadowOf(activity).peekNextStartedActivityForResult().intent;
        ShowImagePicker picker = started(ShowImagePicker.class);
        picker.findViewById(button).performClick();
        // Cancel finishes without starting anything, so answer is null in that case; otherwise the
        // camera or gallery request is answered with resultCode and answer.
        if (answer != null) {
            shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, resultCode, answer);
        }
        assertTrue(picker.isFinishing());
        // Whatever the picker set, its code and path extra, goes back to AppActivity as the result
        // of its request.
        shadowOf(activity).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return picker;
    }

    @Test
    public void pickedOrTakenPictureIsSavedAndItsPathReachesLua() throws Exception {
        Uri image = Uri.parse("content://media/external/images/media/1");
        // The gallery's content Uri is served by the shadow resolver with the bytes of the icon5
        // PNG.
        byte[] png = readAll(activity.getResources().openRawResource(R.drawable.icon5));
        shadowOf(activity.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png));
        pick(R.id.btn_pick_photo, Activity.RESULT_OK, new Intent().setData(image));
        String path = new File(activity.getFilesDir(), "picked_image.png").getAbsolutePath();
        awaitLua("function 4: " + path);
        // A non-empty file shows that the decoded picture was actually written.
        assertTrue(new File(path).length() > 0);

        // Deleting the file first shows that the camera's bitmap is written again under the same
        // name, and its path reaches Lua a second time.
        new File(path).delete();
        Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        pick(R.id.btn_take_photo, Activity.RESULT_OK, shot);
        assertEquals(2, lua().stream().filter(("function 4: " + path)::equals).count());
        assertTrue(new File(path).exists());

        // Neither the dialog's cancel button nor a cancelled gallery reply adds another callback
        // 4.
        ShowImagePicker picker = pick(R.id.btn_cancel, 0, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        pick(R.id.btn_pick_photo, Activity.RESULT_CANCELED, new Intent());
        settle();
        assertEquals(2, lua().stream().filter(call -> call.startsWith("function 4")).count());
    }

    @Test
    public void deepLinkQueryReachesLuaOnce() {
        // With no live AppActivity.instance, JumpActivity is expected to start AppActivity.
        AppActivity.instance = null;
        Robolectric.buildActivity(JumpActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("paohuzi://open?room=88"))).create();
        assertEquals(AppActivity.class.getName(), nextStarted().getComponent().getClassName());
        // A link without a query leaves the stored one in place. Callback 12 then gets room=88 and
        // callback 13 an empty string, so the query is handed out only once.
        Robolectric.buildActivity(JumpActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("paohuzi://open"))).create();
        AppActivity.getWebqueryString(12);
        AppActivity.getWebqueryString(13);
        awaitLua("function 13: ");
        assertTrue(lua().contains("function 12: room=88"));
    }

    @Test
    public void aliPayOrderFromServerIsPaidUnpaid() throws Exception {
        // The server answers svflag 1 with the order string under data.string.
        String api = serve(200, "{\"svflag\":1,\"data\":{\"string\":\"order\"}}".getBytes());
        AliPayBridge.pay("6", "sess", api, 8);
        // The request body is form-encoded as api= followed by JSON naming Amember.getOrder, the
        // session key and the amount.
        assertEquals("api={\"method\":\"Amember.getOrder\",\"sesskey\":\"sess\",\"data\":{\"money\":\"6\"}}",
                URLDecoder.decode(requests.get(0), "UTF-8"));
        // The order goes to MyAliPay as payInfo; here the payment ends with code 6001, which
        // reaches callback 8 and finishes the activity.
        Intent pay = nextStarted();
        assertEquals("order", pay.getStringExtra("payInfo"));
        MyAliPay aliPay = Robolectric.buildActivity(MyAliPay.class, pay).create().get();
        awaitLua("function 8: 6001");
        assertTrue(aliPay.isFinishing());
    }

    @Test
    public void aliPayServerFailureGivesMinusOne() throws Exception {
        // Three failures, each expected as {"ret":-1}: nothing listening on port 1, an HTTP 500,
        // and svflag 0.
        AliPayBridge.pay("6", "sess", "http://127.0.0.1:1/", 1);
        stopServer();
        AliPayBridge.pay("6", "sess", serve(500, new byte[0]), 2);
        stopServer();
        AliPayBridge.pay("6", "sess", serve(200, "{\"svflag\":0}".getBytes()), 3);
        for (int callback = 1; callback <= 3; callback++) {
            awaitLua("function " + callback + ": {\"ret\":-1}");
        }
    }

    @Test
    public void updateIsDownloadedThenInstallOffered() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A 3000-byte body whose last byte is 7 catches a copy that is cut short or left
        // zero-filled.
        byte[] apk = new byte[3000];
        apk[2999] = 7;
        Helper.onDownLoadAPK(serve(200, apk));
        // Waits until the install intent is started, which marks the end of the download.
        await(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        // The progress dialog is the second dialog shown, after the startup splash.
        AlertDialog download = (AlertDialog) ShadowDialog.getShownDialogs().get(1);
        TextView progress = shadowOf(download).getView().findViewById(R.id.progressCount_text);
        // The APK is expected under download/phz.apk on the external storage that was marked
        // mounted above.
        File file = new File(Environment.getExternalStorageDirectory(), "download/phz.apk");
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(file), install.getData());
        assertArrayEquals(apk, readAll(new FileInputStream(file)));
        // Progress ends at 100%, the progress dialog is dismissed, and a completion alert follows.
        assertTrue(progress.getText().toString().endsWith("100%"));
        assertFalse(download.isShowing());
        assertEquals("游戏下载完毕", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // Port 1 has no listener, so the download fails and the retry prompt appears.
        Helper.onDownLoadAPK("http://127.0.0.1:1/phz.apk");
        await(() -> "游戏下载错误，是否继续下载？".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }
}
