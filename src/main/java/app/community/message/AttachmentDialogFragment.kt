/*
 * Shows a bottom sheet of attachment sources for the parent MessageFragment: take a photo, add a
 * file, pick from the library, or upload several recent images and videos chosen from a list read
 * from MediaStore. Each source button passes the request to the parent, either through ImagePicker
 * with a camera or gallery request code or through its storage-permission call, and then closes
 * the sheet. The recent-media adapter is built by loadRecentImages during onViewCreated and is
 * read again by attachSelectedImages, which sends each selected path on to the parent. Every
 * handler casts parentFragment, so the sheet must be shown as a child of MessageFragment.
 */
package app.community.message

import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.loader.content.CursorLoader
import app.chat.CommunityUtils
import app.chat.EventTracker
import app.chat.FileDownloadHelper
import app.chat.ImagePicker
import app.community.model.AttachmentItem
import app.databinding.MediaPickerBinding
import app.resources2.LayoutIds
import app.resources2.StyleIds
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.chat.adapters.AttachmentPickerAdapter
import java.io.File

class AttachmentDialogFragment : BottomSheetDialogFragment() {
    companion object {
        fun newInstance(isFromProfile: Boolean? = null) : AttachmentDialogFragment {
            val attachmentDialogFragmentFragment = AttachmentDialogFragment()
            val args = Bundle()
            // The flag is stored only when given; a missing key reads back as false, so null and
            // false both leave the add-file option shown.
            if (isFromProfile != null) args.putBoolean("IS_FROM_PROFILE", isFromProfile)
            attachmentDialogFragmentFragment.arguments = args
            return attachmentDialogFragmentFragment
        }
    }

    private val TAG = "ChooseAttachmentDialogF"

    lateinit var binding: MediaPickerBinding

    private var adapter: AttachmentPickerAdapter? = null

    override fun getTheme(): Int = StyleIds.CustomBottomSheetDialog

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, LayoutIds.dialog_choose_attachment, container, false)
        return binding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val isFromProfile = arguments?.getBoolean("IS_FROM_PROFILE")
        if (isFromProfile == true)
            // When opened from a profile, only the photo and library options and the recent list
            // stay visible.
            binding.llAddFile.visibility = View.GONE

        binding.llTakePhoto.setOnClickListener(::onFirstOptionClicked)
        binding.llAddFile.setOnClickListener(::onSecondOptionClicked)
        binding.llChooseFromLib.setOnClickListener(::onThirdOptionClicked)

        binding.btnUpload.setOnClickListener(::attachSelectedImages)

        loadRecentImages()
    }

    private fun onFirstOptionClicked(v: View) {
        val messageFragment = parentFragment as MessageFragment

        ImagePicker.handlePermissionResult(messageFragment, ImagePicker.cameraRequestCode)
        dismiss()
    }

    private fun onSecondOptionClicked(v: View) {
        val messageFragment = parentFragment as MessageFragment

        messageFragment.requestStoragePermission(false)

        dismiss()
    }

    private fun onThirdOptionClicked(v: View) {
        val messageFragment = parentFragment as MessageFragment

        ImagePicker.handlePermissionResult(messageFragment, ImagePicker.galleryRequestCode)

        dismiss()
    }

    private fun attachSelectedImages(v: View) {
        // If loadRecentImages failed, adapter is null and the upload button does nothing.
        adapter?.items?.filter { it.isSelected }?.forEach {
            // Size is in bytes; File.length() gives 0 for a path that no longer exists.
            val length = File(it.path).length()

            EventTracker.sendValueEvent(FileDownloadHelper.getFileTypeKey(it.path), length)

            val messageFragment = parentFragment as MessageFragment
            // A path already in the parent's attachment list counts as a duplicate; entries with a
            // null path never match.
            val attachment = messageFragment.attachmentAdapter?.items?.firstOrNull { selectedImage -> selectedImage.path?.equals(it.path) == true }
            if (attachment == null) {
                messageFragment.addAttachment(it.path)
            } else {
                CommunityUtils.showShortToast(requireActivity(), "Image already added")
                // After a duplicate the loop still goes on, so later selected items are still
                // checked and added.
                dismiss()
            }
        }
    }

    // Lists up to 20 of the newest images and videos on external storage.
    fun loadRecentImages() {
        try {
            var recentImageList = ArrayList<AttachmentItem>()
            val projection = arrayOf(MediaStore.MediaColumns.DATA)

            // The query has no row limit and is ordered newest first by DATE_ADDED, so the 20-item
            // cap in the loop keeps only the latest.
            val cursor = CursorLoader(requireContext(), MediaStore.Files.getContentUri("external"), projection, MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, null, MediaStore.Files.FileColumns.DATE_ADDED + " DESC").loadInBackground()

            // A null cursor does not hide these views; the list is then simply empty.
            if (cursor?.count == 0) {
                binding.rvRecentMedia.visibility = View.GONE
                binding.txtRecentTitle.visibility = View.GONE
            }

            // The loop stops once 20 items are collected or the cursor runs out, whichever comes
            // first.
            while (cursor != null && cursor.moveToNext() && recentImageList.size < 20) {
                val imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA))
                // For "/dcim/a.jpg" this gives "a.jpg"; with no slash, lastIndexOf is -1, so the
                // whole path is kept. It is used only for the log line.
                val name = imagePath?.substring(imagePath.lastIndexOf("/") + 1, imagePath.length)
                Log.d(TAG, "getRecentImages: $name")
                recentImageList.add(AttachmentItem(imagePath, "image"))
            }
            cursor?.close()

            // This sheet is passed to the adapter as well as the activity.
            adapter = AttachmentPickerAdapter(requireActivity() as AppCompatActivity, recentImageList, this)
            binding.rvRecentMedia.adapter = adapter

        } catch (e: Exception) {
            // Any failure, such as a denied media permission, is only printed, which leaves the
            // adapter unset.
            e.printStackTrace()
        }
    }
}
