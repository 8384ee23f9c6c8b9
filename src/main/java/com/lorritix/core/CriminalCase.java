/*
 * Hosts the native game engine inside an Android activity and relays lifecycle events to it and to
 * a list of BaseHelper plugins. Helpers join through registerHelper, which attaches each one to
 * this activity. After that, onCreate, onActivityResult, onBackPressed, onStart, onStop,
 * low-memory signals and a finishing destroy are forwarded to every registered helper. Work for
 * start, stop, low memory, focus changes and destroy is wrapped in Runnables and passed to
 * queueEvent rather than run inline. App-link intents from launch and from onNewIntent store their
 * target URL on the FacebookHelper singleton.
 */
package com.lorritix.core;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.facebook.bolts.AppLinks;
import com.lorritix.facebook.FacebookHelper;
import com.lorritix.helpers.AppRaterHelper;
import com.lorritix.helpers.BaseHelper;
import com.lorritix.helpers.CrashUtilsJNI;
import com.lorritix.helpers.FileUtilsHelper;
import com.lorritix.helpers.OsUtilsHelper;
import com.lorritix.utils.Console;

import lifecycle.WindowFocusTask;
import lifecycle.BackgroundTask;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class CriminalCase extends Cocos2dxActivity
{
    // ============================================================
    // FIELDS
    // ============================================================
  private static native void setMainClassLoader(ClassLoader mainClassLoader);

	/**
	 * Registered helpers in registration order. It stays null until the first registerHelper call,
	 * and every forwarding loop below walks it in that order.
	 */
	public ArrayList<BaseHelper> helpers;

    // ============================================================
    // STATIC INITIALIZER
    // ============================================================

    static
    {
		// Runs when the class is first initialized, so the native library is loaded before any
		// native method declared here can be called.
		System.loadLibrary("criminalcase");
    }
	
	// ============================================================
	// INITIALIZATION
	// ============================================================

  public void initialize()
	{
	}

	// ============================================================
	// SETUP
	// ============================================================

	@Override
	public Cocos2dxGLSurfaceView d()
	{
		// Builds the rendering surface handed back to the base activity; immersive flags are
		// applied before the EGL settings.
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
	
		// Set to immersive fullscreen
		setViewToImmersiveFullscreen(glSurfaceView);
	
		// Asks the surface to keep its EGL context while paused, so GL resources can outlive
		// onPause where the device allows it.
		glSurfaceView.setPreserveEGLContextOnPause(true);
	
		// Red 5, green 6, blue 5 and alpha 0 bits give an RGB565 colour buffer with no alpha, plus
		// a 16-bit depth buffer and an 8-bit stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
	
		return glSurfaceView;
	}
	
	public void registerHelper(BaseHelper helper)
	{
		// The list is created lazily, so whichever registration comes first, including one made
		// from initialize, starts it.
		if (this.helpers == null)
		{
			this.helpers = new ArrayList<BaseHelper>();
		}
		
		this.helpers.add(helper);
		helper.attach(this);
	}

    // ============================================================
    // APP LINKS
    // ============================================================

	public final void handleAppLinkIntent(Intent intent)
	{
		// A null intent is ignored. Otherwise, if the intent carries app-link data, its target_url
		// overwrites FacebookHelper.launchUrl, which FacebookHelper.onLaunch later forwards to
		// native code and clears.
		if (null != intent)
		{
			FacebookHelper fbh = FacebookHelper.getInstance();
			final Bundle appLinkData = AppLinks.getAppLinkData(intent);
			if (null != appLinkData)
			{
				fbh.launchUrl = appLinkData.getString("target_url");
			}
		}
	}
	
    // ============================================================
    // ACTIVITY OVERRIDES
    // ============================================================

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to each helper after the base class sees it. FacebookHelper feeds it
		// to its CallbackManager, which is how login, game-request and share dialogs complete.
		for(BaseHelper helper : this.helpers){
			helper.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed()
	{
		// Helpers see the back press before the default handling, which may finish the activity.
		for(BaseHelper helper : this.helpers){
			helper.onBackPressed();
		}
		
		super.onBackPressed();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		Console.trace("ApplicationLifecycle", "onConfigurationChanged");

		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Console.trace("ApplicationLifecycle", "onCreate");

		super.onCreate(savedInstanceState);

		// Route the volume keys to the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setMainClassLoader(this.getClassLoader());

		// initialize is empty here but public and overridable. It runs just before the helper
		// loop, which reads the list filled by registerHelper.
		this.initialize();
		
		// Set activity to cache affecting helpers.
		OsUtilsHelper.setActivity(this);
		
		// Each registered helper gets onCreate in order. FacebookHelper initializes the SDK and
		// creates its CallbackManager here, and the login and dialog entry points need both.
		for(BaseHelper helper : this.helpers){
			helper.onCreate(savedInstanceState);
		}
		
		// Set activity to affected helpers.
		FileUtilsHelper.setActivity(this);
		AppRaterHelper.setActivity(this);
		
		// Fetch screen size
		OsUtilsHelper.fetchScreenSizeInInches();
		// Copies the CA bundle and the logo out of the package into the app's internal files
		// directory; the logo keeps its data/content relative path.
		FileUtilsHelper.copyFileToSD("data/app/cert/ca-bundle.pem", this.getFilesDir() + "/ca-bundle.pem");
		FileUtilsHelper.copyFileToSD("data/content/logo.png", this.getFilesDir() + "/data/content/logo.png");

		// Process links if needed.
		handleAppLinkIntent(this.getIntent());
		
		// log how much memory is free at this point
		String memLogger = "[System][Launch] Memory available: " + OsUtilsHelper.getAvailableMemory();
		// Memory logs are tagged Launch, Terminate, Foreground and Background, so crash reports
		// show free memory at each transition.
		CrashUtilsJNI.logForCrash(memLogger);

		// Display cutouts exist only from API 28, so older devices skip this whole block.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
		{
			// Support PIE display cutouts
			final WindowManager.LayoutParams attributes = getWindow().getAttributes();
			// Short-edges mode lets the window draw into the cutout on the short edges, which is
			// why the safe insets below are reported.
			attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(attributes);

			getWindow().getDecorView().findViewById(android.R.id.content).getRootView()
			.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener()
			{
				@Override
				public WindowInsets onApplyWindowInsets(View view, WindowInsets insets)
				{
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
					{
						DisplayCutout cutout = insets.getDisplayCutout();
						if (cutout != null)
						{
							// Passes the safe insets in top, left, right, bottom order each time
							// insets are dispatched; when there is no cutout, nothing is reported.
							OsUtilsHelper.updateScreenInsets(cutout.getSafeInsetTop(), cutout.getSafeInsetLeft(), cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
						}
					}
					
					// Returns the insets unchanged so that default inset handling still runs.
					return insets;
				}
			});
		}
	}

	@Override
	public void onDestroy()
	{
		Console.trace("ApplicationLifecycle", "onDestroy");

		// final app destroy (game completely closed)
		if (isFinishing())
		{
			// detach the helpers before the activity release
			Runnable r = new Runnable() {
				@Override
				public void run() {
					for(BaseHelper helper : CriminalCase.this.helpers){
						helper.detach();
					}
				}
			};
			// Helper detach only happens when the activity is finishing, and it is queued rather
			// than run inline. A destroy that is not finishing leaves the helpers attached.
			this.e.queueEvent(r);
		
			String memLogger = "[System][Terminate] Memory available: " + OsUtilsHelper.getAvailableMemory();
			CrashUtilsJNI.logForCrash(memLogger);
		}

		super.onDestroy();
	}

	@Override
	public void onLowMemory()
	{
		Console.trace("ApplicationLifecycle", "onLowMemory");
		
		// Native low-memory handling runs first, then each helper's onLowMemory, all inside one
		// queued Runnable.
		Runnable r = new Runnable() {
			@Override
			public void run() {
				nativeLowMemory();

				// forward the event to all registered helpers.
				for(BaseHelper helper : CriminalCase.this.helpers){
					helper.onLowMemory();
				}
				
			}
		};
		this.e.queueEvent(r);
		
		super.onLowMemory();
	}
    
	@Override
	public void onNewIntent(Intent intent)
	{
		// Handles app links that arrive while the activity already exists; the launch intent
		// itself is handled in onCreate.
		handleAppLinkIntent(intent);
	}

	@Override
	public void onPause()
	{
		Console.trace("ApplicationLifecycle", "onPause");

		super.onPause();
	}

	@Override
	public void onResume()
	{
		Console.trace("ApplicationLifecycle", "onResume");

		super.onResume();
	}
	
	@Override  
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart()
	{
		Console.trace("ApplicationLifecycle", "onStart");

		super.onStart();
		
		// Helpers receive onStart only after super.onStart, and through the queue rather than on
		// the calling thread.
		Runnable r = new Runnable() {
			@Override
			public void run() {
				for(BaseHelper helper : CriminalCase.this.helpers){
					helper.onStart();
				}
			}
		};
	    e.queueEvent(r);
	}

	@Override
	public void onStop()
	{
		Console.trace("ApplicationLifecycle", "onStop");

		super.onStop();

		Runnable r = new Runnable() {
			@Override
			public void run() {
				// nativeStop runs before the helpers' onStop, inside the same queued Runnable.
				nativeStop();

				// forward the event to all registered helpers.
				for(BaseHelper helper : CriminalCase.this.helpers){
					helper.onStop();
				}
			}
		};
		this.e.queueEvent(r);
	}

	@Override
	public void onTrimMemory(int level)
	{
		// Only the two most severe trim levels trigger the same work as onLowMemory; any other
		// level is ignored.
		if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL ||
            level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE)
		{
			Runnable r = new Runnable() {
				@Override
				public void run() {
					nativeLowMemory();

					for(BaseHelper helper : CriminalCase.this.helpers){
						helper.onLowMemory();
					}
				}
			};
			this.e.queueEvent(r);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// Gaining focus queues WindowFocusTask and reapplies immersive mode. Losing focus queues
		// BackgroundTask only when the activity is not finishing, and a finishing activity that
		// loses focus does nothing here.
		if (hasFocus)
		{
			Console.trace("ApplicationLifecycle", "onWindowFocusChanged : true");

			String memLogger = "[System][Foreground] Memory available: " + OsUtilsHelper.getAvailableMemory();
			CrashUtilsJNI.logForCrash(memLogger);

			this.e.queueEvent(new WindowFocusTask(this));
			
			// Reapply the immersive fullscreen flags to keep the nav bar hidden.
			setViewToImmersiveFullscreen(this.e);
		}
		else if (false == this.isFinishing())
		{   
			String memLogger = "[System][Background] Memory available: " + OsUtilsHelper.getAvailableMemory();
			CrashUtilsJNI.logForCrash(memLogger);

			Console.trace("ApplicationLifecycle", "onWindowFocusChanged : false");

			this.e.queueEvent(new BackgroundTask(this)); 
		}
	}

    // ============================================================
    // NATIVE FUNCTIONS
    // ============================================================

    public static native void nativeResume();
    public static native void nativeLowMemory();
	public static native void nativePause();
	public static native void nativeStop();
}
