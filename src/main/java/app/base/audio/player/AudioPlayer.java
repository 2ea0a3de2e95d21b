/*
 * Plays audio from a URL or a cached copy of an asset through one MediaPlayer at a time. Each play
 * call releases the previous player, builds a fresh one, sets its source and prepares it
 * asynchronously; onPrepared then starts it. Listeners act only on events from the current
 * mediaPlayer, and release clears that player along with the playing flag.
 */
package app.base.audio.player;

import android.content.Context;
import android.media.MediaPlayer;

import com.alralin.nounsdk.api.utils.ApiContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Plays one source (a URL or an asset of the app, copied to the cache) on a MediaPlayer, looping if built so. It counts
 * as playing from play until it stops, completes or fails; each of those is told once to the
 * listener, and the MediaPlayer is then released.
 */
public class AudioPlayer {
    /**
     * This code goes to onError when the source cannot be set; media errors pass the MediaPlayer's
     * what code instead.
     */
    public static final int ERROR_SOURCE = -1;

    private final boolean looping;
    private final AudioPlayerListener listener;
    private MediaPlayer mediaPlayer;
    private String source;
    private boolean playing;

    public AudioPlayer(boolean looping, AudioPlayerListener listener) {
        this.looping = looping;
        this.listener = listener != null ? listener : new AudioPlayerListener();
    }

    public void play(String url) {
        source = url;
        MediaPlayer mp = newMediaPlayer();
        try {
            mp.setDataSource(url);
        } catch (Exception e) {
            fail(ERROR_SOURCE, String.valueOf(e.getMessage()));
            return;
        }
        // Preparation runs in the background and the prepared listener starts playback, so play
        // returns before any sound begins.
        mp.prepareAsync();
    }

    public void playAsset(String assetName) {
        source = assetName;
        MediaPlayer mp = newMediaPlayer();
        try {
            mp.setDataSource(assetFile(assetName).getAbsolutePath());
        } catch (Exception e) {
            fail(ERROR_SOURCE, String.valueOf(e.getMessage()));
            return;
        }
        mp.prepareAsync();
    }

    /** The asset as a file in the cache (copied there once), which MediaPlayer can open by path. */
    private static File assetFile(String assetName) throws IOException {
        Context context = ApiContext.getContext();
        File file = new File(context.getCacheDir(), "audio_" + assetName);
        if (!file.exists()) {
            // Copying under a temporary name and then renaming means a half-written copy never
            // sits at the final path that later calls reuse.
            File tmp = new File(file.getPath() + ".tmp");
            try (InputStream in = context.getAssets().open(assetName); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            // A failed rename throws, which playAsset turns into onError with ERROR_SOURCE.
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot keep " + file);
            }
        }
        return file;
    }

    public boolean isPlaying() {
        return playing;
    }

    public String getSource() {
        return source;
    }

    /** Stops and releases; tells onStop only if it was playing. */
    public void stop() {
        if (!playing) {
            return;
        }
        release();
        listener.onStop();
    }

    private MediaPlayer newMediaPlayer() {
        // An earlier player is released without onStop, so starting a new source while one plays
        // tells the listener nothing.
        release();
        final MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        // Playing is true from here, before preparation, so stop also works on a source that is
        // still preparing.
        playing = true;
        mp.setLooping(looping);
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                // The identity check drops callbacks from a player that release has already
                // replaced.
                if (player == mediaPlayer) {
                    player.start();
                }
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                // A looping player never completes from the listener's view; it plays until stop
                // or an error.
                if (player == mediaPlayer && !looping) {
                    release();
                    listener.onComplete();
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                if (player == mediaPlayer) {
                    fail(what, "media error " + what + "/" + extra);
                }
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        return mp;
    }

    private void fail(int code, String msg) {
        release();
        listener.onError(code, msg);
    }

    private void release() {
        playing = false;
        if (mediaPlayer != null) {
            MediaPlayer mp = mediaPlayer;
            mediaPlayer = null;
            try {
                mp.release();
            } catch (Exception ignore) {
            }
        }
    }
}
