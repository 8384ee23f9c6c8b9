/*
 * Holds one lazily created shared instance whose onActivityResult deletes the cached share image
 * written by ShareNativeInterface.share, whatever the request or result code.
 */
package com.lorritix.share;

import android.content.Intent;

import com.lorritix.helpers.BaseHelper;

import java.io.File;

public class ShareHelper extends BaseHelper {

    public static ShareHelper instance;

    public ShareHelper()
    {

    }

    public static ShareHelper getInstance()
    {
        if (instance == null)
        {
            instance = new ShareHelper();
        }

        return instance;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // This is the same cache path that the share method writes to.
        File image = new File(this.activity.getApplication().getExternalCacheDir()
                                  + File.separator + "criminalcase.jpg");

        // Delete shared image file
        if (image.exists())
            image.delete();
    }

}
