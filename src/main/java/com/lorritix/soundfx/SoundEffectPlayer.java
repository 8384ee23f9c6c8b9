/*
 * Owns one sound's source, either a file path or an asset descriptor, and a growing list of
 * SoundEffectTrack players made from it. preload creates a track and prepares it without starting
 * it. It returns an id made by joining this player's id digits to the track's list index.
 * pauseTrack, resumeTrack and stopTrack turn that id back into an index with toTrackIndex.
 * Released tracks leave a null in their slot instead of being removed, so every other index and id
 * stays valid. initBaseSettings fills the shared static audio attributes and subtitle controller
 * unless they are already set, and createTrack applies them to each new track.
 */
package com.lorritix.soundfx;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;

import com.lorritix.utils.Console;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;

public class SoundEffectPlayer
{
    /**
     * These are shared by all players. They stay null when the reflective lookups in
     * initBaseSettings fail, and createTrack then skips the matching step.
     */
    public static Class<?> audioAttributesClass = null;
    public static Class<?> subtitleControllerClass = null;
    public static Class<?> subtitleAnchorClass = null;
    public static Object audioAttributes = null;
    public static Object subtitleController = null;

    public int id;
    /**
     * This starts at 1 and is bumped once per constructed player.
     */
    public static int idCounter = 1;
    public String path;
    public String name;
    
    public ArrayList<SoundEffectTrack> tracks;
    
    public float volumeLeft;
    public float volumeRight;
    
    /**
     * preload reads this only when path is null or empty.
     */
    public AssetFileDescriptor asset;
    
    public SoundEffectPlayer(float left, float right)
    {
        id = idCounter++;
        tracks = new ArrayList<>();
        
        volumeLeft = left;
        volumeRight = right;
    }

    public static void initBaseSettings(Handler handler)
    {
        // This runs only while no attributes exist, so later calls skip it. Any reflective failure
        // is swallowed and leaves audioAttributes null.
        if (audioAttributes == null)
        {
            try
            {
                audioAttributesClass = Class.forName("android.media.AudioAttributes");

                Class<?> audioAttributesBuilderClass = Class.forName("android.media.AudioAttributes$Builder");
                Object audioAttributesBuilderInstance = audioAttributesBuilderClass.getConstructor().newInstance();

                Field usageGameField = audioAttributesClass.getField("USAGE_GAME");
                Field contentTypeSonificationField = audioAttributesClass.getField("CONTENT_TYPE_SONIFICATION");

                usageGameField.setAccessible(true);
                contentTypeSonificationField.setAccessible(true);

                Method setUsageMethod = audioAttributesBuilderClass.getMethod("setUsage", int.class);
                Method setContentTypeMethod = audioAttributesBuilderClass.getMethod("setContentType", int.class);
                Method buildMethod = audioAttributesBuilderClass.getMethod("build");

                // Both constants are static, so they are read with a null target. They pass usage
                // game and content type sonification to the builder's setters.
                setUsageMethod.invoke(audioAttributesBuilderInstance, usageGameField.getInt(null));
                setContentTypeMethod.invoke(audioAttributesBuilderInstance, contentTypeSonificationField.getInt(null));

                audioAttributes = buildMethod.invoke(audioAttributesBuilderInstance);
            }
            catch (Exception ex)
            {

            }
        }

        if (subtitleController == null)
        {
            try
            {
                subtitleControllerClass = Class.forName("android.media.SubtitleController");
                subtitleAnchorClass = Class.forName("android.media.SubtitleController$Anchor");

                Class subtitleControllerListenerClass = Class.forName("android.media.SubtitleController$Listener");
                Class mediaTimeProviderClass = Class.forName("android.media.MediaTimeProvider");
                // The constructor takes a Context, a MediaTimeProvider and a Listener, and null is
                // passed for the last two.
                Constructor<?> constructor = subtitleControllerClass.getConstructor(Context.class, mediaTimeProviderClass, subtitleControllerListenerClass);

                // instantiate the subtitle controller
                subtitleController = constructor.newInstance(Cocos2dxActivity.getContext(), null, null);

                // and set handler
                Field mHandlerField = subtitleControllerClass.getDeclaredField("mHandler");
                // mHandler is a declared field, so access is opened to set it to the caller's
                // handler and closed again in finally even if the set fails.
                mHandlerField.setAccessible(true);

                try
                {
                    mHandlerField.set(subtitleController, handler);
                }
                catch (IllegalAccessException e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    mHandlerField.setAccessible(false);
                }
            }
            catch (Exception ex)
            {

            }
        }
    }

    /**
     * Clears the track's slot in the list at once, so the other tracks keep their positions and
     * ids, then stops and frees the MediaPlayer at the front of the activity handler queue.
     */
    public void releaseTrack(final SoundEffectTrack track)
    {
        // A track that is not in the list is left alone here but is still stopped and released
        // below.
        if (tracks.contains(track))
        {
            tracks.set(tracks.indexOf(track), null);
        }
        
        Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
        activity.mHandler.postAtFrontOfQueue(new Runnable()
        {
            @Override
            public void run()
            {
                // SoundEffectTrack overrides isPlaying to return its own playing flag, so this
                // check does not query the native player.
                if (track.isPlaying())
                {
                    track.stop();
                }
                
                try
                {
                    track.reset();
                    track.release();
                }
                catch (Exception ex)
                {
                    // Any failure in reset or release is only traced, so releasing the same track
                    // twice does not throw to the caller.
                    Console.trace("SoundEngine", "ERROR!");
                }
            }
        });
    }
    
    public SoundEffectTrack createTrack()
    {
        SoundEffectTrack track = new SoundEffectTrack(this);
        track.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // Android supports setting the audio attributes from API 21 onwards
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // This step is skipped when initBaseSettings built no attributes. The method is looked
            // up by reflection and any failure is ignored.
            if (audioAttributes != null)
            {
                try
                {
                    // track.setAudioAttributes(audioAttributes)
                    Method setAudioAttributesMethod = SoundEffectTrack.class.getMethod("setAudioAttributes", audioAttributesClass);
                    setAudioAttributesMethod.invoke(track, audioAttributes);
                }
                catch (Exception ex)
                {

                }
            }
        }

        try
        {
            // track.setSubtitleAnchor(subtitleController, anchor)
            Method setSubtitleAnchorMethod = SoundEffectTrack.class.getMethod("setSubtitleAnchor", subtitleControllerClass, subtitleAnchorClass);
            // This passes the shared controller with a null anchor. If the lookup or call fails,
            // the exception is ignored and the track is still added.
            setSubtitleAnchorMethod.invoke(track, subtitleController, null);
        }
        catch (Exception ex)
        {

        }
        
        // Slots are only appended and never removed, so the index a track gets is fixed for its
        // lifetime. For example, the third track created gets index 2.
        tracks.add(track);
        return track;
    }
    
    public int toTrackIndex(int id)
    {
        String part = String.valueOf(id);
        // This removes the first occurrence of this player's id digits. For example, player 12 and
        // id 123 leave "3", which is index 3. replaceFirst takes a regex, which a digit string
        // matches literally.
        part = part.replaceFirst(String.valueOf(this.id), "");
        
        return Integer.valueOf(part);
    }

    public int preload()
    {
        SoundEffectTrack sfx = null;
        // A non-empty path takes priority over asset.
        if (path != null && !path.isEmpty())
        {
            sfx = createTrack();
            try
            {
                FileInputStream fileStream = new FileInputStream(this.path);
                sfx.setVolume(volumeLeft, volumeRight);
                sfx.setDataSource(fileStream.getFD());
                // The stream is closed once setDataSource has been given its descriptor.
                fileStream.close();

                // don't start once prepared, prepare for later...
                sfx.startOnPrepare = false;
                preparePlayer(sfx);
            }
            catch (Exception ex)
            {
                // Failure releases the track and clears its slot, so -1 is returned below.
                releaseTrack(sfx);

                sfx = null;
            }
        }
        else
        {
            if (asset == null)
            {
                Console.trace("SoundEffectPlayer", "Attempted to preload sound with no data set for asset!", Console.Level.ERROR);
                // With no data set, a bare track is still created and listed, so the caller still
                // gets an id for it.
                sfx = createTrack();
            }
            else
            {
                sfx = createTrack();
                try
                {
                    sfx.setVolume(volumeLeft, volumeRight);
                    sfx.setDataSource
                    (
                        asset.getFileDescriptor(),
                        asset.getStartOffset(),
                        asset.getLength()
                    );

                    // don't start once prepared, prepare for later...
                    sfx.startOnPrepare = false;
                    preparePlayer(sfx);
                }
                catch (Exception ex)
                {
                    releaseTrack(sfx);

                    sfx = null;
                }
            }
        }

        // When prepare throws IllegalStateException, SoundEffectTrack releases itself through
        // releaseTrack, which nulls its slot, so indexOf gives -1 and -1 comes back. Otherwise
        // player 7 with the track at index 0 returns 70.
        return ((sfx != null) && (tracks.indexOf(sfx) != -1)) ? Integer.valueOf(String.valueOf(id) + String.valueOf(tracks.indexOf(sfx))) : -1;
    }
    
    public void pauseTrack(int trackId)
    {
        if (trackId != -1)
        {
            int trackIdx = toTrackIndex(trackId);
            // Only the upper bound is checked. An index past the list end or a released slot makes
            // the call do nothing.
            if (trackIdx < tracks.size())
            {
                if (tracks.get(trackIdx) != null)
                {
                    SoundEffectTrack track = tracks.get(trackIdx);
                    track.pause();
                }
            }
        }
    }
    
    public void resumeTrack(int trackId)
    {
        if (trackId != -1)
        {
            int trackIdx = toTrackIndex(trackId);
            if (trackIdx < tracks.size())
            {
                if (tracks.get(trackIdx) != null)
                {
                    SoundEffectTrack track = tracks.get(trackIdx);
                    // Only a track that pause stopped mid-play is restarted. A track never
                    // started, or already resumed, is left as it is.
                    if (track.resumable)
                    {
                        track.start();
                    }
                }
            }
        }
    }
    
    public void stopTrack(int trackId)
    {
        if (trackId != -1)
        {
            int trackIdx = toTrackIndex(trackId);
            if (trackIdx < tracks.size())
            {
                if (tracks.get(trackIdx) != null)
                {
                    SoundEffectTrack track = tracks.get(trackIdx);
                    track.stop();

                    // Stopping also releases the track and clears its slot in the list, so its id
                    // is not reusable.
                    releaseTrack(track);
                }
            }
        }
    }
    
    private void preparePlayer(SoundEffectTrack player) throws IOException
    {
        // The prepared flag keeps a track from being prepared twice. An IOException from prepare
        // propagates to preload, which releases the track.
        if(!player.prepared)
        {
            player.prepare();
            player.prepared = true;
        }
    }
}
