/*
 * Lua-facing wrappers for RongCloud messaging and voice recording. Each method packs an action
 * code under "what", plus a JSON parameter string where one is given, into a Bundle and passes it
 * to AppActivity.onSend with a Lua callback id, or 0 when no reply is expected. The real work
 * happens in AppActivity, so AppActivity.instance must be set before any call.
 * initWithAppKeyAndUid also installs MyReceiveMessageListener for incoming RongCloud messages.
 */
package com.renlelia.paohuzi;

import android.os.Bundle;

import com.renlelia.paohuzi.rongyun.MyReceiveMessageListener;

import io.rong.imlib.RongIMClient;

    public class RCCloud {


        public static void initWithAppKeyAndUid(String param) {
            Bundle bundle = new Bundle();
            bundle.putInt("what", AppActivity.RC_INIT);
            bundle.putString("jsonParams", param);
            AppActivity.instance.onSend(0, bundle);


            //接收消息的监听器
            RongIMClient.setOnReceiveMessageListener(new MyReceiveMessageListener());

        }

        /**
         * The callback id lets AppActivity report the outcome of entering the room back to Lua.
         */
        public static void enterClubRoom(String param, final int callBackId) {
            Bundle bundle = new Bundle();
            bundle.putInt("what", AppActivity.RC_ENTER_ROOM);
            bundle.putString("jsonParams", param);
            AppActivity.instance.onSend(callBackId, bundle);

        }

        public static void quitClubRoom(String param) {
            Bundle bundle = new Bundle();
            bundle.putInt("what", AppActivity.RC_QUIT_ROOM);
            bundle.putString("jsonParams", param);
            AppActivity.instance.onSend(0, bundle);

        }

        /**
         * startRecord and cancelRecord carry no parameters or callback; among the recording calls,
         * only stopRecord passes both.
         */
        public static void startRecord() {
            Bundle bundle = new Bundle();
            bundle.putInt("what", AppActivity.START_RECORD);
            AppActivity.instance.onSend(0, bundle);
        }

        public static void cancelRecord() {
            Bundle bundle = new Bundle();
            bundle.putInt("what", AppActivity.CANCEL_RECORD);
            AppActivity.instance.onSend(0, bundle);
        }

        public static void stopRecord(String param, int callBackId) {
            Bundle bundle = new Bundle();
            bundle.putInt("what", AppActivity.STOP_RECORD);
            bundle.putString("jsonParams", param);
            AppActivity.instance.onSend(callBackId, bundle);
        }

    }
