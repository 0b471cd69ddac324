/*
 * Covers the audio player wrapper over Robolectric's shadow MediaPlayer: how remote and local
 * paths start, which file names pass its checks, and how each kind of failure reaches the
 * listener's onError. Events are logged as words, and playback time advances only when play idles
 * the main looper.
 */
package com.fenrorex.education.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenrorex.education.curriculum.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

/** The audio player the steps and the entrance exam play their words with. */
@RunWith(RobolectricTestRunner.class)
public class PlayUtilsTest {

    /**
     * Listener events as words in arrival order.
     */
    private final StringBuilder mEvents = new StringBuilder();
    private PlayUtils mPlayer;

    @Before
    public void setUp() {
        AppHost.giveClips();
        mPlayer = new PlayUtils();
        mPlayer.setPlayListener(new PlayUtils.OnPlayListener() {
            @Override
            public void onPrepared() {
                mEvents.append("prepared ");
            }

            @Override
            public void onCompletion() {
                mEvents.append("completion ");
            }

            @Override
            public void onError(String msg) {
                mEvents.append("error ").append(msg).append(' ');
            }
        });
    }

    /**
     * Advances the main looper's clock by ms, running the shadow player's callbacks that fall due.
     */
    private static void play(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void remoteClipsPrepareAsyncLocalOnesStartAtOnceAndBothComplete() {
        assertTrue(mPlayer.startPlay("http://127.0.0.1/media/apple.wav"));
        // A remote URL returns true at once but only plays after asynchronous preparation, which
        // needs the looper to run.
        assertFalse(mPlayer.isPlaying());
        play(100);
        assertTrue(mPlayer.isPlaying());
        // The further 400 ms reaches past the end of the clip, so completion has fired.
        play(400);
        assertEquals("prepared completion ", mEvents.toString());

        mEvents.setLength(0);
        assertTrue(mPlayer.startPlay(FileUtils.PATH_TEMP + "apple.wav"));
        // A local path is playing as soon as startPlay returns.
        assertTrue(mPlayer.isPlaying());
        play(400);
        assertEquals("prepared completion ", mEvents.toString());
    }

    @Test
    public void pathRules() {
        for (String path : new String[]{"a.mp3", "a.AAC", "a.wav", "a.3gp", "a.Amr", "a.pcm", "http://h/x.y/a.mp3"}) {
            // checkEffectiveUrl returns false for the extensions mp3, aac, wav, 3gp, amr and pcm
            // in any letter case, including a URL whose host holds a dot.
            assertFalse(path, PlayUtils.checkEffectiveUrl(path));
        }
        for (String path : new String[]{null, "", "a", "a.", "a.ogg", "a.mp3/b"}) {
            // It returns true for null, empty, no extension, an empty extension, another
            // extension, and a dot followed by a later slash.
            assertTrue(path, PlayUtils.checkEffectiveUrl(path));
        }
        assertTrue(PlayUtils.checkNetWorkUrl("http://h/a.mp3"));
        assertTrue(PlayUtils.checkNetWorkUrl("https://h/a.mp3"));
        assertFalse(PlayUtils.checkNetWorkUrl("HTTP://h/a.mp3"));
        assertFalse(PlayUtils.checkNetWorkUrl("/data/http/a.mp3"));

        // An audio path reports 300, a path the checks reject reports 0.
        assertEquals(300, mPlayer.getDuration("/data/a.mp3"));
        assertEquals(0, mPlayer.getDuration("/data/a.txt"));
    }

    @Test
    public void rejectedPathsUnreadableSourcesAndPlayerErrorsReachOnError() {
        assertFalse(mPlayer.startPlay("notes.txt"));
        // A rejected path returns false and names itself in the error message.
        assertEquals("error path is illegality by notes.txt ", mEvents.toString());

        mEvents.setLength(0);
        // The shadow throws this IOException when the player is given that source, and startPlay
        // turns it into an error event and returns false.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/data/broken.mp3"), new IOException("unreadable"));
        assertFalse(mPlayer.startPlay("/data/broken.mp3"));
        assertTrue(mEvents.toString(), mEvents.toString().startsWith("error Exception\njava.io.IOException: unreadable"));

        mEvents.setLength(0);
        ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(300, 0);
        // An error with what 1 (MEDIA_ERROR_UNKNOWN) and extra -1004 (MEDIA_ERROR_IO) is raised
        // 100 ms into the 300 ms clip, after preparation.
        failing.scheduleErrorAtOffset(100, 1, -1004);
        ShadowMediaPlayer.setMediaInfoProvider(source -> failing);
        mPlayer.startPlay("http://127.0.0.1/media/lost.wav");
        play(500);
        // the error is handled, so no completion follows it
        assertEquals("prepared error OnErrorListener what:1 extra:-1004 ", mEvents.toString());
    }
}
