/*
 * Stand-in for Facebook's Graph server, which can't be reached here. It answers the Graph requests
 * the code makes (a user by id or "me", and "me/friends") from the users and friends the run set,
 * the way Graph does: the requested fields only; friends paged by the request's limit and after,
 * with paging.cursors and, while more remain, paging.next; a Graph error for an unknown id. The
 * answer goes to the request's callback on the main looper, as the SDK's async task does.
 */
package standin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(value = GraphRequest.class, isInAndroidSdk = false)
public class FacebookGraphServer {

    /** Users as Graph holds them, by id, with every field. */
    public static final Map<String, JSONObject> users = new HashMap<>();
    /** Friend ids of each user, in Graph's order. */
    public static final Map<String, List<String>> friends = new HashMap<>();
    /** Every request answered, as "path?parameters". */
    public static final List<String> requests = new ArrayList<>();

    @RealObject
    private GraphRequest request;

    public static void reset() {
        users.clear();
        friends.clear();
        requests.clear();
    }

    @Implementation
    protected GraphRequestAsyncTask executeAsync() {
        final GraphResponse response;
        try {
            // The answer is built at once on the calling thread, where the SDK sends the request
            // from a background task; only the callback waits for the main looper.
            response = answer(request);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        final GraphRequest.Callback callback = request.getCallback();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(response);
            }
        });
        // Gives null, unlike the SDK, whose executeAsync returns the GraphRequestAsyncTask it
        // started.
        return null;
    }

    private static GraphResponse answer(GraphRequest request) throws JSONException {
        Bundle params = request.getParameters();
        String path = request.getGraphPath();
        StringBuilder asked = new StringBuilder(path).append('?');
        for (String key : params.keySet()) {
            asked.append(key).append('=').append(params.get(key)).append('&');
        }
        requests.add(asked.substring(0, asked.length() - 1));

        AccessToken token = request.getAccessToken();
        if (token == null) {
            return error(request, 104, "An access token is required to request this resource.");
        }
        String[] parts = path.split("/");
        String id = parts[0].equals("me") ? token.getUserId() : parts[0];
        JSONObject user = users.get(id);
        if (user == null || parts.length > 2 || (parts.length == 2 && !parts[1].equals("friends"))) {
            return error(request, 803, "(#803) Some of the aliases you requested do not exist: " + path);
        }
        String[] fields = params.getString("fields", "id,name").split(",");
        if (parts.length == 1) {
            JSONObject body = select(user, fields);
            return new GraphResponse(request, null, body.toString(), body);
        }

        List<String> ids = friends.containsKey(id) ? friends.get(id) : new ArrayList<String>();
        int limit = params.containsKey("limit") ? Integer.parseInt(String.valueOf(params.get("limit"))) : 25;
        int start = params.containsKey("after") ? ids.indexOf(params.getString("after")) + 1 : 0;
        int end = Math.min(ids.size(), start + limit);
        JSONArray data = new JSONArray();
        for (String friendId : ids.subList(start, end)) {
            data.put(select(users.get(friendId), fields));
        }
        JSONObject body = new JSONObject().put("data", data);
        if (end > start) {
            JSONObject paging = new JSONObject().put("cursors",
                    new JSONObject().put("before", ids.get(start)).put("after", ids.get(end - 1)));
            if (end < ids.size()) {
                paging.put("next", "https://graph.facebook.com/" + path + "?limit=" + limit + "&after=" + ids.get(end - 1));
            }
            body.put("paging", paging);
        }
        return new GraphResponse(request, null, body.toString(), body);
    }

    private static JSONObject select(JSONObject user, String[] fields) throws JSONException {
        JSONObject selected = new JSONObject();
        for (String field : fields) {
            if (user.has(field)) {
                selected.put(field, user.get(field));
            }
        }
        return selected;
    }

    private static GraphResponse error(GraphRequest request, int code, String message) {
        return new GraphResponse(request, null, new FacebookRequestError(code, "OAuthException", message));
    }
}
