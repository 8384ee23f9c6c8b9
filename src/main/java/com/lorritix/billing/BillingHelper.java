/*
 * getInstance creates a single BillingHelper the first time it is called and returns it, held in
 * the public static instance field.
 */
package com.lorritix.billing;

import com.lorritix.helpers.BaseHelper;

public class BillingHelper extends BaseHelper
{
	public static BillingHelper instance;

	public static BillingHelper getInstance() {
		if (BillingHelper.instance == null) {
			BillingHelper.instance = new BillingHelper();
		}
		return BillingHelper.instance;
	}
}
