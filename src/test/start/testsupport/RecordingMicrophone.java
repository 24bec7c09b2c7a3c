package testsupport;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The microphone is a device: this stand-in for it (over Robolectric's MediaRecorder) leaves a short
 * recording in the recorder's output file when the recording stops.
 */
@Implements(MediaRecorder.class)
public class RecordingMicrophone extends ShadowMediaRecorder {

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write(new byte[2048]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
