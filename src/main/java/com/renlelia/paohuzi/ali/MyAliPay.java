/*
 * Activity that runs one Alipay payment for the order string in its launching Intent and reports
 * the outcome to Lua. onCreate reads payInfo and the callback id, then starts a thread that calls
 * PayTask.pay and posts the raw result to mHandler. The handler extracts resultStatus through
 * Result, passes it to the Lua callback and finishes the activity.
 */
package com.renlelia.paohuzi.ali;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.renlelia.paohuzi.Helper;

public class MyAliPay extends FragmentActivity{

	private static final int SDK_PAY_FLAG = 1;
	/**
	 * A value of 0 means no callback; it is reset to 0 after use, so the result is reported at
	 * most once.
	 */
	private int callback = 0;
	 

	/**
	 * Created during activity construction, so messages are handled on the main thread's looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.resultStatus;

				if (callback != 0) {					
					Helper.CallBackLua(resultStatus, callback, false);
					callback = 0;
				}				
				break;
			}
			default:
				break;
			}
			// finish runs for every message, including unknown ones, so the activity closes after
			// the first one.
			finish();
		};
	};

	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        final String payInfo = (String) getIntent().getSerializableExtra("payInfo");
        Log.e("payInfo-=-=>", payInfo);
        callback = getIntent().getIntExtra("callback", 0);
        
        
        Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(MyAliPay.this);
				// 调用支付接口，获取支付结果

				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// pay runs off the main thread because the call waits for the payment result.
		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}
	
}
