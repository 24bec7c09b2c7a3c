/*
 * Plays an asset's audio URL in a centred, transparent dialog with a play/pause button and a seek
 * bar. newInstance packs a message and its assets into the arguments. onViewCreated reads them
 * back and dismisses if either is missing; otherwise it wires the controls and fires a first tap
 * that builds the ExoPlayer and starts playback. togglePlayback, the player listener and the
 * progress Runnable share the player field and the main-thread handler. READY starts a loop that
 * updates the bar and time once a second, pausing or ENDED stops it, and ENDED or onDestroy
 * releases the player so the next tap builds a fresh one.
 */
package app.community.message

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.SeekBar

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment

import app.chat.CommunityUtils
import app.chat.EventTracker
import app.databinding.AudioControlsBaseBinding
import app.resources2.DrawableRes
import app.resources2.LayoutIds

import com.galridex.reader.community.Assets
import com.galridex.reader.community.MessageModel

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player

class PlayAudioDialogFragment : DialogFragment() {

    companion object FACTORY {
        fun newInstance(
            model: MessageModel?,
            assets: Assets
        ): PlayAudioDialogFragment {
            val fragment = PlayAudioDialogFragment()

            fragment.arguments = Bundle().apply {
                putParcelable("MESSAGE", model)
                putParcelable("ASSETS", assets)
            }

            return fragment
        }
    }

    private val TAG = "PlayAudioDialogFragment"

    lateinit var binding: AudioControlsBaseBinding
    private var message: MessageModel? = null
    private var assets: Assets? = null
    private var player: ExoPlayer? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Positions are converted from milliseconds to whole seconds to match the seek bar's max. For
     * example, 65,400 ms gives progress 65 and the formatted time for 65 seconds.
     */
    private val progressRunnable = object : Runnable {
        override fun run() {
            player?.let { exoPlayer ->
                binding.audioSeekbar.progress = (exoPlayer.currentPosition /1000).toInt()
                binding.txtAudioDuration.text = CommunityUtils.formatTime((exoPlayer.currentPosition / 1000 ).toInt())
                // The runnable reposts itself every second only while isPlaying is true, so once it
                // turns false the loop ends on its own without removeCallbacks.
                if (exoPlayer.isPlaying) {
                    handler.postDelayed(this, 1000)
                }
            }
        }
    }

    /**
     * Does nothing to a player that is already null. Clearing the field is what makes the next
     * togglePlayback build a new player.
     */
    fun releasePlayer() {
        player?.release()
        player = null
    }

    fun togglePlayback() {
        try {
            // There are three branches: with no player (the first tap or after ENDED) one is built
            // and started, a playing player is paused, and a paused one is resumed.
            if (player == null) {
                releasePlayer()
                player = ExoPlayer.Builder(requireContext()).build()
                player?.apply {
                    setVolume(1f)
                    // A missing assets URL falls back to an empty URI instead of throwing. Any
                    // exception in this block is only printed by the catch below.
                    val url = assets?.url ?: ""
                    val mediaItem = MediaItem.fromUri(url)
                    setMediaItem(mediaItem)
                    prepare()
                    // The icon switches to pause before play(), so the button shows what the next
                    // tap will do.
                    binding.ibPlayPause.setImageResource(DrawableRes.ic_n_pause_big)
                    play()
                }

                // Player events arrive later on the main looper, so a listener added after
                // prepare() and play() in the same call still receives READY.
                player?.addListener(object : Player.Listener {
                    override fun onPlaybackStateChanged(playbackState: Int) {
                        // READY and ENDED drive the UI: READY starts the progress loop, ENDED stops it,
                        // releases the player and resets the bar and icon.
                        when (playbackState) {
                            Player.STATE_IDLE -> Log.d("ExoPlayer", "Player is idle.")
                            Player.STATE_BUFFERING -> Log.d("ExoPlayer", "Player is buffering.")
                            Player.STATE_READY -> {
                                Log.d("ExoPlayer", "Player is ready to play.")
                                startProgressUpdates()
                            }
                            Player.STATE_ENDED -> {
                                stopProgressUpdates()
                                releasePlayer()
                                binding.audioSeekbar.progress = 0
                                binding.ibPlayPause.setImageResource(DrawableRes.ic_n_play_big)
                            }
                        }
                    }
                })

            } else if (player!!.isPlaying) {
                // Pausing does not reach ENDED, so the player is kept and a later tap resumes from
                // the same position.
                binding.ibPlayPause.setImageResource(DrawableRes.ic_n_play_big)
                player?.pause()
                stopProgressUpdates()
            } else {
                binding.ibPlayPause.setImageResource(DrawableRes.ic_n_pause_big)
                player?.play()
                // Resuming a prepared player does not change its state, so READY does not fire
                // again and the loop is restarted here directly.
                startProgressUpdates()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun startProgressUpdates() {
        // Set the SeekBar's max value to the audio duration in seconds
        binding.audioSeekbar.max = ((player?.getDuration() ?: 0) / 1000).toInt()

        // Start updating SeekBar progress using a Handler
        handler.post(progressRunnable)
    }

    fun stopProgressUpdates() {
        // Stop updating SeekBar progress
        handler.removeCallbacks(progressRunnable)
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // requestFeature has to come before any content is added to the window, so it is called
        // here and not in onStart.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.window?.attributes?.gravity = Gravity.CENTER
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding =
            DataBindingUtil.inflate(inflater, LayoutIds.dialog_play_audio, container, false)

        return binding.root
    }

    /**
     * Releasing here also covers a dialog closed mid-playback, where ENDED never fires. The
     * tracker event is sent whenever the fragment is destroyed, including after the early dismiss
     * for missing arguments.
     */
    override fun onDestroy() {
        super.onDestroy()
        releasePlayer()
        EventTracker.instance.sendRegistrationEvent("audio")
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            // Width and background are applied again here, once the dialog's content view is in
            // place.
            window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        message = arguments?.getParcelable("MESSAGE")
        assets = arguments?.getParcelable("ASSETS")

        // Without assets or a message the dialog is dismissed and no listeners or tap are set up.
        if (assets == null || message == null) {
            dismiss()
            return
        }

        binding.ibPlayPause.setOnClickListener {
            togglePlayback()
        }

        // performClick runs togglePlayback once, so audio starts as soon as the dialog opens.
        binding.ibPlayPause.performClick()

        binding.audioSeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The bar's units are seconds, so dragging to 42 seeks to 42,000 ms. Changes made
                // in code, as the progress loop makes them, are ignored here.
                if (fromUser) {
                    // Seek to the new position in the audio
                    player?.seekTo(progress * 1000L)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Pause playback while the user is dragging the SeekBar
                player?.pause()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Resume playback after the user has finished seeking
                player?.play()
            }
        })
    }
}
