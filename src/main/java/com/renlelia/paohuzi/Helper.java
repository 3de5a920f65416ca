/*
 * Static helpers called from the Lua scripts: device identity, network checks, version queries,
 * vibration, opening URLs, exiting the app and returning results to Lua. Most methods go through
 * the static mContext, so it must hold the running AppActivity before any of them are called.
 * Several methods only read or set static flags kept on AppActivity (location, RongCloud init,
 * record permission). The APK download is not done here; it is packed into a Bundle whose "what"
 * key selects the action and passed to AppActivity.onSend. CallBackLua is the shared return path
 * that runs a Lua function reference on the GL thread.
 */
package com.renlelia.paohuzi;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.evvevio.paohuzi.wxapi.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Helper {

    /**
     * Every method that calls mContext throws a NullPointerException if it is still null.
     */
    public static AppActivity mContext = null;
    public static String mApiUrl;

    /**
     * An instance method writing a static field, so the value is shared by every caller.
     */
    public void setApiUrl(String apiUrl) {
        mApiUrl = apiUrl;
    }

    /**
     * Every Java platform must support UTF-8, so the catch only satisfies the checked exception;
     * the digest text comes from MD5.getMessageDigest.
     */
    public static String md5(String string) {
        try {
            return MD5.getMessageDigest(string.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
    }

    /**
     * Hashes the telephony device ID joined with Build.SERIAL; a null device ID becomes the text
     * "null" in the concatenation, so a hash is still produced.
     */
    static public String getUID(){
        Log.i("String getUID ", "String getUID begin");
        String result = "";

        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();

        String serial = Build.SERIAL;

        result = md5(deviceId + serial);
        // Built only for the log line below; the caller gets just the hash.
        String udid = "deviceId" + deviceId + ", id:=" + result;

        Log.i("cocos2d-x", udid);
        return result;
    }

    /**
     * Always returns "0", and also saves it under "app_WhiteMid" in the "needInstall" preferences;
     * commit writes synchronously before returning.
     */
    static public String getWhiteMid()
    {
        String mid = "0";

        SharedPreferences info_prefs = mContext.getSharedPreferences("needInstall", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = info_prefs.edit();
        editor.putString("app_WhiteMid", mid);
        editor.commit();

        return mid;
    }

    /**
     * These getters only expose static state that AppActivity maintains.
     */
    public static boolean GetRCInitOk(){
        return AppActivity.RCOK;
    }

    static public boolean GetGPSOK(){
        return AppActivity.isLocationOk;
    }
    /**
     * Only sets AppActivity.IsclientInitSuccess to true; no location request is made in this
     * method.
     */
    static public void StartGetLoction(){
        AppActivity.IsclientInitSuccess=true;
    }

    static public String GetMyLocation(){
        Log.i("hlerGetMyLocation", "GetMyLocation:" + AppActivity.myLoction);
        return  AppActivity.myLoction;
    }

    /**
     * Reassigned on every shock call rather than cached.
     */
    static private Vibrator vibrator = null;
    static public void shock() {
        vibrator = (Vibrator)mContext.getSystemService(Service.VIBRATOR_SERVICE);
        // Vibrates once for 200 milliseconds.
        vibrator.vibrate(200);
        Log.i("cocos2d-x", "ShockBegin 成功");
    }

    /**
     * Returns versionCode as text, for example 12 gives "12"; any failure is logged and leaves
     * "0".
     */
    public String getVersion() {
        String version = "0";
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            int versionCode = packageInfo.versionCode;
            Log.i("cocos2d-x", "versionCode:=" + versionCode);
            version = String.valueOf(versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * InetAddress.getByName may block on a DNS lookup; an unknown host is swallowed and returns an
     * empty string.
     */
    public String getAddrByName(String host_name) {
        String addrs = "";
        try {
            InetAddress address = InetAddress.getByName(host_name);
            Log.i("cocos2d-x", address.getHostAddress());
            addrs = address.getHostAddress();
        } catch (UnknownHostException ex) {
        }
        return addrs;
    }

    /**
     * Note the inverted result: 1 means there is no available active network, 0 means one is
     * available.
     */
    static public int checkNetworkState() {
        boolean flag = false;
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null)
            flag = cm.getActiveNetworkInfo().isAvailable();
        if (!flag) {
            return 1;
        } else {
            return 0;
        }
    }

    // 设备没有该类网络时返回 null
    static private State getState(ConnectivityManager cm, int networkType) {
        NetworkInfo info = cm.getNetworkInfo(networkType);
        return info == null ? null : info.getState();
    }

    /**
     * Returns 1 only when Wi-Fi is CONNECTED; a device without Wi-Fi gives a null state, which
     * fails the comparison and returns 0.
     */
    static public int checkWifi() {
        int retNum = 0;
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State wifi = getState(cm, ConnectivityManager.TYPE_WIFI);
        if (State.CONNECTED != wifi) {
            retNum = 0;
        } else {
            retNum = 1;
        }
        return retNum;
    }

    /**
     * Same rule as checkWifi for mobile data: 1 only when CONNECTED, so a null state or CONNECTING
     * returns 0.
     */
    static public int checkGPRS() {
        int retNum = 0;
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State gprs = getState(cm, ConnectivityManager.TYPE_MOBILE);
        if (State.CONNECTED == gprs) {
            retNum = 1;
        } else {
            retNum = 0;

        }


        return retNum;
    }

    /**
     * Returns 1 only when an active network exists and is both connected and available; the mobile
     * and Wi-Fi checks in that branch only write log lines and never change the result.
     */
    @SuppressWarnings("deprecation")
    static public int isNetworkAvailable()
    {
        int result = 0;

        ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
        {
            Log.e("isNetworkAvailable","11111111111111--------------->>>>>>>>>>>>>>>>>");
        }
        else
        {
            NetworkInfo netWorkInfo=cm.getActiveNetworkInfo();
            if(netWorkInfo==null)
            {
                Log.e("isNetworkAvailable","22222222222222--------------->>>>>>>>>>>>>>>>>");
            }
            else if (!(netWorkInfo != null && netWorkInfo.isConnected() && netWorkInfo.isAvailable()))
            {
                Log.e("isNetworkAvailable","33333333333333--------------->>>>>>>>>>>>>>>>>");

            }
            else
            {

                State stateGPRS  = getState(cm, ConnectivityManager.TYPE_MOBILE);
                State stateWIFI = getState(cm, ConnectivityManager.TYPE_WIFI);

                if (stateGPRS == State.CONNECTED || stateGPRS == State.CONNECTING) {
                    Log.e("isNetworkAvailable","44444444444444--------------->>>>>>>>>>>>>>>>>");
                }
                else
                {
                    Log.e("isNetworkAvailable","5555555555555--------------->>>>>>>>>>>>>>>>>");
                }

                if (stateWIFI == State.CONNECTED || stateWIFI == State.CONNECTING) {
                    Log.e("isNetworkAvailable","6666666666666--------------->>>>>>>>>>>>>>>>>");
                }
                else
                {
                    Log.e("isNetworkAvailable","7777777777777--------------->>>>>>>>>>>>>>>>>");
                }
                result =  1;
            }

        }

        return result;

        };


        /**
         * Sends an UPDATE_ON request with a fixed file name and a fixed app-data path to
         * AppActivity.onSend with callback id 0, so no Lua callback follows; AppActivity.instance
         * must be set.
         */
        static public void onDownLoadAPK(String url) {

            Log.i("helper", "huhuhuhu");

            String fileName = "phz.apk";
            String path = "/data/data/com.renlelia.paohuzi/files/upd/";

            Bundle bundle = new Bundle();

            bundle.putInt("what", AppActivity.UPDATE_ON);
            bundle.putString("url", url);
            bundle.putString("fileName", fileName);
            bundle.putString("path", path);

            AppActivity.instance.onSend(0,bundle);

            Log.i("helper", "onDownLoadAPK url=" + url + "\nfileName=" + fileName + "\npath=" + path);
        }

        /**
         * Copies the file named apk_name from the app's private files into "tmp_" plus that name,
         * written world-readable so the package installer can read it, then opens it with
         * ACTION_VIEW. Returns 100 when the copy is not found under mSavePath and 0 once the
         * installer is started; mSavePath must therefore be the directory openFileOutput writes
         * to. A failed copy is only logged, so the existence check decides the result.
         */
        private int installApk(String mSavePath, String apk_name) {
            String name = "tmp_" + apk_name;
            String msg = "mSavePath:=" + mSavePath + ", apk_name:=, name:=" + name;
            Log.i("cocos2d-x", msg);
            try {
                FileInputStream fin = mContext.openFileInput(apk_name);
                int length = fin.available();

                byte[] buffer = new byte[length];
                fin.read(buffer);
                fin.close();

                // Removes a leftover temporary copy before writing a fresh one.
                mContext.deleteFile(name);
                //创建临时文件
                FileOutputStream fos = mContext.openFileOutput(name, Context.MODE_WORLD_READABLE);
                fos.write(buffer);
                fos.close();
            } catch (IOException ex) {
                msg = "IOException, err:=" + ex.getMessage();
                Log.i("cocos2d-x", msg);
            }

            File apkfile = new File(mSavePath, name);
            if (!apkfile.exists()) {
                Log.i("cocos2d-x", "installApk -1");
                return 100;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
            mContext.startActivity(intent);
            Log.i("cocos2d-x", "installApk 0");
            return 0;
        }



        //设备的型号
        static public String getModel() {
            return Build.MODEL;
        }

        //系统的版本
        static public String getSystemVersion() {
            // Joins release and SDK with "&": for release "9" and SDK 28 this gives "9&28".
            return Build.VERSION.RELEASE + "&" + Build.VERSION.SDK;
        }

        /**
         * The Lua state belongs to the Cocos2d-x GL thread, so the call is posted there. Ids of 0
         * or less do nothing; with release true the reference is freed after the call and must not
         * be used again.
         */
        static public void CallBackLua(final String data, final int callBack, final boolean release) {
            mContext.runOnGLThread(new Runnable() {

                @Override
                public void run() {
                    if (callBack > 0) {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callBack, data);
                        if (release)
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(callBack);
                    }
                }
            });
        }

        //退出应用程序
        static public void exitApp() {
            // finish alone would leave the process alive; System.exit ends it right away.
            mContext.finish();
            System.exit(0);
        }

        //open url
        static public void openURL(String url){
            // startActivity throws ActivityNotFoundException when no installed app handles the
            // URL.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            mContext.startActivity(intent);
        }

        /**
         * Returns whatever AppActivity.isHasPermission reports for the current instance; the
         * branches only add log lines.
         */
        static public boolean recordPermission(){
            Log.e("hahahahaha","recordPermission");
            boolean isSuccess = false;
            if (!AppActivity.isHasPermission(AppActivity.instance)) {
                Log.e("hahahahaha","devtester:1111111");
                isSuccess = false;
            }else{
                Log.e("hahahahaha","devtester:2222222");
                isSuccess = true;
            }
            return isSuccess;
        }

        /**
         * Returns versionName, or "0" if the package lookup fails.
         */
        static public String getAppVersion(){
            String appVersion = "0";
            try {
                appVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }

            return appVersion;
        }

    }
