/*
 * A fluent builder that makes AudioPlayers, each with the looping flag set at build time and the
 * given listener.
 */
package app.base.audio.factory;

import app.base.audio.player.AudioPlayer;
import app.base.audio.player.AudioPlayerListener;

/** Builds AudioPlayers: newBuilder().setLooping(..).build(listener). */
public class MusicPlayerFactory {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Looping is false unless setLooping is called; one builder can build several players,
         * each taking the current value.
         */
        private boolean looping;

        public Builder setLooping(boolean looping) {
            this.looping = looping;
            return this;
        }

        public AudioPlayer build(AudioPlayerListener listener) {
            return new AudioPlayer(looping, listener);
        }
    }
}
