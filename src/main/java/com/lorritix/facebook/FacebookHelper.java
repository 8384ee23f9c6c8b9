/*
 * Wraps the Facebook SDK behind a lazily created singleton that the activity drives through
 * BaseHelper callbacks. onCreate initializes the SDK and creates the CallbackManager that
 * onActivityResult feeds, so login and dialog callbacks registered on it can complete.
 * fetchFriendsPage pages through the friends endpoint and hands each parsed friend to native code.
 * It reports the overall outcome through notifySuccess or notifyError, which deliver a
 * ResultCallback by queueing it on the attached activity. launchUrl holds an app-link target until
 * onLaunch forwards it.
 */
package com.lorritix.facebook;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.lorritix.helpers.BaseHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookHelper extends BaseHelper
{
	// ============================================================
	// INSTANCE
	// ============================================================
	public static FacebookHelper instance;

	// ============================================================
	// INTERFACES
	// ============================================================

	public interface ResultCallback
	{
		/**
		 * isSuccess is true with a null error on success; on failure, error carries a code string
		 * such as ERROR or INVALID_PARAM.
		 */
		public void onResult(boolean isSuccess, String error);
	}
	
	// ============================================================
	// GETTERS
	// ============================================================

	public static FacebookHelper getInstance() {
		// Created on first use; every later call returns that same instance.
		if (FacebookHelper.instance == null) {
			FacebookHelper.instance = new FacebookHelper();
		}
		return FacebookHelper.instance;
	}
	
	// ============================================================
	// ATTRIBUTES
	// ============================================================
	public CallbackManager callbackManager = null;
	/**
	 * An empty string means no pending app link. The activity's handleAppLinkIntent fills it, and
	 * onLaunch clears it.
	 */
	public String launchUrl = "";

	// ============================================================
	// BASE HELPER OVERRIDES
	// ============================================================
	
	@Override
	public void onLaunch()
	{
		// Only a non-empty URL is forwarded, and the field is reset either way so the same link is
		// not delivered twice.
		if (!this.launchUrl.isEmpty())
		{
			// Set activity launch metadata.
			FacebookNativeInterface.nativeSetLaunchUrl(this.launchUrl);
		}
		this.launchUrl = "";
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The SDK gets the application context and is pinned to Graph API v8.0 before any request
		// is made.
		FacebookSdk.sdkInitialize(this.activity.getApplicationContext());
		FacebookSdk.setGraphApiVersion("v8.0");
		
		// Login Callback
		this.callbackManager = CallbackManager.Factory.create();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Routes every activity result to the CallbackManager, which dispatches it to the login or
		// dialog callback registered on it; onCreate must have run first.
		this.callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	// ============================================================
	// NOTIFIERS
	// ============================================================
	
	public final void notifyError(final FacebookHelper.ResultCallback callback, final String error) {
		// A null callback is skipped. Otherwise the result is queued on the attached activity
		// instead of being delivered on the calling thread, and with no activity attached the
		// callback is never invoked.
		if (callback != null)
		{
			FacebookHelper helper = getInstance();
			Runnable r = new Runnable() {
				@Override
				public void run() {
					callback.onResult(false, error);
				}
			};
			if(helper.activity != null){
				helper.activity.e.queueEvent(r);
			}
		}
	}
	
	/**
	 * Delivers the same way as notifyError, with isSuccess true and a null error.
	 */
	public final void notifySuccess(final FacebookHelper.ResultCallback callback) {
		if (callback != null)
		{
			FacebookHelper helper = getInstance();
			Runnable r = new Runnable() {
				@Override
				public void run() {
					callback.onResult(true, null);
				}
			};
			if(helper.activity != null){
				helper.activity.e.queueEvent(r);
			}
		}
	}
	
	// ============================================================
	// DATA FETCH METHODS
	// ============================================================
	
	public final void fetchFriendsPage(final FacebookHelper.ResultCallback callback, String cursor, final long loginStatusPointer)
	{
		Bundle params = new Bundle();
		// Page size comes from native code. For example, with 50 per page and 120 friends, three
		// requests return 50, 50 and 20 entries, and success is reported after the third.
		int max = FacebookNativeInterface.nativeGetMaxFriendsPerRequest();
		params.putInt("limit", max);
		params.putString("fields", "id,first_name,last_name,name,picture");
	
		// A null cursor starts at the first page; each later page passes the previous page's after
		// cursor.
		if (cursor != null)
			params.putString("after", cursor);
	
		/* make the API call */
		GraphRequest request = new GraphRequest(
		AccessToken.getCurrentAccessToken(),
		"me/friends",
		params,
		HttpMethod.GET,
			new GraphRequest.Callback() {
				@Override
				public void onCompleted(GraphResponse response) {

					// Discard request if complete after critical section.
					if (FacebookNativeInterface.nativeLoginStatusPointerExpired(loginStatusPointer))
					{
						// The login-status pointer is checked as each page completes, so a login
						// or logout during paging turns the rest of the chain into an error.
						notifyError(callback, "ERROR");
						return;
					}

					FacebookRequestError error = response.getError();
					if (error != null)
					{
						notifyError(callback, "ERROR");
	              		return;
					}
					
					JSONObject graphObject = response.getJSONObject();
	
					if (graphObject == null)
					{
						notifyError(callback, "ERROR");
	              		return;
					}
	
					JSONArray data = null;
					String nextCursor = null;
	
					try
					{
						/* Process JSON*/
						data = graphObject.getJSONArray("data");
						
						// A next cursor is taken only when paging has both a non-empty next URL
						// and a non-empty cursors.after; if either is missing, the chain ends.
						if (graphObject.optJSONObject("paging") != null
							&& !graphObject.getJSONObject("paging").optString("next").isEmpty()
							&& graphObject.getJSONObject("paging").optJSONObject("cursors") != null
							&& !graphObject.getJSONObject("paging").getJSONObject("cursors").optString("after").isEmpty())
						{
							nextCursor = graphObject.getJSONObject("paging").getJSONObject("cursors").getString("after");
						}
						
						if (data != null)
						{
							for (int i=0; i < data.length(); ++i)
							{
								JSONObject friendObject = data.getJSONObject(i);
								// Each friend is parsed here and sent to native code in its own
								// queued Runnable, so friends arrive one at a time in page order.
								final FacebookNativeInterface.UserData userData = parseUserData(FacebookHelper.this, friendObject);
								Runnable r = new Runnable() {
									@Override
									public void run() {
										FacebookNativeInterface.nativeAddAppFriend(userData);
									}
								};
								FacebookHelper helper = getInstance();
								if(helper.activity != null){
									helper.activity.e.queueEvent(r);
								}
							}
							
							/* Request next friends page */
							if (nextCursor != null)
							{
								// Recursion reuses the same callback and pointer, so only the last
								// page reports success and any failing page reports the error.
								fetchFriendsPage(callback, nextCursor, loginStatusPointer);
							}
							else
							{
								// Reached the end of the friends list.
								notifySuccess(callback);
							}

						}
					}
					catch (Exception e)
					{
						// Any JSON failure, such as a missing data array, is reported as ERROR;
						// friends already queued from earlier entries stay queued.
						notifyError(callback, "ERROR");
	              		return;
					}
				}
			}
		);
		request.executeAsync();
	}
	
	// HELP METHODS
	
	public static FacebookNativeInterface.UserData parseUserData(FacebookHelper fb_help, JSONObject graphUser)
	{
		// Returns null for a null input or when parsing throws; absent string fields become empty
		// strings.
		FacebookNativeInterface.UserData data = null;
		
		if (graphUser != null)
		{
			data = new FacebookNativeInterface.UserData();
			try {
				data.id         = graphUser.optString("id", "");
				data.first_name = graphUser.optString("first_name", "");
				data.last_name  = graphUser.optString("last_name", "");
				data.name       = graphUser.optString("name", "");
				data.gender     = graphUser.optString("gender", "");
				data.token_for_business = graphUser.optString("token_for_business", "");
				
				// The picture url and is_silhouette are read only when picture.data exists;
				// otherwise picture stays null and is_silhouette stays false.
				if(graphUser.optJSONObject("picture") != null && graphUser.getJSONObject("picture").optJSONObject("data") != null)
				{
					data.picture = graphUser.getJSONObject("picture").getJSONObject("data").optString("url", "");
					data.is_silhouette = graphUser.getJSONObject("picture").getJSONObject("data").optBoolean("is_silhouette", false);
				}
				
				// When age_range is present, a missing min or max becomes -1; when age_range is
				// absent, both stay at 0.
				if(graphUser.optJSONObject("age_range") != null)
				{
					data.age_range_min = graphUser.getJSONObject("age_range").optInt("min", -1);
					data.age_range_max = graphUser.getJSONObject("age_range").optInt("max", -1);
				}
			} catch (Exception e) {
				data = null;
			}
		}
		
		return data;
	}
	
	public boolean isLoggedIn()
	{
		// Being logged in means only that a current access token exists; its expiry and
		// permissions are not checked.
		if(AccessToken.getCurrentAccessToken() == null)
		{
		  return false;
		}
		else
		{
		  return true;
		}
	}
}
