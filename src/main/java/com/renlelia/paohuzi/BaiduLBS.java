/*
 * Subscribes this listener to GPS and network location updates, each every 5000 ms with no minimum
 * distance, and keeps the latest fix as a latitude/longitude JSON string in AppActivity.myLoction.
 * init sets AppActivity.isLocationOk to whether at least one provider was enabled and accepted the
 * request. A SecurityException from one provider is logged and the other provider is still tried.
 */
package com.renlelia.paohuzi;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定位：向设备的定位服务请求位置，Lua 开始取位置后记录每次定位结果
 */
public class BaiduLBS implements LocationListener {

	public void init() {
		boolean requested = false;
		LocationManager locationManager = (LocationManager) AppActivity.instance.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				if (locationManager.isProviderEnabled(provider)) {
					locationManager.requestLocationUpdates(provider, 5000, 0, this);
					requested = true;
					Log.i("GPS", "location requested from " + provider);
				}
			} catch (SecurityException e) {
				Log.e("GPS", provider + ": " + e.getMessage());
			}
		}
		AppActivity.isLocationOk = requested;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Fixes that arrive before IsclientInitSuccess is set are dropped, not queued, so the
		// first stored location is the next fix after it.
		if (!AppActivity.IsclientInitSuccess) {
			return;
		}
		try {
			JSONObject json = new JSONObject();
			json.put("latitude", location.getLatitude());
			json.put("longitude", location.getLongitude());
			AppActivity.myLoction = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
