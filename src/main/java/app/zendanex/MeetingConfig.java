/*
 * Immutable pair of audio and video enable flags; equality, hashing and the text form all depend
 * on both flags.
 */
package app.zendanex;

public final class MeetingConfig {
    private final boolean enableAudio;
    private final boolean enableVideo;

    public MeetingConfig(boolean enableAudio, boolean enableVideo) {
        this.enableAudio = enableAudio;
        this.enableVideo = enableVideo;
    }

    public boolean isAudioEnabled() {
        return this.enableAudio;
    }

    public boolean isVideoEnabled() {
        return this.enableVideo;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof MeetingConfig)) {
            return false;
        } else {
            MeetingConfig config = (MeetingConfig)other;
            // Audio is compared first, and two configs are equal only when both flags match.
            if (this.enableAudio != config.enableAudio) {
                return false;
            } else {
                return this.enableVideo == config.enableVideo;
            }
        }
    }

    public int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false, so audio on with video off
        // hashes to 1231 * 31 + 1237 = 39398.
        int hash = Boolean.hashCode(this.enableAudio);
        return hash * 31 + Boolean.hashCode(this.enableVideo);
    }

    public String toString() {
        return "MeetingConfig(enableAudio=" + this.enableAudio + ", enableVideo=" + this.enableVideo + ")";
    }
}
