/*
 * Receives callbacks from WeChat. onCreate and onNewIntent pass the launching intent to the WeChat
 * API, which dispatches to onReq for messages opened from WeChat or to onResp for results of login
 * or share requests. onReq saves the message's extension info in AppActivity.webqueryString for
 * the game to read later. onResp builds a JSON result and sends it to Lua, either through a
 * pending Lua callback id held by AppActivity or through a global Lua function run on the GL
 * thread. The activity finishes itself once a request or response is handled, and starts
 * AppActivity if no instance exists.
 */
package com.evvevio.paohuzi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.renlelia.paohuzi.AppActivity;
import com.renlelia.paohuzi.Helper;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		//通过WXAPIFactory工厂，获取IWXApI的实例
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, true);
		//将应用的appId注册到微信
		api.registerApp(Constants.APP_ID);
		api.handleIntent(getIntent(), this);
		
		super.onCreate(savedInstanceState);
		
		Log.e("微211221221", "wxxwwww" + "uri");
	
		// With no running AppActivity there is no game to receive the stored query string or
		// callback, so it is started here.
		if(AppActivity.instance == null){
	        Intent mainIntent = new Intent(this,AppActivity.class);
	        this.startActivity(mainIntent);
        }
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		Log.e("wxxwwww，会回onNewIntent到该方法", "wxxwwww" + AppActivity.webqueryString);
		
		super.onNewIntent(intent);
		// Replacing the stored intent makes getIntent on the next call return this new intent
		// rather than the one that first created the activity.
		this.setIntent(intent);
		//微信发送的请求将回调到onReq方法
		api.handleIntent(getIntent(), this);
	}

	// 微信发送的请求将回调到onReq方法
	@Override
	public void onReq(BaseReq req) {
		Log.e("wxxwwww，onReq", "wxxwwww" + AppActivity.webqueryString);
		switch (req.getType()) {
		// 微信的请求将回调到onReq方法
		case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
			// This case expects the message's media object to be a WXAppExtendObject; a null
			// extInfo leaves the previously stored webqueryString unchanged.
			WXMediaMessage msg = ((ShowMessageFromWX.Req)req).message;
			WXAppExtendObject obj = (WXAppExtendObject)msg.mediaObject;
			String str = obj.extInfo;
			if(str != null) {
				AppActivity.webqueryString = str;
			}
			break;
		default:
			break;
		}
		Log.e("wxxwwww，会回调到该方法", "wxxwwww" + AppActivity.webqueryString);
		// Runs for every request type, so this activity never stays on screen after handling a
		// request.
		finish();
	}

	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp resp) {		
		String code = null;
		Log.e("wxxwwww，onResp", "wxxwwww" + AppActivity.webqueryString);
		//根据需要的情况进行处理
		try {
			
			// The JSON always carries errCode; "code" is added only when the result is ERR_OK and
			// the response is a login (SendAuth) response.
			final JSONObject json = new JSONObject();  
			json.put("errCode", resp.errCode);
		
			int callBack = 0;
			final int respType = resp.getType();
			Log.e("resp.getType()",respType + "");
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
					code = ((SendAuth.Resp) resp).code;
					json.put("code",code);
				}	
				break;
			default:
				break;
			}
			// Without AppActivity there is no callback id and no GL thread, so the result is
			// dropped.
			if (AppActivity.instance == null) {
				finish();
				return;
			}
			callBack = AppActivity.instance.getCallBack();
			Log.e("codecallback",json.toString());
			// A positive id is a Lua function reference registered by the caller; CallBackLua is
			// told to release it after calling, so each id is used once.
			if (callBack > 0) {
				Helper.CallBackLua(json.toString(), callBack,true);
			} else {
				// With no pending callback, the response type picks the global Lua function: login
				// results go to OCCallLuaFunc_WChatLogin, share results to
				// OCCallLuaFunc_WChatshare, and any other type is not delivered.
				AppActivity.instance.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						if (respType == ConstantsAPI.COMMAND_SENDAUTH) {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("OCCallLuaFunc_WChatLogin", json.toString());
						} else if (respType == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
							Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("OCCallLuaFunc_WChatshare", json.toString());
						}
					}
				});
			}
						
		} catch (JSONException e) {
			e.printStackTrace();
		}
		finish();
	}

}
