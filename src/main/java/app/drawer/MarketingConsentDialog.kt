/*
 * Shows a bottom sheet with a consent checkbox and a continue button. Once its view is made, it
 * marks the session as requiring marketing consent and fills the labels, taking the checkbox text
 * from the session. Continue logs the checkbox state with the event id and name. It then sends
 * that state to the profile endpoint in the background and dismisses without waiting for a reply.
 */
package app.drawer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.ui.binding.CheckableButtonBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.retrofit.ApiInterface
import com.galridex.reader.utility.AnalyticsTracker
import com.galridex.reader.utility.SessionUtility
import network.RetrofitProvider
import org.json.JSONObject
import resources.LayoutRes
import resources.StringRes
import resources.StyleRes
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Asks for marketing consent and sends the checkbox state to the profile. The event id and name
 * given to the constructor are kept in the arguments, so the system can re-create the fragment
 * with them.
 */
class MarketingConsentDialog() : BottomSheetDialogFragment() {
    constructor(eventId: String?, eventName: String?) : this() {
        arguments = Bundle().apply { putString("eventId", eventId); putString("eventName", eventName) }
    }

    /**
     * Read from the arguments on each access rather than cached, so both are null when the
     * fragment was made without them.
     */
    private val eventId: String? get() = arguments?.getString("eventId")
    private val eventName: String? get() = arguments?.getString("eventName")
    lateinit var binding: CheckableButtonBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate because setStyle only takes effect if it runs before the dialog is
        // created.
        setStyle(STYLE_NORMAL, StyleRes.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            LayoutRes.dialog_marketing_consent,
            container,
            false,
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val utility = SessionUtility.getInstance(requireActivity())
        // Set each time the view is created, before the user answers; nothing here resets it.
        utility.marketingConsentRequired = true

        binding.button.setOnClickListener {
            // Tracking and the update both read the checkbox before dismiss, so they record the
            // same state.
            AnalyticsTracker.EventTracker.trackMarketingConsent(
                eventId = eventId,
                eventName = eventName,
                marketingConsentChecked = binding.checkBox.isChecked,
            )
            updateMarketingConsent()
            // Dismisses right after enqueueing; the request finishes on its own and its result
            // reaches a callback that does nothing.
            dismiss()
        }

        populateTexts(utility)
    }

    private fun populateTexts(utility: SessionUtility) {
        val app = ApplicationLevel.getInstance()
        binding.label.text = app.getLocalizedString(StringRes.never_miss_an_update, "never_miss_an_update")
        binding.checkBox.text = utility.marketingConsentText
        binding.button.text = app.getLocalizedString(StringRes.continue_label, "continue_label")
    }

    private fun updateMarketingConsent() {
        // Creates the API service anew on each call.
        val apiService = RetrofitProvider.getRetrofit().create(ApiInterface::class.java)
        val jsonObject = JSONObject()
        // The body is a JSON string with one boolean field, e.g. {"provideMarketingConsent":true}
        // when the box is ticked.
        jsonObject.put("provideMarketingConsent", binding.checkBox.isChecked)
        apiService.updateProfileWithoutMVI(ApplicationLevel.getInstance().userId, jsonObject.toString())
            .enqueue(MarketingConsentCallback())
    }

    // The result of the profile update is ignored.
    class MarketingConsentCallback : Callback<Void?> {
        override fun onFailure(call: Call<Void?>, t: Throwable) {
        }

        override fun onResponse(call: Call<Void?>, response: Response<Void?>) {
        }
    }
}
