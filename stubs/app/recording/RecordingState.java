/* Stands in for the download manager's handle under the name the code imports (app.recording.RecordingState): stopRecording(id) stops and drops one download; hands on to the Fetch stand-in jh.e_2. */
package app.recording;

import java.util.function.Supplier;

public final class RecordingState {
    public static final Supplier<RecordingState> instance = RecordingState::new;

    private RecordingState() {
    }

    public void stopRecording(int downloadId) {
        jh.e_2.a.a().remove(downloadId);
    }
}
