package com.galridex.reader.onboarding.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.network4.ApiClient
import app.auth2.AuthRequest
import app.auth2.EmailPhoneLoginState
import app.auth2.OnBoardingViewModel
import app.auth2.ProgressState
import com.galridex.reader.home.activities.HomeActivity
import com.galridex.reader.mvi.BaseMviActivity
import com.galridex.reader.utility.showLongToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import resources.IdRes
import resources.LayoutRes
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

    // File fields: the name the server gave each uploaded file, by field key.
    private val uploadedFiles = mutableMapOf<String, String>()
    private var pendingFileField: Pair<JSONObject, EditText>? = null
    private val pickFile = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        val target = pendingFileField
        if (uri != null && target != null) uploadFile(target, uri)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userJson = JSONObject(intent.getStringExtra("USER_OBJ") ?: sessionUtility.getUserJson()?.takeUnless { it.isEmpty() } ?: "{}")
        val flag = if (intent.getBooleanExtra("IS_PART_OF_COURSES", false)) "isPartOfMyCourses" else "isPartOfSignup"
        val container = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val fields = sessionUtility.getOrganisationConfig()?.optJSONArray("userProfileFields") ?: JSONArray()
        for (i in 0 until fields.length()) {
            val field = fields.getJSONObject(i)
            if (!field.optBoolean(flag, false)) continue
            if (field.optString("type").equals("file", ignoreCase = true)) {
                // A file field: its upload button picks a file, which goes up at once; the label shows its name.
                val row = layoutInflater.inflate(LayoutRes.dynamic_file_upload_container, container, false)
                val label = row.findViewById<EditText>(IdRes.upload_button_label)
                label.hint = field.optString("displayName", field.optString("key"))
                label.isFocusable = false
                label.setText(userJson.optString(field.optString("key")))
                val upload = row.findViewById<Button>(IdRes.dynamic_upload_button)
                upload.text = applicationLevel.getLocalizedString(StringRes.upload, "upload")
                upload.setOnClickListener {
                    pendingFileField = field to label
                    pickFile.launch("image/*")
                }
                inputs.add(field to label)
                container.addView(row)
                continue
            }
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
            val key = field.optString("key")
            val value = if (field.optString("type").equals("file", ignoreCase = true)) uploadedFiles[key] ?: userJson.optString(key)
                else input.text.toString().trim()
            // Fields count as required unless the config says otherwise, as on the other profile screens.
            if (value.isEmpty() && field.optBoolean("isRequired", true)) {
                input.error = applicationLevel.getFormattedLocalizedString(
                    StringRes.please_enter_post_parameter, "please_enter_post_parameter", field.optString("displayName"))
                input.requestFocus()
                // A file field's label takes no focus, so the message also shows on its own.
                if (!input.isFocusable) showLongToast(input.error.toString())
                return
            }
            userJson.put(key, value)
        }
        viewModel.handleViewEvent(AuthRequest.UpdateProfile(applicationLevel.getUserId(), userJson.toString()))
    }

    /** Sends the picked file to the field's upload (users/<key>/uploadField) and keeps the name the server gives it. */
    private fun uploadFile(target: Pair<JSONObject, EditText>, uri: Uri) {
        val key = target.first.optString("key")
        lifecycleScope.launch {
            val fileName = withContext(Dispatchers.IO) {
                try {
                    val name = contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                        if (it.moveToFirst()) it.getString(0) else null
                    } ?: uri.lastPathSegment ?: key
                    val bytes = contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: return@withContext null
                    val response = ApiClient.uploadFile("/users/$key/uploadField", HashMap(), bytes, name,
                        contentResolver.getType(uri) ?: "image/jpeg")
                    if (response.statusCode == 200) name to JSONObject(response.body).getString("fileName") else null
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
            if (fileName == null) {
                showLongToast(applicationLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"))
                return@launch
            }
            uploadedFiles[key] = fileName.second
            target.second.setText(fileName.first)
            target.second.error = null
        }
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
