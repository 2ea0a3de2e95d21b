/*
 * Singleton that owns at most one looping AudioPlayer. Each play request stops and drops the
 * current player and builds a new one, unless something suitable is already playing. Completion,
 * error and stop callbacks also route to stopPlayer, which nulls the field so the next request
 * starts fresh.
 */
package app.music;

import app.base.audio.factory.MusicPlayerFactory;
import app.base.audio.player.AudioPlayer;
import app.base.audio.player.AudioPlayerListener;

public class MusicPlayer {
    /**
     * Together with the double check in getInstance, volatile makes other threads see a fully
     * constructed instance.
     */
    private static volatile MusicPlayer instance;
    public AudioPlayer player;

    private MusicPlayer() {
    }

    public static MusicPlayer getInstance() {
        if (instance == null) {
            synchronized (MusicPlayer.class) {
                if (instance == null) {
                    instance = new MusicPlayer();
                }
            }
        }
        return instance;
    }

    /**
     * Every player is built looping, and its completion, error and stop events all release the
     * player through onPlaybackFinished.
     */
    private AudioPlayer createPlayer() {
        return MusicPlayerFactory.newBuilder()
                .setLooping(true)
                .build(new AudioPlayerListener() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        MusicPlayer.this.onPlaybackFinished();
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        super.onError(errorCode, errorMsg);
                        MusicPlayer.this.onPlaybackFinished();
                    }

                    @Override
                    public void onStop() {
                        super.onStop();
                        MusicPlayer.this.onPlaybackFinished();
                    }
                });
    }

    public void playMusic(String url) {
        // Playback is skipped only when the same url is playing now. A different url, or the same
        // one not playing, restarts on a new player.
        if (player != null && player.isPlaying() && player.getSource().equals(url)) {
            return;
        }

        stopPlayer();
        player = createPlayer();
        player.play(url);
    }

    public void playDefaultMusic() {
        // Any playing source counts here, so a url started by playMusic keeps playing instead of
        // the default asset.
        if (player != null && player.isPlaying()) {
            return;
        }

        stopPlayer();
        player = createPlayer();
        player.playAsset("music_suwei.mp3");
    }

    public void stopMusic() {
        stopPlayer();
    }

    private void onPlaybackFinished() {
        stopPlayer();
    }

    private void stopPlayer() {
        if (player != null) {
            player.stop();
        }

        // The field is cleared even when no player existed, so a later play always creates a new
        // player.
        player = null;
    }
}
