/*
 * Pages one TestimonialFragment per testimonial and passes the same isFromCourse flag to every
 * page. A null list gives zero pages, and the FragmentManager must be non-null.
 */
package app.livesessions.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.galridex.reader.models.Testimonial

class TestimonialPagerAdapter(fm: FragmentManager?, private val testimonials : ArrayList<Testimonial>?, private val isFromCourse: Boolean) :
  FragmentStatePagerAdapter(fm!!, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
  override fun getCount() : Int { // Total number of testimonials
    return testimonials?.size ?: 0
  }

  override fun getItem(position: Int): Fragment { // Return fragment at position
    return TestimonialFragment.newInstance(testimonials?.get(position), isFromCourse)
  }

}
