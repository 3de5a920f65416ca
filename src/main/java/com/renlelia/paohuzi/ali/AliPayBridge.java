/*
 * Requests a payment order from the game server and hands it to the app for payment. pay builds a
 * JSON request holding the method, session key and amount, and POSTs it on the calling thread as a
 * URL-encoded form field. If the server answers with HTTP 200 and svflag 1, the order string from
 * data.string goes to AppActivity as message 101, together with the Lua callback id. Every other
 * outcome reports {"ret":-1} to Lua through that same callback.
 */
package com.renlelia.paohuzi.ali;

import android.os.Bundle;
import android.util.Log;

import com.renlelia.paohuzi.AppActivity;
import com.renlelia.paohuzi.Helper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class AliPayBridge {
	/**
	 * prop_id is sent unchanged as the "money" value of the order request.
	 */
	public static void pay(String prop_id,String sessionKey,String api_url,final int callback) {
		Log.v("cocos2d-x", "PayAdapter prop_id:=" + prop_id + ", api_url:=" + api_url);
		final JSONObject address = new JSONObject();
		try{
			address.put("method", "Amember.getOrder");
			address.put("sesskey", sessionKey);
			JSONObject data = new JSONObject();
			data.put("money", prop_id);
			address.put("data", data);
			
			HttpPost httpRequest = new HttpPost(api_url);
	          
	        List<NameValuePair> params = new ArrayList<NameValuePair>();
	            
	        // The whole JSON request is serialized into one form parameter named "api".
	        params.add(new BasicNameValuePair("api", address.toString()));
	        HttpEntity httpentity = new UrlEncodedFormEntity(params);  
	        httpRequest.setEntity(httpentity);  
            HttpClient httpclient = new DefaultHttpClient();  
            HttpResponse httpResponse = httpclient.execute(httpRequest);  
            // A non-200 status reports failure and returns before the body is read.
            if(httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK)  
            {
            	Log.v("cocos2d-x", "pay failed");
            	Helper.CallBackLua("{\"ret\":-1}", callback, true);
            	return;
            }
            String strResult = EntityUtils.toString(httpResponse.getEntity());
            JSONObject json = new JSONObject(strResult); 
            Log.v("cocos2d-x", "--------------" + strResult);
           	// getInt throws if svflag is missing or not numeric, and the catch below reports that
           	// as a failure.
           	int svflag = json.getInt("svflag");
	        if(svflag == 1)
	        {
                JSONObject data_filed = json.getJSONObject("data");
                Log.v("cocos2d-x", "data_filed ======" + data_filed);	
                String orderInfo = data_filed.getString("string");	
                Log.d("cocos2d-x", "orderInfo ======" + orderInfo);	
                
                Bundle b = new Bundle();
                b.putString("payInfo", orderInfo);
                b.putInt("callback", callback);
                // On success no Lua callback is made here; the callback id travels in the Bundle
                // so the payment result can be reported later.
                AppActivity.instance.sendMessage(101, b);
	        }
	        else
	        {
	        	Helper.CallBackLua("{\"ret\":-1}", callback, true);
	        }
		}
		catch (Exception e){
			// Network errors, malformed JSON and missing fields all end here with the same
			// {"ret":-1} result.
			Log.v("cocos2d-x", "catch " + e.getMessage());
			Helper.CallBackLua("{\"ret\":-1}", callback, true);
		}
	}
	
	
}
