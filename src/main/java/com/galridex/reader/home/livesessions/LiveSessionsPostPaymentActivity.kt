/*
 * Shows a login-options screen after a live session payment, with two buttons that forward to a
 * login flow and a terms line with tappable links. onCreate inflates the binding, reads the intent
 * extras into itemId, userName and email, may open a registration dialog, then wires the buttons
 * and builds the terms text. The buttons and the dialog callbacks both end in onCancel or
 * onRegister. Each of these passes the same item, order and user extras on and finishes this
 * activity.
 */
package com.galridex.reader.home.livesessions

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.drawer.WebinarRegistrationDialog
import app.ui.binding.LoginOptionsBinding
import com.galridex.reader.activity.WebviewActivity
import com.galridex.reader.onboarding.activities.EmailPhoneLoginActivity
import com.galridex.reader.onboarding.activities.LoginActivity
import com.galridex.reader.utility.AppUtils
import com.galridex.reader.utility.SessionUtility
import org.json.JSONObject
import resources.StringRes

class LiveSessionsPostPaymentActivity : AppCompatActivity(), WebinarRegistrationDialog.WebinarListener {

    private var itemId: String? = null
    lateinit var binding: LoginOptionsBinding
    private var userJson: JSONObject? = null
    /**
     * email and userName stay empty unless USER_JSON has them, and both forwarding methods send
     * them as EMAIL_ID and NAME.
     */
    private var email = ""
    private var userName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding must be assigned before setClickListeners and setupTermsText read its views, or
        // the lateinit access throws.
        binding = LoginOptionsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        getIntentValues()
        setClickListeners()

        setupTermsText()
    }

    fun setClickListeners() {
        // The Google button reuses the dialog's cancel path, which leads to LoginActivity.
        binding.googleButton.setOnClickListener {
            onCancel()
        }
        // The email OTP button goes through onRegister to EmailPhoneLoginActivity.
        binding.emailOtpButton.setOnClickListener {
            onRegister()
        }
    }

    private fun setupTermsText() {
        val sessionUtility = SessionUtility.getInstance(this)
        var cleanDomainName = sessionUtility.domainName

        if (!cleanDomainName!!.startsWith("http")) {
            cleanDomainName = "https://" + sessionUtility.domainName
        }

        // Both links are the cleaned domain plus a page path and the mobile query flag.
        val MY_TERMS_URL = "$cleanDomainName/termsofuse?mobile"
        val MY_POLICY_URL = "$cleanDomainName/privacypolicy?mobile"

        val spannableString = SpannableString(getString(StringRes.by_continuing_you_agree_to_our_terms_of_service_and_privacy_policy))

        val termsOfUseClickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {

                openUrl(MY_TERMS_URL, getString(StringRes.termsofuse))
            }
        }
        val privacyPolicyClickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                openUrl(MY_POLICY_URL, getString(StringRes.privacypolicy))
            }
        }

        // The offsets are fixed character positions in the resource string, and the end index is
        // exclusive, so 16 and 14 characters are styled. The text must be at least 67 characters
        // long, or setSpan throws.
        spannableString.setSpan(termsOfUseClickableSpan, 32, 48, 0)

        val colorSpan = ForegroundColorSpan(Color.BLUE)
        spannableString.setSpan(colorSpan, 32, 48, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        spannableString.setSpan(UnderlineSpan(), 32, 48, 0)

        spannableString.setSpan(privacyPolicyClickableSpan, 53, 67, 0)
        val colorSpan2 = ForegroundColorSpan(Color.BLUE)
        spannableString.setSpan(colorSpan2, 53, 67, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        spannableString.setSpan(UnderlineSpan(), 53, 67, 0)

        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        binding.termsText.movementMethod = LinkMovementMethod.getInstance()
        binding.termsText.setText(spannableString, TextView.BufferType.SPANNABLE)
        binding.termsText.isSelected = true
    }

    fun getIntentValues() {
        itemId = intent.getStringExtra("ITEM_ID")
        // USER_JSON must hold a JSON object string, or the JSONObject constructor throws
        // JSONException.
        userJson = JSONObject(intent.getStringExtra("USER_JSON"))

        if (userJson!!.has("userName")) {
            userName = userJson!!.getString("userName")
        }

        // email falls back to the userEmail key, and if neither key exists getString throws
        // JSONException.
        if (userJson!!.has("email")) {
            email = userJson!!.getString(("email"))
        } else {
            email = userJson!!.getString("userEmail")
        }

        // Only the presence of show_bottom_sheet matters, not its value.
        if(intent.hasExtra("show_bottom_sheet"))
        {
            showBottomSheet()
        }
    }

    private fun showBottomSheet() {
        // With no ITEM_ID the dialog is never created, and the ?. calls below do nothing.
        var fragment = itemId?.let { WebinarRegistrationDialog.newInstance(it,true) }
        fragment?.setListener(this@LiveSessionsPostPaymentActivity)
        fragment?.show(supportFragmentManager, fragment.tag)
    }

    /**
     * Forwards to LoginActivity with IS_CART_READY set to the string "false" and GO_TO_TAB set to
     * LIVE_SESSIONS. It passes on the incoming ORDER_ID and raw USER_JSON, then calls finish() so
     * Back does not return here.
     */
    override fun onCancel() {
        val intent = Intent(this, LoginActivity::class.java)
        intent.putExtra("IS_CART_READY", "false")
        intent.putExtra("source", "livesession")
        intent.putExtra("sourceId", itemId)
        intent.putExtra("EMAIL_ID", email)
        intent.putExtra("NAME", userName)
        intent.putExtra("ITEM_ID", itemId)
        intent.putExtra("ORDER_ID", getIntent().getStringExtra("ORDER_ID"))
        intent.putExtra("USER_JSON", getIntent().getStringExtra("USER_JSON"))
        intent.putExtra("GO_TO_TAB", "LIVE_SESSIONS")
        startActivity(intent)
        finish()
    }

    /**
     * Sends the same extras as onCancel plus three Boolean flags for the email OTP sign-up path.
     * IS_CART_READY stays a String while the flags are Booleans, so receivers must read each with
     * its matching type.
     */
    override fun onRegister() {
        val intent = Intent(this, EmailPhoneLoginActivity::class.java)
        intent.putExtra("IS_CART_READY", "false")
        intent.putExtra("source", "livesession")
        intent.putExtra("sourceId", itemId)
        intent.putExtra("GO_TO_TAB", "LIVE_SESSIONS")
        intent.putExtra("EMAIL_ID", email)
        intent.putExtra("NAME", userName)
        intent.putExtra("ITEM_ID", itemId)
        intent.putExtra("ORDER_ID", getIntent().getStringExtra("ORDER_ID"))
        intent.putExtra("USER_JSON", getIntent().getStringExtra("USER_JSON"))
        intent.putExtra("is_login_with_email_otp",true)
        intent.putExtra("IS_POST_PAYMENT",true)
        intent.putExtra("SIGN_UP_FIELD_REQUIRED", true)
        startActivity(intent)
        finish()
    }

    /**
     * Uses a custom tab when AppUtils returns one, and otherwise opens WebviewActivity. title is
     * used only in that fallback.
     */
    override fun openUrl(url: String,title: String) {
        val browserCustomTabIntent = AppUtils.getBrowserCustomTabIntent(this)
        if (browserCustomTabIntent != null) {
            browserCustomTabIntent.launchUrl(this, Uri.parse(url))
        } else {
            val intent = Intent(this, WebviewActivity::class.java)
            intent.putExtra("TITLE", title)
            intent.putExtra("URL", url)
            startActivity(intent)
        }
    }

}
