/*
 * Plays one sound file at a time through a single shared MediaPlayer. Each play releases the
 * previous player before it creates a new one. The new player is released again on completion, on
 * a playback error, or when starting fails, and the optional listener is told which of these
 * happened.
 */
package com.alderen.ubtechedu.logic.blockly.audio;

import android.media.MediaPlayer;

import com.alderen.ubtechedu.base.log.Log;

/**
 * 音效播放
 */
public class AudioPlayer {

    private static AudioPlayer instance = new AudioPlayer();
    private MediaPlayer player;

    public interface IProgressListener {
        void onFinished();

        void onError();
    }

    public static AudioPlayer getInstance() {
        return instance;
    }

    public void play(String path) {
        play(path, null);
    }

    public synchronized void play(String path, final IProgressListener listener) {
        // Releasing first cuts off any sound that is still playing. The released player gives no
        // further callbacks, so the earlier listener is not told.
        stop();
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
                if (listener != null)
                    listener.onFinished();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stop();
                if (listener != null)
                    listener.onError();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            player.setDataSource(path);
            // prepare is the blocking form, so the file loads on the calling thread while this
            // object's lock is held.
            player.prepare();
            player.start();
        } catch (Exception e) {
            Log.e("AudioPlayer", "play failed: " + path);
            stop();
            if (listener != null)
                listener.onError();
        }
    }

    public synchronized void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
