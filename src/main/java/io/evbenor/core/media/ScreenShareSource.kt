/*
 * Provides screen sharing and local camera and microphone capture as a MediaSource, built on the
 * WebRTC factory from WebRtcPlatform. start opens ScreenCaptureActivity and stores the projection
 * Intent it returns in projectionIntent. The stream getter reads that Intent to build a
 * screen-share stream, so it returns null until start's callback has run. execute builds audio and
 * video tracks from a MediaConfigBuilder. Its video processor sends each camera frame through
 * every registered middleware as a FrameBuffer, then turns the result back into a VideoFrame on
 * the texture helper's thread. release stops ScreenCaptureService.
 */
package io.evbenor.core.media

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Matrix
import android.opengl.GLES20
import android.opengl.GLUtils
import androidx.core.content.ContextCompat
import app.media2.MiddlewareRegistry
import app.media2.ScreenShareCapturer
import app.zendanex.SelfController
import converter.VideoFrameConverter
import io.evbenor.webrtc.ApplicationContextHolder
import io.evbenor.webrtc.LocalVideoCapturer
import io.evbenor.webrtc.WebRtcPlatform
import io.webrtc.MediaConstraints
import io.webrtc.SurfaceTextureHelper
import io.webrtc.TextureBufferImpl
import io.webrtc.VideoFrame
import io.webrtc.VideoProcessor
import io.webrtc.VideoSink
import io.webrtc.YuvConverter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import transform.AudioPermissionException
import transform.AudioTrack
import transform.CameraPermissionException
import transform.MediaConfigBuilder
import transform.MediaConstraintsUtil
import transform.MediaStream
import transform.VideoTrack
import java.util.UUID

object ScreenShareSource : MediaSource {
    /**
     * Stays null until the capture callback delivers a non-null Intent; the stream getter returns
     * null while it is unset.
     */
    private var projectionIntent: Intent? = null


    /**
     * Uploads the bitmap into a fresh GL texture and wraps that texture as an RGB TextureBuffer
     * with a horizontal mirror matrix. It converts the buffer to I420 and returns it as a frame
     * tagged with 180 degrees rotation. It makes GLES calls, so it must run on the helper's GL
     * thread.
     */
    private fun createVideoFrame(
        bitmap: Bitmap,
        timestampNs: Long,
        helper: SurfaceTextureHelper,
    ): VideoFrame {
        val yuvConverter = YuvConverter()
        val textures = IntArray(1)
        GLES20.glGenTextures(
            1, textures,
            0
        )
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0])
        val transformationMatrix = Matrix()
        transformationMatrix.setScale(-1f, 1f)
        val textureBuffer = TextureBufferImpl(
            bitmap.width, bitmap.height,
            VideoFrame.TextureBuffer.Type.RGB, textures[0],
            transformationMatrix,
            helper.handler,
            yuvConverter, null
        )
        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST
        )
        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST
        )
        // The pixels must be in the texture before toI420 on the next line reads it; the
        // TextureBufferImpl only holds the texture id.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
        val i420Buffer = textureBuffer.toI420()
        // The converter and the texture can be freed here because only the I420 buffer from toI420
        // goes into the returned frame.
        yuvConverter.release()
        GLES20.glDeleteTextures(1, textures, 0)
        return VideoFrame(i420Buffer, 180, timestampNs)
    }

    @Throws(CameraPermissionException::class)
    private fun checkCameraPermission() {
        val permission: Int =
            ContextCompat.checkSelfPermission(
                ApplicationContextHolder.applicationContext,
                android.Manifest.permission.CAMERA
            )
        // Any result other than PERMISSION_DENIED is treated as granted.
        if (permission == PackageManager.PERMISSION_DENIED) {
            throw CameraPermissionException()
        }
    }

    @Throws(AudioPermissionException::class)
    private fun checkAudioPermission() {
        val permission: Int =
            ContextCompat.checkSelfPermission(
                ApplicationContextHolder.applicationContext,
                android.Manifest.permission.RECORD_AUDIO
            )
        if (permission == PackageManager.PERMISSION_DENIED) {
            throw AudioPermissionException()
        }
    }


    /**
     * The same callback is registered as the service's data callback and as the activity's cancel
     * callback, so it receives the result through either path. start ignores a null result.
     */
    private fun launchCaptureActivity(
        controller: SelfController,
        callback: (Intent?) -> Unit,
    ) {

        ScreenCaptureService.setDataCallback(callback)
        ScreenCaptureActivity.setCancelCallback(callback)
        ScreenCaptureActivity.setResultHandler(controller)

        val context = ApplicationContextHolder.applicationContext
        val intent = Intent(
            context,
            ScreenCaptureActivity::class.java
        )
        // Needed because the activity is started from the application context rather than from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * Each read builds a new stream with random UUID ids and a new screencast video source
     * (createVideoSource(true)) captured through the stored Intent. Two reads give two separate
     * streams. The stream holds a video track only.
     */
    override val stream: MediaStream?
        get() {
            val intent = projectionIntent
            if (intent == null) {
                return null
            }
            val factory = WebRtcPlatform
            val mediaStream = factory.factory().createLocalMediaStream(UUID.randomUUID().toString())
            val callback = MediaStream(mediaStream)
            val videoSource = factory.factory().createVideoSource(true)!!
            val videoCapturer =
                ScreenShareCapturer(videoSource, intent)
            val newVideoTrack = factory.factory().createVideoTrack(UUID.randomUUID().toString(), videoSource)!!
            callback.addTrack(VideoTrack(newVideoTrack, videoCapturer))

            return callback
        }

    @Throws(CameraPermissionException::class, AudioPermissionException::class)
    override suspend fun execute(config: MediaConfigBuilder.() -> Unit): MediaStream {
        // A permission check runs only for a kind of media that is present in the built
        // constraints. If both audio and video are null, the method returns an empty stream.
        val builder = MediaConfigBuilder().apply(config)
        val constraints = builder.build()
        val factory = WebRtcPlatform
        var audioTrack: AudioTrack? = null
        var videoTrack: VideoTrack? = null
        var fromLocal: VideoFrame? = null
        constraints.audio?.let {
            this.checkAudioPermission()

            val mediaConstraints = MediaConstraints()
            // Each mandatory and optional constraint entry is turned into a string key/value pair
            // through toString.
            mediaConstraints.mandatory.addAll(MediaConstraintsUtil.mandatory(it).map { MediaConstraints.KeyValuePair(
                it.key.toString(), it.value.toString()) })
            mediaConstraints.optional.addAll(MediaConstraintsUtil.optional(it).map { MediaConstraints.KeyValuePair(
                it.key.toString(), it.value.toString()) })
            val audioSource = factory.factory().createAudioSource(mediaConstraints)
            val newAudioTrack = factory.factory().createAudioTrack(UUID.randomUUID().toString(), audioSource)!!
            audioTrack = AudioTrack(newAudioTrack, audioSource)
        }
        constraints.video?.let {
            checkCameraPermission()
            // Passes false, unlike the screen-share source in the stream getter.
            val videoSource = factory.factory().createVideoSource(false)!!
            val videoCapturable = LocalVideoCapturer(it, videoSource)
            videoSource.setVideoProcessor(object : VideoProcessor {
                private var sink: VideoSink? = null
                override fun onCapturerStarted(p0: Boolean) {}

                override fun onCapturerStopped() {}

                // Passes the frame through the registered middlewares before handing it to the sink
                override fun onFrameCaptured(input: VideoFrame?) {
                    // skipFrame becomes true only inside the posted runnable, when the middleware
                    // chain returned null.
                    var skipFrame = false
                    val help = videoCapturable.textureHelper!!
                    if(MiddlewareRegistry.listMiddlewares().isNotEmpty()){
                        // Camera frames become Bitmaps only when at least one middleware is
                        // registered. Otherwise the frame goes straight to the sink on the calling
                        // thread.
                        val frameBuffer = VideoFrameConverter(input!!, 0, input.timestampNs).convert()!!
                        // The size is stored in FrameBuffer's shared companion because toBitmap
                        // reads width and height from there, not from the buffer.
                        FrameBuffer.FACTORY.setHeight(frameBuffer.height)
                        FrameBuffer.FACTORY.setWidth(frameBuffer.width)
                        var temp: FrameBuffer? = FrameBuffer.FACTORY.fromBitmap(frameBuffer)

                        val each = MiddlewareRegistry.listMiddlewares().iterator()
                        // Each middleware receives the previous one's output, and a null result
                        // ends the chain. For example, with three middlewares where the second
                        // returns null, the third is never called and the frame is dropped.
                        while (temp != null && each.hasNext()) {
                            val current = each.next()
                            temp = (current.transform(temp!!))
                        }
                        // Posted to the helper's handler because createVideoFrame needs the GL
                        // context on that thread.
                        help.handler.post {
                            if (temp == null) {
                                skipFrame = true
                            } else {
                                fromLocal = createVideoFrame(
                                    (temp!!).toBitmap(),
                                    input.timestampNs,
                                    helper = help
                                )
                            }
                            if (!skipFrame) {
                                sink?.onFrame(fromLocal)
                                // Released after the sink has received it, since this frame was
                                // created here.
                                fromLocal?.release()
                            }
                        }
                    }else{
                        // The incoming frame is passed through as is and not released here.
                        fromLocal = input
                        if (!skipFrame) {
                            sink?.onFrame(input)
                        }
                    }
                }

                override fun setSink(sink: VideoSink?) {
                    this.sink = sink
                }
            })
            val newVideoTrack = factory.factory().createVideoTrack(UUID.randomUUID().toString(), videoSource)!!
            videoTrack = VideoTrack(newVideoTrack, videoCapturable)
        }

        // Audio is added before video, and each track is added only if it was created.
        val mediaStream = factory.factory().createLocalMediaStream(UUID.randomUUID().toString())
        val callback = MediaStream(mediaStream)
        audioTrack?.let { callback.addTrack(it) }
        videoTrack?.let { callback.addTrack(it) }
        return callback
    }

    override fun start(selfController: SelfController) {
        launchCaptureActivity(selfController, callback = {
            when (it) {
                // A null Intent leaves projectionIntent and the session untouched.
                null -> {}
                else -> {
                    projectionIntent = it

                    // shareScreenVideo runs on the main dispatcher, after projectionIntent has been
                    // stored, so the session now reads a stream.
                    CoroutineScope(Dispatchers.Main).launch {
                        selfController.mediaSession?.shareScreenVideo()
                    }
                }
            }
        })
    }



    override suspend fun awaitStop(controller: SelfController) {
        // Does nothing when the controller has no mediaSession; otherwise it passes a fixed reason
        // string.
        controller.mediaSession?.stopScreenShare("Stopped by user")
    }

    /**
     * Release all resources used by the source.
     * Release method should stop the capture service if running
     * and free any underlying resources.
     */

    override fun release() {
        val context = ApplicationContextHolder.applicationContext

        // Stops ScreenCaptureService through the application context. This has no effect if the
        // service is not running.
        context.stopService(
            Intent(
                context,
                ScreenCaptureService::class.java
            )
        )
    }
}
