/*
 * Moves bytes for the network and for images. httpPost sends a UTF-8 body and reads the whole 200
 * reply into memory, returning null for any other status or any exception. bmpToByteArray encodes
 * a Bitmap as PNG and can free it afterwards.
 */
package com.evvevio.paohuzi.wxapi;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Util {

	/**
	 * POST 请求，返回响应内容，失败返回 null
	 */
	public static byte[] httpPost(String url, String entity) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			// The body is written and closed before the status is read, because asking for the
			// status sends the request.
			OutputStream os = connection.getOutputStream();
			os.write(entity.getBytes("UTF-8"));
			os.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e("Util", "httpPost fail, status = " + connection.getResponseCode());
				return null;
			}
			InputStream is = connection.getInputStream();
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length;
			// read may return fewer than 1024 bytes and only -1 ends the loop, so a 2500-byte
			// reply takes at least three reads.
			while ((length = is.read(buffer)) != -1) {
				output.write(buffer, 0, length);
			}
			is.close();
			return output.toByteArray();
		} catch (Exception e) {
			Log.e("Util", "httpPost exception, e = " + e.getMessage());
			return null;
		}
	}

	/**
	 * 图片转为 PNG 字节，needRecycle 时回收图片
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// recycle runs only after compress has encoded the pixels; the caller must not draw
			// bmp afterwards.
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
