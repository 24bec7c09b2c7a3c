/*
 * Renders a list of Assets as file rows in a RecyclerView. Image assets show a rounded thumbnail
 * loaded from their url, and other types show an icon chosen from the asset type. Every row also
 * shows the formatted creation date and the title. Tapping a row hands the asset to
 * FileDownloadHelper.openFile together with the whole list.
 */
package app.chat.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.chat.CommunityUtils
import app.chat.FileDownloadHelper
import app.chat.ImagePicker
import app.databinding.FileItemBinding
import com.galridex.reader.community.Assets

class FileListAdapter(
    private val activity: AppCompatActivity,
    val filesList: ArrayList<Assets>
) : RecyclerView.Adapter<FileListAdapter.FileViewHolder>() {

    class FileViewHolder(val binding: FileItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
        return FileViewHolder(
            FileItemBinding.inflate(
                LayoutInflater.from(activity), parent, false
            )
        )
    }

    private val TAG = "FreeSessionAdapter"

    override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
        val fileName = filesList[position]

        // Both visibilities are set in each branch because a recycled holder keeps whatever the
        // previous row left. An image row that becomes a file row must hide the thumbnail again.
        if (FileDownloadHelper.isImage(fileName.type)){
            holder.binding.fileIcon.visibility = View.GONE
            holder.binding.thumbnail.visibility = View.VISIBLE

            val imagePicker = ImagePicker
            imagePicker.showRoundedImage(holder.binding.thumbnail, fileName.url)
        }else{
            holder.binding.fileIcon.visibility = View.VISIBLE
            holder.binding.thumbnail.visibility = View.GONE

            holder.binding.fileIcon.setImageResource(FileDownloadHelper.getIconForExtension(fileName.type))
        }
        holder.binding.dateText.text= CommunityUtils.formatDateTimeLong(fileName.createdAt)
        holder.binding.titleText.text = fileName.title

        holder.itemView.setOnClickListener {
            // Passes the full list along with the tapped asset. The null arguments and the
            // trailing string are forwarded exactly as given.
            FileDownloadHelper.openFile(activity,null,fileName,null,filesList,"channel_details")
        }

    }

    override fun getItemCount(): Int = filesList.size
}
