/*
 * Tests SoundEffectPlayer over Robolectric's ShadowMediaPlayer, using a small file in the cache
 * dir. Each preload appends a SoundEffectTrack to player.tracks and returns an id: the player's id
 * with the track's index appended as decimal digits. pauseTrack, resumeTrack and stopTrack act
 * only on the track with that id. A stopped or finished non-looping track leaves null in its slot,
 * so later tracks keep their index. A load failure gives -1 and a null slot, and a null path gives
 * an error log.
 */
package com.lorritix.soundfx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import com.lorritix.AppTestBase;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

public class SoundEffectPlayerTest extends AppTestBase {

    private SoundEffectPlayer player;

    @Before
    public void setUpAudio() throws Exception {
        // Every data source reports a 500 ms duration and no preparation delay, so playback
        // completes after 500 ms of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        File sound = new File(activity.getCacheDir(), "click.ogg");
        try (FileOutputStream out = new FileOutputStream(sound)) {
            // The bytes are not decoded by the shadow; only the file's existence matters, as the
            // third test shows a path to no file makes preload return -1.
            out.write(new byte[] {1, 2, 3, 4});
        }
        player = new SoundEffectPlayer(0.8f, 0.8f);
        // path is set after construction, and preload reads it on each call, so the third test can
        // change it between calls.
        player.path = sound.getPath();
    }

    @Test
    public void tracksAreIdentifiedAndControlledOneByOne() {
        int first = player.preload();
        int second = player.preload();
        // If player.id is 3, the first two tracks get 30 and 31, and an eleventh track would get
        // 310.
        assertEquals(Integer.parseInt(player.id + "0"), first);
        assertEquals(Integer.parseInt(player.id + "1"), second);
        SoundEffectTrack a = player.tracks.get(0);
        SoundEffectTrack b = player.tracks.get(1);
        a.start();
        b.start();

        // Pausing by the second id leaves track a playing, which shows ids are not mixed up.
        player.pauseTrack(second);
        assertTrue(a.isPlaying());
        assertFalse(b.isPlaying());
        player.resumeTrack(second);
        assertTrue(b.isPlaying());

        player.stopTrack(first);
        // After stopTrack and idle(), slot 0 holds null. Track b keeps index 1, so its id still
        // reaches it.
        idle();
        assertFalse(a.isPlaying());
        assertNull(player.tracks.get(0));
        player.pauseTrack(second);
        assertFalse(b.isPlaying());
    }

    @Test
    public void finishedTrackIsReleasedUnlessLooping() {
        player.preload();
        player.preload();
        SoundEffectTrack once = player.tracks.get(0);
        SoundEffectTrack looping = player.tracks.get(1);
        looping.setLooping(true);
        once.start();
        looping.start();

        // 600 ms passes the 500 ms duration. The non-looping track completes and its slot is
        // cleared, while the looping one keeps its slot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull(player.tracks.get(0));
        assertEquals(looping, player.tracks.get(1));
    }

    @Test
    public void missingDataGivesMinusOneOrAnError() {
        player.path = new File(activity.getCacheDir(), "missing.ogg").getPath();
        // A path with no file makes preload return -1. After idle() a slot still exists but holds
        // null, so tracks is a one-element list of null.
        assertEquals(-1, player.preload());
        idle();
        assertEquals(Arrays.asList((SoundEffectTrack) null), player.tracks);

        player.path = null;
        // With a null path the return value is not checked; the test only requires an error-level
        // log under the tag SoundEffectPlayer.
        player.preload();
        assertTrue(ShadowLog.getLogsForTag("SoundEffectPlayer").stream().anyMatch(log -> log.type == Log.ERROR));
    }
}
