/*
 * getInstance creates a single XPromoHelper on demand and keeps it in the public static instance
 * field.
 */
package com.lorritix.xpromo;

import com.lorritix.helpers.BaseHelper;

public class XPromoHelper extends BaseHelper
{
	public static XPromoHelper instance;

	public static XPromoHelper getInstance() {
		if (XPromoHelper.instance == null) {
			XPromoHelper.instance = new XPromoHelper();
		}
		return XPromoHelper.instance;
	}
}
