package com.galridex.reader.utility

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import org.json.JSONObject

/**
 * GenUtil's keyboard and sizing helpers under the name several screens use (Java reaches them
 * through KeyboardUtils.Companion), plus the sign-up payload and keyboard binding they need.
 */
object KeyboardUtils {
    @JvmField val Companion = this

    val utmParams2: HashMap<String, String>
        get() = GenUtil.getUtmParams2()

    fun hideKeyboard(context: Context, view: View) = GenUtil.hideKeyboard(context, view)

    fun toPixels(context: Context, value: Float): Float = GenUtil.toPixels(context, value)

    fun getScreenWidth(activity: Activity): Int = GenUtil.getScreenWidth(activity)

    fun applyRatio(width: Float): Int = GenUtil.applyRatio(width)

    fun applyRatio(width: Int): Int = GenUtil.applyRatio(width)

    /** The sign-up request: the form's fields plus the utm values and the referral code the app was opened with. */
    fun buildSignUpJson(obj: JSONObject, intent: Intent?): JSONObject {
        for ((key, value) in GenUtil.getUtmParams2()) if (!obj.has(key)) obj.put(key, value)
        val referral = intent?.getStringExtra("REFERRAL_CODE")
        if (!referral.isNullOrEmpty() && !obj.has("referralCode")) obj.put("referralCode", referral)
        return obj
    }

    /** The done/go key of every text field on the screen presses the button. */
    @JvmStatic
    fun bindKeyboardToButton(activity: Activity, button: View) {
        val listener = TextView.OnEditorActionListener { _, actionId, event ->
            if (event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action != KeyEvent.ACTION_DOWN) true
            else if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO ||
                event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                button.performClick()
                true
            } else false
        }
        fun bind(v: View) {
            if (v is EditText) v.setOnEditorActionListener(listener)
            else if (v is ViewGroup) for (i in 0 until v.childCount) bind(v.getChildAt(i))
        }
        bind(activity.window.decorView)
    }
}
