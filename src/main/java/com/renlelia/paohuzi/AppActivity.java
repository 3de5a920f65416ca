/*
 * Main Cocos2d-x activity that connects the game's scripting side to native services: WeChat
 * login, share and pay, RongIM chatroom voice messages, audio recording and playback, battery and
 * Wi-Fi readings, a splash dialog and APK download. Requests come in through onSend, which stores
 * the callback id in tencentCallback and posts a Message whose "what" value selects a case in
 * mHandler; results go back through Helper.CallBackLua, rongYunCallBack or OCCallLuaFunc. Login,
 * share, pay and RongIM results all use the single tencentCallback field, so whichever request set
 * it last receives the reply. The static bridge methods dereference instance, so onCreate must
 * have run before they are called.
 */
package com.renlelia.paohuzi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.util.Xml;
import android.view.WindowManager;
import android.widget.Toast;

import com.aliyun.security.yunceng.android.sdk.YunCeng;
import com.aliyun.security.yunceng.android.sdk.exception.YunCengException;
import com.evvevio.paohuzi.R;
import com.evvevio.paohuzi.wxapi.Constants;
import com.evvevio.paohuzi.wxapi.MD5;
import com.evvevio.paohuzi.wxapi.Util;
import com.renlelia.paohuzi.ali.MyAliPay;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

@SuppressLint("NewApi")
public class AppActivity extends Cocos2dxActivity {
	/**
	 * Set in onCreate; every static bridge method that posts to the UI or GL thread goes through
	 * it.
	 */
	public static AppActivity instance;
	/**
	 * Codes carried in a bundle's "what" int and matched by mHandler.handleMessage.
	 */
	public static final int WCHAT_LOGIN = 10;// 点击jsb api 登陆
	public static final int WCHAT_PAY = 11;
	public static final int WCHAT_SHARE = 12;
	public static final int RC_INIT = 13;// 初始化融云
	public static final int RC_ENTER_ROOM = 14;// 加入聊天室
	public static final int RC_QUIT_ROOM = 15;// 退出聊天室
	public static final int START_RECORD = 16;// 开始录音
	public static final int CANCEL_RECORD = 17;// 取消录音
	public static final int STOP_RECORD = 18;// 停止录音
	public static final int PLAY_RECORD = 19;// 播放录音
	public static final int UPDATE_ON = 20;// 下载更新

	/**
	 * Battery percent cached by batteryIntentReceiver; it reads 100 until the first battery
	 * broadcast arrives.
	 */
	private  static  int currBatteryLevel=100;
	/**
	 * Handed out once by getWebqueryString, which clears it after the callback.
	 */
	public static String webqueryString = "";
	/**
	 * Absolute Wi-Fi RSSI in dBm, so a smaller number means a stronger signal; for example -55 dBm
	 * is stored as 55.
	 */
	private  static int currwifiLevel=100;

	/**
	 * Becomes true only in the RongIM connect onSuccess callback.
	 */
	public static boolean RCOK = false;// 是否已经初始化成功
	/**
	 * Seconds since the epoch when the recorder started; stopClubRecord subtracts it to get the
	 * voice message duration.
	 */
	private int nClubStartTime = 0;// 开始录音的时间
	private MediaRecorder myAudioRecorder = null;
	private MediaPlayer mMediaPlayer = null;
	/**
	 * When false, playClubAudio returns without playing.
	 */
	private boolean mIsPlayAudio = true;
	private File mAudioFile = null;
	private String mPlayFileName = "";

	private String image_url;
	private String share_des;
	private String m_provide;

	private IWXAPI api;
	/**
	 * Scripting callback id shared by login, share, pay and RongIM replies; each entry point
	 * overwrites it.
	 */
	private int tencentCallback;

	public static String myLoction = "";
	public static boolean IsclientInitSuccess = false;

	/**
	 * Order data for the pending WeChat payment; doWChatPay sets it before starting
	 * GetPrepayIdTask, whose background thread reads it.
	 */
	private Bundle payBundle;

	public static boolean isLocationOk = true;

	/**
	 * Absolute path of the last temp recording; stopClubRecord copies this file into the cache
	 * directory.
	 */
	private String outputFile = null;

	private String TAG = "GPS";

	/*
	 * wifi状态或信号变化时记录当前wifi信号强度
	 */
	private BroadcastReceiver wifiIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 判断wifi是否开启
			int wifiState = intent.getIntExtra("wifi_state", 0);
			WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			// getRssi returns a negative dBm value; Math.abs turns -67 into 67.
			int wifi_level = wifiInfo.getRssi();
			wifi_level = Math.abs(wifi_level);

			Log.e("wifi_level","1111:" + wifi_level);

			currwifiLevel=wifi_level;

			switch (wifiState)
			{
				case WifiManager.WIFI_STATE_DISABLED:
					break;
				case WifiManager.WIFI_STATE_DISABLING:
					break;
				case WifiManager.WIFI_STATE_ENABLED:
					break;
				case WifiManager.WIFI_STATE_ENABLING:
					break;
				case WifiManager.WIFI_STATE_UNKNOWN:
					break;
			}
		}
	};

	/*
	 * 电量变化时记录当前电量百分比
	 */
	private BroadcastReceiver batteryIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int level = intent.getIntExtra("level", 0);// 电池当前电量
			int scale = intent.getIntExtra("scale", 0);// 电池总电量
			// Integer percent of full charge, e.g. level 45 of scale 50 gives 45 * 100 / 50 = 90.
			currBatteryLevel = (level * 100 / scale);
		}
	};

	/*
	 * 在onCreate中创建,在onResume、onPause中注册及注销广播
	 */
	private IntentFilter batteryIntentFilter;
	/**
	 * Listens for both Wi-Fi state changes and RSSI changes, so the cached level also updates
	 * while the state stays the same.
	 */
	private IntentFilter wifiIntentFilter;

	public BaiduLBS baiduLBs;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The splash dialog is shown before anything else so it covers the rest of initialisation.
		showSplash();
		regToWx();

		// 说明：目前SDK只支持单进程聊天，多进程聊天会导致功能错乱，所以您需要进行主进程判断，保证RongIMCient.init()方法只会在主进程中被调用。
		if(getApplicationInfo().packageName.equals(GameApp.getCurProcessName(getApplicationContext()))
				||"io.rong.push".equals(GameApp.getCurProcessName(getApplicationContext()))){
			Log.d("test", getApplicationContext().toString());
			RongIMClient.init(this);
		}

		UMGameAgent
				.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, "YOUR_UMENG_APP_KEY", "evvevio",
						MobclickAgent.EScenarioType.E_UM_GAME));
		/**
		 * UMGameAgent.init(Context context)方法
		 * 只针对用户的游戏主平台进行统计和分析，可以保证基于同一个APPkey的数据在一个SDK管理后台内显示
		 */
		UMGameAgent.setDebugMode(true);
		UMGameAgent.init(this);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_GAME);

		// Only from here on can the static bridge methods and Helper use this activity.
		instance = this;
		Helper.mContext=this;
		// Keeps the display awake for as long as this window is in front.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


		batteryIntentFilter = new IntentFilter();
		batteryIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);

		wifiIntentFilter = new IntentFilter();
		wifiIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		wifiIntentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);

		//初始化百度定位
		baiduLBs = new BaiduLBS();
		baiduLBs.init();


	}

	private void regToWx() {
		// The third argument turns on signature checking in the WeChat SDK; the same api object is
		// used for login, share and pay.
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, true);

		api.registerApp(Constants.APP_ID);
	}

	/**
	 * Created with the no-argument constructor while the activity is being built, so it is bound
	 * to the main thread's Looper and every case below runs on the UI thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case RC_INIT:
					connectRongYun(msg.getData().getString("jsonParams"));
					break;
				case RC_ENTER_ROOM:
					joinChatRoom(msg.getData().getString("jsonParams"));
					break;
				case RC_QUIT_ROOM:
					quitChatRoom(msg.getData().getString("jsonParams"));
					break;
				case START_RECORD:
					startClubRecord();
					break;
				case CANCEL_RECORD:
					cancelClubRecord();
					break;
				case STOP_RECORD:
					stopClubRecord(msg.getData().getString("jsonParams"));
					break;
				case PLAY_RECORD:
					playClubAudio(msg.getData().getString("fileName"));
					break;
				case WCHAT_PAY:
					doWChatPay(msg.getData());
					break;
				// Download request; url, fileName and path all come from the posted bundle.
				case UPDATE_ON:
					Log.i("download",  "11111111111111111111");
					String url = msg.getData().getString("url");
					String fileName = msg.getData().getString("fileName");
					String path = msg.getData().getString("path");

					loadAPK(url,fileName,path);
					break;
            }
        }
    };

	/**
	 * Static and uses instance, so it only works after onCreate has run.
	 */
	public static void loadAPK(String url,String fileName,String path)
	{
		Log.i("download",  "1111 url="+url+"\nfileName="+fileName+"\npath="+path);
		UpdateManger mUpdateManger = new UpdateManger(instance);
		mUpdateManger.checkUpdateInfo(url,fileName,path);
	}

	/**
	 * When WeChat is missing, replies at once with {"errCode":1234} to the stored callback and
	 * starts no network work; otherwise saves the bundle that genProductArgs will read.
	 */
	private void doWChatPay(Bundle bundle) {
		boolean isWXAppInstalled = api.isWXAppInstalled();
		if (!isWXAppInstalled) {
			try {
				JSONObject data = new JSONObject();
				data.put("errCode", 1234);
				Helper.CallBackLua(data.toString(), tencentCallback, true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return;
		}
		payBundle = bundle;

		GetPrepayIdTask getPrepayId = new GetPrepayIdTask();
		getPrepayId.execute();
	}

	/**
	 *
	 * 为图片调色。将每个像素按透明度与白色混合，得到不透明的图片。
	 *
	 * @param bitmap
	 *            图片文件
	 */
	public static Bitmap changeColor(Bitmap bitmap) {
		// Walks rows top to bottom and columns left to right, so colorArray ends up in the
		// row-major order that Bitmap.createBitmap expects; returns null for a null input.
		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();

			int[] colorArray = new int[width * height];
			int count = 0;
			for (int i = 0; i < height; i++) {
				for (int j = 0; j < width; j++) {
					int color = bitmap.getPixel(j, i);
					color = getMixtureWhite(color);
					colorArray[count++] = color;
				}
			}

			return Bitmap.createBitmap(colorArray, width, height, Bitmap.Config.ARGB_8888);
		} else {
			return null;
		}
	}

	/**
	 * The alpha channel is dropped: the result is always opaque (Color.rgb), and the transparency
	 * is used only to blend each channel toward white.
	 */
	private static int getMixtureWhite(int color) {
		// 透明度
		int a = Color.alpha(color);

		// 真的颜色
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);
		// 透明度a%的和
		r = getSingleMixtureWhite(r, a);
		g = getSingleMixtureWhite(g, a);
		b = getSingleMixtureWhite(b, a);
		return Color.rgb(r, g, b);
	}

	private static int getSingleMixtureWhite(int color, int a) {
		// Blends toward white by alpha: with channel 200 and alpha 128 this gives 127 + 25600 /
		// 255 = 127 + 100 = 227; alpha 255 keeps the channel, and alpha 0 gives 255 (white).
		int r = (255 - a) + color * a / 255;
		if (r > 255) {
			r = 255;
		}
		return r;
	}

	private String buildTransaction(final String type) {
		// Gives a unique id for a WeChat request: the type prefix followed by the current
		// millisecond count, or just the millis when type is null.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * doInBackground posts the unified order XML and parses the XML reply off the UI thread;
	 * onPostExecute then builds, signs and sends the PayReq to the WeChat app on the UI thread.
	 */
	private class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String, String>> {

		@Override
		protected void onPostExecute(Map<String, String> result) {
			PayReq req = new PayReq();
			req.appId = Constants.APP_ID;
			req.partnerId = Constants.MCH_ID;
			req.prepayId = result.get("prepay_id");
			req.packageValue = "Sign=WXPay";
			// Nonce is the MD5 hex digest of a random integer from 0 to 9999.
			req.nonceStr = MD5.getMessageDigest(String.valueOf(new Random().nextInt(10000)).getBytes());
			// WeChat expects the timestamp in seconds, hence the division by 1000.
			req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
			// Keys are added in ascending alphabetical order because genAppSign signs them in list
			// order.
			List<NameValuePair> signParams = new LinkedList<NameValuePair>();
			signParams.add(new BasicNameValuePair("appid", req.appId));
			signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
			signParams.add(new BasicNameValuePair("package", req.packageValue));
			signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
			signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
			signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

			req.sign = genAppSign(signParams);

			api.registerApp(Constants.APP_ID);
			api.sendReq(req);
		}

		@Override
		protected Map<String, String> doInBackground(Void... params) {

			// The endpoint can be overridden through the system property "wxpay.unifiedorder.url";
			// otherwise the default is used.
			String url = System.getProperty("wxpay.unifiedorder.url", "https://api.mch.weixin.qq.com/pay/unifiedorder");
			String entity = genProductArgs();

			Log.e("orion", entity);

			byte[] buf = Util.httpPost(url, entity);

			// Decoded with the platform default charset before the XML is parsed.
			String content = new String(buf);
			Log.e("orion", content);
			return decodeXml(content);
		}
	}

	/**
	 * Builds "k1=v1&k2=v2&...&key=<API_KEY>" from the list in order and returns its uppercase MD5
	 * hex; for [("a","1"),("b","2")] the hashed text is "a=1&b=2&key=" followed by the key.
	 */
	private String genAppSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append(Constants.API_KEY);

		String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
		Log.e("orion", appSign);
		return appSign;
	}

	/**
	 * Parameters are listed alphabetically for signing, and "sign" is appended only after
	 * genAppSign runs, so it is not part of its own signed text. Any exception, for example when
	 * payBundle lacks a field, makes this return null.
	 */
	private String genProductArgs() {
		try {
			List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
			packageParams.add(new BasicNameValuePair("appid", Constants.APP_ID));
			packageParams.add(new BasicNameValuePair("body", "weixin"));
			packageParams.add(new BasicNameValuePair("mch_id", Constants.MCH_ID));
			packageParams.add(
					new BasicNameValuePair("nonce_str", MD5.getMessageDigest(String.valueOf(new Random().nextInt(10000)).getBytes())));
			packageParams.add(new BasicNameValuePair("notify_url", payBundle.getString("notify_url")));
			packageParams.add(new BasicNameValuePair("out_trade_no", payBundle.getString("orderid")));
			packageParams.add(new BasicNameValuePair("spbill_create_ip", "127.0.0.1"));
			// total_fee takes the "price" string from the payment bundle as it is.
			packageParams.add(new BasicNameValuePair("total_fee", payBundle.getString("price")));
			packageParams.add(new BasicNameValuePair("trade_type", "APP"));

			String sign = genAppSign(packageParams);
			packageParams.add(new BasicNameValuePair("sign", sign));

			return toXml(packageParams);

		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Wraps each pair as an element inside a root <xml> tag, e.g. [("a","1")] becomes
	 * "<xml><a>1</a></xml>".
	 */
	private String toXml(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		sb.append("<xml>");
		for (int i = 0; i < params.size(); i++) {
			sb.append("<" + params.get(i).getName() + ">");
			sb.append(params.get(i).getValue());
			sb.append("</" + params.get(i).getName() + ">");
		}
		sb.append("</xml>");

		Log.e("orion", sb.toString());
		return sb.toString();
	}

	/**
	 * Flattens a one-level XML reply into a map: each start tag other than the root "xml" maps to
	 * its text, a repeated tag keeps its last value, and any parse error returns null.
	 */
	public Map<String, String> decodeXml(String content) {

		try {
			Map<String, String> xml = new HashMap<String, String>();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(content));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {

				String nodeName = parser.getName();
				switch (event) {
					case XmlPullParser.START_DOCUMENT:

						break;
					case XmlPullParser.START_TAG:

						if (!"xml".equals(nodeName)) {
							// nextText moves the parser onto the matching end tag, so the
							// following next() call continues with the next sibling element.
							xml.put(nodeName, parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						break;
				}
				event = parser.next();
			}

			return xml;
		} catch (Exception e) {
			Log.e("orion", e.toString());
		}
		return null;

	}

	/**
	 * Only what == 101 does anything: it starts MyAliPay with the bundle as intent extras; other
	 * values are ignored.
	 */
	public void sendMessage(int what, Bundle data) {
		switch (what) {
			case 101:

			Intent intentSimple = new Intent();
			intentSimple.setClass(this, MyAliPay.class);
			intentSimple.putExtras(data);
			startActivity(intentSimple);
			break;

		}
	}

	/**
	 * 微信是否安装
	 */
	public int installWchat() {
		// Returns 1 when the WeChat app is installed and 0 when it is not.
		if (api.isWXAppInstalled()) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Stores the callback id first, then posts from a short-lived thread; the message is handled
	 * on mHandler's UI thread, and the bundle's "what" int selects the action.
	 */
	public void onSend(int lfunc, final Bundle data) {
		tencentCallback = lfunc;
		new Thread() {
			public void run() {
				Message msg = new Message();
				msg.setData(data);
				msg.what = data.getInt("what");
				AppActivity.this.mHandler.sendMessage(msg);
			}
		}.start();
	}

	public int getCallBack() {
		return tencentCallback;
	}

	/**
	 * 获取微信api
	 */
	public IWXAPI getWChatApi() {
		return api;
	}

	private static Dialog mProgressDialog;

	public static final void dismissDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	private static Toast mToast;

	/**
	 * Logs at warn for "w", error for "e" and debug otherwise; on the UI thread it cancels any
	 * previous toast so only the newest message is showing.
	 */
	public static final void toastMessage(final Activity activity, final String message, String logLevel) {
		if ("w".equals(logLevel)) {
			Log.w("cocos2d-x", message);
		} else if ("e".equals(logLevel)) {
			Log.e("cocos2d-x", message);
		} else {
			Log.d("cocos2d-x", message);
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mToast != null) {
					mToast.cancel();
					mToast = null;
				}
				mToast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
				mToast.show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every result to ImagePickerBridge, which is responsible for recognising its own
		// request codes.
		ImagePickerBridge.onActivityResult(requestCode, resultCode, data);
	}

	public void openurl_onResume() {
		// Calling the lifecycle method directly repeats the analytics resume and the receiver
		// registration in onResume.
		onResume();
	}

	@Override
	protected void onResume() {
		UMGameAgent.onResume(this);
		super.onResume();

		/*
		 * 注册广播接受者
		 */
		registerReceiver(batteryIntentReceiver, batteryIntentFilter);


		registerReceiver(wifiIntentReceiver, wifiIntentFilter);

	}

	@Override
	protected void onPause() {
		UMGameAgent.onPause(this);
		super.onPause();
		// unregisterReceiver throws when a receiver is not registered; the exception is caught and
		// logged so onPause still completes.
		try {
			if (batteryIntentReceiver != null) {
				unregisterReceiver(batteryIntentReceiver);
			}

			if (wifiIntentReceiver != null) {
				unregisterReceiver(wifiIntentReceiver);
			}

		} catch (Exception e) {
			Log.e("onPause", e.toString());
		}

	}

	// 更新指定组IP: 返回ip 或者空字符串
	public static String YunCeng_getNextIPByGroupName(String groupname) {
		String defenseip = "";
		try {
			defenseip = YunCeng.getNextIpByGroupName(groupname);
			Log.d("defenseip", "defenseip" + defenseip);
		} catch (YunCengException e) {

			e.printStackTrace();
		}

		return defenseip;
	}

	/**
	 * The init result code is only logged, not returned.
	 */
	public static void YunCeng_initkey(String YunCeng_KEY) {
		int ret = YunCeng.init(YunCeng_KEY);
		Log.d("defenseip", "ret" + ret);
	}

	/**
	 * Sends the cached percent as a decimal string, e.g. "90", to the given callback.
	 */
	public static void getPhonePower(int callback) {
		Helper.CallBackLua(currBatteryLevel + "", callback, true);
	}

	/**
	 * One-shot read: the value is sent, then cleared, so a second call sends "".
	 */
	public static void getWebqueryString(int callback) {
		Helper.CallBackLua(webqueryString, callback, true);
		webqueryString="";
	}
	public static void getWiFiLevel(int callback) {
		Helper.CallBackLua(currwifiLevel + "", callback, true);

	}



	/**
	 * A preference flag limits this to one attempt: the first call broadcasts the launcher
	 * shortcut request, and the flag is then set to false whether or not a broadcast was sent, so
	 * later calls do nothing.
	 */
	private void createDeskShortCut() {

		SharedPreferences preferences = getSharedPreferences("needInstall", MODE_PRIVATE);
		boolean isNeedInstall = preferences.getBoolean("isNeedInstall", true);

		if (isNeedInstall) {
			// 创建快捷方式的Intent
			Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			// 快捷方式名称
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
			shortcutIntent.putExtra("duplicate", false); // 是否允许重复创建
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// The shortcut launches the ".AppActivity" class under the installed package name with
			// the MAIN/LAUNCHER intent.
			ComponentName comp = new ComponentName(getPackageName(), getPackageName() + ".AppActivity");
			intent.setComponent(comp);
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
			Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this, R.drawable.icon);
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
			// 发送广播
			sendBroadcast(shortcutIntent);
		}

		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isNeedInstall", false);
		editor.commit();
	}

	public static Dialog splash;

	/**
	 * Does nothing when a splash is already up; otherwise shows a non-cancelable dialog and
	 * schedules its own dismissal 10000 ms later on a Handler bound to the calling thread.
	 */
	protected void showSplash() {
		if (splash == null) {
			splash = new Dialog(this, R.style.Splash);
			splash.setContentView(R.layout.splashscreen);
			splash.setCancelable(false);

			if (null != splash) {
				splash.show();
			}

			Handler h = new Handler();
			h.postDelayed(new Runnable() {
				public void run() {
					// If closeSplash already ran, splash is null here and only the reset happens;
					// dismiss errors are swallowed so a torn-down window cannot crash the timer.
					if (null != splash) {
						try {
							splash.dismiss();
						} catch (Exception e) {
						} catch (Error e) {
						}
					}
					splash = null;
				}
			}, 10000);
		}
	}

	/**
	 * Lets the game dismiss the splash before the 10-second timer; afterwards showSplash may
	 * create a new one.
	 */
	public static void closeSplash() {
		if (null != splash) {
			splash.dismiss();
		}

		splash = null;
	}

	// 判断应用是否已安装

	private boolean CheckInstall(String packageName) {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(packageName, 0);

			if (null == info) {
				Log.i("cocos2d-x", "sina - weibo  not  install!!!");
				return false;
			}

			Log.i("cocos2d-x", "sina - weibo install!!!");
			return true;

		} catch (Exception e) {
		}
		return false;
	}

	// 给lua传值
	public static void OCCallLuaFunc(final String jsonParams) {

		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				instance.runOnGLThread(new Runnable() {
					public void run() {

						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("OCCallLuaFunc", jsonParams);
					}
				});
			}

		});
	};

	/**
	 * Takes the current tencentCallback at call time, invokes it with the JSON and then releases
	 * it, so each callback id can receive only one reply.
	 */
	public static void rongYunCallBack(final String jsonParams, String TAG) {
		final int callback = instance.tencentCallback;
		Log.d("test", TAG + "=====" + jsonParams);

		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				instance.runOnGLThread(new Runnable() {
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, jsonParams);
						Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
					}
				});
			}

		});
	}

	// 初始化融云
	private void connectRongYun(String jsonParams) {
		try {
			JSONObject jsonObject = new JSONObject(jsonParams);
			String token = jsonObject.getString("Token");

			if (getApplicationInfo().packageName.equals(GameApp.getCurProcessName(getApplicationContext()))) {
				/**
				 * 建立与服务器的连接
				 */
				RongIMClient.connect(token, new RongIMClient.ConnectCallback() {

					/**
					 * Token 错误。
					 */
					@Override
					public void onTokenIncorrect() {
						Log.d("test", "--onTokenIncorrect");
					}

					/**
					 * 连接融云成功
					 *
					 * @param userid
					 *            当前 token 对应的用户 id
					 */
					@Override
					public void onSuccess(String userid) {
						Log.d("test", "--onSuccess" + userid);
						RCOK = true;

					}

					/**
					 * 连接融云失败
					 *
					 * @param errorCode
					 *            错误码
					 */
					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
						Log.d("test", "--onError" + errorCode);

					}
				});

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 加入聊天室
	private void joinChatRoom(String jsonParams) {
		try {
			JSONObject jb = new JSONObject(jsonParams);
			 String chatroomId = jb.getString("TargetId");
			jb.getInt("MessageCount");
			Log.d("test", "enter" + chatroomId);
			RongIMClient.getInstance().joinChatRoom(chatroomId, -1, new RongIMClient.OperationCallback() {

				@Override
				public void onSuccess() {
					JSONObject jb_back = new JSONObject();
					try {
						jb_back.put("success", true);
						rongYunCallBack(jb_back.toString(), "joinChatRoom");
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
					JSONObject jb_back = new JSONObject();
					try {
						jb_back.put("success", false);
						jb_back.put("status", errorCode);
						rongYunCallBack(jb_back.toString(), "joinChatRoom");
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 离开聊天室
	private void quitChatRoom(String jsonParams) {

		try {
			JSONObject jb = new JSONObject(jsonParams);
			final String chatroomId = jb.getString("TargetId");
			RongIMClient.getInstance().quitChatRoom(chatroomId, new RongIMClient.OperationCallback() {
				@Override
				public void onSuccess() {
					Log.d("test", "quit success" );

				}

				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {

				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}


	/*
	 *
	 * 播放录音
	 */
	private void playClubAudio(String fileName) {
		Log.d("test", "playClubAudio" + fileName);
		if (!mIsPlayAudio) {
			Log.d("test", "已禁止播放");
			return;
		}
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
		}
		mMediaPlayer = new MediaPlayer();
		try {
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			Uri uri = Uri.parse(fileName);

			mMediaPlayer.setDataSource(getApplicationContext(), uri);
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer arg0) {
					Log.d("test", "播放完毕");
					if (AppActivity.this.mMediaPlayer != null) {
						AppActivity.this.mMediaPlayer.release();
						AppActivity.this.mMediaPlayer = null;
					}
					JSONObject jb_back = new JSONObject();
					try {
						jb_back.put("tag", "playAudioFinish");
						OCCallLuaFunc(jb_back.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});
			if (mMediaPlayer != null) {
				mMediaPlayer.prepare();
				mMediaPlayer.start();
			}

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 开始录音
	 */
	private void startClubRecord() {
		Log.d("test", "startClubRecord");
		if (myAudioRecorder != null) {
			myAudioRecorder.reset();
			myAudioRecorder.release();
			myAudioRecorder = null;
		}
		myAudioRecorder = new MediaRecorder();
		myAudioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		myAudioRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		myAudioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		try {
			mAudioFile = File.createTempFile("myrecording", ".amr");
			outputFile= mAudioFile.getAbsolutePath();
			myAudioRecorder.setOutputFile(mAudioFile.getAbsolutePath());
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		try {
			if (myAudioRecorder != null) {
				myAudioRecorder.prepare();
				// The start time is taken after prepare, just before start, so the computed
				// duration leaves out preparation time.
				nClubStartTime = (int) (System.currentTimeMillis() / 1000);
				myAudioRecorder.start();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 取消录音
	 */
	private void cancelClubRecord() {
		if (myAudioRecorder != null) {
			myAudioRecorder.reset();
		}
	}

	/*
	 * 停止录音，并把录音作为语音消息发到聊天室
	 */
	private void stopClubRecord(String jsonParams) {
		try {
			if (myAudioRecorder != null) {

				myAudioRecorder.stop();

				myAudioRecorder.release();
				myAudioRecorder = null;
			}
		} catch (Exception e) {

			e.printStackTrace();

		}

		try {
			JSONObject jb = new JSONObject(jsonParams);
			final String chatroomId = jb.getString("TargetId");
			final String UserId = jb.getString("UserId");
			int nNameTime = (int) (System.currentTimeMillis() / 1000);
			final File voiceFile = new File(getCacheDir(), "voice" + nNameTime + ".amr");

			try {
				// With no recording path there is nothing to copy, so the method returns without
				// sending or calling back.
				if (outputFile == null)
					return;
				InputStream is = new FileInputStream(outputFile);
				OutputStream os = new FileOutputStream(voiceFile);

				byte[] buffer = new byte[1024];
				int length = 0;

				try {
					// Copies in 1 KB chunks; the finally block closes both streams even if a read
					// or write fails.
					while ((length = is.read(buffer)) != -1) {
						os.write(buffer, 0, length);
					}
					os.flush();
				} finally {
					is.close();
					os.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
				return;
			}

			int nEndClubTime = (int) (System.currentTimeMillis() / 1000);
			final int duration = nEndClubTime - nClubStartTime;
			final Uri uri = Uri.fromFile(voiceFile);
			VoiceMessage vocMsg = VoiceMessage.obtain(uri, duration);
			vocMsg.setExtra(UserId);
			Log.e("voice msg", chatroomId);
			Log.e("voice msg uri", uri.toString());
			Log.e("voice msg uid", UserId);
			RongIMClient.getInstance().sendMessage(Conversation.ConversationType.CHATROOM, chatroomId, vocMsg, "", "",
					new RongIMClient.SendMessageCallback() {

						@Override
						public void onSuccess(Integer arg0) {
							JSONObject jb_back = new JSONObject();
							try {
								Log.d("test", uri.toString());
								// The same object first answers the send callback, then gains a
								// tag and userId and is broadcast as "receiveMsg"; after that the
								// clip is played locally.
								jb_back.put("success", true);
								jb_back.put("content", uri.toString());
								jb_back.put("duration", duration);
								rongYunCallBack(jb_back.toString(), "sendMessage");
								jb_back.put("tag", "receiveMsg");
								jb_back.put("userId", UserId);
								OCCallLuaFunc(jb_back.toString());
								playClubAudio(uri.toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onError(Integer arg0, RongIMClient.ErrorCode errorCode) {
							JSONObject jb_back = new JSONObject();
							try {
								jb_back.put("success", false);
								jb_back.put("status", errorCode);
								rongYunCallBack(jb_back.toString(), "sendMessage");
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	// 检测录音权限
	public static boolean isHasPermission(Context context) {
		boolean result = true;
		int bufferSizeInBytes = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_STEREO,
				AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_STEREO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes);
		try {

			audioRecord.startRecording();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
			result = false;
			audioRecord.release();
		} else if (null != audioRecord) {
			audioRecord.stop();
			audioRecord.release();
		}
		return result;
	}


	/**
	 * Stores the callback id and sends an auth request with the snsapi_userinfo scope; the login
	 * result arrives later through the WeChat callback path.
	 */
	public void doWChatLodin(int lfunc) {

		tencentCallback = lfunc;

		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		api.sendReq(req);

	}

	/**
	 * shareType "0", "1" or "2" becomes the WeChat scene, and any other value leaves 0.
	 * whichPicture "0" sends a link or app-extension message with a bundled thumbnail, while "1"
	 * sends a PNG from the files directory; when WeChat is missing, errCode 1234 is returned
	 * instead.
	 */
	public void doWChatShare(int lfunc,Bundle data) {

		tencentCallback = lfunc;

		Log.d("weixinshare", "share!!!SDK:" + data);
		boolean isWXAppInstalled = api.isWXAppInstalled();
		if (!isWXAppInstalled) {
			try {
				JSONObject itemData = new JSONObject();
				itemData.put("errCode", 1234);
				Helper.CallBackLua(itemData.toString(), tencentCallback, true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			int sharetype = 0;
			String sharetypeStr = data.getString("shareType");
			if (sharetypeStr.equals("0")) {

				sharetype = 0;
			}
			if (sharetypeStr.equals("1")) {
				sharetype = 1;
			}
			if (sharetypeStr.equals("2")) {
				sharetype = 2;
			}

			String title = data.getString("title");
			String desc = data.getString("desc");
			String whichPicture = data.getString("whichPicture");
			String picturepath = data.getString("Picturepath");

			if(whichPicture.equals("0")) {
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				WXMediaMessage msg = new WXMediaMessage();
				msg.title = title;
				msg.description = desc;

				Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon5);

				msg.setThumbImage(thumb);
				

				// isAppExtend 1 sends extInfo through a WXAppExtendObject; any other value shares
				// the "shareurl" web page.
				if (data.getInt("isAppExtend") == 1) {
					/*
					 * 初始化一个WXAppExtendObject对象，填写扩展信息
					 */
					req.transaction = buildTransaction("appdata");

					String randStr = data.getString("randStr");
					String extInfo = data.getString("extInfo");
					// 初始化
					WXAppExtendObject appdata = new WXAppExtendObject();
					// 设置分享扩展信息
					appdata.extInfo = extInfo;
					// 使用WXAppExtendObject对象初始化一个WXMediaMessage对象
					msg.mediaObject = appdata;
				} else {
					/*
					 * 初始化一个WXWebpageObject对象 填写url
					 */
					req.transaction = buildTransaction("webpage");

					WXWebpageObject webPage = new WXWebpageObject();
					webPage.webpageUrl = data.getString("shareurl");

					// 使用WXWebpageObject对象初始化一个WXMediaMessage对象
					msg.mediaObject = webPage;
				}

				req.message = msg;
				req.scene = sharetype;
				// 调用api接口发送数据到微信
				boolean cb = api.sendReq(req);
				Log.d("weixinshare", "share!!!sendReq:" + cb);
			} else if(whichPicture.equals("1")) {


				long startTime = System.currentTimeMillis();    //获取开始时间

				// The image file is "<files dir>/<Picturepath>.png".
				String imagePath = getContext().getFilesDir()+"/"+ picturepath+".png";
				Log.e("Image", imagePath);

				BitmapFactory.Options options = new BitmapFactory.Options();
				// RGB_565 uses two bytes per pixel instead of four, which halves the memory for a
				// large screenshot.
				options.inPreferredConfig = Bitmap.Config.RGB_565;

				Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);

				int thumb_width = 400;

				// Keeps the aspect ratio at 400 px wide: a 1080x1920 image gives 1920 * 400 / 1080
				// = 711 px high.
				int thumb_height = bitmap.getHeight()*thumb_width/bitmap.getWidth();

				WXImageObject imgObj = new WXImageObject(Util.bmpToByteArray(bitmap, false));

				WXMediaMessage msg = new WXMediaMessage();

				msg.mediaObject = imgObj;

				Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, thumb_width, thumb_height, false);

				// Recycled only after both the full-size bytes and the scaled thumbnail have been
				// made from it.
				bitmap.recycle();

				msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();

				req.transaction = buildTransaction("img");

				req.message = msg;

				req.scene = sharetype;

				api.sendReq(req);
				long endTime = System.currentTimeMillis();    //获取结束时间
				System.out.println("程序运行时间： "+(endTime-startTime)+"ms");

			}

			}
		}



	/**
	 * Implemented in the app's native library and called from Java with JSON strings.
	 */
	public static native void Network(String json);
	public static native void CropComplete(String param);


}
