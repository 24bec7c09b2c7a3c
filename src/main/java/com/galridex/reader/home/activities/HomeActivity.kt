/*
 * Hosts the reader's main screen: a bottom bar with home, library, community and account tabs over
 * one content container, plus a side drawer, a cart footer and in-app update handling. Tab taps go
 * through onTabSelected. It records previousTab and currentTab, then calls a show method that
 * hides every content fragment, pushes the tab onto tabStack and shows or adds that tab's cached
 * fragment. onBackPressed pops tabStack and reselects the bar item, which feeds back through the
 * same path. Community has two routes: with a scenes key, SceneViewModel fetches a URL and the
 * observer loads it in a WebViewFragment; without one, a chat activity or CommunityFragment opens.
 * onCreate wires views and listeners before handleGoToTab applies the intent's GO_TO_TAB extra,
 * and onNewIntent reruns that routing.
 */
package com.galridex.reader.home.activities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import audiorooms.AudioRoomsFlag
import app.network2.CommunityRepository
import app.chat.EventTracker
import app.chat.ProgressDialogHelper
import chatcore.ChatCallbacks
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.community.activities.AudioRoomsActivity
import com.community.activities.MessageActivity
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.UpdateAvailability
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.activity.CommunityActivity
import com.galridex.reader.activity.LoginLogoutWebViewActivity
import com.galridex.reader.activity.OrderDetailsActivity
import com.galridex.reader.entities.MembershipModel
import com.galridex.reader.fragments.AccountFragment
import com.galridex.reader.fragments.ReferNEarnActivity
import com.galridex.reader.fragments.TermsUpdatedDialog
import com.galridex.reader.fragments.WebViewFragment
import com.galridex.reader.onboarding.activities.CustomFieldsActivity
import com.galridex.reader.onboarding.activities.EmailPhoneLoginActivity
import com.galridex.reader.retrofit.ErrorInfo
import com.galridex.reader.utility.AnalyticsTracker
import com.galridex.reader.utility.AppUtils
import com.galridex.reader.utility.BookPurchaseHelper
import com.galridex.reader.utility.ExtraKeys
import com.galridex.reader.utility.GenUtil
import com.galridex.reader.utility.MembershipCheckout
import com.galridex.reader.utility.NotificationUtils
import com.galridex.reader.utility.ReaderApi
import com.galridex.reader.utility.SessionUtility
import com.galridex.reader.utility.getSubscription
import com.galridex.reader.utility.setSubscription
import com.galridex.reader.utility.showShortToast
import app.drawer.BaseReaderFragment
import app.drawer.CommunityFragment
import app.drawer.DrawerFragment
import app.drawer.LibraryFragment
import app.drawer.MarketingConsentDialog
import app.drawer.MembershipBottomSheet
import app.drawer.StoreFragment2
import app.drawer.StoreFragment as StoreFragmentOld
import java.util.Date
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import listeners.InteractionListener
import resources.AnimKeys
import resources.ColorRes
import resources.DrawableRes
import resources.IdRes
import resources.StringRes
import app.tabs.HomeTab
import app.ui.binding.HomeBinding
import app.viewmodel.SceneViewModel

/**
 * Tab state (tabStack, previousTab, currentTab, tabIndex) is changed only on the main thread: from
 * bar listeners, Handler posts on the main looper and a Dispatchers.Main coroutine.
 */
class HomeActivity : BaseActivity(), InteractionListener {

    /**
     * Inflated in onCreate before setContentView; because it is lateinit, any access before that
     * throws.
     */
    lateinit var binding: HomeBinding

    /**
     * Obtained through ViewModelProvider, so it outlives configuration changes; its scenesUrl2 and
     * errorMessage feed observeViewModel.
     */
    private lateinit var homeViewModel: SceneViewModel

    private var drawerFragment: DrawerFragment? = null
    /**
     * Set only from the IS_SIGN_UP intent extra in handleSignUpFlow; readable from outside but
     * writable only inside this class.
     */
    var isSignUp = false
        private set

    /**
     * Cached per tab, so reselecting a tab shows the existing fragment instead of adding another;
     * a cached fragment that is no longer added is replaced by a fresh instance.
     */
    private var homeFragment: BaseReaderFragment? = null
    private var libraryFragment: LibraryFragment? = null
    private var communityFragment: CommunityFragment? = null
    private var accountFragment: AccountFragment? = null

    /**
     * Kept from the last checkForAppUpdate that passed the priority check, so onActivityResult can
     * report clientVersionStalenessDays; null until then.
     */
    var appUpdateInfo: AppUpdateInfo? = null
    /**
     * Org scenesKey read once in onCreate. When non-empty, community goes through the scene URL
     * and WebViewFragment; otherwise it goes through chat activities or CommunityFragment.
     */
    private var sceneKey: String? = null
    /**
     * True when the org option primaryFieldPhone equals "true" ignoring case; it limits phone
     * verification in checkProfileVerification to +91 numbers.
     */
    private var isPrimaryPhone = false
    /**
     * Set by onUpdateDeferred and never cleared here; while it is set, checkCommunityBadge leaves
     * the selected tab alone.
     */
    private var appUpdateDeferred = false
    private var verificationDone = false
    /**
     * Armed by the first back press on the last tab and reset 2000 ms later; a second press inside
     * that window finishes the activity.
     */
    private var backPressedOnce = false

    private val tag = "HomeActivity"
    /**
     * Keys stored in tabStack, previousTab and currentTab and passed to analytics; they must match
     * the when branches in selectCurrentTab and onBackPressed.
     */
    private val homeTab = "home"
    private val libraryTab = "library"
    private val communityTab = "community"
    private val accountTab = "account"

    /**
     * History of visited tabs with the most recent last, each tab at most once and at most four
     * entries; pushTab maintains it and onBackPressed pops it.
     */
    private val tabStack = ArrayList<String>()
    /**
     * Cleared once a COMMUNITY target is handled; from then on handleGoToTab treats every intent
     * as STORE and only selects home.
     */
    private var useIntentTab = true
    private var previousTab = homeTab
    private var currentTab = homeTab
    /**
     * Position of the current tab, 1 for home through 4 for account, passed to trackTabClick along
     * with the new position.
     */
    private var tabIndex = 1

    /**
     * Last updatePriority reported by the update manager; in onActivityResult it decides whether a
     * cancelled or failed update is requested again.
     */
    var updatePriority = 1
    /**
     * Passed to startUpdateFlowForResult and matched in onActivityResult to pick out the update
     * flow's result.
     */
    val appUpdateRequestCode = 119

    /**
     * Redirect carried from a notification or link extra to the next scene URL. It starts empty,
     * is appended by the scenesUrl2 observer and is set to null once used.
     */
    private var pendingRedirectUri: String? = ""

    /**
     * Shows the library only for a logged-in user: requireLogin returns false when no login is
     * needed. In that case the tab is pushed, the other fragments are hidden and the cached
     * LibraryFragment is shown or a new one added, after which profile verification may open a
     * further screen.
     */
    private fun showLibraryTab() {
        val msg = applicationLevel.getLocalizedString(StringRes.login_my_library_alert, "login_my_library_alert")
        if (!GenUtil.requireLogin(this@HomeActivity, "LIBRARY", msg)) {
            pushTab(libraryTab)
            hideContentFragments()

            val fragment = libraryFragment
            if (fragment != null && fragment.isAdded) {
                supportFragmentManager
                    .beginTransaction()
                    .show(fragment)
                    .commit()
            } else {
                // A fragment removed earlier, for example by the replace in showWebFragment,
                // reports isAdded false and is rebuilt here; the back stack entry is named after
                // the tab.
                Log.d(tag, "loadLibraryFragment: ")
                libraryFragment = LibraryFragment.newInstance()
                supportFragmentManager
                    .beginTransaction()
                    .addToBackStack(libraryTab)
                    .add(IdRes.frame_container, libraryFragment!!)
                    .commit()
            }

            // Runs on every library visit, so an unverified user is sent to the verification or
            // profile screens each time until the session flags change.
            checkProfileVerification()

        } else {
            // Reselect the previous tab
            Handler(Looper.getMainLooper()).postDelayed({
                // Posted 100 ms later so it runs after onTabSelected has returned true and the bar
                // has marked the tapped item; selecting previousTab then runs onTabSelected again
                // and restores the old tab.
                currentTab = previousTab
                selectCurrentTab()
            }, 100)
        }
    }

    /**
     * Same show-or-add pattern as the library tab but without a login check, so handleGoToTab can
     * open it directly in community-only apps.
     */
    private fun showAccountTab() {
        pushTab(accountTab)
        hideContentFragments()

        val fragment = accountFragment
        if (fragment != null && fragment.isAdded) {
            supportFragmentManager
                .beginTransaction()
                .show(fragment)
                .commit()
        } else {
            accountFragment = AccountFragment.newInstance()
            supportFragmentManager
                .beginTransaction()
                .addToBackStack(accountTab)
                .add(IdRes.frame_container, accountFragment!!)
                .commit()
        }
    }

    /**
     * Used when the org has a scenes key: nothing is built here; a progress dialog is shown and
     * fetchSceneUrl is started. The scenesUrl2 observer later dismisses the dialog and opens the
     * WebViewFragment, or errorMessage dismisses it and shows a toast.
     */
    private fun showCommunityTab() {
        val msg = applicationLevel.getLocalizedString(StringRes.login_discussion_alert, "login_discussion_alert")
        if (!GenUtil.requireLogin(this@HomeActivity, "COMMUNITY", msg, "community")) {
            // logged in: fetch the community scene url
            ProgressDialogHelper.show(this@HomeActivity)
            homeViewModel.fetchSceneUrl()
        } else {
            // Reselect the previous tab
            Handler(Looper.getMainLooper()).postDelayed({
                currentTab = previousTab
                selectCurrentTab()
            }, 100)
        }
    }

    /**
     * Builds a fresh WebViewFragment on every call and passes the URL under the "URL" argument
     * key.
     */
    private fun showWebFragment(url: String?) {
        pushTab(communityTab)
        hideContentFragments()

        val webFragment = WebViewFragment()
        val bundle = Bundle()
        bundle.putString("URL", url)
        webFragment.arguments = bundle

        // replace removes every fragment currently in frame_container, including the hidden tab
        // fragments, so their isAdded turns false and the other show methods create new instances
        // next time.
        supportFragmentManager
            .beginTransaction()
            .addToBackStack(communityTab)
            .replace(IdRes.frame_container, webFragment)
            .commit()
    }

    /**
     * Both observers are bound to this activity's lifecycle, so they deliver only while it is
     * started and are removed when it is destroyed.
     */
    private fun observeViewModel() {
        homeViewModel.scenesUrl2.observe(this) { sceneUrl ->
            ProgressDialogHelper.dismiss()
            if (!sceneUrl.isNullOrEmpty()) {
                var finalUrl = sceneUrl

                // append the pending redirect uri, if any
                if (!pendingRedirectUri.isNullOrEmpty()) {
                    finalUrl += "&redirect_uri=$pendingRedirectUri"
                }

                showWebFragment(finalUrl)

                // clear it after usage
                pendingRedirectUri = null
            }
        }

        homeViewModel.errorMessage.observe(this) {
            ProgressDialogHelper.dismiss()
            // An empty or null message only dismisses the progress dialog.
            if (!it.isNullOrEmpty())
                showShortToast(it)
        }
    }

    /**
     * Called from onResume. When an update started earlier through the update manager is still
     * running, the same flow is reopened with the same request code so its result reaches
     * onActivityResult.
     */
    private fun checkDownloadedUpdate() {
        // Creates instance of the manager.
        val appUpdateManager = AppUpdateManagerFactory.create(this)

        // Task that delivers the current update info.
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo

        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                // If an in-app update is already running, resume the update.
                appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    1,
                    this,
                    appUpdateRequestCode)
            }
        }
    }

    /**
     * Replaces the four bar titles with localized strings. Any exception, such as from a missing
     * menu item, is swallowed and leaves the titles as inflated. It runs before
     * setupBottomNavigation, which may remove the community item.
     */
    private fun setupMenuTitles() {
        try {
            binding.bottomNavigation.menu.findItem(IdRes.home)
                .setTitle(applicationLevel.getLocalizedString(StringRes.home, "home"))
            binding.bottomNavigation.menu.findItem(IdRes.library)
                .setTitle(applicationLevel.getLocalizedString(StringRes.library, "library"))
            binding.bottomNavigation.menu.findItem(IdRes.community)
                .setTitle(applicationLevel.getLocalizedString(StringRes.community, "community"))
            binding.bottomNavigation.menu.findItem(IdRes.account)
                .setTitle(applicationLevel.getLocalizedString(StringRes.account, "account"))
        } catch (e: Exception) {}
    }

    /**
     * Setting selectedItemId goes through the listener from setupBottomNavigation, so this reruns
     * onTabSelected for currentTab; an unknown value leaves the bar unchanged.
     */
    private fun selectCurrentTab() {
        when (currentTab) {
            homeTab -> { binding.bottomNavigation.selectedItemId = IdRes.home }
            libraryTab -> { binding.bottomNavigation.selectedItemId = IdRes.library }
            communityTab -> { binding.bottomNavigation.selectedItemId = IdRes.community }
            accountTab -> { binding.bottomNavigation.selectedItemId = IdRes.account }
        }
    }

    /**
     * The community item stays only when at least one of these is enabled: the discussion option,
     * member chat or org community.
     */
    private fun setupBottomNavigation() {
        binding.bottomNavigation.setOnItemSelectedListener { item -> onTabSelected(item) }
        binding.cartFooter.setOnClickListener { onFabClick(it) }
        binding.checkoutButton.setOnClickListener { BookPurchaseHelper.showOrderDialog(this@HomeActivity) }
        if ((!sessionUtility.isOrgOptionEnabled("discussion")) && !sessionUtility.isMemberChatEnabled() && !sessionUtility.isOrgCommunityEnabled()) {
            binding.bottomNavigation.menu.removeItem(IdRes.community)
        }
    }

    /**
     * Returning true lets the bar mark the item as selected; returning false for an unknown item
     * leaves the selection as it was. Each branch logs the tap with the old and new positions,
     * moves currentTab into previousTab and then shows the tab.
     */
    private fun onTabSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            IdRes.home -> {
                AnalyticsTracker.trackTabClick(homeTab, currentTab, 1, tabIndex)
                previousTab = currentTab
                currentTab = homeTab
                tabIndex = 1
                showHomeFragment()
            }
            IdRes.library -> {
                AnalyticsTracker.trackTabClick(libraryTab, currentTab, 2, tabIndex)
                previousTab = currentTab
                currentTab = libraryTab
                tabIndex = 2
                showLibraryTab()
            }

            IdRes.community -> {
                // With a scenes key the switch happens at once and is not logged. Without one, the
                // state change, the logging and showCommunityFragment are all deferred by 250 ms,
                // so currentTab still holds the old tab during that delay.
                if (!sceneKey.isNullOrEmpty()) {
                    previousTab = currentTab
                    currentTab = communityTab
                    tabIndex = 3
                    showCommunityTab()
                } else Handler(Looper.getMainLooper()).postDelayed({
                    AnalyticsTracker.trackTabClick(communityTab, currentTab, 3, tabIndex, sessionUtility.isMemberChatEnabled())
                    previousTab = currentTab
                    currentTab = communityTab
                    tabIndex = 3
                    showCommunityFragment()
                }, 250)
            }

            IdRes.account -> {
                AnalyticsTracker.trackTabClick(accountTab, currentTab, 4, tabIndex)
                previousTab = currentTab
                currentTab = accountTab
                tabIndex = 4
                showAccountTab()
            }
            else -> return false
        }

        return true
    }

    /**
     * Moves tab to the top of tabStack. [home, library] plus home gives [library, home], and
     * pushing the tab already on top changes nothing. When all four tabs are present the oldest is
     * dropped first: [home, library, community, account] plus library gives [community, account,
     * library].
     */
    private fun pushTab(tab: String) {
        val size = tabStack.size
        if (size > 0 && tabStack[size - 1] == tab) return
        if (size == 4) tabStack.removeFirst()
        tabStack.remove(tab)
        tabStack.add(tab)
    }

    private fun onFabClick(view: View) {
    }

    /**
     * Compares the org's terms version with the version the user accepted, under a key chosen by
     * role; the course-admin role uses its own key. If both are 0, nothing is shown. Org 3 against
     * user 2 shows TermsUpdatedDialog, and equal versions do not. Logged-out users are skipped.
     */
    private fun showTermsDialog() {
        if (!sessionUtility.isLoggedIn()) {
            return
        }
        val key: String

        if (!sessionUtility.getUserJsonString("role").equals("course-admin")) {
            key = "termsOfUseVersion"
        } else {
            key = "graphyTermsOfUseVersion"
        }

        val orgTermsVersion = sessionUtility.getOrgInt(key , 0)
        val userTermsVersion = sessionUtility.getUserJsonInt(key, 0)
        if (orgTermsVersion == 0 && userTermsVersion == 0) {
            return
        }
        if (orgTermsVersion > userTermsVersion) {
            val termsUpdatedDialog = TermsUpdatedDialog()
            termsUpdatedDialog.show(supportFragmentManager, "")
        }
    }

    /**
     * getOrCreateBadge reuses the same badge on the community item; true paints it red and shows
     * it, and false hides it without removing it.
     */
    private fun updateCommunityBadge(notify: Boolean) {
        if (notify) {
            binding.bottomNavigation.getOrCreateBadge(IdRes.community)
                .setBackgroundColor(resources.getColor(ColorRes.red))
            binding.bottomNavigation.getOrCreateBadge(IdRes.community).isVisible = true
        } else binding.bottomNavigation.getOrCreateBadge(IdRes.community).isVisible = false
    }

    /**
     * Guarded by isFinishing because it is reached from a 1500 ms delayed post that can fire after
     * the activity has begun finishing.
     */
    private fun openLoginWebView(url: String?) {
        if (!isFinishing) {
            val intent = Intent(this, LoginLogoutWebViewActivity::class.java)
            intent.putExtra("URL", url)
            intent.putExtra("is_login", true)
            startActivity(intent)
        }
    }

    /**
     * Prefers a custom tab from AppUtils and falls back to a plain ACTION_VIEW intent. Any
     * exception, including a missing handler for the URL, is printed and swallowed.
     */
    private fun openExternalUrl(url: String?) {
        try {
            val customTabsIntent = AppUtils.getBrowserCustomTabIntent(this@HomeActivity)
            if (customTabsIntent != null) customTabsIntent.launchUrl(this, Uri.parse(url))
            else {
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse(url)
                startActivity(i)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Routes the current intent to a tab. Dispatchers.Main dispatches through the main looper, so
     * the body runs after onCreate or onNewIntent has returned and the bar is set up. GO_TO_TAB
     * defaults to STORE and becomes LIBRARY while offline; a value that is not a HomeTab name
     * makes valueOf throw.
     */
    private fun handleGoToTab()
    {
        CoroutineScope(Dispatchers.Main).launch {
            delay(0)
            val goToTab = intent.getStringExtra("GO_TO_TAB") ?: "STORE"
            val tab = if (AppUtils.isNetworkConnected(this@HomeActivity)) goToTab else "LIBRARY"
            // Community-only apps hide home and library and end on either community or account;
            // the GO_TO_TAB value only decides between those two.
            if (sessionUtility.getAndroidOption("communityOnlyApp", false)) {
                val extras = intent.extras
                // The link extra becomes the redirect only when a scenes key exists, since only
                // that route reads pendingRedirectUri.
                if (extras != null && !sceneKey.isNullOrEmpty()) {
                    pendingRedirectUri = extras.getString("link", null)
                }
                binding.bottomNavigation.menu.findItem(IdRes.home).isVisible = false
                binding.bottomNavigation.menu.findItem(IdRes.library).isVisible = false
                if (HomeTab.valueOf(tab) == HomeTab.COMMUNITY || HomeTab.valueOf(tab) == HomeTab.COMMUNITY_CHAT) {
                    if (!sceneKey.isNullOrEmpty()) binding.bottomNavigation.selectedItemId = IdRes.community
                    else {
                        // Without a scenes key the bar shows account, while openCommunityTab falls
                        // through to showCommunityFragment, which may launch a chat activity over
                        // it.
                        binding.bottomNavigation.selectedItemId = IdRes.account
                        openCommunityTab()
                    }
                } else {
                    binding.bottomNavigation.selectedItemId = IdRes.account
                    showAccountTab()
                }
            } else {
                // Home is selected first so a home fragment exists underneath, and the when then
                // reselects another tab or starts an activity on top. Once useIntentTab is
                // cleared, only this home selection happens.
                binding.bottomNavigation.selectedItemId = IdRes.home
                when (HomeTab.valueOf(if (useIntentTab) tab else "STORE")) {
                    HomeTab.LIBRARY -> binding.bottomNavigation.selectedItemId = IdRes.library
                    HomeTab.COMMUNITY -> {
                        useIntentTab = false
                        if (!sceneKey.isNullOrEmpty()) {
                            binding.bottomNavigation.selectedItemId = IdRes.community
                        } else if (sessionUtility.isMemberChatEnabled()) {
                            startActivity(Intent(this@HomeActivity, MessageActivity::class.java))
                        } else binding.bottomNavigation.selectedItemId = IdRes.community
                    }

                    HomeTab.COMMUNITY_CHAT -> {
                        val extras = intent.extras
                        if (extras != null) {
                            // The observer appends pendingRedirectUri to the fetched scene URL, so
                            // it is set before the community selection triggers fetchSceneUrl.
                            if (!sceneKey.isNullOrEmpty()) {
                                pendingRedirectUri = extras.getString("link", null)
                                binding.bottomNavigation.selectedItemId = IdRes.community
                            } else {
                                // Without a scenes key, the notification payload is turned into
                                // its own content intent unless NotificationUtils decides to skip
                                // it.
                                if (!NotificationUtils.shouldSkipNotification(extras))
                                    startActivity(NotificationUtils.buildContentIntent(this@HomeActivity, extras))
                            }
                        }
                    }
                    HomeTab.BLOGS -> openBlog()
                    HomeTab.HELP -> openContactUs()
                    HomeTab.ABOUT -> openAbout()
                    HomeTab.FACEBOOK -> openFacebook()
                    HomeTab.INSTAGRAM -> openInstagram()
                    HomeTab.TWITTER -> openTwitter()
                    // ORDER_DETAILS requires extras on the intent; they are copied onto the new
                    // intent together with is_login.
                    HomeTab.ORDER_DETAILS -> startActivity(Intent(this@HomeActivity, OrderDetailsActivity::class.java).putExtra("is_login", true).putExtras(intent.extras!!))
                    HomeTab.AFFILIATE -> startActivity(Intent(this@HomeActivity, AffiliateActivity::class.java))
                    HomeTab.REFERRERS -> startActivity(Intent(this@HomeActivity, ReferNEarnActivity::class.java))
                    HomeTab.LOGOUT -> AppUtils.logoutWithMessage(this@HomeActivity)
                    else -> {}
                }
            }
        }
    }

    /**
     * Handles a social sign-up where isMarketingConsentRequired is false. It logs the sign-up,
     * then either shows the marketing consent dialog when the org option marketingConsentRequired
     * is on, or tracks the social sign-up directly; the dialog receives the login mode and
     * referral code instead.
     */
    private fun handleSignUpFlow() {
        if (intent.getBooleanExtra("IS_SIGN_UP", false)) {
            isSignUp = true
        }

        if (intent.getBooleanExtra("IS_SIGN_UP", false) && intent.getBooleanExtra("IS_SOCIAL_LOGIN", false) && !sessionUtility.isMarketingConsentRequired()) {
            AppUtils.logSignUpEvent(this)
            // The group extra must be present on this path; loginMode comes from substrings of it,
            // checked in order, and stays null when none match.
            val group = intent.getStringExtra("group")
            var loginMode: String? = null
            if (group!!.contains("google")) loginMode = AnalyticsTracker.getGoogleSignInGroup()
            else if (group.contains("fb")) loginMode = "facebook"
            else if (group.contains("kakao")) loginMode = "kakao"

            if (sessionUtility.isOrgOptionEnabled("marketingConsentRequired")) {
                val consentDialog = MarketingConsentDialog(loginMode, intent.getStringExtra("REFERRAL_CODE"))
                consentDialog.show(supportFragmentManager, consentDialog.tag)
                return
            }
            AnalyticsTracker.trackSignupFromSocial(loginMode, intent.getStringExtra("REFERRAL_CODE"), false)
        }
    }


    /**
     * Starts at most one follow-up screen, in priority order: phone verification, then email
     * verification, then the custom profile fields. Under the checkout-v2 login flow, until
     * verificationDone is set, the check is handed to checkIndiaVerification.
     */
    private fun checkProfileVerification() {
        if(sessionUtility.isCheckoutV2LoginSignupFlow() && !verificationDone) {
            checkIndiaVerification()
            return
        }
        val phone = sessionUtility.getUserJsonString("phone")
        if (sessionUtility.isOrgOptionEnabled("userMobileVerify") && !sessionUtility.getUserJsonBoolean("phoneVerified")) {
            if(isPrimaryPhone && !phone.startsWith("+91")) return // with phone as primary field, only +91 numbers are verified here
            // The dial code is stripped so the screen gets the local part: dial code D and phone D
            // followed by N leave N. replace removes every occurrence, not just a prefix. The +91
            // return above also skips the email and profile checks.
            val dialCode = AppUtils.getCountryDialCode(this@HomeActivity, phone)
            startActivity(Intent(this@HomeActivity, EmailPhoneLoginActivity::class.java).putExtra("IS_VERIFY_PHONE", true).putExtra("PHONE_NUMBER", phone.replace(dialCode, "")).putExtra("UPDATE_PROFILE", true))
        } else if (sessionUtility.isOrgOptionEnabled("userEmailVerify") && !sessionUtility.getUserJsonBoolean("emailVerified")) {
            startActivity(Intent(this@HomeActivity, EmailPhoneLoginActivity::class.java).putExtra("IS_VERIFY_EMAIL", true).putExtra("UPDATE_PROFILE", true))
        } else if (!AppUtils.hasCompletedProfileFields(this@HomeActivity)) {
            startActivity(Intent(this@HomeActivity, CustomFieldsActivity::class.java).putExtra("IS_PART_OF_COURSES", true))
        }
    }

    /**
     * Same chain as checkProfileVerification, except that phone verification applies only when the
     * user's country code is IN and there is no +91 prefix check; email and profile fields are
     * checked for every country.
     */
    private fun checkIndiaVerification() {
        val phone = sessionUtility.getUserJsonString("phone")
        if (sessionUtility.isOrgOptionEnabled("userMobileVerify") && !sessionUtility.getUserJsonBoolean("phoneVerified")  && sessionUtility.getUserCountryCode() == "IN") {
            val dialCode = AppUtils.getCountryDialCode(this@HomeActivity, phone)
            startActivity(Intent(this@HomeActivity, EmailPhoneLoginActivity::class.java).putExtra("IS_VERIFY_PHONE", true).putExtra("PHONE_NUMBER", phone.replace(dialCode, "")).putExtra("UPDATE_PROFILE", true))
        } else if (sessionUtility.isOrgOptionEnabled("userEmailVerify") && !sessionUtility.getUserJsonBoolean("emailVerified")) {
            startActivity(Intent(this@HomeActivity, EmailPhoneLoginActivity::class.java).putExtra("IS_VERIFY_EMAIL", true).putExtra("UPDATE_PROFILE", true))
        } else if (!AppUtils.hasCompletedProfileFields(this@HomeActivity)) {
            startActivity(Intent(this@HomeActivity, CustomFieldsActivity::class.java).putExtra("IS_PART_OF_COURSES", true))
        }
    }

    /**
     * Asks the update manager for update info and starts the update flow only when
     * isGreaterThanFour(updatePriority) or isInAppUpdateDue() holds and an update is available.
     * Each prompt's time is saved through setLastInAppUpdateShownAt, and onActivityResult calls
     * this again after a cancelled or failed high-priority update.
     */
    fun checkForAppUpdate() {
        // Creates instance of the manager.
        val appUpdateManager = AppUpdateManagerFactory.create(this)

        // Task that delivers the current update info.
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo

        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            this.updatePriority = appUpdateInfo.updatePriority()
            // Request the update.
            if ((sessionUtility.isGreaterThanFour(this.updatePriority) || sessionUtility.isInAppUpdateDue())) {
                this.appUpdateInfo = appUpdateInfo
                if(appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        1,
                        this,
                        appUpdateRequestCode)
                    sessionUtility.setLastInAppUpdateShownAt(Date().time)
                }
            }
        }
    }

    /**
     * Consumes a pending subscription from getSubscription. With an active membership it is simply
     * cleared; otherwise the membership is fetched and, on success, checkout starts with that
     * subscription. Every path clears it, so checkout is attempted at most once per pending value.
     */
    private fun checkMembership() {
        if (getSubscription() != null) {
            if (sessionUtility.hasActiveMembership()) {
                setSubscription(null); return
            }
            ReaderApi.fetchMembership(object : ReaderApi.MembershipCallback {
                override fun onSuccess8(membership: MembershipModel) {
                    // getSubscription is read again inside the callback, after the fetch, and is
                    // cleared only after the checkout call has received it.
                    MembershipCheckout.startMembershipCheckout(this@HomeActivity, sessionUtility, getSubscription(), membership, null)
                    setSubscription(null)
                }
                override fun onError(error: ErrorInfo?) { setSubscription(null) }
            })
        }
    }

    /**
     * Registered once in onCreate; each unread-state change reported to it shows or hides the
     * community badge.
     */
    private fun registerBadgeListener() {
        CommunityRepository.checkUnread(object : ChatCallbacks.BadgeListener {
            override fun onBadgeChanged(show: Boolean) {
                updateCommunityBadge(show)
            }
        })
    }

    /**
     * Once this is called, checkCommunityBadge no longer moves the bar away from community.
     */
    override fun onUpdateDeferred() {
        this.appUpdateDeferred = true
    }

    /**
     * Shows the cart footer when the cart has items and pads the content container by 70 dp so the
     * content stays clear of the footer; an empty or null cart hides the footer and removes the
     * padding.
     */
    fun updateCartBanner() {
        val cartList = SessionUtility.getInstance(this).shoppingCartList
        if (cartList != null && !cartList.isEmpty()) {
            binding.cartFooter.visibility = View.VISIBLE
            binding.coverTwo.visibility = View.GONE
            val BOTTOM_NAV_HEIGHT = AppUtils.dipToPixels(resources, 70F).toInt()
            binding.frameContainer.setPadding(0, 0, 0, BOTTOM_NAV_HEIGHT)
            Glide.with(this).load(cartList[0].imageSrc).placeholder(DrawableRes.bg_course_cover).error(DrawableRes.bg_course_cover).transition(DrawableTransitionOptions.withCrossFade()).into(binding.coverOne)
            // One item shows its own cover and name; two or more also show the second cover and
            // replace the name with the localized item count.
            binding.cartTitle.text = cartList[0].itemName
            if (cartList.size >= 2) {
                binding.coverTwo.visibility = View.VISIBLE
                Glide.with(this).load(cartList[1].imageSrc).placeholder(DrawableRes.bg_course_cover).error(DrawableRes.bg_course_cover).transition(DrawableTransitionOptions.withCrossFade()).into(binding.coverTwo)
                binding.cartTitle.text = applicationLevel.getLocalizedFormattedString(StringRes.items_count, "items_count", cartList.size)
            }
            // Subtotals 100.5, 200 and 49.7 sum to 350.2, shown as the currency prefix followed by
            // 350 after roundToInt.
            var total = 0F
            for (entity in cartList) total += entity.subTotal.toFloat()
            // The org currency code is used as the prefix; when it is empty, the currency_symbol
            // resource is used instead.
            var currencySymbol = SessionUtility.getInstance(this).organisationCurrencyCode
            if (currencySymbol.isEmpty()) currencySymbol = resources.getString(StringRes.currency_symbol)
            binding.cartPrice.text = currencySymbol + total.roundToInt()
        } else {
            binding.frameContainer.setPadding(0, 0, 0, 0)
            binding.cartFooter.visibility = View.GONE
        }
    }

    /**
     * Applies only to a logged-in user arriving with IS_FROM_LOGIN_REGISTER in an org that enables
     * showMsgAfterLogin; the org's msgAfterLogin URL opens in the login web view after 1500 ms.
     */
    fun showPostLoginMessageIfNeeded() {
        if (sessionUtility.isLoggedIn() && intent.getBooleanExtra("IS_FROM_LOGIN_REGISTER", false) && sessionUtility.isOrgOptionEnabled("showMsgAfterLogin")) {
            Handler(Looper.getMainLooper()).postDelayed({ openLoginWebView(sessionUtility.getOrganizationInfoByString("msgAfterLogin")) }, 1500)
        }
    }

    fun openAbout() {
        startActivity(Intent(this@HomeActivity, AboutUsActivity::class.java))
    }

    fun openBlog() {
        startActivity(Intent(this@HomeActivity, BlogActivity::class.java))
    }



    /**
     * Called from every onResume; shows the membership sheet with source "notification" when the
     * intent asks for it and course purchase is allowed.
     */
    fun showNotificationDialog() {
        val showNotification =  intent.getBooleanExtra(ExtraKeys.showNotificationDialogKey, false)
        if (!showNotification) return
        if (!sessionUtility.isCoursePurchaseAllowed()) return
        val sheet = MembershipBottomSheet.newInstance("notification")
        sheet.show(supportFragmentManager, sheet.tag)
    }

    fun openContactUs() {
        startActivity(Intent(this@HomeActivity, ContactUsActivity::class.java))
    }

    /**
     * These openers read page URLs from the org's footerOptions object and pass them to
     * openExternalUrl, where a missing or invalid value ends in a swallowed exception.
     */
    fun openFacebook() {
        val facebookUrl = sessionUtility.getOrgSecondLevelObjectValueByKey("footerOptions", "fbPage")
        openExternalUrl(facebookUrl)
    }

    fun openInstagram() {
        val instagramUrl = sessionUtility.getOrgSecondLevelObjectValueByKey("footerOptions", "instaPage")
        openExternalUrl(instagramUrl)
    }

    fun openTwitter() {
        val twitterUrl = sessionUtility.getOrgSecondLevelObjectValueByKey("footerOptions", "twitterPage")
        openExternalUrl(twitterUrl)
    }

    fun openYouTube() {
        val youTubeUrl = sessionUtility.getOrgSecondLevelObjectValueByKey("footerOptions", "yPage")
        openExternalUrl(youTubeUrl)
    }

    fun openLinkedIn() {
        val linkedIn = sessionUtility.getOrgSecondLevelObjectValueByKey("footerOptions", "linkedinPage")
        openExternalUrl(linkedIn)
    }

    /**
     * Unlike openExternalUrl, this and openWhatsApp call startActivity without a catch, so a
     * missing handler throws ActivityNotFoundException to the caller.
     */
    fun openKakaoChannel(kakaoChannelId: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://pf.kakao.com/$kakaoChannelId/chat"))
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    fun openWhatsApp() {
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=${sessionUtility.getOrganizationInfoByString("whatsappMobileNumber")}&text=${sessionUtility.getOrganizationInfoByString("whatsappDefaultMessage")}"))
        browserIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(browserIntent)
    }

    /**
     * The update flow's result is handled first. OK and CANCELED are tracked with the priority and
     * staleness days, and a cancelled or failed high-priority update reruns checkForAppUpdate, so
     * the prompt can return. Every result, for any request code, then goes to super and to the
     * fragment FragmentManager finds in frame_container.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == appUpdateRequestCode) {
            val highPriorityUpdate = sessionUtility.isGreaterThanFour(updatePriority)
            val stalenessDays = appUpdateInfo?.clientVersionStalenessDays()

            when (resultCode) {
                RESULT_OK -> {
                    AnalyticsTracker.trackUpdateStarted(highPriorityUpdate, stalenessDays)
                    Toast.makeText(this, applicationLevel.getLocalizedString(StringRes.app_update_starts, "app_update_starts"), Toast.LENGTH_LONG).show()
                }
                RESULT_CANCELED -> {
                    AnalyticsTracker.trackUpdateCanceled(highPriorityUpdate, stalenessDays)
                    if (sessionUtility.isGreaterThanFour(updatePriority)) {
                        Toast.makeText(this, applicationLevel.getLocalizedString(StringRes.app_update_alert, "app_update_alert"), Toast.LENGTH_LONG).show()
                        checkForAppUpdate()
                    }
                }
                // in-app update failed
                1 -> {
                    Toast.makeText(this, applicationLevel.getLocalizedString(StringRes.app_update_failed, "app_update_failed"), Toast.LENGTH_LONG).show()
                    if (sessionUtility.isGreaterThanFour(updatePriority)) checkForAppUpdate()
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)

        val fragment = supportFragmentManager.findFragmentById(IdRes.frame_container)
        fragment?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * An open drawer is closed first. Otherwise the current tab is popped and the new top
     * reselected, which runs onTabSelected, where pushTab finds it already on top: [home, library]
     * pops to [home] and selects home. With an empty stack, a tab other than home returns to home
     * (outside community-only apps); on home, two presses within 2000 ms finish the activity.
     */
    override fun onBackPressed() {
        if (binding.drawerLayout.isDrawerOpen(Gravity.START)) {
            binding.drawerLayout.closeDrawer(Gravity.START)
        } else {
            if (tabStack.size > 0) tabStack.removeLast()
            if (tabStack.size > 0) {
                when (tabStack[tabStack.size - 1]) {
                    homeTab -> binding.bottomNavigation.selectedItemId = IdRes.home
                    libraryTab -> binding.bottomNavigation.selectedItemId = IdRes.library
                    communityTab -> binding.bottomNavigation.selectedItemId = IdRes.community
                    accountTab -> binding.bottomNavigation.selectedItemId = IdRes.account
                }
            } else if (this.currentTab != this.homeTab && !sessionUtility.getAndroidOption("communityOnlyApp", false)) {
                this.binding.bottomNavigation.selectedItemId = IdRes.home
            } else {
                if (backPressedOnce) {
                    finish()
                } else {
                    this.backPressedOnce = true
                    Toast.makeText(this, applicationLevel.getLocalizedString(StringRes.press_back_to_exit_msg, "press_back_to_exit_msg"), Toast.LENGTH_SHORT).show()
                    Handler(Looper.getMainLooper()).postDelayed({ backPressedOnce = false }, 2000)
                }
            }
        }
    }

    /**
     * Reloads the banners of the old-style store fragment when the orientation is landscape or
     * portrait; other home fragments are left alone.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val homeFragment = homeFragment
        if (homeFragment is StoreFragmentOld) {
            val orientation = newConfig.orientation
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) homeFragment.loadBanners()
            else if (orientation == Configuration.ORIENTATION_PORTRAIT) homeFragment.loadBanners()
        }
    }

    /**
     * Order matters here. binding must exist before any view setup, and sceneKey must be read
     * before tab routing. setupMenuTitles runs before setupBottomNavigation can remove the
     * community item, and observeViewModel registers the scene URL observer before handleGoToTab's
     * deferred routing can fetch one.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = HomeBinding.inflate(layoutInflater)
        homeViewModel = ViewModelProvider(this).get(SceneViewModel::class.java)

        sceneKey = sessionUtility.getOrganizationInfoByString("scenesKey")
        isPrimaryPhone = sessionUtility.getOrganizationInfoByString("primaryFieldPhone").equals("true", true)

        setContentView(binding.root)

        Log.d(tag, "onCreate FCM Token present: ${!sessionUtility.getFcmPushToken().isNullOrEmpty()}")

        applyFlagSecure()
        setupMenuTitles()
        setupDrawer()
        setupBottomNavigation()
        showPostLoginMessageIfNeeded()
        showTermsDialog()

        checkForAppUpdate()
        handleSignUpFlow()
        // Typeface setup runs only for orgs without a scenes key.
        if (sceneKey.isNullOrEmpty()) ApplicationLevel.getInstance4().setUpTypeface()
        registerBadgeListener()
        checkMembership()
        observeViewModel()

        handleGoToTab()
    }

    /**
     * setIntent replaces the activity's intent, so handleGoToTab and every other reader of intent
     * extras sees the new ones.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        setIntent(intent)
        handleGoToTab()
    }

    /**
     * Runs on every return to the activity, so the cart banner, the community tab state and any
     * in-progress update are refreshed each time.
     */
    override fun onResume() {
        super.onResume()
        showNotificationDialog()
        updateCartBanner()
        checkCommunityBadge()
        checkDownloadedUpdate()

    }

    /**
     * If the bar is still on community without a scenes key while community is enabled,
     * showCommunityFragment opened a separate activity, so returning here puts the bar back on
     * previousTab. isCommunityEnabled runs only when currentTab is community, and it also hides
     * the badge.
     */
    private fun checkCommunityBadge() {
        if ((currentTab == communityTab) && isCommunityEnabled() && !appUpdateDeferred) {
            if (sceneKey.isNullOrEmpty()) {
                currentTab = previousTab
                selectCurrentTab()
            }
        }
    }

    /**
     * && binds tighter than ||, so org community alone is enough, while member chat also needs
     * membership or community chat access. Calling this also hides the community badge.
     */
    private fun isCommunityEnabled(): Boolean {
        updateCommunityBadge(false)
        return sessionUtility.isOrgCommunityEnabled() || sessionUtility.isMemberChatEnabled() && (sessionUtility.isMembershipEnabled() || sessionUtility.isCommunityChatAccess())
    }

    /**
     * Hides every fragment except DrawerFragment in one transaction; the show methods commit their
     * own transaction afterwards, and the commits run in that order.
     */
    fun hideContentFragments() {
        val transaction = supportFragmentManager.beginTransaction()
        for (fragment in supportFragmentManager.fragments) {
            if (fragment is DrawerFragment) continue
            transaction.hide(fragment)
        }
        transaction.commit()
    }

    /**
     * For a logged-in user with community enabled, one activity opens, chosen in order: audio
     * rooms when that flag is on, then the message screen with a bottom-in animation when org
     * community is on, otherwise CommunityActivity. Without community enabled, CommunityFragment
     * is shown or added like the other tabs. When login is required, the bar reverts after 100 ms.
     */
    private fun showCommunityFragment() {
        val msg = applicationLevel.getLocalizedString(StringRes.login_discussion_alert, "login_discussion_alert")
        if (!GenUtil.requireLogin(this@HomeActivity, "COMMUNITY", msg, "community")) {
            if (isCommunityEnabled()) {
                if (AudioRoomsFlag.isEnabled()) startActivity(Intent(this@HomeActivity, AudioRoomsActivity::class.java))
                else if (sessionUtility.isOrgCommunityEnabled())  {
                    startActivity(Intent(this@HomeActivity, MessageActivity::class.java))
                    overridePendingTransition(AnimKeys.bottom_in_quick, AnimKeys.nothing)
                    EventTracker.sendAttributeEvent("bottom_bar", "Open club")
                } else startActivity(Intent(this@HomeActivity, CommunityActivity::class.java))
            } else {
                pushTab(communityTab)
                hideContentFragments()
                if (communityFragment != null && communityFragment!!.isAdded) {
                    supportFragmentManager
                        .beginTransaction()
                        .show(communityFragment!!)
                        .commit()
                } else {
                    Log.d(tag, "loadCommunityFragment: ")
                    communityFragment = CommunityFragment.newInstance()
                    supportFragmentManager
                        .beginTransaction()
                        .addToBackStack(communityTab)
                        .add(IdRes.frame_container, communityFragment!!)
                        .commit()
                }
            }
        } else  {
            // Reselect the previous tab
            Handler(Looper.getMainLooper()).postDelayed({
                currentTab = previousTab
                selectCurrentTab()
            }, 100)
        }
    }

    /**
     * Drawer content lives in frame_drawer, apart from frame_container, and hideContentFragments
     * skips DrawerFragment, so the drawer stays intact across tab switches.
     */
    private fun setupDrawer() {
        drawerFragment = DrawerFragment.newInstance()
        supportFragmentManager
            .beginTransaction()
            .replace(IdRes.frame_drawer, DrawerFragment.newInstance())
            .commit()
    }

    /**
     * The home fragment type is chosen from isMobileHomeScreenV2 only when the fragment is
     * created; later visits reuse it, and an old-style store fragment reloads its banners each
     * time it is shown.
     */
    private fun showHomeFragment() {
        hideContentFragments()
        pushTab(homeTab)
        val fragment = homeFragment
        if (fragment != null && fragment.isAdded) {
            supportFragmentManager
                .beginTransaction()
                .show(fragment)
                .commit()
            if (homeFragment is StoreFragmentOld) {
                (homeFragment as StoreFragmentOld).loadBanners()
            }
        } else {
            Log.d(tag, "loadHomeFragment: ")
            homeFragment = if (sessionUtility.isMobileHomeScreenV2()) {
                StoreFragment2.newInstance()
            } else StoreFragmentOld.newInstance()

            supportFragmentManager
                .beginTransaction()
                .addToBackStack(homeTab)
                .add(IdRes.frame_container, homeFragment!!)
                .commit()
        }

    }

    /**
     * Lets other screens switch tabs through the bar, so the normal onTabSelected path with its
     * login checks and analytics runs.
     */
    fun selectCommunityTab() {
        binding.bottomNavigation.selectedItemId = IdRes.community
    }
    fun selectHomeTab() {
        binding.bottomNavigation.selectedItemId = IdRes.home
    }

    /**
     * Closes the drawer, then opens the store listing through the market scheme; when no app
     * handles that scheme, the https store page is opened instead.
     */
    fun rateApp() {
        binding.drawerLayout.closeDrawer(Gravity.START)
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$packageName")
                )
            )
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                )
            )
        }
    }

    /**
     * Chooses the community route by sceneKey without touching the bar or the tab fields.
     */
    private fun openCommunityTab() {
        if (!sceneKey.isNullOrEmpty()) showCommunityTab()
        else showCommunityFragment()
    }

}
