package com.renlelia.paohuzi;

import android.os.Bundle;

import com.renlelia.paohuzi.rongyun.MyReceiveMessageListener;

import io.rong.imlib.RongIMClient;

    public class RCCloud {


        public static void initWithAppKeyAndUid(String param) {
            Bundle bundle = new Bundle();
            bundle.putInt("what", 13);
            bundle.putString("jsonParams", param);
            AppActivity.instance.onSend(0, bundle);


            //接收消息的监听器
            RongIMClient.setOnReceiveMessageListener(new MyReceiveMessageListener());

        }

        public static void enterClubRoom(String param, final int callBackId) {
            Bundle bundle = new Bundle();
            bundle.putInt("what", 14);
            bundle.putString("jsonParams", param);
            AppActivity.instance.onSend(callBackId, bundle);

        }

        public static void quitClubRoom(String param) {
            Bundle bundle = new Bundle();
            bundle.putInt("what", 15);
            bundle.putString("jsonParams", param);
            AppActivity.instance.onSend(0, bundle);

        }

        public static void startRecord() {
            Bundle bundle = new Bundle();
            bundle.putInt("what", 16);
            AppActivity.instance.onSend(0, bundle);
        }

        public static void cancelRecord() {
            Bundle bundle = new Bundle();
            bundle.putInt("what", 17);
            AppActivity.instance.onSend(0, bundle);
        }

        public static void stopRecord(String param, int callBackId) {
            Bundle bundle = new Bundle();
            bundle.putInt("what", 18);
            bundle.putString("jsonParams", param);
            AppActivity.instance.onSend(callBackId, bundle);
        }

    }
