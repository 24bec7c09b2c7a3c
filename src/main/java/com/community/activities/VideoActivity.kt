/*
 * Plays the video at the RESOURCE_LINK extra in a VideoView with standard media controls, and
 * hides the progress bar once the media is prepared. When the screen is destroyed, it reports a
 * closed video resource unless the IS_FROM_COURSES extra is present.
 */
package com.community.activities

import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.MediaController
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import app.chat.CommunityUtils
import app.databinding.VideoPlayerBaseBinding
import app.resources2.LayoutIds
import app.chat.ResourceEvents

class VideoActivity : AppCompatActivity() {
	lateinit var binding: VideoPlayerBaseBinding
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = DataBindingUtil.setContentView(this, LayoutIds.activity_video)
		CommunityUtils.applySecureFlag(this)
		binding.videoView.setMediaController(MediaController(this))
		binding.videoView.setVideoURI(Uri.parse(intent.getStringExtra("RESOURCE_LINK")))
		binding.videoView.requestFocus()
		// start is called before preparation finishes, and VideoView begins playback as soon as
		// the media is ready.
		binding.videoView.start()
		binding.videoView.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
			@Override
			override fun onPrepared(mp: MediaPlayer?) {
				binding.progress.visibility = View.GONE
			}
		})
		binding.closeCard.setOnClickListener { view -> onCloseClicked(this, view) }
	}

	override fun onDestroy() {
		super.onDestroy()
		// Only the presence of the extra is checked, not its value.
		if (!intent.hasExtra("IS_FROM_COURSES")) {
			ResourceEvents.onResourceClosed("video")
		}
	}

	companion object {
		private fun onCloseClicked(actv: VideoActivity, view: View?) {
			actv.finish()
		}
	}
}
