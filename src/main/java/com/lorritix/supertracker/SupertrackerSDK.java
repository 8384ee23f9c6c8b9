/*
 * Collects app and device details into static fields for a tracking layer driven from native code.
 * init must run first: it stores the application and its metadata, fills the identity fields,
 * hands the activity's class loader to native code and starts the advertising id fetch.
 * installEventListener later registers lifecycle or connectivity listeners on that stored
 * application. The remaining methods read values on demand and turn missing values into defaults:
 * an empty string, -1 or null.
 */
package com.lorritix.supertracker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.game.tracker.AdvertisingIdFetcher;

import java.util.Locale;
import java.util.UUID;

public class SupertrackerSDK
{
    public static final String TAG = "SupertrackerSDK";
    /**
     * Read by loadAdvertisingId only after the fetch task has finished.
     */
    public static String ADVERTISING_ID;
    public static Application _application;
    public static AsyncTask<Void, Void, String> _advIDFetcher;
    public static Class _targetActivityClass;
    public static NetworkStatusReceiver _networkReceiver;
    public static ApplicationInfo _applicationInfo;
    public static ActivityLifecycleHandler _activityCalbackHandler;

    public static String ANDROID_ID;
    public static String USER_UNIQUE_ID;
    public static String PACKAGE_NAME;
    public static String APP_VERSION;
    public static String APP_BUNDLE_VERSION;
    public static String CARRIER_NAME;
    public static String APP_FILES_PATH;
    public static String APP_NAME;

    public static native void setMainClassLoader(ClassLoader mainClassloader);
    public static native void delayedStart(String path);

    public static void init(Activity activity)
    {
        _application = activity.getApplication();
        _targetActivityClass = activity.getClass();
        PackageManager packageManager = null;
        PackageInfo packageInfo = null;

        PACKAGE_NAME = _application.getPackageName();
        APP_FILES_PATH = _application.getApplicationContext().getFilesDir().getAbsolutePath();
        // Reads the Android ID from the system's secure settings.
        ANDROID_ID = android.provider.Settings.Secure.getString(_application.getContentResolver(),  Settings.Secure.ANDROID_ID);
        // A fresh random UUID on every init call; nothing here persists it.
        USER_UNIQUE_ID = UUID.randomUUID().toString();

        // If the package lookup fails, APP_VERSION and APP_BUNDLE_VERSION keep their earlier
        // values, which are null on the first call.
        try
        {
            Context context = activity.getApplicationContext();
            packageManager = context.getPackageManager();
            packageInfo = packageManager.getPackageInfo(PACKAGE_NAME, 0);
            APP_VERSION = packageInfo.versionName;
            // Example: versionCode 42 becomes "42".
            APP_BUNDLE_VERSION = Integer.toString(packageInfo.versionCode);
        }
        catch (PackageManager.NameNotFoundException nameNotFound)
        {
            String message = nameNotFound.getMessage();
        }

        try
        {
            _applicationInfo = _application.getPackageManager().getApplicationInfo(_application.getPackageName(), PackageManager.GET_META_DATA);
            int stringId = _applicationInfo.labelRes;
            // A labelRes of 0 means the label is not a string resource, so the literal label is
            // used; a null literal label ends up in the NullPointerException handler and APP_NAME
            // stays unset.
            APP_NAME = stringId == 0 ? _applicationInfo.nonLocalizedLabel.toString() : _application.getApplicationContext().getString(stringId);
        }
        catch (PackageManager.NameNotFoundException exception)
        {
            String logMessage = "Failed to load meta-data, NameNotFound: " + exception.getMessage();
        }
        catch (NullPointerException e)
        {
            String logMessage = "Failed to load meta-data, NullPointer: " + e.getMessage();
        }

        TelephonyManager telephonyManager = (TelephonyManager) _application.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // The network operator name; it can be empty, for example when no mobile network is
        // present.
        CARRIER_NAME = telephonyManager.getNetworkOperatorName();
        setMainClassLoader(activity.getClassLoader());
        // Starts the fetch in the background; its result is not available when init returns.
        loadAdvertisingId();
    }

    public static void installEventListener(int listener, long callbackPointer)
    {
        // Listener codes: 0 registers activity lifecycle callbacks, 1 registers a connectivity
        // receiver, and any other value is ignored. The callback pointer is used only by the
        // connectivity receiver.
        switch (listener)
        {
            // activity lifecycle events
            case 0:
            {
                if(_activityCalbackHandler == null)
                {
                    // Built once from the activity class stored by init and reused on later calls.
                    _activityCalbackHandler = new ActivityLifecycleHandler(_targetActivityClass);
                }
                _application.registerActivityLifecycleCallbacks(_activityCalbackHandler);
                break;
            }
            // network connectivity changes
            case 1:
            {
                if(_networkReceiver == null)
                {
                    // The receiver keeps the callback pointer from the first call; later calls
                    // reuse it.
                    _networkReceiver = new NetworkStatusReceiver(callbackPointer);
                }
                // Listens for the platform's connectivity-change broadcast.
                IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                _application.getApplicationContext().registerReceiver(_networkReceiver, intentFilter);
                break;
            }
            default:
            {
                break;
            }
        }
    }

    public static String getMetadataByName(String propertyName)
    {
        // Requires init to have loaded _applicationInfo with meta-data. Returns null for a missing
        // key, or when the manifest declares no meta-data.
        String returnValue = _applicationInfo.metaData == null ? null : _applicationInfo.metaData.getString(propertyName);
        return returnValue;
    }

    /**
     * Returns the JVM http.proxyHost property, or "" when it is not set.
     */
    public static String getProxyHostName()
    {
        String returnValue = null;

        try
        {
            String systemPropertyName = "http.proxyHost";
            returnValue = System.getProperty(systemPropertyName);
        }
        catch (NullPointerException exception)
        {

        }
        catch (IllegalArgumentException exception)
        {

        }

        if(returnValue == null)
        {
            returnValue ="";
        }
        return returnValue;
    }

    /**
     * Example: an http.proxyPort of "8080" gives 8080. An unset property makes parseLong throw
     * NumberFormatException, which is an IllegalArgumentException, so the result stays -1.
     */
    public static long getProxyPort()
    {
        long returnValue = -1;

        try
        {
            String systemPropertyName = "http.proxyPort";
            returnValue = Long.parseLong(System.getProperty(systemPropertyName));
        }
        catch (NullPointerException exception)
        {

        }
        catch (IllegalArgumentException exception)
        {

        }

        if (Double.isNaN(returnValue))
        {
            returnValue = -1;
        }
        return returnValue;
    }

    /**
     * The first call starts the only fetch ever made and returns "". Later calls also return ""
     * while it runs, and whatever ADVERTISING_ID holds once the task status is FINISHED.
     */
    public static String loadAdvertisingId()
    {
        String returnValue = "";

        if(_advIDFetcher == null)
        {
            Context context = _application.getApplicationContext();
            _advIDFetcher = new AdvertisingIdFetcher(context);
            _advIDFetcher.execute();
        }
        else if(_advIDFetcher.getStatus() == AsyncTask.Status.FINISHED)
        {
            returnValue = ADVERTISING_ID;
        }
        return returnValue;
    }

    /**
     * Example: an English language setting with United States as the country gives {"en", "US"};
     * the country is "" when the locale has none.
     */
    public static String[] getCurrentDeviceLocale() {
        //[0 - language, 1 - country]
        String[] localeData = new String[]{"", ""};

        Locale locale = Locale.getDefault();
        localeData[0] = locale.getLanguage();

        localeData[1] = locale.getCountry();

        return localeData;
    }
}
