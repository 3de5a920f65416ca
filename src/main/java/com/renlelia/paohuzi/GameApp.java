/*
 * Finds the running app process whose pid equals this process's pid and returns its name; a null
 * list from the activity manager, or no match, gives null.
 */
package com.renlelia.paohuzi;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import java.util.List;

public class GameApp extends Application {

	/**
	 * 当前进程名，找不到返回 null
	 */
	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo appProcess : processes) {
				if (appProcess.pid == pid) {
					return appProcess.processName;
				}
			}
		}
		return null;
	}
}
