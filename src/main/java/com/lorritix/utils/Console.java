package com.lorritix.utils;

import android.util.Log;

/**
 * Log output for the Java layer, written to android.util.Log under the given tag.
 */
public class Console
{
	public enum Level
	{
		DEBUG,
		ERROR
	}

	public static void trace(String tag, String message)
	{
		trace(tag, message, Level.DEBUG);
	}

	public static void trace(String tag, String message, Level level)
	{
		// Every level but ERROR goes to Log.d.
		if (level == Level.ERROR)
		{
			Log.e(tag, message);
		}
		else
		{
			Log.d(tag, message);
		}
	}
}
