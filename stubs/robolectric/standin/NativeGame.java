/*
 * Stand-in for the native game library (libcriminalcase.so), which is C++ and not part of this
 * project. The shadows beside this file answer the Java layer's native calls: each call is recorded
 * in order, with its arguments, and printed. What the game hands back (invite filter, friends page
 * size, whether a login-status pointer is expired) is what the run set here.
 */
package standin;

import com.lorritix.facebook.FacebookNativeInterface.UserData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NativeGame {

    /** Every native call, in order, as "name(arguments)". */
    public static final List<String> calls = new ArrayList<>();

    public static UserData playerData;
    public static UserData retrievedUser;
    public static final List<UserData> friends = new ArrayList<>();
    public static final List<String[]> gameRequestSentFbIds = new ArrayList<>();
    public static String launchUrl;
    public static ClassLoader mainClassLoader;

    /** Answers the run sets. */
    public static int inviteFilter = 0;
    public static int maxFriendsPerRequest = 25;
    public static final Set<Long> expiredPointers = new HashSet<>();

    public static void reset() {
        calls.clear();
        friends.clear();
        gameRequestSentFbIds.clear();
        expiredPointers.clear();
        playerData = null;
        retrievedUser = null;
        launchUrl = null;
        mainClassLoader = null;
        inviteFilter = 0;
        maxFriendsPerRequest = 25;
    }

    static void record(String name, Object... args) {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) call.append(", ");
            Object arg = args[i];
            call.append(arg instanceof Object[] ? Arrays.toString((Object[]) arg)
                    : arg instanceof UserData ? "UserData " + ((UserData) arg).id : String.valueOf(arg));
        }
        String line = call.append(')').toString();
        calls.add(line);
        System.out.println("[native] " + line);
    }

    /** The calls whose name is one of names, in order. */
    public static List<String> callsNamed(String... names) {
        List<String> found = new ArrayList<>();
        for (String call : calls) {
            for (String name : names) {
                if (call.startsWith(name + "(")) found.add(call);
            }
        }
        return found;
    }
}
