/*
 * Displays a swipeable full-screen pager of a message's image attachments, with the sender's name,
 * avatar and time above it. The "ASSETS" extra is filtered down to image types, the pager opens at
 * the "POSITION" extra (0 by default), and the "MESSAGE" extra supplies the header details. Back,
 * next and previous buttons close the screen or move one page. A "photo" message event is sent on
 * destroy.
 */
package com.community.activities

import app.chat.adapters.ImagePagerAdapter
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.galridex.reader.community.Assets
import com.galridex.reader.community.MessageModel
import app.databinding.AbstractMediaViewerBinding
import formatting.DateFormatter
import app.resources2.ColorRes
import app.resources2.LayoutIds
import app.chat.CommunityUtils
import app.chat.EventTracker
import app.chat.FileDownloadHelper
import app.chat.ImagePicker

class ImagesActivity : AppCompatActivity() {
    lateinit var binding: AbstractMediaViewerBinding
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = this.window
        window.statusBarColor = ContextCompat.getColor(this, ColorRes.colorPrimary95) // Set the status bar color
        binding = DataBindingUtil.setContentView(this, LayoutIds.activity_images )

        CommunityUtils.applySecureFlag(this)

        // Non-image assets are dropped before paging, so pager positions count only images. A
        // missing extra leaves the list null when it is handed to the adapter.
        val imageAssets = intent.getParcelableArrayListExtra<Assets>("ASSETS")?.filter {
            FileDownloadHelper.isImage(it.type)
        }

        val adapter = ImagePagerAdapter(this, imageAssets)
        binding.mediaPager.adapter = adapter
        // The index is applied to the filtered image list.
        binding.mediaPager.currentItem = intent.getIntExtra("POSITION", 0)

        // Add OnPageChangeListener
        binding.mediaPager.addOnPageChangeListener(PageChangeListener())

        val message = intent.getParcelableExtra<MessageModel>("MESSAGE")
        binding.timeText.text = message?.createdAt?.let {
            val localDateTime = CommunityUtils.parseInstant(it)!!
            DateFormatter.format(localDateTime.date)
        }

        val member = message?.member
        // The name stays null when the message or its member is missing.
        binding.nameText.text = member?.let { CommunityUtils.getDisplayName(it) }

        // Load avatar
        ImagePicker.loadImage(
            binding.userImage,
            member?.avatar,
            binding.initialsText,
            CommunityUtils.getDisplayName(member),
            member?.uuid
        )
        // This overwrites the date-only time text set earlier, so the view ends up showing
        // formatDateTime's result.
        binding.timeText.text = CommunityUtils.formatDateTime(message?.createdAt)

        binding.backButton.setOnClickListener { finish() }
        binding.nextButton.setOnClickListener {
            // ViewPager clamps an out-of-range index to the first or last page, so these buttons
            // stop at the ends of the list.
            binding.mediaPager.currentItem += 1
        }
        binding.prevButton.setOnClickListener {
            binding.mediaPager.currentItem -= 1
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        EventTracker.sendMessageEvent("photo")
    }
}
