/*
 * Plays audio from a file path, a network URL or the app's assets through one MediaPlayer that is
 * created lazily and reused, and reports to an optional OnPlayListener. Each loading method first
 * stops and resets the current player, so starting anything new, including getDuration, ends
 * whatever was playing. Only startPlay installs this object as the player's listener; getDuration
 * and playAssetsAudio clear those listeners and so produce no callbacks. onDestroy releases the
 * player and drops the listener, and a later call creates a new player.
 */
package com.fenrorex.education.common.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;

import com.fenrorex.logger.Logger;

/**
 * @description：播放音频
 */
public class PlayUtils implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private final static String TAG = PlayUtils.class.getSimpleName();

    private MediaPlayer mediaPlayer;
    /**
     * Playback rate, where 1.0 is normal speed; it is applied on Android M and later at each
     * startPlay.
     */
    private float speed = 1.0f;

    public interface OnPlayListener {
        void onPrepared();

        void onCompletion();

        void onError(String msg);
    }

    private OnPlayListener listener;

    public void setPlayListener(OnPlayListener listener) {
        this.listener = listener;
    }

    public boolean startPlay(String path) {
        // checkEffectiveUrl returns true for a path it rejects, so this branch handles unusable
        // paths.
        if (checkEffectiveUrl(path)) {
            if (listener != null) {
                listener.onError("path is illegality by " + path);
            }
            return false;
        }
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                stopPlay();
            }
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setDataSource(path);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Speed is set before prepare so that playback begins at the stored rate.
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
            }
            // Network sources prepare asynchronously and start in onPrepared; local ones prepare
            // on this thread and start at once.
            if (checkNetWorkUrl(path)) {
                mediaPlayer.prepareAsync();
            } else {
                mediaPlayer.prepare();
                mediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i(TAG + " onError  Exception:" + e.toString() + " path:" + path);
            if (listener != null) {
                listener.onError("Exception\n" + e.toString() + " path:" + path);
            }
            return false;
        }
        return true;
    }

    public static boolean checkNetWorkUrl(String path) {
        // Any path that begins with those four letters matches, which covers https as well; path
        // must be non-null.
        if (path.startsWith("http")) {
            return true;
        }
        return false;
    }

    public static boolean checkEffectiveUrl(String path) {
        if (!TextUtils.isEmpty(path)) {
            int index = path.lastIndexOf(".");
            if (index != -1) {
                String end = path.substring(index + 1);
                if (!TextUtils.isEmpty(end)) {
                    if ("mp3".equalsIgnoreCase(end)
                            || "aac".equalsIgnoreCase(end)
                            || "wav".equalsIgnoreCase(end)
                            || "3gp".equalsIgnoreCase(end)
                            || "amr".equalsIgnoreCase(end)
                            || "pcm".equalsIgnoreCase(end)
                            ) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            mp.start();
            if (listener != null) {
                listener.onPrepared();
            }
        } catch (Exception e) {
            Logger.i(TAG + " onError  Exception:" + e.toString());
            if (listener != null) {
                listener.onError("Exception\n" + e.toString());
            }
        }
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        // While paused or idle the speed is only stored, and it takes effect at the next
        // startPlay.
        if (isPlaying() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (listener != null) {
            listener.onCompletion();
        }
    }

    public void stopPlay() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            // reset returns the player to its idle state, where a new data source can be set.
            mediaPlayer.reset();
        }
    }

    /**
     * Prepares synchronously on the calling thread, even for a network URL, and returns the length
     * in milliseconds; a rejected path or any exception gives 0. The player is left prepared but
     * not started.
     */
    public int getDuration(String path) {
        if (checkEffectiveUrl(path)) {
            return 0;
        }
        int time = 0;
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                stopPlay();
            }
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            time = mediaPlayer.getDuration();
        } catch (Exception e) {
        }
        return time;
    }

    public int getProgress() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            return mediaPlayer.getCurrentPosition();
        }
        // -1 means nothing is playing, and a paused player counts as not playing.
        return -1;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void pause() {
        if (isPlaying())
            mediaPlayer.pause();
    }

    public void start() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void onDestroy() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        listener = null;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.i(TAG + " onError  what:" + what + "   extra:" + extra);
        if (listener != null) {
            listener.onError(String.format("OnErrorListener what:%d extra:%d", what, extra));
        }
        // Returning true marks the error as handled, so MediaPlayer does not follow it with
        // onCompletion.
        return true;
    }

    public void playAssetsAudio(Context context, String name) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                stopPlay();
            }
            // Listeners are cleared so that an asset sound never reaches the OnPlayListener;
            // failures are only printed.
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            AssetFileDescriptor fileDescriptor = context.getAssets().openFd(name);
            mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
                    fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            // The player keeps its own copy of the descriptor.
            fileDescriptor.close();
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
