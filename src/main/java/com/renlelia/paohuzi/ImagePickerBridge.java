/*
 * Opens ShowImagePicker from the main activity and returns the chosen image path to Lua.
 * showPicker stores the Lua callback id in a static field, so only one pick can be pending at a
 * time. AppActivity must forward its activity results to onActivityResult here, which reads "path"
 * and calls Lua, releasing the callback.
 */
package com.renlelia.paohuzi;

import android.content.Intent;
import android.os.Bundle;

import java.util.TimerTask;

public class ImagePickerBridge {

    public static int s_callbackId = 0;
    private static String path;


    public static void showPicker(int callbackId) {
        s_callbackId = callbackId;
        Intent intent = new Intent();
        intent.setClass(AppActivity.instance, ShowImagePicker.class);
        AppActivity.instance.startActivityForResult(intent, 0);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                AppActivity.instance.onResume();
            }
        };
    }

    static public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == AppActivity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if(bundle != null){
                path = bundle.getString("path");
            }
            // The path is static, so a result without extras sends the previous pick's path, or
            // null if there was none.
            Helper.CallBackLua(path,s_callbackId, true);
        }
    }
}
