package com.lorritix.helpers;

/**
 * The crash log is kept by the native game, which sends it with its crash reports.
 */
public class CrashUtilsJNI
{
	/**
	 * Implemented in the native library, which must be loaded before the first call.
	 */
	public static native void logForCrash(String message);
}
