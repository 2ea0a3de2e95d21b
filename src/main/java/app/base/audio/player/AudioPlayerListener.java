package app.base.audio.player;

/**
 * What an AudioPlayer tells about its playback. Each method does nothing here; a listener overrides
 * the ones it needs.
 */
public class AudioPlayerListener {
    public void onComplete() {
    }

    public void onError(int errorCode, String errorMsg) {
    }

    public void onStop() {
    }
}
