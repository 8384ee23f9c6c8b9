/*
 * Exercises FacebookNativeInterface from the game's side. Calls tagged with a request id go out,
 * dialogs are answered through FacebookScreens, and FacebookGraphServer serves graph requests from
 * the users built in setUpGraph. The game learns each outcome through
 * nativeFulfillRequestPromise(id) or nativeSetRequestException(id, reason), which results()
 * gathers in the order they happened.
 */
package com.lorritix.facebook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.internal.NativeProtocol;
import com.lorritix.AppTestBase;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import standin.FacebookGraphServer;
import standin.FacebookScreens;
import standin.NativeGame;

public class FacebookNativeInterfaceTest extends AppTestBase {

    private static final String FULFILLED = "nativeFulfillRequestPromise";
    private static final String FAILED = "nativeSetRequestException";

    @Before
    public void setUpGraph() throws Exception {
        FacebookGraphServer.reset();
        // User 1001 is the one who logs in. Its extra JSON gives a gender, only a lower age bound
        // and a business token, and users 2001 to 2003 are its friends.
        addUser("1001", "Ada", "Lopez", "{\"gender\":\"female\",\"age_range\":{\"min\":21},\"token_for_business\":\"tfb-1\"}");
        for (String id : new String[] {"2001", "2002", "2003"}) {
            addUser(id, "Friend" + id, "Doe", "{}");
        }
        FacebookGraphServer.friends.put("1001", Arrays.asList("2001", "2002", "2003"));
    }

    private static void addUser(String id, String first, String last, String extra) throws Exception {
        // Each user gets an id, both names, a full name joined with a space, and a picture whose
        // data holds a URL and a silhouette flag, all merged over the extra fields.
        JSONObject user = new JSONObject(extra).put("id", id).put("first_name", first).put("last_name", last)
                .put("name", first + " " + last)
                .put("picture", new JSONObject("{\"data\":{\"url\":\"https://pics/" + id + "\",\"is_silhouette\":false}}"));
        FacebookGraphServer.users.put(id, user);
    }

    /**
     * Logs user 1001 in through the screen, declining the given permissions, then clears the
     * recorded calls and requests so each test sees only its own.
     */
    private void logIn(String... declined) {
        FacebookNativeInterface._requestLogin(1, false);
        FacebookScreens.logIn(activity, "1001", declined);
        idle();
        NativeGame.calls.clear();
        FacebookGraphServer.requests.clear();
    }

    private static List<String> results() {
        return NativeGame.callsNamed(FULFILLED, FAILED);
    }

    /**
     * Reads the params bundle of the dialog currently opened, to check what a call asked the
     * dialog to show.
     */
    private Bundle screenParams() {
        return NativeProtocol.getMethodArgumentsFromIntent(FacebookScreens.openScreen(activity)).getBundle("params");
    }

    @Test
    public void loginThroughTheScreenAndItsFailures() {
        // Three logins in a row: a full grant fulfils 7, declining public_profile fails 8 with
        // PERMISSION_DECLINED, and a cancelled screen fails 9 with CANCELLED, all in request
        // order.
        FacebookNativeInterface._requestLogin(7, false);
        FacebookScreens.logIn(activity, "1001");
        FacebookNativeInterface._requestLogin(8, false);
        FacebookScreens.logIn(activity, "1001", "public_profile");
        FacebookNativeInterface._requestLogin(9, false);
        FacebookScreens.cancel(activity);
        idle();
        assertEquals(Arrays.asList(FULFILLED + "(7)", FAILED + "(8, PERMISSION_DECLINED)", FAILED + "(9, CANCELLED)"), results());
    }

    @Test
    public void loginWithAnExistingTokenNeedsNoScreen() {
        logIn();
        // With true as second argument and a valid token already present, the login is fulfilled
        // without opening any screen.
        FacebookNativeInterface._requestLogin(10, true);
        idle();
        assertNull(FacebookScreens.openScreen(activity));
        assertEquals(Arrays.asList(FULFILLED + "(10)"), results());
    }

    @Test
    public void permissionsComeFromTheCurrentTokenAndLogOutClearsIt() {
        // Declining user_friends at login leaves it out of the token's granted set. After _logOut
        // no token is left, so no permission is reported.
        logIn("user_friends");
        assertTrue(FacebookNativeInterface.hasGrantedPermission("public_profile"));
        assertFalse(FacebookNativeInterface.hasGrantedPermission("user_friends"));
        assertTrue(FacebookNativeInterface._hasValidAccessToken());

        FacebookNativeInterface._logOut();
        assertNull(AccessToken.getCurrentAccessToken());
        assertFalse(FacebookNativeInterface.hasGrantedPermission("public_profile"));
    }

    @Test
    public void profileIsParsedAndHandedToNativeThenThePointerIsDeleted() {
        logIn();
        FacebookNativeInterface._requestFacebookMe(11, 500);
        idle();

        // The profile reaches native before the promise is fulfilled, and pointer 500 is deleted
        // last.
        assertEquals(Arrays.asList("nativeSetPlayerData(UserData 1001)", FULFILLED + "(11)", "nativeDeleteLoginStatusPointer(500)"),
                NativeGame.callsNamed("nativeSetPlayerData", FULFILLED, "nativeDeleteLoginStatusPointer"));
        FacebookNativeInterface.UserData me = NativeGame.playerData;
        assertEquals("Ada Lopez", me.name);
        assertEquals("female", me.gender);
        assertEquals("tfb-1", me.token_for_business);
        assertEquals("https://pics/1001", me.picture);
        assertEquals(21, me.age_range_min);
        // age_range held only min, so max stays at -1.
        assertEquals(-1, me.age_range_max);
    }

    @Test
    public void expiredPointerFailsWithoutARequestAndIsStillDeleted() {
        logIn();
        // Marking 501 as expired makes the call fail with ERROR before any me request is made, and
        // the pointer is still deleted afterwards.
        NativeGame.expiredPointers.add(501L);
        FacebookNativeInterface._requestFacebookMe(12, 501);
        idle();
        assertTrue(FacebookGraphServer.requests.stream().noneMatch(r -> r.startsWith("me?")));
        assertEquals(Arrays.asList(FAILED + "(12, ERROR)", "nativeDeleteLoginStatusPointer(501)"),
                NativeGame.callsNamed(FAILED, "nativeDeleteLoginStatusPointer"));
    }

    @Test
    public void friendsArriveEveryPageBeforeTheSuccess() {
        logIn();
        // With at most two friends per request, three friends take two me/friends pages, and all
        // three reach nativeAddAppFriend in order before the single fulfilment.
        NativeGame.maxFriendsPerRequest = 2;
        FacebookNativeInterface._requestFriends(13, 600);
        idle();

        assertEquals(Arrays.asList("me/friends", "me/friends"),
                FacebookGraphServer.requests.stream().map(r -> r.substring(0, r.indexOf('?'))).toList());
        assertEquals(Arrays.asList("nativeAddAppFriend(UserData 2001)", "nativeAddAppFriend(UserData 2002)",
                "nativeAddAppFriend(UserData 2003)", FULFILLED + "(13)"), NativeGame.callsNamed("nativeAddAppFriend", FULFILLED));
        assertEquals("Friend2003 Doe", NativeGame.friends.get(2).name);
    }

    @Test
    public void pointerExpiringBetweenFriendPagesEndsInError() {
        logIn();
        NativeGame.maxFriendsPerRequest = 2;
        FacebookNativeInterface._requestFriends(14, 601);
        // runOneTask lets the first page of two friends through. The pointer then expires before
        // the next page, so only those two arrive and the request fails with ERROR.
        shadowOf(Looper.getMainLooper()).runOneTask();
        NativeGame.expiredPointers.add(601L);
        idle();
        assertEquals(2, NativeGame.friends.size());
        assertEquals(Arrays.asList(FAILED + "(14, ERROR)"), results());
    }

    @Test
    public void anotherUserIsRetrievedOrFails() {
        logIn();
        // Known user 2002 and unknown 9999 are requested together, and the failure of 17 is
        // recorded before 16 is fulfilled. After logout even 2002 fails with ERROR.
        FacebookNativeInterface._getUser(16, "2002");
        FacebookNativeInterface._getUser(17, "9999");
        idle();
        FacebookNativeInterface._logOut();
        FacebookNativeInterface._getUser(15, "2002");
        idle();
        assertEquals(Arrays.asList("nativeSetRetrievedUser(UserData 2002)", FAILED + "(17, ERROR)", FULFILLED + "(16)", FAILED + "(15, ERROR)"),
                NativeGame.callsNamed("nativeSetRetrievedUser", FULFILLED, FAILED));
    }

    @Test
    public void tokenRefreshSucceedsEitherWay() throws Exception {
        // Without a token the refresh is fulfilled at once. With a token the result arrives later,
        // after nativeSetHasRequiredPermissionsForLogin, so the loop sleeps and idles up to 200
        // times, about 10 seconds.
        FacebookNativeInterface._requestRefreshToken(18);
        idle();
        assertEquals(Arrays.asList(FULFILLED + "(18)"), results());

        logIn();
        FacebookNativeInterface._requestRefreshToken(19);
        for (int i = 0; i < 200 && results().isEmpty(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(Arrays.asList("nativeSetHasRequiredPermissionsForLogin()", FULFILLED + "(19)"),
                NativeGame.callsNamed("nativeSetHasRequiredPermissionsForLogin", FULFILLED));
    }

    @Test
    public void inviteUsesTheNativeFilterAndRecordsTheRecipients() {
        logIn();
        // Invite filter 2 from native shows up as app_non_users on the request screen, and the
        // chosen ids are recorded as one array.
        NativeGame.inviteFilter = 2;
        FacebookNativeInterface._sendInviteRequest(20, "Join me", "");
        assertEquals("app_non_users", screenParams().getString("filters"));
        FacebookScreens.sendGameRequest(activity, "2001", "2003");
        idle();
        assertArrayEquals(new String[] {"2001", "2003"}, NativeGame.gameRequestSentFbIds.get(0));
        assertEquals(Arrays.asList(FULFILLED + "(20)"), results());

        // With a title, this second invite is cancelled and fails with CANCELLED.
        FacebookNativeInterface._sendInviteRequest(21, "Join me", "Title");
        FacebookScreens.cancel(activity);
        idle();
        assertEquals(FAILED + "(21, CANCELLED)", results().get(1));
    }

    @Test
    public void requestRecordsTheChosenIdsUnlessTheActionTypeSaysNot() {
        logIn();
        FacebookNativeInterface._sendRequest(22, 0, new String[] {"2002"}, "Help me", "data");
        FacebookScreens.sendGameRequest(activity, "2002");
        idle();
        // Action types 1, 3 and 4 are fulfilled but record no recipients, so only id 2002 from the
        // type-0 request is stored; all four requests succeed.
        for (int actionType : new int[] {1, 3, 4}) {
            FacebookNativeInterface._sendRequest(23, actionType, new String[] {"2001"}, "Thanks", "data");
            FacebookScreens.sendGameRequest(activity, "2001");
            idle();
        }
        assertEquals(1, NativeGame.gameRequestSentFbIds.size());
        assertArrayEquals(new String[] {"2002"}, NativeGame.gameRequestSentFbIds.get(0));
        assertEquals(4, NativeGame.callsNamed(FULFILLED).size());
    }

    @Test
    public void shareLinkPostsOrRejectsBadParameters() {
        logIn();
        FacebookNativeInterface._shareLink(24, "{\"link\":\"https://example.org/case\"}");
        assertEquals("https://example.org/case", screenParams().getString("link"));
        FacebookScreens.post(activity);
        FacebookNativeInterface._shareLink(25, "{\"link\":\"https://example.org/case\",\"to\":\"2001\"}");
        assertEquals("2001", screenParams().getString("to"));
        FacebookScreens.post(activity);
        // An empty link and text that is not JSON both fail with INVALID_PARAM, after the two
        // posted shares are fulfilled.
        FacebookNativeInterface._shareLink(26, "{\"link\":\"\"}");
        FacebookNativeInterface._shareLink(27, "not json");
        idle();
        assertEquals(Arrays.asList(FULFILLED + "(24)", FULFILLED + "(25)", FAILED + "(26, INVALID_PARAM)", FAILED + "(27, INVALID_PARAM)"), results());
    }

    @Test
    public void parseUserDataFillsGapsAndRejectsNull() throws Exception {
        // Missing fields become empty strings and missing age bounds become -1; a null JSON object
        // gives null.
        FacebookNativeInterface.UserData data = FacebookHelper.parseUserData(null, new JSONObject("{\"id\":\"5\",\"age_range\":{\"max\":17}}"));
        assertEquals("5", data.id);
        assertEquals("", data.first_name);
        assertEquals("", data.gender);
        assertEquals(-1, data.age_range_min);
        assertEquals(17, data.age_range_max);
        assertNull(FacebookHelper.parseUserData(null, null));
    }
}
