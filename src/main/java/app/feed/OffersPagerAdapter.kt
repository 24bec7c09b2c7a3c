/*
 * Pages offers through a FragmentStatePagerAdapter, one StoreOfferFragment per offer. Each page
 * also receives a JSON string holding the total count and its own position for analytics.
 */
package app.feed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.galridex.reader.models.StoreOffersItem
import com.galridex.reader.utility.AnalyticsTracker
import org.json.JSONObject

/**
 * manager is force-unwrapped, so a null FragmentManager throws when the adapter is constructed.
 */
class OffersPagerAdapter(
    manager: FragmentManager?,
    offersItems: ArrayList<StoreOffersItem>
) : FragmentStatePagerAdapter(manager!!) {

    private val offers: ArrayList<StoreOffersItem> = offersItems

    override fun getCount(): Int {
        return offers.size
    }

    override fun getItem(position: Int): Fragment {
        val item = offers[position]
        val eventsData = JSONObject()
        eventsData.put(AnalyticsTracker.AnalyticsKeys.totalCount(), offers.size)
        // Positions are 1-based, so the first of five pages reports 1 with a total of 5.
        eventsData.put(AnalyticsTracker.AnalyticsKeys.itemPosition(), position + 1)
        return StoreOfferFragment.newInstance(item, eventsData.toString())
    }

}
