/*
 * Fills a navigation drawer from organisation config and session state and routes its taps, most
 * of them to methods on the hosting HomeActivity. onCreateView inflates the binding. onViewCreated
 * sets the version label, the click listeners, the row-six button and the menu visibility once.
 * onResume refreshes the affiliate row, the switch button and the user's name on every resume. Two
 * flows go further: switching organisation either clears the session after a background report
 * sync or wipes the organisation prefs and reopens SwitchOrgActivity, and becoming an affiliate
 * shows terms in a WebView dialog and then calls the server.
 */
package app.drawer

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.core.view.GravityCompat
import androidx.databinding.DataBindingUtil

import com.galridex.reader.activity.HomeScreenActivity
import com.galridex.reader.activity.SwitchOrgActivity
import com.galridex.reader.activity.WebviewActivity
import com.galridex.reader.fragments.CartDialogFragment as CheckoutDialogFragment
import com.galridex.reader.home.activities.FaqActivity
import com.galridex.reader.home.activities.HomeActivity
import com.galridex.reader.retrofit.ApiInterface
import com.galridex.reader.utility.AppUtils
import com.galridex.reader.utility.DownloadUtils
import com.galridex.reader.utility.GenUtil
import com.galridex.reader.utility.LocaleHelper as LanguageResolver

import app.network4.ApiClient

import network.RetrofitProvider

import org.json.JSONException

import resources.R

import app.ui.binding.VideoControlsBinding

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * sessionUtility and applicationLevel are used throughout but not declared in this class. Every
 * user-facing string is fetched with applicationLevel.getSpString, which takes both a resource id
 * and a string key.
 */
class DrawerFragment : BaseReaderFragment() {
    /**
     * Assigned in onCreateView. Reading it before then, including from any handler that fires
     * early, throws UninitializedPropertyAccessException.
     */
    lateinit var binding : VideoControlsBinding

    companion object {
        /**
         * Takes no arguments, because the fragment reads all of its state from the session when
         * its view is created and resumed.
         */
        fun newInstance() = DrawerFragment()
    }

    /**
     * The drawer is closed first, so it closes even when the switch is then refused for lack of
     * network or an active download.
     */
    private fun onSwitchOrgClick(v: View?) {
        (requireActivity() as HomeActivity).binding.drawerLayout.closeDrawer(GravityCompat.START)
        // With no connection only a toast is shown; the locale, session and cart are left
        // untouched.
        if (!AppUtils.isNetworkConnected(requireActivity())) {
            Toast.makeText(requireActivity(), applicationLevel.getSpString(R.string.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_SHORT).show()
            return
        }
        // An active download blocks the switch. Only an alert appears, and none of the locale,
        // language or session steps below run.
        if (DownloadUtils.isDownloading(sessionUtility)) {
            AppUtils.showAlertDialog(requireActivity(), "", applicationLevel.getSpString(R.string.active_dowload_alert_on_switch_org, "active_dowload_alert_on_switch_org"))
        } else {

            // Both branches below start with the app locale reset to the device system language
            // and the stored default language blanked.
            LanguageResolver.setLocale(requireActivity(), Resources.getSystem().configuration.locale.language)
            sessionUtility.setUserDefaultLang("")
            // A logged-in user is logged out after a report sync. A guest instead has the stored
            // organisation data wiped and is sent straight to SwitchOrgActivity.
            if (sessionUtility.isLoggedIn) {
                // Report sync runs on a plain background thread while this method keeps going, and
                // the session is cleared and logged out on the main thread only after the sync
                // finishes.
                val activity = requireActivity()
                val runnable: Runnable = object : Runnable {
                    override fun run() {
                        try {
                            // The finally block makes sure the validity is cleared and logoutFully
                            // runs even if syncCourseReports throws.
                            syncCourseReports()
                        } finally {
                            activity.runOnUiThread {
                                sessionUtility.clearCourseValidity()
                                sessionUtility.logoutFully()
                            }
                        }
                    }
                }
                val th = Thread(runnable)
                th.start()
                // These static flags and the cart are reset right after the thread starts, without
                // waiting for the sync to end.
                HomeScreenActivity.reloadMyCourses = false
                HomeScreenActivity.restartToHome = false
                CheckoutDialogFragment.getInstance().clearCart()
                requireActivity().finish()
                // logoutFully runs after finish(), once the sync thread started above is done.
            } else {
                // Blanking organisation_json and the push token makes the switch screen start
                // without a chosen organisation.
                sessionUtility.setPref("organisation_json", "")
                sessionUtility.setFcmPushToken("")
                CheckoutDialogFragment.getInstance().clearCart()
                val intent = Intent(requireActivity(), SwitchOrgActivity::class.java)
                intent.putExtra("IS_FROM_HOME", true)
                // addFlags sets CLEAR_TOP, and the next line adds NEW_TASK, so both are on the
                // intent.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // This adds to the flags set before it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                // The current activity is finished so it does not stay under the switch screen.
                requireActivity().finish()
            }
        }
    }

    /**
     * Runs on the background thread started by onSwitchOrgClick. With an empty sessionId it tries
     * to log in first. A JSONException from that login is only printed, and the report loop still
     * runs.
     */
    private fun syncCourseReports() {
        if(applicationLevel.sessionId.isEmpty()) {
            try {
                ApiClient.doLogin()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        // Only entries flagged IS_REPORT_UPDATED are sent. For example, with
        // [{IS_REPORT_UPDATED:true, report:{...}, course_id:"c1"}, {course_id:"c2"}] only c1 is
        // sent, because optBoolean gives false for the second entry.
        val array = sessionUtility.courseReportJsonArray
        if (array.length() > 0) {
            try {
                var i = 0
                val len = array.length()
                // One try wraps the whole loop. A flagged entry without "report" or "course_id"
                // throws, which stops the loop and skips every entry after it.
                while (i < len) {
                    val `object` = array.getJSONObject(i)
                    val isUpdated = `object`.optBoolean("IS_REPORT_UPDATED", false)
                    if (isUpdated) {
                        AppUtils.updateCourseReport(`object`.getJSONObject("report"), `object`.getString("course_id"), sessionUtility)
                    }
                    i++
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * This and the other one-line handlers cast the host to HomeActivity, so any other host
     * activity makes them throw ClassCastException.
     */
    private fun onBlogsClick(v: View?) {
        (requireActivity() as HomeActivity).openBlog()
    }

    private fun onRateUsClick(v: View?) {
        (requireActivity() as HomeActivity).rateApp()
    }

    private fun onAboutUsClick(v: View?) {
        (requireActivity() as HomeActivity).openAbout()
    }

    private fun onChatClick(v: View?) {
        (requireActivity() as HomeActivity).openWhatsApp()
    }

    /**
     * Passes the same kakaoChannelId value that updateMenuVisibility checks to show or hide this
     * button.
     */
    private fun onKakaoClick(v: View?) {
        (requireActivity() as HomeActivity).openKakaoChannel(sessionUtility.getOrganizationInfoByString("kakaoChannelId"))
    }

    private fun onContactUsClick(v: View?) {
        (requireActivity() as HomeActivity).openContactUs()
    }

    /**
     * The FAQ screen is started directly rather than through a HomeActivity method.
     */
    private fun onFaqClick(v: View?) {
        startActivity(Intent(requireContext(), FaqActivity::class.java))
    }

    private fun onBecomeAffiliateClick(v: View?) {
        (activity as HomeActivity).binding.drawerLayout.closeDrawer(GravityCompat.START)
        // The terms dialog opens only when GenUtil.requireLogin returns false. The "STORE" tag and
        // the alert text are passed through to it.
        if (!GenUtil.requireLogin(requireActivity(), "STORE", applicationLevel.getSpString(R.string.login_affiliate_alert, "login_affiliate_alert"))) {
            // The terms come from affiliateSettings.termsConditions and are rendered as HTML, not
            // plain text.
            val termsConditions = sessionUtility.getOrgSecondLevelObjectValueByKey("affiliateSettings", "termsConditions")
            showTermsDialog(termsConditions)
        }
    }

    private fun updateGalridexButton() {
        // Called on every onResume. A boolean resource alone decides whether the
        // switch-organisation button shows.
        if (resources.getBoolean(R.bool.is_galridex_app))
            binding.continueButton.visibility = View.VISIBLE
        else
            binding.continueButton.visibility = View.GONE
    }

    /**
     * Sets up the WebView to show static HTML only: no JavaScript, no file access, no mixed
     * content, no cache and no zoom. It then wraps the given fragment in a page that carries the
     * bundled stylesheet.
     */
    private fun loadCourseWebContent(webContent: WebView, html: String) {
        var css: String? = null
        val webSettings = webContent.settings
        webSettings.pluginState = WebSettings.PluginState.ON_DEMAND
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.allowFileAccess = false
        webSettings.setSupportZoom(false)
        webSettings.javaScriptEnabled = false
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        webSettings.loadsImagesAutomatically = true
        webContent.isLongClickable = false
        webContent.isHorizontalScrollBarEnabled = false
        webContent.isVerticalScrollBarEnabled = false
        webContent.webChromeClient = WebChromeClient()
        webContent.webViewClient = WebViewClient()

        try {
            // Reads the raw CSS resource into a byte array. use closes the stream even when
            // reading throws.
            val buffer = resources.openRawResource(R.raw.course_activity_css).use { inputStream ->
                val bytes = ByteArray(inputStream.available())
                inputStream.read(bytes)
                bytes
            }
            css = """
            <style type="text/css">
            
            ${String(buffer, Charsets.UTF_8)}
            
            </style>
            """.trimIndent()
            // Each backslash-quote pair (the two characters \") in the stylesheet becomes &quot;.
            css = Regex("\\\\\"").replace(css, "&quot;")
        } catch (e: Exception) {
            // Any failure here leaves css null, and the page is still loaded, without the
            // stylesheet.
            e.printStackTrace()
        }

        // If reading the stylesheet failed, css is still null, and string interpolation puts the
        // literal text null into the head.
        val page = """<html> <head>

<meta name="viewport" content="width=device-width, user-scalable=no, initial-scale=1"/ http-equiv="Content-type" value="text/html; charset=utf-8">
$css
</head><body>$html</body></html>"""

        webContent.loadDataWithBaseURL("https://" + applicationLevel.orgDomain, page, "text/html", "UTF-8", null)

        webContent.isFocusable = true
        webContent.isFocusableInTouchMode = true
    }

    /**
     * Inflates the dialog layout, loads the terms into its WebView, and shows a dialog that cannot
     * be cancelled. The user must choose Accept or Cancel to close it.
     */
    private fun showTermsDialog(termsText: String) {
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.webview_dialog_fragment, null)
        val webView = dialogView.findViewById<WebView>(R.id.dialog_webview)
        loadCourseWebContent(webView, termsText)

        AlertDialog.Builder(requireContext())
                .setView(dialogView)
                .setCancelable(false)
                .setPositiveButton(applicationLevel.getSpString(R.string.accept, "accept")) { dialog: DialogInterface, which: Int -> onAcceptTerms(dialog, which) }
                .setNegativeButton(applicationLevel.getSpString(R.string.cancel, "cancel")) { dialog: DialogInterface?, which: Int -> onCancelTerms(dialog, which) }.show()
    }

    private fun onAcceptTerms(dialog: DialogInterface?, which: Int) {
        // The user is marked as an affiliate locally only once the server request succeeds.
        dialog!!.dismiss()
        // Runs after the dialog is dismissed. The loading indicator it shows sits in the
        // fragment's own layout, not in the dialog.
        requestAffiliate()
    }

    private fun onCancelTerms(dialog: DialogInterface?, which: Int) {
        dialog!!.dismiss()
    }

    /**
     * The row shows only when learner affiliates are allowed, the role is "student" and
     * isAffiliate is false. Every other combination hides it, including role "affiliate", so the
     * last two branches give the same result.
     */
    private fun updateAffiliateButton() {
        if (sessionUtility.isAffiliateLearnerAllowed && sessionUtility.getUserJsonString("role")== "student") {
            if(sessionUtility.getUserJsonBoolean("isAffiliate")) {
                binding.controlsRowFour.visibility = View.GONE
            } else {
                binding.controlsRowFour.visibility = View.VISIBLE
                var becomeAffiliate = sessionUtility.getOrgSecondLevelObjectValueByKey("affiliateSettings","allowLearnerAsAffiliateButtonText")
                // An empty configured label falls back to the localized default text.
                if(becomeAffiliate.isEmpty()) {
                    becomeAffiliate = applicationLevel.getSpString(R.string.become_affiliate, "become_affiliate")
                }
                binding.subtitleText.text = becomeAffiliate
            }
        }  else if (sessionUtility.getUserJsonString("role") == "affiliate") {
            binding.controlsRowFour.visibility = View.GONE
        } else {
            binding.controlsRowFour.visibility  = View.GONE
        }
    }

    /**
     * Checked once from onViewCreated, so a later login or logout only changes this row when the
     * view is created again.
     */
    private fun setupDematButton() {
        if (requireActivity().packageName.contains("analytics5paisa") && sessionUtility.isLoggedIn){
            binding.controlsRowSix.visibility = View.VISIBLE
            binding.speedText.text = applicationLevel.getSpString(R.string.open_demat_account, "open_demat_account")
            binding.speedText.setOnClickListener { v ->
                openDematAccount(v)
            }
        } else {
            binding.controlsRowSix.visibility = View.GONE
        }
    }

    private fun openDematAccount(v: View?) {
        // Opens WebviewActivity with an empty TITLE and a fixed URL extra.
        val intent = Intent(requireContext(), WebviewActivity::class.java)
        intent.putExtra("TITLE", "")
        intent.putExtra("URL", "https://accounts.partner.example/clientregistration")
        startActivity(intent)
    }

    /**
     * Sets every label, then toggles each item from config. appSettings must exist: getJSONObject
     * throws when it is missing, and this call is outside any try, so the exception leaves
     * onViewCreated.
     */
    private fun updateMenuVisibility() {
        binding.continueButton.text = applicationLevel.getSpString(R.string.switch_website, "switch_website")
        binding.blogsText.text = applicationLevel.getSpString(R.string.BLOGS_TAB, "BLOGS_TAB")
        binding.aboutUsText.text = applicationLevel.getSpString(R.string.aboutus, "aboutus")
        binding.rateUsText.text = applicationLevel.getSpString(R.string.rate_us_on_play_store, "rate_us_on_play_store")
        binding.faqsText.text = applicationLevel.getSpString(R.string.faqs, "faqs")
        binding.contactUsText.text = applicationLevel.getSpString(R.string.contactus, "contactus")
        binding.chatText.text = applicationLevel.getSpString(R.string.chat_with_us, "chat_with_us")
        val appSettings = sessionUtility.organisationConfig.getJSONObject("appSettings")
        // The rate-us entry shows only for a positive androidLiveVersionCode. For example, 42
        // shows it, while 0, a missing key or a non-number (optInt gives -1) hide it.
        if(appSettings.has("androidLiveVersionCode") && appSettings.optInt("androidLiveVersionCode", -1) > 0) {
            binding.rateUsText.visibility = View.VISIBLE
        } else {
            binding.rateUsText.visibility = View.GONE
        }

        try {
            // If androidOptions is missing, the caught exception leaves the blog entry with its
            // layout visibility.
            val  androidOptions = sessionUtility.organisationConfig.getJSONObject("androidOptions")
            if (androidOptions.optBoolean("blog", false) == true)
                binding.blogsLayout.visibility = View.VISIBLE
            else
                binding.blogsLayout.visibility = View.GONE
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // websiteV2 hides the FAQ and contact entries and both dividers. When it is false nothing
        // here shows them again, so they keep their layout visibility.
        val isWebsiteV2 = sessionUtility.getUiConfigBoolean("UIConfig", "websiteV2", false)
        if (isWebsiteV2) {
            binding.faqsText.visibility = View.GONE
            binding.bottomBar.divider.visibility = View.GONE
            binding.contactUsText.visibility = View.GONE
            binding.topBar.divider.visibility = View.GONE
        }

        // aboutUs defaults to true, so the entry shows unless the option is false or websiteV2 is
        // on.
        if (sessionUtility.getAndroidOption("aboutUs", true) && !isWebsiteV2) {
            binding.aboutUsLayout.visibility = View.VISIBLE
        } else {
            binding.aboutUsLayout.visibility = View.GONE
        }

        // Each footer social button shows only when its footerOptions value is neither null nor
        // empty. The four blocks below follow the same rule.
        val instaPage = sessionUtility.getOrgSecondLevelObjectValueByKey("footerOptions", "instaPage")
        if (!instaPage.isNullOrEmpty()) {
            binding.instagramButton.visibility = View.VISIBLE
        } else {
            binding.instagramButton.visibility = View.GONE
        }

        val fbPage = sessionUtility.getOrgSecondLevelObjectValueByKey("footerOptions", "fbPage")
        if (!fbPage.isNullOrEmpty()) {
            binding.facebookButton.visibility = View.VISIBLE
        } else {
            binding.facebookButton.visibility = View.GONE
        }

        val linkedinPage = sessionUtility.getOrgSecondLevelObjectValueByKey("footerOptions", "linkedinPage")
        if (!linkedinPage.isNullOrEmpty()) {
            binding.linkedinButton.visibility = View.VISIBLE
        } else {
            binding.linkedinButton.visibility = View.GONE
        }

        val yPage = sessionUtility.getOrgSecondLevelObjectValueByKey("footerOptions", "yPage")
        if (!yPage.isNullOrEmpty()) {
            binding.youtubeButton.visibility = View.VISIBLE
        } else {
            binding.youtubeButton.visibility = View.GONE
        }

        val twitterPage = sessionUtility.getOrgSecondLevelObjectValueByKey("footerOptions", "twitterPage")
        if (!twitterPage.isNullOrEmpty()) {
            binding.twitterButton.visibility = View.VISIBLE
        } else {
            binding.twitterButton.visibility = View.GONE
        }

        // The two chat buttons follow the same rule, but read organisation info strings instead of
        // footerOptions.
        val mobileNumber = sessionUtility.getOrganizationInfoByString("whatsappMobileNumber")
        if (mobileNumber != null && !mobileNumber.isEmpty()) {
            binding.whatsappButton.visibility = View.VISIBLE
        } else {
            binding.whatsappButton.visibility = View.GONE
        }

        val kakaoChannelId = sessionUtility.getOrganizationInfoByString("kakaoChannelId")
        if (kakaoChannelId != null && !kakaoChannelId.isEmpty()) {
            binding.kakaoButton.visibility = View.VISIBLE
        } else {
            binding.kakaoButton.visibility = View.GONE
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToParent is false because the fragment manager adds the returned root itself.
        // container is passed only for layout parameters.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_drawer, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Refreshing here means a change such as markAffiliate after the terms flow shows up the
        // next time the fragment resumes.
        updateAffiliateButton()
        updateGalridexButton()
        val name = sessionUtility.getUserJsonString("fname")
        // A null first name is passed on as null, which leaves the name text empty.
        val capitalized = if (name != null) GenUtil.capitalizeWords(name) else null
        binding.volumeText.setText(capitalized)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The version label is a formatted string filled with the app's version name.
        binding.bufferText.setText(applicationLevel.getSpStringWithArgs(R.string.version_label, "version_label", AppUtils.getAppVersionName(activity)))
        setupClickListeners()
        setupDematButton()
        updateMenuVisibility()

    }

    /**
     * Wires each drawer item to its handler. speedText gets its listener in setupDematButton, and
     * only when that row is shown.
     */
    private fun setupClickListeners() {
        // Set click listeners for the views
        binding.volumeText.setOnClickListener { v -> onEmptyClick(v) }
        binding.blogsText.setOnClickListener { v -> onBlogsClick(v) }
        binding.rateUsText.setOnClickListener { v -> onRateUsClick(v) }
        binding.aboutUsText.setOnClickListener { v -> onAboutUsClick(v) }

        binding.chatText.setOnClickListener { v -> onChatClick(v) }
        binding.kakaoButton.setOnClickListener { v -> onKakaoClick(v) }
        binding.contactUsText.setOnClickListener { v -> onContactUsClick(v) }
        binding.faqsText.setOnClickListener { v -> onFaqClick(v) }
        binding.subtitleText.setOnClickListener { v -> onBecomeAffiliateClick(v) }

        binding.linkedinButton.setOnClickListener { v -> onLinkedinClick(v) }
        binding.youtubeButton.setOnClickListener { v -> onYoutubeClick(v) }
        binding.instagramButton.setOnClickListener { v -> onInstagramClick(v) }
        binding.facebookButton.setOnClickListener { v -> onFacebookClick(v) }
        binding.twitterButton.setOnClickListener { v -> onTwitterClick(v) }
        binding.continueButton.setOnClickListener { v -> onSwitchOrgClick(v) }
    }

    /**
     * Gives the name view a listener that does nothing, so a tap on it is consumed without any
     * action.
     */
    private fun onEmptyClick(v: View?) {
    }

    private fun onLinkedinClick(v: View?) {
        (requireActivity() as HomeActivity).openLinkedIn()
    }

    private fun onYoutubeClick(v: View?) {
        (requireActivity() as HomeActivity).openYouTube()
    }

    private fun onInstagramClick(v: View?) {
        (requireActivity() as HomeActivity).openInstagram()
    }

    private fun onFacebookClick(v: View?) {
        (requireActivity() as HomeActivity).openFacebook()
    }

    private fun onTwitterClick(v: View?) {
        (requireActivity() as HomeActivity).openTwitter()
    }

    /**
     * Shows the loading indicator and sends the request asynchronously. Retrofit delivers the
     * callbacks on the Android main thread, which is why they touch views directly.
     */
    fun requestAffiliate() {
        binding.loadingIndicator.visibility = View.VISIBLE

        val apiInterface = RetrofitProvider.getRetrofit().create(ApiInterface::class.java)

        apiInterface.becomeAffiliate().enqueue(object : Callback<Void?> {
            override fun onResponse(call: Call<Void?>, response: Response<Void?>) {
                binding.loadingIndicator.visibility = View.GONE
                // markAffiliate runs on success even if the fragment has been detached. The error
                // toast needs isAdded because requireActivity throws when the fragment is
                // detached.
                if (response.isSuccessful) {
                    sessionUtility.markAffiliate()
                } else if (isAdded) {
                    Toast.makeText(requireActivity(), applicationLevel.getSpString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show()
                }
                if (response.isSuccessful && isAdded) {
                    // The success dialog needs both an attached fragment and an activity that is
                    // not finishing, because requireContext throws when detached.
                    if (!requireActivity().isFinishing) {

                        AlertDialog.Builder(requireContext())
                                .setMessage(applicationLevel.getSpString(R.string.affiliate_success_message, "affiliate_success_message"))
                                .setCancelable(false)
                                .setPositiveButton(applicationLevel.getSpString(R.string.ok, "ok")) { dialog: DialogInterface, which: Int -> dismissDialog(dialog, which) }.show()
                    }
                }
            }

            // A failure hides the loading indicator and says so. The user is not marked as an
            // affiliate.
            override fun onFailure(call: Call<Void?>, t: Throwable) {
                binding.loadingIndicator.visibility = View.GONE
                if (isAdded) {
                    Toast.makeText(requireActivity(), applicationLevel.getSpString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show()
                }
            }

            // Only closes the dialog. The affiliate row is not updated here, since
            // updateAffiliateButton runs only from onResume.
            private fun dismissDialog(dialog: DialogInterface, which: Int) {
                dialog.dismiss()
            }
        })
    }

}
