package com.lorritix.helpers;

import android.content.Intent;
import android.os.Bundle;

import com.lorritix.core.CriminalCase;

/**
 * Base of the helpers that CriminalCase registers. The activity forwards its lifecycle events to
 * each helper through these hooks, which do nothing unless a helper overrides them.
 */
public class BaseHelper
{
	/**
	 * Null until attach and again after detach, so check it before use, as
	 * notifyInterstitialFinished does.
	 */
	public CriminalCase activity;

	/**
	 * Each registered helper is attached to the launched activity and detached when it is
	 * destroyed.
	 */
	public void attach(CriminalCase activity)
	{
		this.activity = activity;
	}

	public void detach()
	{
		this.activity = null;
	}

	public void onCreate(Bundle savedInstanceState)
	{
	}

	public void onStart()
	{
	}

	public void onStop()
	{
	}

	public void onLowMemory()
	{
	}

	public void onBackPressed()
	{
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	/**
	 * Called on the GL queue each time the game comes to the foreground.
	 */
	public void onLaunch()
	{
	}
}
