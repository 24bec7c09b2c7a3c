/*
 * Records mono AAC audio from the microphone into a file path the caller gives, keeping at most
 * one MediaRecorder in a shared field. requestAudioPermissionAndRecord requests the permissions
 * the Android version needs. Its trailing block starts recording and then notifies the
 * RecordingCallback. stopRecording ends and frees the recorder. A failed start leaves the field
 * null, so a later stopRecording does nothing.
 */
package app.chat

import android.media.MediaRecorder
import android.os.Build
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import fa.c_2
import java.io.IOException

object AudioRecorder {
    private var recorder: MediaRecorder? = null
    private var logTag = "RecordUtils"

    /**
     * Any earlier recorder is released first, so a second start does not leave one running. If
     * prepare() or start() throws, the return leaves the function before the assignment, so
     * recorder stays null as set just above.
     */
    private fun startRecording(filePath: String) {
        recorder?.release()
        recorder = null
        recorder = MediaRecorder().apply {
            // MediaRecorder needs the audio source before the output format, and the format before
            // the encoder. These values give 16 kHz mono audio at 64 kbps in an MPEG-4 container.
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            setOutputFile(filePath)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setAudioChannels(1)
            setAudioSamplingRate(16000)
            setAudioEncodingBitRate(64000)
            // A prepare() or start() failure is logged and the recorder is released.
            try {
                prepare()
            } catch (e: IOException) {
                e.printStackTrace()
                Log.e(logTag, "prepare() failed")
                release()
                return
            }
            try {
                start()
            } catch (e: RuntimeException) {
                e.printStackTrace()
                Log.e(logTag, "start() failed")
                release()
                return
            }
        }
    }

    fun requestAudioPermissionAndRecord(
        activity: AppCompatActivity,
        recordedAudioPath: String,
        audioPermissionGrantedCallBack: RecordingCallback,
    ) {
        // From Android 13 only RECORD_AUDIO is requested; older versions also request
        // WRITE_EXTERNAL_STORAGE. The when yields the value on which the a block is attached for
        // both branches.
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                c_2.b(
                    activity,
                    arrayOf(android.Manifest.permission.RECORD_AUDIO)
                ) {
                    startRecording(recordedAudioPath)
                    audioPermissionGrantedCallBack.onPermissionGranted()
                }
            }

            else -> {
                c_2.b(
                    activity,
                    arrayOf(
                        android.Manifest.permission.RECORD_AUDIO,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    startRecording(recordedAudioPath)
                    audioPermissionGrantedCallBack.onPermissionGranted()
                }
            }
        }.a {
            // When it.c() returns a non-empty result, a toast asks for the permission and the
            // app's settings screen is opened.
            if (!it.c().isNullOrEmpty()) {
                CommunityUtils.showLongToast(activity, "Kindly provide audio permission")
                CommunityUtils.openAppSettings(activity)
            }
        }

    }

    interface RecordingCallback {
        fun onPermissionGranted()
    }

    fun stopRecording() {
        recorder?.apply {
            // Calling stop() right after start(), before any data is written, throws a
            // RuntimeException; release() still frees the recorder either way.
            try {
                stop()
            } catch (e: RuntimeException) {
                Log.e(logTag, "stop() failed")
            } finally {
                release()
            }
        }
        recorder = null
    }
}
