/*
 * Offers two static entry points that use the ShareHelper singleton's activity to find apps
 * answering a plain-text ACTION_SEND intent, keeping only those whose package is in a fixed list
 * of social, mail and chat apps. canShare only reports whether any such app exists. share copies a
 * bundled JPEG into the external cache, builds one targeted send intent per matching app, and
 * passes the list and the callback to a ShareRunnable on the UI thread. Both methods read
 * helper.activity, so it must be set before either is called.
 */
package com.lorritix.share;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.lorritix.helpers.BaseHelper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import share.ShareRunnable;

public class ShareNativeInterface extends BaseHelper
{
    public static boolean canShare()
    {
        ShareHelper helper = ShareHelper.getInstance();

        // This list must stay in step with the identical list in share, or canShare could report
        // apps that share never targets.
        List<String> sharingPackages = new ArrayList<>();
        sharingPackages.add("com.facebook.katana");
        sharingPackages.add("com.twitter.android");
        sharingPackages.add("com.google.android.gm");
        sharingPackages.add("com.google.android.email");
        sharingPackages.add("com.google.android.talk");
        sharingPackages.add("com.google.android.apps.plus");
        sharingPackages.add("com.facebook.orca");

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        PackageManager packageManager = helper.activity.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        if (!activities.isEmpty())
        {
            for (ResolveInfo info : activities)
            {
                String packageName = info.activityInfo.packageName;
                for (String sharingPackage : sharingPackages)
                {
                    // A match needs the listed name to contain the resolved package name, so
                    // com.twitter.android matches its own entry. Only the listed name is
                    // lowercased.
                    if (sharingPackage.toLowerCase().contains(packageName))
                    {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public static void share(final String text, final String url, String callback)
    {
        ShareHelper helper = ShareHelper.getInstance();

        List<String> sharingPackages = new ArrayList<>();
        sharingPackages.add("com.facebook.katana");
        sharingPackages.add("com.twitter.android");
        sharingPackages.add("com.google.android.gm");
        sharingPackages.add("com.google.android.email");
        sharingPackages.add("com.google.android.talk");
        sharingPackages.add("com.google.android.apps.plus");
        sharingPackages.add("com.facebook.orca");

        AssetManager assets = helper.activity.getAssets();
        File image = null;
        InputStream imageStream;
        try
        {
            // A missing asset is logged and leaves image null rather than ending the method.
            imageStream = assets.open("data/app/ui/loading/img_share.jpg");
        }
        catch (IOException e)
        {
            e.printStackTrace();
            imageStream = null;
        }

        // Copy the share image from the assets into the external cache
        if (imageStream != null)
        {
            // The JPEG is decoded and re-encoded at quality 100 before it is written, not copied
            // byte for byte.
            Bitmap bitmap = BitmapFactory.decodeStream(new BufferedInputStream(imageStream));
            try
            {
                imageStream.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

            image = new File(helper.activity.getApplication().getExternalCacheDir()
                                 + File.separator + "criminalcase.jpg");
            // An existing file is kept as it is. ShareHelper.onActivityResult deletes it, so the
            // next share writes it again.
            if (!image.exists())
            {
                try
                {
                    image.createNewFile();
                    FileOutputStream output = new FileOutputStream(image);
                    output.write(bytes.toByteArray());
                    output.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        ArrayList<Intent> intents = new ArrayList<>();
        // The authority is the app's package name plus .provider, which must match a FileProvider
        // declared by the app.
        Uri imageUri = FileProvider.getUriForFile(helper.activity.getApplicationContext(),
                helper.activity.getApplicationContext().getPackageName() + ".provider", image);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        // Each resolved activity is checked against the list. The break below stops at the first
        // listed name it matches, so each activity adds at most one intent.
        List<ResolveInfo> activities = helper.activity.getPackageManager().queryIntentActivities(intent, 0);
        if (!activities.isEmpty())
        {
            for (ResolveInfo info : activities)
            {
                String packageName = info.activityInfo.packageName;
                for (String sharingPackage : sharingPackages)
                {
                    if (sharingPackage.toLowerCase().contains(packageName))
                    {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");

                        // Attach the image for all apps but Facebook's
                        if (!packageName.toLowerCase().contains("com.facebook.katana")
                                && !packageName.toLowerCase().contains("com.facebook.orca"))
                        {
                            if (image != null)
                            {
                                // The type switches to image/jpeg only when image is set, and read
                                // permission on the content URI is granted to that one package.
                                shareIntent.setType("image/jpeg");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                helper.activity.getApplicationContext().grantUriPermission(packageName, imageUri,
                                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }

                            // The text and url are joined by one space. For example, text "Hi"
                            // with url "u" gives "Hi u".
                            shareIntent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
                        }
                        else
                        {
                            // Facebook's apps get the url alone.
                            shareIntent.putExtra(Intent.EXTRA_TEXT, url);
                        }

                        // This limits each intent to that one package.
                        shareIntent.setPackage(packageName);
                        intents.add(shareIntent);
                        break;
                    }
                }
            }
        }

        // The list is empty when no listed app resolves, and the runnable still runs with it.
        helper.activity.runOnUiThread(new ShareRunnable(helper, intents, callback));
    }
}
