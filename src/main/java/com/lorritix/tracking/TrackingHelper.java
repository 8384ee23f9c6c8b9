/*
 * getInstance builds the TrackingHelper the first time it finds the instance field null, then
 * keeps returning that object.
 */
package com.lorritix.tracking;

import com.lorritix.helpers.BaseHelper;

public class TrackingHelper extends BaseHelper
{
	public static TrackingHelper instance;

	public static TrackingHelper getInstance() {
		if (TrackingHelper.instance == null) {
			TrackingHelper.instance = new TrackingHelper();
		}
		return TrackingHelper.instance;
	}
}
