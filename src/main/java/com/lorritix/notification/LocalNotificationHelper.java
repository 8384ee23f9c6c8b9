/*
 * Lazily creates one LocalNotificationHelper on the first getInstance call and returns that same
 * object on each later call.
 */
package com.lorritix.notification;

import com.lorritix.helpers.BaseHelper;

public class LocalNotificationHelper extends BaseHelper
{
	public static LocalNotificationHelper instance;

	public static LocalNotificationHelper getInstance() {
		if (LocalNotificationHelper.instance == null) {
			LocalNotificationHelper.instance = new LocalNotificationHelper();
		}
		return LocalNotificationHelper.instance;
	}
}
