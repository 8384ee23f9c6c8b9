/*
 * Copies bundled assets to the file system using the activity stored by setActivity, which must be
 * set first because copyFileToSD reads its assets. The copy streams through an 8192-byte buffer.
 * An IOException is logged at error level and not rethrown, so callers never see the failure.
 */
package com.lorritix.helpers;

import android.app.Activity;

import com.lorritix.utils.Console;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtilsHelper
{
	public static Activity activity;

	public static void setActivity(Activity activity)
	{
		FileUtilsHelper.activity = activity;
	}

	/**
	 * Copies a bundled asset to destPath, making the missing folders on the way.
	 */
	public static void copyFileToSD(String assetPath, String destPath)
	{
		File dest = new File(destPath);
		dest.getParentFile().mkdirs();

		try (InputStream in = activity.getAssets().open(assetPath);
			 OutputStream out = new FileOutputStream(dest))
		{
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, read);
			}
		}
		catch (IOException e)
		{
			Console.trace("FileUtilsHelper", "Could not copy " + assetPath + " to " + destPath + ": " + e, Console.Level.ERROR);
		}
	}
}
