/*
 * Stand-in for the Audience Network SDK's AdSettings: no served version of that SDK has
 * setDataProcessingOptions, the one member this project calls. It keeps the options.
 */
package com.facebook.ads;

public class AdSettings
{
    private static String[] dataProcessingOptions = new String[0];

    public static void setDataProcessingOptions(String[] options)
    {
        dataProcessingOptions = options;
    }
}
