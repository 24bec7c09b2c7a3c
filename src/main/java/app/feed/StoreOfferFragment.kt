/*
 * Shows one offer banner image and routes taps on it. newInstance puts the offer and an analytics
 * JSON string into the arguments. onCreate restores both before onCreateView inflates the binding
 * and calls setupImage, so this order is required. A tap logs whether the link is a web link, then
 * either opens the membership sheet or passes the URL to AppUtils.handleAppLink.
 */
package app.feed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.drawer.MembershipBottomSheet
import app.ui.binding.StoreOffersItemBinding2
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.models.StoreOffersItem
import com.galridex.reader.utility.AnalyticsTracker
import com.galridex.reader.utility.AppUtils
import com.galridex.reader.utility.ExtraKeys
import com.galridex.reader.utility.GenUtil
import com.galridex.reader.utility.ImagePicker
import com.galridex.reader.utility.SessionUtility
import org.json.JSONObject

class StoreOfferFragment : Fragment() {
    private var offerItem: StoreOffersItem? = null
    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: StoreOffersItemBinding2
    /**
     * Replaced from the arguments in onCreate; the click handler adds the isWebLink key to it
     * before logging.
     */
    private var eventData = JSONObject()

    companion object {
        fun newInstance(
            item: StoreOffersItem?,
            eventObject: String
        ): StoreOfferFragment {
            val fragment = StoreOfferFragment()
            val args = Bundle()
            args.putParcelable(ExtraKeys.storeOffersItem, item)
            args.putString(ExtraKeys.eventsObject, eventObject)
            fragment.arguments = args
            return fragment
        }
    }

    private fun setupImage() {
        // The height is set in a post so it runs after layout, when the image width is known;
        // before layout the width reads 0.
        binding.offerImage.post {
            binding.offerImage.layoutParams.height = GenUtil.applyRatio(binding.offerImage.width.toFloat())
        }

        val server = ApplicationLevel.getInstance().getServerHost()
        var finalUrl = offerItem?.imageUrl

        // Relative image paths are served from the app's own host
        val isAbsolute = finalUrl != null && finalUrl.startsWith("http")

        if (finalUrl != null && !isAbsolute) {
            finalUrl = "https://$server$finalUrl"
        }

        ImagePicker.loadCourseImage(
            binding.offerImage,
            finalUrl
        )

        binding.offerImage.setOnClickListener{
            var isWebLink: Boolean? = null
            try {
                // isWebLink is true when the URL contains http anywhere, and null when there is no
                // offer or no URL. Any exception during logging is swallowed, so navigation still
                // runs.
                isWebLink =
                    if (offerItem != null && offerItem?.url != null)
                        offerItem?.url!!.contains(
                        "http"
                    )
                    else null
                eventData.put(AnalyticsTracker.AnalyticsKeys.isWebLink(), isWebLink)

                AnalyticsTracker.logEvent(
                    AnalyticsTracker.AnalyticsEvent.offerBannerClick(),
                    eventData
                )
            } catch (ignore: Exception) {
            }
            val sessionUtility = SessionUtility.getInstance(context)
            var fallback = false
            if (offerItem?.url == null) fallback = true
            else {
                // fallback becomes false only when the URL contains the server host, checked
                // first, or the session's domainName; a null URL sets it to true.
                fallback = when {
                    offerItem?.url!!.contains(
                        ApplicationLevel.getInstance().getServerHost()!!
                    ) -> false
                    offerItem?.url!!.contains(
                        sessionUtility.domainName!!
                    ) -> false
                    else -> true
                }
            }

            // Membership links on the app's own domain open the membership sheet
            if (!fallback && offerItem?.url?.let { it.contains("/membership") } == true) {
                val sheet = MembershipBottomSheet.newInstance("store_image_slider")
                // The sheet is shown only while the fragment is attached to an activity.
                activity?.supportFragmentManager?.let { sheet.show(it, "membership_sheet_tag") }
                return@setOnClickListener
            }
            // Every other case reaches handleAppLink, including a null URL and own-domain links
            // without /membership.
            AppUtils.handleAppLink(activity, offerItem?.url, false, false)
        }
        }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        // Without arguments, eventData stays an empty JSONObject and offerItem stays null.
        if (arguments != null) {
            val eventObject = arguments.getString(ExtraKeys.eventsObject)
            eventData = JSONObject(eventObject ?: "")
            offerItem = arguments.getParcelable(ExtraKeys.storeOffersItem)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = StoreOffersItemBinding2.inflate(inflater, container, false)
        setupImage()
        return binding.root
    }
}
