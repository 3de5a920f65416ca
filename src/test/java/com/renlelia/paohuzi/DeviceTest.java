/*
 * Checks device-facing calls on AppActivity and Helper: splash timing, battery and Wi-Fi levels,
 * location, identity strings, network flags, vibration, URL opening, recording permission, YunCeng
 * lookups, toasts and exit. Time moves only through the main looper's clock, which the tests
 * advance themselves. System services are shadows whose state each test sets before reading
 * results.
 */
package com.renlelia.paohuzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.media.AudioRecord;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.security.Permission;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

public class DeviceTest extends AppTest {

    /**
     * Advances the main looper's clock by whole seconds and runs the tasks that fall due;
     * idleFor(0) runs only tasks already due, such as queued broadcasts.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void splashGoesAfterTenSecondsOrWhenClosed() {
        Dialog splash = AppActivity.splash;
        // The splash survives 9 s and is gone at 10 s, and the static reference is cleared as
        // well.
        idleFor(9);
        assertTrue(splash.isShowing());
        idleFor(1);
        assertFalse(splash.isShowing());
        assertNull(AppActivity.splash);

        // A second activity brings a new splash, which closeSplash removes at once without
        // advancing the clock.
        Robolectric.buildActivity(AppActivity.class).setup();
        splash = AppActivity.splash;
        AppActivity.closeSplash();
        assertFalse(splash.isShowing());
        assertNull(AppActivity.splash);
    }

    @Test
    public void batteryAndWifiBroadcastsAreKept() {
        // Level 40 out of scale 80 is expected back as 50, the percentage.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 40).putExtra("scale", 80));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // RSSI -57 is expected back as 57, its magnitude.
        shadowOf(wifi).setRssi(-57);
        shadowOf(activity.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        activity.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        // Runs the receivers for both broadcasts before the values are read.
        idleFor(0);
        AppActivity.getPhonePower(1);
        AppActivity.getWiFiLevel(2);
        // Each numbered callback is followed by a release of the same number, and nothing else
        // reaches Lua.
        assertEquals(List.of("function 1: 50", "release 1", "function 2: 57", "release 2"), lua());
    }

    @Test
    public void locationIsKeptOnceAskedForAndNeedsAProvider() throws Exception {
        LocationManager locationManager = activity.getSystemService(LocationManager.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(28.2);
        fix.setLongitude(112.9);
        assertTrue(Helper.GetGPSOK());
        shadowOf(locationManager).simulateLocation(fix);
        // A fix before StartGetLoction is not kept, so the location is still the empty string that
        // AppTest set.
        idleFor(10);
        assertEquals("", Helper.GetMyLocation());
        Helper.StartGetLoction();
        // The second fix is dated 10 s on, past the 5000 ms interval that BaiduLBS.init asks for.
        fix.setElapsedRealtimeNanos(Duration.ofSeconds(10).toNanos());
        shadowOf(locationManager).simulateLocation(fix);
        idleFor(0);
        JSONObject location = new JSONObject(Helper.GetMyLocation());
        assertEquals(28.2, location.getDouble("latitude"), 1e-9);
        assertEquals(112.9, location.getDouble("longitude"), 1e-9);

        // With GPS disabled, a newly started activity is expected to report GetGPSOK false.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Robolectric.buildActivity(AppActivity.class).setup();
        assertFalse(Helper.GetGPSOK());
    }

    @Test
    public void deviceInfo() {
        // getUID is expected to be the md5 of the device id followed by Build.SERIAL, read with
        // READ_PHONE_STATE granted.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("86001");
        assertEquals(Helper.md5("86001" + Build.SERIAL), Helper.getUID());
        assertEquals(Build.MODEL, Helper.getModel());
        assertEquals(Build.VERSION.RELEASE + "&" + Build.VERSION.SDK_INT, Helper.getSystemVersion());
        assertEquals("1.0", Helper.getAppVersion());
        assertEquals("1", new Helper().getVersion());
        // getWhiteMid defaults to "0" and also stores it as app_WhiteMid in the needInstall
        // preferences.
        assertEquals("0", Helper.getWhiteMid());
        assertEquals("0", activity.getSharedPreferences("needInstall", 0).getString("app_WhiteMid", null));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Helper.md5("abc"));
        assertEquals("127.0.0.1", new Helper().getAddrByName("localhost"));
        assertEquals("", new Helper().getAddrByName("no-such-host.invalid"));
    }

    /**
     * Flags in this order: checkNetworkState, checkWifi, checkGPRS, isNetworkAvailable.
     */
    private static List<Integer> network() {
        return List.of(Helper.checkNetworkState(), Helper.checkWifi(), Helper.checkGPRS(), Helper.isNetworkAvailable());
    }

    /**
     * Detailed state and plain state agree, either both connected or both disconnected.
     */
    private static NetworkInfo network(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, connected, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    @Test
    public void networkFlagsFollowConnectivity() {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, false));
        // Only the Wi-Fi entry is replaced, so the mobile and active entries keep their starting
        // values, which the flags read as a connected mobile network.
        assertEquals(List.of(0, 0, 1, 1), network());
        NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, true);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, false));
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        assertEquals(List.of(0, 1, 0, 1), network());
        shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, false));
        // A disconnected active mobile network turns isNetworkAvailable to 0 and checkNetworkState
        // to 1, while checkWifi still reads the connected Wi-Fi entry.
        assertEquals(List.of(1, 1, 0, 0), network());
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        // A null mobile entry reads as checkGPRS 0 rather than an error.
        assertEquals(List.of(0, 1, 0, 1), network());
    }

    /** The device's recorder: a frame-aligned minimum buffer, and a start that the device may refuse. */
    @Implements(AudioRecord.class)
    public static class ShadowDeviceAudioRecord {
        /**
         * A shared switch for native_start; when true, every recorder start returns
         * AudioRecord.ERROR.
         */
        static boolean refuse;

        @Implementation
        protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
            // A fixed 4096 bytes for any rate, channel count or format, so an AudioRecord can be
            // built with it.
            return 4096;
        }

        @Implementation
        protected int native_start(int syncEvent, int sessionId) {
            return refuse ? AudioRecord.ERROR : AudioRecord.SUCCESS;
        }
    }

    @Test
    @Config(shadows = ShadowDeviceAudioRecord.class)
    public void vibrateOpenUrlAndRecordPermission() {
        Helper.shock();
        assertEquals(200, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
        // openURL should start an ACTION_VIEW activity for exactly this URL; nothing connects to
        // it.
        Helper.openURL("http://127.0.0.1:1/news");
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://127.0.0.1:1/news"), view.getData());
        // recordPermission follows whether the recorder starts: SUCCESS gives true and ERROR gives
        // false.
        assertTrue(Helper.recordPermission());
        ShadowDeviceAudioRecord.refuse = true;
        assertFalse(Helper.recordPermission());
    }

    @Test
    public void yunCengAddressOnlyAfterInit() {
        AppActivity.YunCeng_initkey("");
        assertEquals("", AppActivity.YunCeng_getNextIPByGroupName("g1"));
        AppActivity.YunCeng_initkey("k");
        assertEquals("127.0.0.1", AppActivity.YunCeng_getNextIPByGroupName("g1"));
        assertEquals("", AppActivity.YunCeng_getNextIPByGroupName(""));
    }

    @Test
    public void toastIsLoggedAndShown() {
        // The level "w" is expected to log the text as a WARN under tag cocos2d-x, as well as show
        // it in a toast.
        AppActivity.toastMessage(activity, "hello", "w");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogsForTag("cocos2d-x").stream().anyMatch(log -> log.type == Log.WARN && log.msg.equals("hello")));
    }

    @Test
    public void exitFinishesAndEndsTheProcess() {
        SecurityManager previous = System.getSecurityManager();
        // A manager that allows everything except exit turns System.exit into a SecurityException,
        // so the status can be checked without ending the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Helper.exitApp();
            fail();
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally so the blocking manager never outlives this test, whether it
            // passes or fails.
            System.setSecurityManager(previous);
        }
        // The activity is finishing even though exit was intercepted, so exitApp finishes it
        // before calling exit.
        assertTrue(activity.isFinishing());
    }
}
