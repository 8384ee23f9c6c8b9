/*
 * Keeps the activity passed to setActivity in a static field.
 */
package com.lorritix.helpers;

import android.app.Activity;

public class AppRaterHelper
{
	public static Activity activity;

	public static void setActivity(Activity activity)
	{
		AppRaterHelper.activity = activity;
	}
}
