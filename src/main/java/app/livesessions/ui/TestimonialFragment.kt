/*
 * Shows one testimonial card with its quote, name, designation and profile picture, styled by
 * whether it is shown from a course. newInstance packs the testimonial and the isFromCourse flag
 * into the arguments bundle, and onCreate unpacks them. onCreateView then inflates the binding and
 * applies them, so both must be set before the view is built.
 */
package app.livesessions.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.ui.binding.TestimonialBinding
import com.galridex.reader.models.Testimonial
import com.galridex.reader.utility.ExtraKeys
import com.galridex.reader.utility.ImagePicker
import org.json.JSONObject
import resources.ColorRes
import resources.DrawableRes

class TestimonialFragment : Fragment() {
  private val jsonData = JSONObject()
  private var testimonial : Testimonial? = null
  lateinit var binding : TestimonialBinding
  private var isFromCourse = false

  companion object Factory {
    fun newInstance(testimonial: Testimonial?, isFromCourse : Boolean): TestimonialFragment {
      val fragment = TestimonialFragment()
      val args = Bundle()
      args.putParcelable(ExtraKeys.getTestimonialItem(), testimonial)
      // The flag uses a literal key that onCreate must match exactly, and a missing key reads back
      // as false.
      args.putBoolean("IS_FROM_COURSE", isFromCourse)
      fragment.arguments = args
      return fragment
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    arguments?.let {
      isFromCourse = it.getBoolean("IS_FROM_COURSE")
      testimonial = it.getParcelable(ExtraKeys.getTestimonialItem())
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?, ): View? {
    binding = TestimonialBinding.inflate(inflater, container, false)
    bindViews()
    return binding.root
  }

  private fun bindViews(){
    // Course mode shows the double-colon view on a neutral card. Otherwise the card is white and
    // the view is removed from the layout, so it takes no space.
    if(isFromCourse){
      binding.doubleColon.visibility = View.VISIBLE
      binding.card.setCardBackgroundColor(resources.getColor(ColorRes.colorNeutral95))
    }
    else
    {
      binding.card.setCardBackgroundColor(resources.getColor(ColorRes.white))
      binding.doubleColon.visibility = View.GONE
    }

    // Null fields fall back to empty strings, so a missing testimonial leaves blank text.
    binding.txtTestimonial.setText(testimonial?.testimonial ?: "")
    binding.name.setText(testimonial?.name ?: "")
    binding.designation.setText(testimonial?.designation ?: "")
    ImagePicker.loadImage(binding.profilePic, ImagePicker.buildApiUrl(testimonial?.profilePicPath)
      ,DrawableRes.avatar)
  }

}
