/*
 * Answers device questions through static methods that use the activity stored by setActivity,
 * which every method except updateScreenInsets needs to be set first. Memory and network state are
 * returned directly. Other answers go into public static fields for later reads:
 * fetchScreenSizeInInches fills screenSizeInInches, updateScreenInsets fills the four insets, and
 * cacheGoogleAdvertisingId fills advertisingId from a background thread. That field keeps its
 * initial value until the thread finishes, or for good if the lookup fails.
 */
package com.lorritix.helpers;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.lorritix.utils.Console;

/**
 * Device facts the game asks for: screen size and insets, memory, network and advertising id.
 */
public class OsUtilsHelper
{
	public static Activity activity;
	public static double screenSizeInInches = 0;
	public static int insetTop = 0;
	public static int insetLeft = 0;
	public static int insetRight = 0;
	public static int insetBottom = 0;
	public static String advertisingId = "";

	public static void setActivity(Activity activity)
	{
		OsUtilsHelper.activity = activity;
	}

	public static void fetchScreenSizeInInches()
	{
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// Pixels divided by dots per inch give each side in inches. For example, 1080 px at 400
		// dpi is 2.7 in and 1920 px at 400 dpi is 4.8 in, so the diagonal is sqrt(7.29 + 23.04),
		// about 5.51 in.
		double width = metrics.widthPixels / (double) metrics.xdpi;
		double height = metrics.heightPixels / (double) metrics.ydpi;
		screenSizeInInches = Math.sqrt(width * width + height * height);
	}

	public static long getAvailableMemory()
	{
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		manager.getMemoryInfo(memoryInfo);
		return memoryInfo.availMem;
	}

	public static void updateScreenInsets(int top, int left, int right, int bottom)
	{
		insetTop = top;
		insetLeft = left;
		insetRight = right;
		insetBottom = bottom;
	}

	/**
	 * The advertising id can't be read on the main thread.
	 */
	public static void cacheGoogleAdvertisingId()
	{
		final Context context = activity.getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try
				{
					advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
				}
				catch (Exception e)
				{
					Console.trace("OsUtilsHelper", "Advertising id unavailable: " + e, Console.Level.ERROR);
				}
			}
		}).start();
	}

	public static boolean isNetworkAvailable()
	{
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, which is reported as false.
		return info != null && info.isConnected();
	}
}
