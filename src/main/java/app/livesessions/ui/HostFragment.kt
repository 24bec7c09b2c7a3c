/*
 * Shows one host's bio, name, designation and profile picture in an inflated HostItemBinding.
 * newInstance stores the host in the arguments bundle, onCreate reads it back into the host field,
 * and onCreateView inflates the binding and fills it. The host must be read before the view is
 * built, or the view shows blank fields.
 */
package app.livesessions.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.ui.binding.HostItemBinding
import com.galridex.reader.models.Host
import com.galridex.reader.utility.ExtraKeys
import com.galridex.reader.utility.ImagePicker
import org.json.JSONObject
import resources.DrawableRes

class HostFragment : Fragment() {
  private var host: Host? = null
  private val jsonData = JSONObject()
  lateinit var binding : HostItemBinding
  companion object Factory {
    /**
     * Passing the host through arguments rather than a constructor lets the framework restore it
     * when it recreates the fragment; a null host is stored as null.
     */
    fun newInstance(host: Host?): HostFragment {
      val fragment = HostFragment()
      val args = Bundle()
      args.putParcelable(ExtraKeys.getHostItem(), host)
      fragment.arguments = args
      return fragment
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    arguments?.let {
      host = it.getParcelable(ExtraKeys.getHostItem())
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?, ): View? {
    binding = HostItemBinding.inflate(inflater, container, false)
    bindHost()
    return binding.root
  }

  private fun bindHost(){
    // Each missing field becomes an empty string, so a null host shows blank text instead of
    // failing.
    binding.txtDescription.setText(host?.bio ?: "")
    binding.name.setText(host?.name ?: "")
    binding.designation.setText(host?.designation ?: "")
    // The URL is built from a possibly null picture path, and DrawableRes.avatar is passed as the
    // placeholder drawable.
    ImagePicker.loadImage(binding.profilePic, ImagePicker.buildApiUrl(host?.profilePicPath)
      ,DrawableRes.avatar)
  }

}
