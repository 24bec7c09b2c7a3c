/*
 * Pages one HostFragment per host through a FragmentStatePagerAdapter. A null host list gives zero
 * pages, and the FragmentManager must be non-null at construction.
 */
package app.livesessions.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.galridex.reader.models.Host

class HostPagerAdapter(fm: FragmentManager?, private val hosts : ArrayList<Host>?) :
  FragmentStatePagerAdapter(fm!!) {
  override fun getCount() : Int {
    return hosts?.size ?: 0
  }

  override fun getItem(position: Int): Fragment {
    return HostFragment.newInstance(hosts?.get(position))
  }

}
