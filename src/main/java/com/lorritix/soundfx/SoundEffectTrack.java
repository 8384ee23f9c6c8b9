/*
 * Wraps MediaPlayer so the class keeps playing, resumable, looping and volume in its own fields,
 * and isPlaying and isLooping report those fields instead of asking the native player. Each track
 * registers itself as its own prepared, error and completion listener. It hands itself to
 * releaseTrackInstance when playback finishes without looping, when an error is reported, or when
 * a wrapped call throws IllegalStateException. releaseTrackInstance goes through the owner's
 * releaseTrack when there is an owner.
 */
package com.lorritix.soundfx;

import android.media.MediaPlayer;

import java.io.IOException;

public class SoundEffectTrack extends MediaPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener
{
    public boolean prepared = false;
    public boolean ready = false;
    public boolean startOnPrepare = false;
    public boolean playing = false;
    public boolean resumable = false;

    public boolean looping = false;
    public float leftVolume = 0.5f;
    public float rightVolume = 0.5f;
  
    /**
     * This may be null, and releaseTrackInstance then resets and releases the player directly.
     */
    public SoundEffectPlayer owner;
  
    public SoundEffectTrack(SoundEffectPlayer owner)
    {
        super();

        this.owner = owner;
    }

    public static void releaseTrackInstance(SoundEffectPlayer owner, SoundEffectTrack track)
    {
        if (owner != null)
        {
            owner.releaseTrack(track);
        }
        else
        {
            // make sure any system resources are released
            try
            {
                track.reset();
                track.release();
            }
            catch (Exception ex)
            {

            }
        }
    }

    @Override
    public boolean isLooping()
    {
        return looping;
    }
    
    @Override
    public boolean isPlaying()
    {
        return playing;
    }
    
    @Override
    public void onCompletion(MediaPlayer mp)
    {
        // A looping track keeps its slot. A finished track is stopped if it is still flagged as
        // playing and then released.
        if (!looping)
        {
            if (playing)
            {
                stop();
            }

            releaseTrackInstance(owner, this);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
        ready = false;

        releaseTrackInstance(owner, this);

        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp)
    {
        ready = true;
        // startOnPrepare is a one-shot flag, cleared after the first start it causes.
        if (startOnPrepare)
        {
            start();
            startOnPrepare = false;
        }
    }    

    @Override
    public void pause()
    {
        if (playing)
        {
            // resumable is set only from a track that was playing, and resumeTrack checks it.
            resumable = playing;
            playing = false;

            try
            {
                super.pause();
            }
            catch (IllegalStateException ex)
            {
                releaseTrackInstance(owner, this);
            }
        }
    }
    
    @Override
    public void prepare() throws IllegalStateException, IOException
    {
        // The listeners are set right before preparing, so onPrepared and onError reach this
        // track.
        setOnPreparedListener(this);
        setOnErrorListener(this);

        try
        {
            super.prepare();
        }
        catch (IllegalStateException ex)
        {
            releaseTrackInstance(owner, this);
        }
    }
      
    @Override
    public void prepareAsync()
    {
        setOnPreparedListener(this);
        setOnErrorListener(this);

        try
        {
            super.prepareAsync();
        }
        catch (IllegalStateException ex)
        {
            releaseTrackInstance(owner, this);
        }
    }
    
    @Override
    public void setLooping(boolean enabled)
    {
        looping = enabled;
        super.setLooping(enabled);
    }
   
    @Override
    public void setVolume(float left, float right)
    {
        // The values are stored before the native call so start can reapply them, even if this
        // call fails.
        leftVolume = left;
        rightVolume = right;

        try
        {
            super.setVolume(left, right);
        }
        catch (IllegalStateException ex)
        {
            releaseTrackInstance(owner, this);
        }
    }
        
    @Override
    public void start()
    {
        if (!playing)
        {
            playing = true;
            resumable = false;

            // The completion listener is set on each start, and the stored volume is reapplied
            // before playback.
            setOnCompletionListener(this);
            setVolume(leftVolume, rightVolume);

            try
            {
                super.start();
            }
            catch (IllegalStateException ex)
            {
                releaseTrackInstance(owner, this);
            }
        }
    }
    
    @Override
    public void stop()
    {
        // A track that was prepared but never started is neither playing nor resumable, so stop
        // leaves it untouched.
        if (resumable || playing)
        {
            playing = false;
            resumable = false;

            try
            {
                super.stop();
            }
            catch (IllegalStateException ex)
            {
                releaseTrackInstance(owner, this);
            }
        }
    }
}
