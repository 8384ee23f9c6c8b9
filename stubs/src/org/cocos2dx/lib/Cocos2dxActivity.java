/*
 * Stand-in for the Cocos2d-x engine's Java activity, which ships with the native engine and is not
 * part of this project. It has just the members the project's code uses.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class Cocos2dxActivity extends Activity
{
    private static Context sContext = null;

    /** The GL view, made by d(). */
    public Cocos2dxGLSurfaceView e;

    public Handler mHandler;

    public static Context getContext()
    {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Unlike the engine's onCreate, this loads no native libraries.
        super.onCreate(savedInstanceState);
        sContext = this;
        this.mHandler = new Handler(Looper.getMainLooper());
        this.e = d();
        setContentView(this.e);
    }

    /** Creates the GL view. */
    public Cocos2dxGLSurfaceView d()
    {
        return new Cocos2dxGLSurfaceView(this);
    }

    public void setViewToImmersiveFullscreen(View view)
    {
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
