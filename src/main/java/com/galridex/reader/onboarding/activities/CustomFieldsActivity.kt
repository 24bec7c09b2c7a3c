package com.galridex.reader.onboarding.activities

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.activity.viewModels
import app.auth2.AuthRequest
import app.auth2.EmailPhoneLoginState
import app.auth2.OnBoardingViewModel
import app.auth2.ProgressState
import com.galridex.reader.home.activities.HomeActivity
import com.galridex.reader.mvi.BaseMviActivity
import com.galridex.reader.utility.showLongToast
import org.json.JSONArray
import org.json.JSONObject
import resources.StringRes

/**
 * Asks for the organisation's profile fields ("userProfileFields" in the org config): those of
 * the courses page when IS_PART_OF_COURSES is set, else those of sign-up. The answers go into the
 * user JSON (USER_OBJ when given, else the signed-in user), which is saved to the profile; then
 * home opens with the caller's extras.
 */
class CustomFieldsActivity : BaseMviActivity<EmailPhoneLoginState, AuthRequest, OnBoardingViewModel>() {

    override val viewModel: OnBoardingViewModel by viewModels()

    private var userJson = JSONObject()
    private val inputs = mutableListOf<Pair<JSONObject, EditText>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userJson = JSONObject(intent.getStringExtra("USER_OBJ") ?: sessionUtility.getUserJson()?.takeUnless { it.isEmpty() } ?: "{}")
        val flag = if (intent.getBooleanExtra("IS_PART_OF_COURSES", false)) "isPartOfMyCourses" else "isPartOfSignup"
        val container = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val fields = sessionUtility.getOrganisationConfig()?.optJSONArray("userProfileFields") ?: JSONArray()
        for (i in 0 until fields.length()) {
            val field = fields.getJSONObject(i)
            if (!field.optBoolean(flag, false)) continue
            val input = EditText(this)
            input.hint = field.optString("displayName", field.optString("key"))
            input.setText(userJson.optString(field.optString("key")))
            inputs.add(field to input)
            container.addView(input)
        }
        val submit = Button(this)
        submit.text = applicationLevel.getLocalizedString(StringRes.submit, "submit")
        submit.setOnClickListener { submitFields() }
        container.addView(submit)
        setContentView(ScrollView(this).apply { addView(container) })
    }

    private fun submitFields() {
        for ((field, input) in inputs) {
            val value = input.text.toString().trim()
            // Fields count as required unless the config says otherwise, as on the other profile screens.
            if (value.isEmpty() && field.optBoolean("isRequired", true)) {
                input.error = applicationLevel.getFormattedLocalizedString(
                    StringRes.please_enter_post_parameter, "please_enter_post_parameter", field.optString("displayName"))
                input.requestFocus()
                return
            }
            userJson.put(field.optString("key"), value)
        }
        viewModel.handleViewEvent(AuthRequest.UpdateProfile(applicationLevel.getUserId(), userJson.toString()))
    }

    override fun renderState(state: Any?) {
        val progress = (state as? EmailPhoneLoginState)?.progressState ?: return
        when (progress) {
            // The view model answers a saved profile with Idle.
            is ProgressState.Idle -> {
                sessionUtility.setUserJson(userJson.toString())
                startActivity(Intent(this, HomeActivity::class.java).putExtras(intent))
                finish()
            }
            is ProgressState.Error -> showLongToast(progress.error.message)
            else -> {}
        }
    }

    companion object {
        fun getUserJson(activity: CustomFieldsActivity): JSONObject = activity.userJson
    }
}
