/*
 * Forwards incoming RongCloud IM messages to Lua as JSON strings. A text message becomes an object
 * with tag "receiveMsg", the sender id, its text and type "textMsg". A voice message carries the
 * audio URI and duration, may override the tag, and also asks AppActivity to play the recording.
 * Other message types are only logged, and onReceived returns false in every case.
 */
package com.renlelia.paohuzi.rongyun;

import android.os.Bundle;
import android.util.Log;

import com.renlelia.paohuzi.AppActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {
	private String TAG = "test";
	
	@Override
	public boolean onReceived(Message message, int left) {
        MessageContent messageContent;

        messageContent = message.getContent();
        if (messageContent instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) messageContent;
            // The sender id is read from the message's extra field rather than from the message's
            // own sender data.
            String userId = textMessage.getExtra();//发送者id
            String content = textMessage.getContent(); //文本信息   
            JSONObject jb_back = new JSONObject();
            try {
				jb_back.put("tag", "receiveMsg");
            	jb_back.put("userId", userId);
            	jb_back.put("content", content);
            	jb_back.put("type", "textMsg");
				AppActivity.OCCallLuaFunc(jb_back.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}         	
        } else if (messageContent instanceof VoiceMessage) {//语音消息
        	Log.d("test", "test1");
        	VoiceMessage voiceMessage = (VoiceMessage) messageContent;
        	String userId = voiceMessage.getExtra();//发送者id
        	
        	String content = voiceMessage.getUri().toString();
        	String tag = "receiveMsg";
        	// extra may carry "userId#tag"
        	String[] temp = userId.split("#");
        	if(temp.length > 1){
        		userId = temp[0];
        		tag = temp[1];
        	}
        	int duration = voiceMessage.getDuration();//语音时长
            JSONObject jb_back = new JSONObject();
            try {
				jb_back.put("tag", tag);
            	jb_back.put("userId", userId);
            	jb_back.put("content", content);
            	jb_back.put("duration", duration);
            	jb_back.put("type", "voiceMsg");
				AppActivity.OCCallLuaFunc(jb_back.toString());
				
				Bundle bundle = new Bundle();
	        	// Playback is requested only after Lua has been notified, using the URI string as
	        	// the file name. Because it sits inside the try, it is skipped if building the
	        	// JSON fails.
	        	bundle.putInt("what", AppActivity.PLAY_RECORD);  
	        	bundle.putString("fileName", content);
	        	AppActivity.instance.onSend(0, bundle);
			} catch (JSONException e) {
				e.printStackTrace();
			} 
        } 
        
        
        else {
        	Log.d(TAG, "onSent-其他消息，自己来判断处理");
        }
        return false;
	}

}
