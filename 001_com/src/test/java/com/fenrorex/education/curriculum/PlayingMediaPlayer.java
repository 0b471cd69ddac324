package com.fenrorex.education.curriculum;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's media player with the playback parameters a device has (Robolectric's own returns
 * none, so PlayUtils could never set its speed).
 */
@Implements(MediaPlayer.class)
public class PlayingMediaPlayer extends ShadowMediaPlayer {

    private PlaybackParams mParams = new PlaybackParams();

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return mParams;
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
        mParams = params;
    }
}
