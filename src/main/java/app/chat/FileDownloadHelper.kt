/*
 * Classifies chat attachments by the text after the last dot of their url or type, then picks an
 * icon, opens a viewer or queues a download. openFile sends each type to a PDF viewer, an audio
 * dialog, a video screen or an image gallery, and downloads csv files. downloadFile checks the
 * network and, below API 33, the storage permission; when that permission is missing it calls
 * requestStoragePermission, whose older-platform block calls downloadFile again. The audio, image
 * and video checks lowercase the extension, while FileType.fromValue and everything built on it
 * match case-sensitively.
 */
package app.chat

import android.Manifest
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.community.message.MessageFragment
import app.community.message.PlayAudioDialogFragment
import app.resources2.DrawableRes
import com.community.activities.ChannelDetailsActivity
import com.community.activities.ImagesActivity
import com.community.activities.VideoActivity
import com.rajat.pdfviewer.PdfViewerActivity
import com.rajat.pdfviewer.util.saveTo
import com.galridex.reader.community.Assets
import com.galridex.reader.community.MessageModel

object FileDownloadHelper {

    /**
     * On API 33 and later the three media permissions are requested with an empty trailing block;
     * below that, read and write storage are requested, and that block calls downloadFile with the
     * same asset and flag.
     */
    fun requestStoragePermission(activity: AppCompatActivity, assets: Assets, isOpenFile: Boolean) {
        val permissionRequestLauncher = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            fa.c_2.b(
                activity, arrayOf(
                    MediaPermissions.imagePermission(),
                    MediaPermissions.videoPermission(),
                    MediaPermissions.audioPermission()
                )
            ) {}
        } else {
            fa.c_2.b(
                activity, arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) { downloadFile(activity, assets, isOpenFile) }
        }
        // The block given to a shows a toast, and opens the app settings screen only when e.c() is
        // neither null nor empty.
        permissionRequestLauncher.a { e ->
            Toast.makeText(activity, "Kindly provide storage permission", Toast.LENGTH_SHORT)
                .show()
            if (!e.c().isNullOrEmpty()) {
                CommunityUtils.openAppSettings(activity)
            }
        }
    }

    /**
     * Maps each id returned by enqueue to the asset uuid. Because it lives in this object, every
     * caller shares it for the life of the process, and assets with a null uuid are never
     * recorded.
     */
    private val downloadIds = HashMap<Long, String>()

    /**
     * Downloading is managed by DownloadManager
     */
    fun downloadFile(
        activity: AppCompatActivity, file: Assets,
        isAutoDownload: Boolean
    ): Boolean {
        // Returns false without queueing when offline or when a permission request was started,
        // and true only after enqueue; isAutoDownload only decides whether the start toast is
        // shown.
        if (!CommunityUtils.isNetworkAvailable(activity)) {
            CommunityUtils.showShortToast(
                activity, "Please connect to working internet connection"
            )
            return false
        }
        // The write-permission check runs only below API 33; on newer platforms the download is
        // queued with no runtime permission check here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(
                activity, Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            requestStoragePermission(activity, file, isAutoDownload)
            return false
        }
        if (isAutoDownload) {
            CommunityUtils.showShortToast(activity, "Download Started")
        }
        val downloadManager = activity.getSystemService(AppCompatActivity.DOWNLOAD_SERVICE) as DownloadManager
        val requestDownload = DownloadManager
            .Request(Uri.parse(file.url)).apply {
                setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
                setTitle(file.title)
                setDescription("Downloading...")
                allowScanningByMediaScanner()
                setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                // Each download is saved in Downloads under the file name taken from its url.
                setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, getFileName(file.url))
                setMimeType("*/*")
            }
        val downloadId = downloadManager.enqueue(requestDownload)
        file.uuid?.let {
            downloadIds.put(downloadId, it)
        }
        Log.d("Downloading", "downloadFile: $downloadIds")
        return true
    }

    /**
     * Expects a bare lower-case extension or a category word such as "image", because the lookup
     * goes through the case-sensitive fromValue: "pdf" gives the pdf icon, while "PDF" or null
     * gives the unknown icon.
     */
    fun getIconForExtension(ext: String?): Int {
        return when (FileType.fromValue(ext)) {
            FileType.PGN -> DrawableRes.ic_channel_pgn
            FileType.PDF -> DrawableRes.ic_channel_pdf
            FileType.ZIP -> DrawableRes.ic_channel_ziprar
            FileType.RAR -> DrawableRes.ic_channel_ziprar
            FileType.PPT -> DrawableRes.ic_channel_ppt
            FileType.PPTX -> DrawableRes.ic_channel_ppt
            FileType.VIDEO -> DrawableRes.ic_channel_video

            FileType.MP3 -> DrawableRes.ic_channel_audio
            FileType.WAV -> DrawableRes.ic_channel_audio
            FileType.M4A -> DrawableRes.ic_channel_audio
            FileType.X_M4A -> DrawableRes.ic_channel_audio
            FileType.MPEG -> DrawableRes.ic_channel_audio
            FileType.AUDIO -> DrawableRes.ic_channel_audio

            FileType.IMAGE -> DrawableRes.ic_channel_image
            FileType.PNG -> DrawableRes.ic_channel_image
            FileType.JPG -> DrawableRes.ic_channel_image
            FileType.JPEG -> DrawableRes.ic_channel_image
            FileType.WEBP -> DrawableRes.ic_channel_image
            FileType.MP4 -> DrawableRes.ic_channel_video
            FileType.CSV -> DrawableRes.ic_channel_csvicon
            FileType.SVG -> DrawableRes.ic_channel_image
            FileType.SVG_XML -> DrawableRes.ic_channel_image

            else -> DrawableRes.ic_channel_unknown
        }
    }

    /**
     * Returns the text after the last dot with the dot removed, so "a/clip.MP3" gives "MP3". Input
     * with no dot comes back whole ("audio" stays "audio"), an empty string stays empty, and null
     * stays null.
     */
    fun getExtension(url: String?): String? = url?.takeIf {
        it.isNotEmpty() && url.contains(".")
    }?.let {
        url.substring(url.lastIndexOf(".")).replace(".", "")
    } ?: url

    fun getFileName(url: String?): String = url?.takeIf {
        it.isNotEmpty()
    }?.let {
        url.substring(url.lastIndexOf("/") + 1)
    } ?: ""

    /**
     * Collapses any image, audio or video extension to its category value, so "photo.PNG" becomes
     * "image"; anything else, such as "notes.pdf" or null, is returned unchanged.
     */
    fun toCategory(type: String?): String? {
        val category = if (type.isImage()) {
            FileType.IMAGE.value
        } else if (type.isAudio()) {
            FileType.AUDIO.value
        } else if (type.isVideo()) {
            FileType.VIDEO.value
        } else null
        return category ?: type
    }

    /**
     * Maps the extension of a file name to its file type value
     */
    fun getFileTypeKey(type: String?): String = FileType.fromValue(getExtension(type)).value

    /**
     * The branches are tried in order and the first match wins. The pdf and csv tests compare the
     * whole type exactly, while the audio, video and image tests look at the lowercased text after
     * the last dot; any other type leads to no action.
     */
    fun openFile(
        activity: AppCompatActivity,
        fragment: MessageFragment?,
        file: Assets,
        message: MessageModel?,
        filesList : ArrayList<Assets>,
        source: String? = null,
        parentMessage: MessageModel? = null
    ) {
        if (file.type.equals(FileType.PDF.value)) {
            activity.startActivity(PdfViewerActivity.launchPdfFromUrl(activity, file.url, file.title, saveTo.ASK_EVERYTIME, false))
        } else if (file.type.isAudio()) {
            PlayAudioDialogFragment.FACTORY.newInstance(message, file)
                ?.show(activity.supportFragmentManager, "tag_sheet_transaction_fragment")

        } else if (file.type.isVideo()) {
            val intent = Intent(activity, VideoActivity::class.java).putExtra(
                "RESOURCE_LINK",
                file.url
            )
            activity.startActivity(intent)
        } else if (file.type.isImage()) {
            // The channel for the analytics event comes from the activity when it is a
            // ChannelDetailsActivity, otherwise from the fragment, and may be null.
            val channel =
                if (activity is ChannelDetailsActivity) activity.channel else fragment?.channel
            EventTracker.sendChannelMessageEvent(
                channel,
                sender = source,
                type = toCategory(file.type),
                messageId = message?.uuid
            )
            // Only image assets go to the gallery, so the position is an index into this filtered
            // list: for [image A, pdf B, image C], opening C gives position 1. indexOfFirst gives
            // -1 when no uuid matches, and two null uuids count as a match.
            val filteredImages: ArrayList<Assets> = arrayListOf()
            filesList.forEach {
                if(it.type.isImage()) {
                    filteredImages.add(it)
                }
            }
            val selectedPosition = filteredImages.indexOfFirst {
                it.uuid.equals(file.uuid)
            }
            val intent = Intent(activity, ImagesActivity::class.java)
                .putExtra("MESSAGE", message)
                .putParcelableArrayListExtra("ASSETS", filteredImages)
                .putExtra("POSITION", selectedPosition)

            activity.startActivity(intent)
        } else if (file.type == "csv") {
            // The flag is true here, so the start toast is shown.
            downloadFile(activity, file, true)
        }
    }

    /**
     * These checks lowercase the extension, unlike fromValue; "clip.MP3" counts as audio, and a
     * bare "audio" counts too because it has no dot.
     */
    // The adapters ask with the type as an argument
    @JvmName("isImageType")
    fun isImage(type: String?): Boolean = type.isImage()

    /**
     * The JvmName annotations are needed because each extension function below also compiles to a
     * JVM method named isVideo, isImage or isAudio that takes one String, which would clash with
     * these members.
     */
    @JvmName("isVideoType")
    fun isVideo(type: String?): Boolean = type.isVideo()

    @JvmName("isAudioType")
    fun isAudio(type: String?): Boolean = type.isAudio()

    fun String?.isAudio(): Boolean = !isNullOrEmpty() && arrayOf("mp3", "wav", "m4a", "x-m4a", "mpeg", "audio").any {
        getExtension(this)?.lowercase().equals(it)
    }

    /**
     * gif is accepted here although FileType has no gif entry, so a gif opens in the gallery but
     * gets the unknown icon.
     */
    fun String?.isImage(): Boolean = !isNullOrEmpty() && arrayOf("jpg", "png", "gif", "jpeg", "webp", "image").any {
        getExtension(this)?.lowercase().equals(it)
    }

    /**
     * Unlike the checks around it, this one is case-sensitive and also accepts non-media types:
     * "a.pgn" and "image" count as supported, while "a.PGN" and null do not.
     */
    fun String?.isSupported(): Boolean = getFileTypeKey(this) != FileType.NONE.value

    fun String?.isVideo(): Boolean = !isNullOrEmpty() && arrayOf("mp4", "video").any {
        getExtension(this)?.lowercase().equals(it)
    }

    /**
     * Each value is the lower-case string that extensions and categories are compared against
     * exactly; NONE is what anything unmatched maps to.
     */
    enum class FileType(val value: String) {
        IMAGE("image"),
        VIDEO("video"),
        MP4("mp4"),

        PGN("pgn"),
        PDF("pdf"),
        ZIP("zip"),
        PPT("ppt"),
        PPTX("pptx"),
        RAR("rar"),

        JPEG("jpeg"),
        JPG("jpg"),
        PNG("png"),
        SVG("svg"),
        WEBP("webp"),
        SVG_XML("svg+xml"),

        MP3("mp3"),
        AUDIO("audio"),
        WAV("wav"),
        M4A("m4a"),
        X_M4A("x-m4a"),
        MPEG("mpeg"),

        CSV("csv"),

        NONE("none");

        companion object {
            /**
             * A linear scan with exact equality; null never equals a value, so it yields NONE.
             */
            fun fromValue(value: String?): FileType {
                values().forEach {
                    if (it.value == value) {
                        return it
                    }
                }
                return NONE
            }
        }
    }
}
