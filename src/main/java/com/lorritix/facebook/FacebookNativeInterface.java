/*
 * Exposes static entry points that start Facebook login, token refresh, profile and friends
 * requests, game requests and link sharing, and declares the native callbacks they report to. Each
 * entry point builds a ResultCallback bound to a promise id, which either fulfils that promise or
 * sets an exception string on it. The callback completes through FacebookHelper.notifySuccess or
 * notifyError, or is handed to a request-specific callback object. Login and dialogs register on
 * the helper's shared CallbackManager, so they finish only when the activity forwards
 * onActivityResult. The me and friends requests check a login-status pointer first and delete it
 * once their callback runs.
 */
package com.lorritix.facebook;

import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.login.LoginManager;
import com.facebook.share.internal.ShareFeedContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.lorritix.helpers.OsUtilsHelper;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookNativeInterface
{
// ============================================================
// CLASSES
// ============================================================
public static class UserData
{
    public String id;
    public String first_name;
    public String last_name;
    public String name;
	/**
	 * The profile picture URL, or null when the response had no picture.data.
	 */
	public String picture;
	public String gender;
	public String token_for_business;
	public int age_range_min;
	public int age_range_max;
	public boolean is_silhouette;
}

// ============================================================
// METHOD DEFINITIONS
// ============================================================

public static boolean hasGrantedPermission(String permission)
{
	// Returns false when there is no current token; otherwise reports whether the token's granted
	// permission set contains the given name.
	FacebookHelper helper = FacebookHelper.getInstance();
	if (!helper.isLoggedIn())
	{
		// Not logged in.
		return false;
	}
	
	AccessToken accessToken = AccessToken.getCurrentAccessToken();
	return accessToken.getPermissions().contains(permission);
}

public static void _logOut()
{
	LoginManager.getInstance().logOut();
}

public static void _getUser(final long promiseId, String fbId)
{
	final FacebookHelper helper = FacebookHelper.getInstance();
	FacebookHelper.ResultCallback callback = new FacebookHelper.ResultCallback() {
	    @Override
	    public void onResult(boolean isSuccess, String error) {
			if (isSuccess) {
				FacebookNativeInterface.nativeFulfillRequestPromise(promiseId);
			} else {
				FacebookNativeInterface.nativeSetRequestException(promiseId, error);
			}
		}
	};

	// Fails with ERROR when there is no token or no network, without issuing any request.
	if (!helper.isLoggedIn() || !OsUtilsHelper.isNetworkAvailable())
	{
		helper.notifyError(callback, "ERROR");
		return;
	}
	
	Bundle params = new Bundle();
	params.putString("fields", "id,first_name,last_name,name,picture");
	
	/* make the API call */
	new GraphRequest(
	AccessToken.getCurrentAccessToken(),
	fbId,
	params,
	HttpMethod.GET,
	new RetrievedUserCallback(helper, callback)
	).executeAsync();
	
}

public static void _requestFacebookMe(final long promiseId, long loginStatusPointer)
{
	FacebookHelper helper = FacebookHelper.getInstance();

	final FacebookHelper.ResultCallback callback = new FacebookHelper.ResultCallback() {
	    @Override
	    public void onResult(boolean isSuccess, String error) {
			if (isSuccess) {
				FacebookNativeInterface.nativeFulfillRequestPromise(promiseId);
			} else {
				FacebookNativeInterface.nativeSetRequestException(promiseId, error);
			}
			
			// The pointer is deleted after either outcome, so it must not be used once this
			// callback has run.
			FacebookNativeInterface.nativeDeleteLoginStatusPointer(loginStatusPointer);
		}
	};

	// Discard requests preceding login/logout.
	if (FacebookNativeInterface.nativeLoginStatusPointerExpired(loginStatusPointer))
	{
		// An already expired pointer skips the request. The error still passes through the
		// callback, which then deletes the pointer.
		helper.notifyError(callback, "ERROR");
		return;
	}

	GraphRequest request = GraphRequest.newMeRequest(
		AccessToken.getCurrentAccessToken(),
		new PlayerDataCallback(helper, loginStatusPointer, callback)
	);
	
	Bundle parameters = new Bundle();
	// Besides the fields requested for friends, the me request asks for gender, age_range and
	// token_for_business, which parseUserData also reads.
	parameters.putString("fields", "id,first_name,last_name,name,picture,gender,age_range,token_for_business");
	request.setParameters(parameters);
	request.executeAsync();
}

public static void _requestFriends(final long promiseId, long loginStatusPointer)
{
	FacebookHelper helper = FacebookHelper.getInstance();

	final FacebookHelper.ResultCallback callback = new FacebookHelper.ResultCallback() {
	    @Override
	    public void onResult(boolean isSuccess, String error) {
			if (isSuccess) {
				FacebookNativeInterface.nativeFulfillRequestPromise(promiseId);
			} else {
				FacebookNativeInterface.nativeSetRequestException(promiseId, error);
			}
			
			FacebookNativeInterface.nativeDeleteLoginStatusPointer(loginStatusPointer);
		}
	};

	// Discard requests preceding login/logout.
	if (FacebookNativeInterface.nativeLoginStatusPointerExpired(loginStatusPointer))
	{
		helper.notifyError(callback, "ERROR");
		return;
	}

	// Starts paging from the first page; the callback above fires once the last page completes or
	// a page fails.
	helper.fetchFriendsPage(callback, null, loginStatusPointer);
}

public static void _requestLogin(final long promiseId, boolean useExistingAccessTokenIfExists)
{
	FacebookHelper helper = FacebookHelper.getInstance();

	final FacebookHelper.ResultCallback callback = new FacebookHelper.ResultCallback() {
	    @Override
	    public void onResult(boolean isSuccess, String error) {
			if (isSuccess) {
				FacebookNativeInterface.nativeFulfillRequestPromise(promiseId);
			} else {
				FacebookNativeInterface.nativeSetRequestException(promiseId, error);
			}
		}
	};

	// Discard request.
	if (useExistingAccessTokenIfExists && _hasValidAccessToken())
	{
		// With useExistingAccessTokenIfExists set and a token present, login succeeds at once and
		// no login UI is shown.
		helper.notifySuccess(callback);
		return;
	}

	// The login callback is registered on the shared CallbackManager before login starts, and it
	// completes only when FacebookHelper.onActivityResult forwards the result.
	LoginManager.getInstance().registerCallback(helper.callbackManager, new LoginCallback(helper, callback));
	LoginManager.getInstance().logInWithReadPermissions(
		helper.activity, 
		Arrays.asList("public_profile", "user_friends")
	);
}

public static void _requestRefreshToken(final long promiseId)
{
	final FacebookHelper helper = FacebookHelper.getInstance();

	final FacebookHelper.ResultCallback callback = new FacebookHelper.ResultCallback() {
	    @Override
	    public void onResult(boolean isSuccess, String error) {
			if (isSuccess) {
				FacebookNativeInterface.nativeFulfillRequestPromise(promiseId);
			} else {
				FacebookNativeInterface.nativeSetRequestException(promiseId, error);
			}
		}
	};

	if (AccessToken.getCurrentAccessToken() == null)
	{
		// No access token, so no need to refresh anything.
		helper.notifySuccess(callback);
		return;
	}

	AccessToken.refreshCurrentAccessTokenAsync(new TokenRefreshCallback(helper, callback));
}

public static void _sendInviteRequest(final long promiseId, String message, String title)
{
	final FacebookHelper helper = FacebookHelper.getInstance();

	final FacebookHelper.ResultCallback callback = new FacebookHelper.ResultCallback() {
	    @Override
	    public void onResult(boolean isSuccess, String error) {
			if (isSuccess) {
				FacebookNativeInterface.nativeFulfillRequestPromise(promiseId);
			} else {
				FacebookNativeInterface.nativeSetRequestException(promiseId, error);
			}
		}
	};

	// An empty title is sent as null. The filter is APP_NON_USERS when nativeGetInviteFilter
	// returns 2, and APP_USERS for any other value.
	GameRequestContent content = new GameRequestContent.Builder()
		.setMessage(message)
		.setTitle(title.isEmpty() ? null : title)
		.setFilters(FacebookNativeInterface.nativeGetInviteFilter() == 2 ? GameRequestContent.Filters.APP_NON_USERS : GameRequestContent.Filters.APP_USERS)
		.build();

	FacebookDialogBase<GameRequestContent, GameRequestDialog.Result> dialog = 
	new GameRequestDialog(helper.activity);
	// If the dialog cannot show this content, the promise fails with ERROR and no dialog callback
	// is registered.
	if (!dialog.canShow(content))
	{
		helper.notifyError(callback, "ERROR");
		return;
	}

	dialog.registerCallback(helper.callbackManager, new GameRequestCallback(helper, callback));
	dialog.show(content);
}

public static void _sendRequest(final long promiseId, int actionType, String[] selectedIds, String message, String data)
{
	final FacebookHelper helper = FacebookHelper.getInstance();

	final FacebookHelper.ResultCallback callback = new FacebookHelper.ResultCallback() {
	    @Override
	    public void onResult(boolean isSuccess, String error) {
			if (isSuccess) {
				FacebookNativeInterface.nativeFulfillRequestPromise(promiseId);
			} else {
				FacebookNativeInterface.nativeSetRequestException(promiseId, error);
			}
		}
	};

	// The selected ids become the recipient list directly; the same array also goes to
	// GameRequestIdsCallback along with actionType.
	List<String> recipients = Arrays.asList(selectedIds);
	
	GameRequestContent content = new GameRequestContent.Builder()
		.setMessage(message)
		.setRecipients(recipients)
		.setData(data)
		.setTitle(null)
		.build();

	FacebookDialogBase<GameRequestContent, GameRequestDialog.Result> dialog = 
	new GameRequestDialog(helper.activity);
	if (!dialog.canShow(content))
	{
		helper.notifyError(callback, "ERROR");
		return;
	}

	dialog.registerCallback(helper.callbackManager, new GameRequestIdsCallback(helper, actionType, selectedIds, callback));
	dialog.show(content);
}

public static void _shareLink(final long promiseId, String jsonData) 
{
	final FacebookHelper helper = FacebookHelper.getInstance();

	final FacebookHelper.ResultCallback callback = new FacebookHelper.ResultCallback() {
	    @Override
	    public void onResult(boolean isSuccess, String error) {
			if (isSuccess) {
				FacebookNativeInterface.nativeFulfillRequestPromise(promiseId);
			} else {
				FacebookNativeInterface.nativeSetRequestException(promiseId, error);
			}
		}
	};

	try
	{
		// Build JSON config.
		JSONObject json = new JSONObject(jsonData);
		// Expects a JSON object with a required non-empty link and an optional to. For example,
		// {"to":""} has no link, so getString throws JSONException and the promise fails with
		// INVALID_PARAM.
		String link = json.getString("link");

		if (link.isEmpty())
		{
			throw new JSONException("One parameters is empty (link)");
		}

		// Link share content builder.
		ShareContent content;
		ShareDialog.Mode mode;

		String recipient = json.optString("to");
		// With no recipient, a link share with a fixed hashtag is built; with one, feed content
		// addressed to that id is built. Both are shown in FEED mode.
		if (recipient.isEmpty())
		{
			content = new ShareLinkContent.Builder()
				.setContentUrl(Uri.parse(link))
				.setShareHashtag(new ShareHashtag.Builder().setHashtag("#criminalcase").build())
				.build();

			mode = ShareDialog.Mode.FEED;
		}
		else
		{
			content = new ShareFeedContent.Builder()
				.setLink(link)
				.setToId(recipient)
				.build();

			mode = ShareDialog.Mode.FEED;
		}

		ShareDialog dialog = new ShareDialog(helper.activity);
		if (!dialog.canShow(content, mode))
		{
			// A dialog that cannot show the content falls through to the general ERROR outcome.
			throw new Exception();
		}

		dialog.registerCallback(helper.callbackManager, new ShareCallback(helper, callback));
		dialog.show(content, mode);
	}
	catch (JSONException e)
	{
		// JSONException is caught before Exception, so malformed JSON or an empty link map to
		// INVALID_PARAM and every other failure maps to ERROR.
		helper.notifyError(callback, "INVALID_PARAM");
		return;
	}
	catch (Exception e)
	{
		helper.notifyError(callback, "ERROR");
		return;
	}
}
	public static boolean _hasValidAccessToken()
	{
		FacebookHelper helper = FacebookHelper.getInstance();
		// Same test as isLoggedIn: a current token exists, with no expiry check.
		return helper.isLoggedIn();
	}

// ============================================================
// NATIVE CALLS
// ============================================================

public static native int nativeGetInviteFilter();
public static native void nativeAddAppFriend(UserData data);
public static native void nativeSetRetrievedUser(UserData data);
public static native void nativeSetPlayerData(UserData data);
public static native void nativeSetLaunchUrl(String launchUrl);
public static native int nativeGetMaxFriendsPerRequest();
public static native void nativeFulfillRequestPromise(long promiseId);
public static native void nativeSetRequestException(long promiseID, String exception);
public static native void nativeSetHasRequiredPermissionsForLogin();
/**
 * Reports whether a login-status handle is stale. fetchFriendsPage and the me and friends requests
 * use it to drop work begun before a login or logout.
 */
public static native boolean nativeLoginStatusPointerExpired(long pointer);
public static native void nativeDeleteLoginStatusPointer(long pointer);
public static native String nativeGetFBAppNamespace();
public static native void nativeAddGameRequestSentFbIds(String[] gameRequestSentSelectedFBIds);
public static native boolean nativeUseStructuredRequests();

}
