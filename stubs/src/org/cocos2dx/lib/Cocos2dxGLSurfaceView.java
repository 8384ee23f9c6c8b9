/*
 * Stand-in for the Cocos2d-x engine's GL view. The engine's GL thread is stood in for by the main
 * looper: queued events run there, in the order they were queued.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxGLSurfaceView extends GLSurfaceView
{
    private final Handler glQueue = new Handler(Looper.getMainLooper());

    public Cocos2dxGLSurfaceView(Context context)
    {
        super(context);
    }

    @Override
    public void queueEvent(Runnable r)
    {
        this.glQueue.post(r);
    }
}
