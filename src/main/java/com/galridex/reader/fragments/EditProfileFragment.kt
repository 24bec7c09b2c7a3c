/*
 * Shows the signed-in user's profile and saves changes to it: name, email, a phone number with a
 * country code picker, a GST state spinner, and rows built at runtime from the organisation's
 * userProfileFields config. Those rows can be list spinners, radio groups, image uploads, or text,
 * number and date inputs. onCreateView binds the fixed views and loads the avatar. onViewCreated
 * then runs populateProfileFields before bindFieldState, because bindFieldState reads the
 * hasPhoneField, hasFirstNameField and phoneEditable flags that populateProfileFields sets. Picked
 * images come back through onActivityResult with request code 0 for the avatar and 1 for a field
 * file, and they upload on AsyncTasks that share one progressDialog. Saving runs submitProfile and
 * then saveProfile, which posts a userData JSON string; dynamic rows are found again at save time
 * by the config key stored as their view tag.
 */
package com.galridex.reader.fragments

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Bundle
import android.provider.MediaStore
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.rilixtech.widget.countrycodepicker.CountryCodePicker
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.R
import com.galridex.reader.activity.HomeScreenActivity
import com.galridex.reader.onboarding.activities.EmailPhoneLoginActivity
import com.galridex.reader.utility.AppUtils
import com.galridex.reader.utility.GenUtil
import com.galridex.reader.utility.ServerUrls
import com.galridex.reader.utility.SessionUtility
import com.galridex.reader.utility.showShortToast
import app.auth2.AuthRequest
import app.chat.CommunityUtils
import app.network4.ApiClient
import app.network4.ApiResponse
import resources.FontRes
import app.viewmodel.VerifyEmailPhoneViewModel
import java.io.IOException
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import org.json.JSONException
import org.json.JSONObject

class EditProfileFragment : Fragment() {

    /**
     * Shared by both upload tasks and saveProfile, and created lazily with the message of
     * whichever caller shows it first. dismissProgressDialog sets it back to null so the next show
     * builds a new dialog. saveProfile's onPostExecute only dismisses it, so a later show reuses
     * that instance and its message.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Set true by populateProfileFields as soon as userProfileFields has any entry, whatever its
     * key. It decides whether the name field is filled from the session and sent as fname.
     */
    private var hasFirstNameField = false
    /**
     * Set only when a config entry's key equals "phone" in any case. It controls whether the phone
     * container is visible and whether the number is validated and sent.
     */
    private var hasPhoneField = false

    private var shortAnimTime: Int = 0
    private lateinit var applicationLevel: ApplicationLevel
    /**
     * True once userProfileFields has at least one entry. submitProfile walks and validates the
     * dynamic rows only when this is set.
     */
    private var hasProfileFields: Boolean = false
    private lateinit var sessionUtility: SessionUtility
    /**
     * Maps a file field's key to its server file name. It is seeded from the stored user JSON for
     * files that already exist and updated after each successful uploadFieldFile. submitProfile
     * sends non-empty entries and counts missing or empty ones as absent for required fields.
     */
    private val uploadedFiles = HashMap<String, String?>()
    private lateinit var zoomInImage: ImageView
    private lateinit var zoomOutImage: ImageView
    private lateinit var firstNameEditText: EditText
    private lateinit var innerContainer: LinearLayout
    private  lateinit var emailEditText: EditText
    private var uploadButton: ImageView? = null
    /**
     * pickImageForField sets this and pendingUploadKey before opening the picker, so
     * onActivityResult and the upload task know which field and image view a result belongs to.
     * Neither is cleared afterwards; the next pick overwrites them.
     */
    private var pendingImageView: ImageView? = null
    private var pendingUploadKey: String? = null

    private var zoomInFrame: FrameLayout? = null
    /**
     * The save click moves focus here before hiding the keyboard, so no input field stays focused.
     */
    private lateinit var dummyView: EditText
    private var zoomOutFrame: FrameLayout? = null
    private var containerLayout: LinearLayout? = null
    private lateinit var cameraIcon: ImageView

    /**
     * Sent as gstState instead of the spinner's value when isRecurSubscription is true.
     */
    private var selectedGstState: String = "Outside India"
    private lateinit var statesSpinner: Spinner
    /**
     * Set in onCreateView. When true, bindFieldState caps phone input at 10 characters and the
     * save click rejects any other length.
     */
    private var limitPhoneTo10Digits: Boolean = false
    private lateinit var phoneEditText: EditText


    /**
     * Read from isCheckoutV2LoginSignupFlow. It turns on phone-change detection in submitProfile
     * and the OTP step in saveProfile.
     */
    private var isPhoneLogin: Boolean = false
    /**
     * Set by submitProfile when the phone-login number differs from the stored one. saveProfile
     * reads it after a successful save to decide whether to send an OTP.
     */
    private var phoneChanged: Boolean = false

    private var firstNameValue:String=""

    private var phoneNumber:String=""
    /**
     * Taken from the phone config entry's isEditable flag, which defaults to true.
     */
    private var phoneEditable: Boolean = false
    /**
     * The phone field's final enabled state, worked out in bindFieldState. When false, the save
     * click neither validates nor sends a phone number.
     */
    private var phoneEnabled: Boolean = true
    private lateinit var countryCodePicker: CountryCodePicker
    private lateinit var phoneContainer: LinearLayout
    /**
     * The phone entry's displayName. It becomes the phone hint when no number is stored.
     */
    private var phoneHint = ""
    /**
     * Bound to the host activity in onCreateView and used for every avatar and field image load.
     */
    private var glideRequestManager: RequestManager? = null

    private lateinit var profileViewModel: VerifyEmailPhoneViewModel
    private lateinit var statesLayout: LinearLayout
    private lateinit var edit_profile_email: EditText
    private lateinit var tv_profile_phone: TextView
    private lateinit var tv_first_name: TextView
    private var tv_states: TextView? = null
    private lateinit var tv_profile_email:TextView
    private var img_close: ImageView? = null
    private lateinit var save_button: Button
    /**
     * True when the org string recurSubscriptionPlan2 equals "true" in any case. It hides the
     * state row and makes submitProfile send selectedGstState.
     */
    private var isRecurSubscription: Boolean = false

    companion object KeyboardHelper {
        /**
         * Uses activity!!, so it throws if called while detached. It hides the soft keyboard for
         * the window of the given view, with no flags.
         */
        fun hideKeyboard(activity: Activity?, view: View) {
            val inputMethodManager =
                activity!!.getSystemService(FragmentActivity.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(
                view.applicationWindowToken,
                0
            )
        }
    }

    /**
     * Records the target field before the picker opens, so request code 1 in onActivityResult can
     * route the result to uploadFieldFile for this key.
     */
    private fun pickImageForField(key: String, imageView: ImageView) {
        pendingUploadKey = key
        pendingImageView = imageView
        openImagePicker(1)
    }

    /**
     * The close icon delegates to the activity's back handling.
     */
    private fun setupCloseButton() {
        img_close?.setOnClickListener {
            activity?.onBackPressed()
        }
    }

    /**
     * Must run after populateProfileFields, since the phone and name flags it reads are set there.
     * It pre-fills the fixed fields, works out whether the phone can be edited and installs the
     * save handler.
     */
    private fun bindFieldState() {
        if (hasPhoneField) {
            countryCodePicker.registerPhoneNumberTextView(phoneEditText)
            // Sets the picker's starting country from AppUtils.getCountryIsoCode before the stored
            // number is compared against its dial code.
            countryCodePicker.setDefaultCountryUsingNameCodeAndApply(AppUtils.getCountryIsoCode(activity, null))

            val userPhone = sessionUtility.getUserJsonString("phone")
            if (userPhone.isNotEmpty()) {
                val countryCode = countryCodePicker.selectedCountryCodeWithPlus
                // The stored phone carries its plus code, so the code is stripped when it matches
                // the picker. For example, a stored +919876543210 with the picker at +91 shows
                // 9876543210; a number with any other prefix is shown as stored.
                if (userPhone.startsWith(countryCode)) {
                    phoneEditText.setText(userPhone.replace(countryCode, ""))
                } else {
                    phoneEditText.setText(userPhone)
                }
            } else {
                phoneEditText.hint = phoneHint
            }

            phoneContainer.visibility = View.VISIBLE
            if (limitPhoneTo10Digits) {
                limitPhoneLength()
            }

            // The phone stays editable when no number is filled or the config allows editing. A
            // stored number with isEditable false disables the field and the picker, and
            // phoneEnabled false then keeps save from touching the phone.
            val editableState = phoneEditText.text.toString().isEmpty() || phoneEditable
            phoneEditText.isEnabled = editableState
            countryCodePicker.isClickable = editableState
            phoneEnabled = editableState
        } else {
            phoneContainer.visibility = View.GONE
        }

        if (hasFirstNameField) {
            firstNameEditText.setText(sessionUtility.getUserJsonString("fname"))
        }
        // The email is only displayed; submitProfile does not send it.
        edit_profile_email.setText(sessionUtility.getLoggedInEmail())

        save_button.setOnClickListener {

            // Values are read at click time, so edits made after population are what get saved.
            if (hasFirstNameField) {
                firstNameValue = firstNameEditText.text.toString()
            }
            if (hasPhoneField && phoneEnabled) {
                phoneNumber = phoneEditText.text.toString()

                // The length check comes before the empty check. With the limit on, an empty field
                // (length 0) gets the 10-digit toast, not the alert dialog.
                if (limitPhoneTo10Digits && phoneNumber.length != 10) {
                    Toast.makeText(
                        activity,
                        applicationLevel.getString(R.string.valid_10_digit_phone_number_alert, "valid_10_digit_phone_number_alert"),
                        Toast.LENGTH_SHORT
                    ).show()
                    return@setOnClickListener
                }

                if (phoneNumber.isEmpty()) {
                    AppUtils.showAlertDialog(
                        activity,
                        applicationLevel.getString(R.string.error, "error"),
                        applicationLevel.getString(R.string.valid_phone_number_alert, "valid_phone_number_alert")
                    )
                } else {
                    // Inner spaces are removed and the dial code is prefixed. For example, +91
                    // with "98765 43210" submits +919876543210.
                    submitProfile(
                        countryCodePicker.selectedCountryCodeWithPlus +
                            phoneNumber.replace(" ".toRegex(), "")
                    )
                }
            } else {
                // A hidden or disabled phone submits an empty string, which submitProfile neither
                // compares nor sends.
                submitProfile("")
            }

            // Runs after submitProfile has returned. The save itself continues on the AsyncTask
            // that saveProfile starts.
            dummyView.requestFocus()
            hideKeyboard(activity, it)
        }

        // In the India phone-login flow the picker is forced to the session's country name code
        // and locked, so the user cannot change the dial code.
        if (isPhoneLogin && sessionUtility.getCountryCode() == "IN") {
            countryCodePicker.setCountryForNameCode(sessionUtility.getCountryNameCode())
            countryCodePicker.isClickable = false
            countryCodePicker.isFocusable = false
            countryCodePicker.isEnabled = false
        }
    }

    /**
     * Appends an asterisk to the labels of required fields.
     */
    private fun getRequiredSuffix(isRequired: Boolean): String {
        return if (isRequired) "*" else ""
    }

    /**
     * Does a case-insensitive linear search over R.array.state_list. When no entry matches, it
     * returns 0, so the spinner stays on its first entry.
     */
    private fun findStateIndex(gstState: String): Int {
        val stateList = resources.getStringArray(R.array.state_list)
        for (i in stateList.indices) {
            if (stateList[i].equals(gstState, ignoreCase = true)) {
                return i
            }
        }
        return 0
    }

    /**
     * onViewCreated calls this for every phone login after bindFieldState. It sets the picker from
     * getCountryCode and locks it, overriding any country chosen earlier.
     */
    private fun setupDisabledCountryPicker() {
        countryCodePicker.setCountryForNameCode(sessionUtility.getCountryCode())
        countryCodePicker.isClickable = false
        countryCodePicker.isFocusable = false
        countryCodePicker.isEnabled = false
    }

    private fun observeViewModel() {
        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed. They
        // must be registered after onCreateView.
        profileViewModel.verified.observe(viewLifecycleOwner) { shouldOpenLoginOtp ->
            startPhoneVerification(shouldOpenLoginOtp)
        }

        profileViewModel.message.observe(viewLifecycleOwner) { message ->
            showMessage(message)
        }
    }

    /**
     * Fires after saveProfile requests an OTP. When the view model reports true, it opens the
     * login activity in phone-verification mode with the picker code plus the trimmed number.
     */
    private fun startPhoneVerification(shouldOpenLoginOtp: Boolean) {
        if (shouldOpenLoginOtp) {
            requireContext().startActivity(
                Intent(requireActivity(), EmailPhoneLoginActivity::class.java)
                    .putExtra("IS_VERIFY_PHONE", true)
                    .putExtra("MOBILE_NUMBER_FROM_LOGIN_OTP_FLOW", countryCodePicker.selectedCountryCodeWithPlus + phoneEditText.text.toString().trim())
                    .putExtra("UPDATE_PROFILE", true)
                    .putExtra("EDIT_PHONE",true)
            )
        }
    }

    private fun showMessage(message: String?) {
        // Null or empty messages from the view model are ignored.
        if (!message.isNullOrEmpty()) {
          showShortToast(message)
        }
    }

    private fun onCameraClicked(view: View) {
        // Request code 0 marks the result as the avatar, so onActivityResult previews it in both
        // avatar views and calls uploadProfilePicture.
        openImagePicker(0)
    }

    /**
     * The whole body sits inside one JSONException catch. If a malformed entry throws partway, the
     * rows already added stay in place and the remaining entries are skipped.
     */
    private fun populateProfileFields() {
        try {
            val organisationConfig = sessionUtility.getOrganisationConfig()
            val userConfig = JSONObject(sessionUtility.getUserJson())
            val organisationCountryCode = sessionUtility.getOrganisationCountryCode()

            // The GST state row shows only when the plan is not recurring and the org country code
            // is "INR". Any stored gstState is then preselected.
            if (isRecurSubscription) {
                statesLayout.visibility = View.GONE
                tv_states?.visibility = View.GONE
            } else {
                if (organisationCountryCode == "INR") {
                    statesLayout.visibility = View.VISIBLE
                    tv_states?.visibility = View.VISIBLE

                    if (userConfig.has("gstState")) {
                        val gstState = userConfig.getString("gstState")
                        statesSpinner.setSelection(findStateIndex(gstState))
                    }
                } else {
                    statesLayout.visibility = View.GONE
                    tv_states?.visibility = View.GONE
                }
            }

            if (organisationConfig.has("userProfileFields")) {
                val context = activity!!
                val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val userProfileFields = organisationConfig.getJSONArray("userProfileFields")
                val singleLayoutWidth = AppUtils.dpToPx(context, resources.getInteger(R.integer.login_screen_editbox_width))
                val singleLayoutHeight = AppUtils.dpToPx(context, 40)
                val layoutParams = LinearLayout.LayoutParams(singleLayoutWidth, singleLayoutHeight)
                layoutParams.setMargins(
                    0,
                    GenUtil.dipToPixels(10f),
                    0,
                    GenUtil.dipToPixels(10f)
                )

                // Every entry sets these flags again, so any non-empty list makes the name field
                // visible and enables dynamic-field validation on save.
                for (i in 0 until userProfileFields.length()) {
                    hasProfileFields = true
                    hasFirstNameField = true
                    firstNameEditText.visibility = View.VISIBLE
                    tv_first_name.visibility = View.VISIBLE

                    val profileField = userProfileFields.getJSONObject(i)
                    val key = profileField.getString("key")
                    // isEditable defaults to true, so fields without the flag stay editable.
                    val isEditable = profileField.optBoolean("isEditable", true)

                    // A phone entry builds no row; it only configures the fixed phone views that
                    // bindFieldState finishes.
                    if (key.equals("phone", ignoreCase = true)) {
                        hasPhoneField = true
                        val isPhoneRequired = profileField.optBoolean("isRequired", true)
                        phoneHint = profileField.getString("displayName")
                        tv_profile_phone.text = profileField.getString("displayName") + getRequiredSuffix(isPhoneRequired)
                        phoneEditable = isEditable
                    } else if (profileField.has("type") && profileField.getString("type").equals("list", ignoreCase = true)) {
                        val dynamicStateSpinner = inflater.inflate(R.layout.new_dynamic_spinner, null) as LinearLayout
                        val spinner1 = dynamicStateSpinner.findViewById<Spinner>(R.id.state_spinner)
                        val tv_state = dynamicStateSpinner.findViewById<TextView>(R.id.tv_state)
                        tv_state.text = profileField.getString("displayName") + getRequiredSuffix(profileField.optBoolean("isRequired", false))
                        // The key is stored as the spinner's tag, which is how submitProfile finds
                        // this spinner again.
                        spinner1.tag = key
                        // The displayName is prepended as index 0 of the list to act as a prompt.
                        // submitProfile treats a selection equal to it as no choice.
                        val stringList = AppUtils.prependToStringList(profileField.getString("displayName"), profileField.getJSONArray("listValues"))
                        val arrayAdapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, stringList)
                        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        spinner1.adapter = arrayAdapter

                        // The stored value is preselected. The field is locked only when a value
                        // exists, so an empty non-editable list can still be filled.
                        if (userConfig.has(key)) {
                            val index = AppUtils.indexOfIgnoreCase(userConfig.getString(key), stringList)
                            spinner1.setSelection(index)
                            spinner1.isEnabled = isEditable
                        }

                        innerContainer.addView(dynamicStateSpinner)
                    } else if (profileField.has("type") && profileField.getString("type").equals("radio", ignoreCase = true)) {
                        val radioButtonContainer = inflater.inflate(R.layout.new_dynamic_radio_button_container, null) as LinearLayout
                        radioButtonContainer.layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            setMargins(5, 0, 0, 0)
                        }

                        radioButtonContainer.findViewById<TextView>(R.id.radio_button_label).text =
                            profileField.getString("displayName") + getRequiredSuffix(profileField.optBoolean("isRequired", false))

                        val radioGroup = radioButtonContainer.findViewById<RadioGroup>(R.id.radio_group)
                        // The group is tagged with the key for the lookup in submitProfile.
                        radioGroup.tag = key
                        val hasUserValue = userConfig.has(key)
                        val listValues = profileField.getJSONArray("listValues")

                        for (j in 0 until listValues.length()) {
                            val radioButton = RadioButton(activity)
                            radioButton.typeface = ResourcesCompat.getFont(requireContext(), FontRes.inter_regular_400)
                            radioButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorNeutral30))
                            // Each button gets a generated id so that the group's
                            // checkedRadioButtonId can be resolved back to the button on save.
                            radioButton.id = View.generateViewId()
                            radioButton.text = listValues.getString(j)

                            // Matching is case-insensitive, so a stored "yes" checks a button
                            // labelled "Yes".
                            if (hasUserValue && listValues.getString(j).equals(userConfig.getString(key), ignoreCase = true)) {
                                radioButton.isChecked = true
                            }
                            // As with lists, buttons and the group are locked only when the user
                            // already has a stored value.
                            if (hasUserValue) {
                                radioButton.isEnabled = isEditable
                            }
                            radioGroup.addView(radioButton)
                        }

                        if (hasUserValue) {
                            radioGroup.isEnabled = isEditable
                        }
                        innerContainer.addView(radioButtonContainer)
                    } else if (profileField.has("type") && profileField.getString("type").equals("file", ignoreCase = true)) {
                        val hasUserFileValue = userConfig.has(key)
                        val fileUploadContainer = inflater.inflate(R.layout.new_dynamic_file_upload_container, null) as LinearLayout
                        val imgFile = fileUploadContainer.findViewById<ImageView>(R.id.img_file)
                        val tvProfileLabel = fileUploadContainer.findViewById<TextView>(R.id.tv_profile_label)
                        // uploadButton is a single field overwritten per file entry, so after this
                        // loop it points at the last file field's button. Each field's own button
                        // is also kept as a tag on its image view for onActivityResult.
                        uploadButton = fileUploadContainer.findViewById<ImageView>(R.id.dynamic_upload_button)
                        imgFile.setTag(R.id.dynamic_upload_button, uploadButton)
                        tvProfileLabel.text = profileField.getString("displayName") + getRequiredSuffix(profileField.optBoolean("isRequired", false))
                        // The key goes on the label rather than the image. uploadFieldFile finds
                        // this label by tag to show the picked file name, and submitProfile checks
                        // the file type before the view type, since the tagged view is a TextView.
                        tvProfileLabel.tag = key

                        if (hasUserFileValue) {
                            uploadButton?.visibility = View.GONE
                            // The stored file name is recorded in uploadedFiles, so a required
                            // file field passes validation without a new upload.
                            val imagName = userConfig.getString(key)
                            val reqParam: String
                            println("imagName $imagName")
                            uploadedFiles[key] = imagName

                            // If the stored name already has a query part (contains "?v="), the
                            // auth parameters are joined with "&"; otherwise they start a query
                            // with "?". For example, a.jpg?v=3 becomes a.jpg?v=3&authToken=… while
                            // a.jpg becomes a.jpg?authToken=….
                            if (imagName.contains("?v=")) {
                                reqParam = "$imagName&authToken=" +
                                    "${applicationLevel.getAuthToken()}&userId=" +
                                    "${applicationLevel.getUserId()}&orgId=" +
                                    "${applicationLevel.getOrgId()}&mobile=mobile"
                            } else {
                                reqParam = "$imagName?authToken=" +
                                    "${applicationLevel.getAuthToken()}&userId=" +
                                    "${applicationLevel.getUserId()}&orgId=" +
                                    "${applicationLevel.getOrgId()}&mobile=mobile"
                            }

                            val url = ServerUrls.getServerUrl("BASE_URL") + "profile/images/" + reqParam

                            if (reqParam.isNotEmpty()) {
                                uploadButton?.visibility = View.GONE
                            }

                            imgFile.visibility = View.VISIBLE
                            // Int.MIN_VALUE loads the image at its original size
                            glideRequestManager?.load(url)?.transition(DrawableTransitionOptions.withCrossFade())?.override(Int.MIN_VALUE)?.into(imgFile)
                            // A non-editable existing file keeps its button disabled and dimmed to
                            // 40 percent opacity.
                            uploadButton?.isEnabled = isEditable
                            if (isEditable) {
                                uploadButton?.alpha = 1f
                            } else {
                                uploadButton?.alpha = 0.4f
                            }
                        } else {
                            // With no stored file, the upload button is shown so the user can add
                            // one.
                            uploadButton?.visibility = View.VISIBLE
                        }

                        // Taps on the button and on the image both start a pick. When the field is
                        // not editable, both taps are ignored.
                        uploadButton?.setOnClickListener {
                            if (isEditable) {
                                pickImageForField(key, imgFile)
                            }
                        }

                        imgFile.setOnClickListener {
                            if (isEditable) {
                                pickImageForField(key, imgFile)
                            }
                        }

                        innerContainer.addView(fileUploadContainer)
                    } else {
                        // All other entries become an edit text tagged with the key. The entry is
                        // read as text, number or date by its type.
                        val editTextContainer = inflater.inflate(R.layout.new_dynamic_edit_text, null)
                        val dynamicEditText = editTextContainer.findViewById<EditText>(R.id.edit_text_view)
                        val tvProfileLabel = editTextContainer.findViewById<TextView>(R.id.tv_profile_label)
                        dynamicEditText.hint = profileField.getString("displayName")
                        tvProfileLabel.text = profileField.getString("displayName") + getRequiredSuffix(profileField.optBoolean("isRequired", false))
                        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        layoutParams.setMargins(
                            0,
                            GenUtil.dipToPixels(6f),
                            0,
                            GenUtil.dipToPixels(6f)
                        )
                        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
                        dynamicEditText.layoutParams = layoutParams
                        dynamicEditText.tag = key

                        // A "number" type gets the numeric keyboard; every other type, date
                        // included, gets plain text input.
                        if (profileField.getString("type").equals("number", ignoreCase = true)) {
                            dynamicEditText.inputType = InputType.TYPE_CLASS_NUMBER
                        } else {
                            dynamicEditText.inputType = InputType.TYPE_CLASS_TEXT
                        }

                        if (profileField.getString("type").equals("date", ignoreCase = true)) {
                            // A date field cannot take focus, so the keyboard never opens; a tap
                            // opens the date picker instead.
                            dynamicEditText.isFocusable = false
                            dynamicEditText.setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                null,
                                ContextCompat.getDrawable(requireContext(), R.drawable.ic_date_new),
                                null
                            )
                            CommunityUtils.setCompoundDrawableTint(dynamicEditText, R.color.colorNeutral50)
                            dynamicEditText.setOnClickListener {
                                showDatePicker(dynamicEditText, it)
                            }
                        }

                        if (userConfig.has(key) && userConfig.getString(key).isNotEmpty()) {
                            dynamicEditText.setText(userConfig.getString(key))
                        }

                        // The field is locked only when it already holds text, so empty
                        // non-editable fields can still be filled.
                        if (dynamicEditText.text.toString().isNotEmpty()) {
                            dynamicEditText.isEnabled = isEditable
                        }

                        innerContainer.addView(editTextContainer)
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * The dialog opens on today's date and writes the choice as year-month-day with zero-padded
     * parts.
     */
    private fun showDatePicker(dateEditText: EditText, view: View) {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        DatePickerDialog(
            activity!!,
            DatePickerDialog.OnDateSetListener { datePicker: DatePicker, selectedYear: Int, selectedMonth: Int, selectedDay: Int ->
                val formattedMonth = selectedMonth + 1
                val formattedDay = selectedDay.toString()
                val dateText = "" + selectedYear +
                    "-" + (if (formattedMonth < 10) "0$formattedMonth" else "" + formattedMonth) +
                    "-" + (if (selectedDay < 10) "0$formattedDay" else "" + formattedDay)
                dateEditText.setText(dateText)
            },
            year,
            month,
            day
        ).show()
    }

    /**
     * i is the request code for onActivityResult: 0 for the avatar and 1 for a field file.
     */
    private fun openImagePicker(i:Int) {

        val PERMISSIONS = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        // Without the storage permission this call only requests it, with request code 1, and
        // returns without opening the picker.
        if (!AppUtils.hasPermissions(activity, *PERMISSIONS)) {
            ActivityCompat.requestPermissions(activity!!, PERMISSIONS, 1)
        } else {
            val intent = Intent()
            intent.type = "image/*"
            intent.action = Intent.ACTION_PICK
            // A chooser wraps ACTION_PICK for any image type. Its result comes back to this
            // fragment with request code i.
            startActivityForResult(
                Intent.createChooser(
                    intent,
                    applicationLevel.getString(R.string.select_image, "select_image")
                ), i
            )
        }
    }

    /**
     * Replaces every existing input filter on the phone field with a single 10-character length
     * filter.
     */
    fun limitPhoneLength() {
        val filterLength = arrayOf<InputFilter>(
                InputFilter.LengthFilter(10)
        )
        phoneEditText.filters = filterLength
    }

    fun setProgressDialog(progressDialog: ProgressDialog?) {
        this.progressDialog = progressDialog
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks do nothing. Any OK result without image data shows the unsupported-file
        // toast.
        if (resultCode == Activity.RESULT_OK) {
            var selectedImage: Bitmap? = null
            var fileName=""
            if (data!!.data != null) {
                var filePath: String?
                if (requestCode == 0) {
                    glideRequestManager!!.asBitmap().load(data.data).apply(RequestOptions.circleCropTransform()).placeholder(R.drawable.avatar).into(zoomOutImage)
                    glideRequestManager!!.asBitmap().load(data.data).apply(RequestOptions.circleCropTransform()).placeholder(R.drawable.avatar).into(zoomInImage)
                }
                val selectedPicture = data.data
                // The file path comes from the MediaStore DATA column. A missing column or an
                // empty cursor leaves the path null and shows the error toast.
                val orientationColumn1 = arrayOf(MediaStore.Images.Media.DATA)
                val cursor1 = activity!!.contentResolver
                        .query(selectedPicture!!, orientationColumn1, null, null, null)

                if (cursor1 != null) {
                    val columnIndex = cursor1.getColumnIndex(MediaStore.Images.Media.DATA)
                    filePath = if (columnIndex >= 0 && cursor1.moveToFirst()) cursor1.getString(columnIndex) else null
                    cursor1.close()
                    if (filePath == null || filePath.isEmpty()) {
                        Toast.makeText(activity, applicationLevel.getString(R.string.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show()
                    } else {
                        fileName = filePath.substring(filePath.lastIndexOf("/") + 1)
                        val options = BitmapFactory.Options()
                        // Decodes in two passes. The first reads only the image bounds so that
                        // calculateInSampleSize can choose a reduction toward 120 by 120; the
                        // second decodes the pixels at that sample size.
                        options.inJustDecodeBounds = true
                        BitmapFactory.decodeFile(filePath, options)
                        var sampleSize = AppUtils.calculateInSampleSize(options, 120, 120)
                        // Field images cap the sample size at 8, so a computed 16 decodes at 8.
                        // Avatars keep whatever size is computed.
                        if (requestCode == 1 && sampleSize > 8) {
                            sampleSize = 8
                        }
                        options.inSampleSize = sampleSize
                        options.inJustDecodeBounds = false
                        selectedImage = BitmapFactory.decodeFile(filePath, options)
                    }
                }

                // The bitmap is always re-encoded as JPEG, at quality 80 for avatars and 100 for
                // field files, so the content type is fixed.
                val contentType = "image/jpeg"
                if (requestCode == 0 && selectedImage != null) {
                    uploadProfilePicture(contentType, AppUtils.bitmapToJpegBytes(selectedImage, 80))
                } else if (requestCode == 1 && selectedImage != null && fileName.isNotEmpty()) {
                    if (pendingUploadKey != null && pendingUploadKey!!.isNotEmpty()) {
                        (pendingImageView?.getTag(R.id.dynamic_upload_button) as? ImageView)?.visibility = View.GONE
                        uploadFieldFile(pendingUploadKey.toString(), fileName, contentType, AppUtils.bitmapToJpegBytes(selectedImage, 100))
                    }
                }
            }
            // A null bitmap here can follow the earlier error toast, so a failed path lookup shows
            // both messages.
            if (selectedImage == null) {
                Toast.makeText(activity, applicationLevel.getString(R.string.unsupported_file_alert, "unsupported_file_alert"), Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        val view: View = inflater.inflate(R.layout.edit_profile_fragment, container, false)

        // Read before any views are bound, because the 10-digit limit below depends on it.
        isPhoneLogin =SessionUtility.getInstance(requireContext()).isCheckoutV2LoginSignupFlow()

        zoomOutFrame = view.findViewById(R.id.frame_zoom_out)
        zoomInFrame = view.findViewById(R.id.frame_zoom_in)
        containerLayout = view.findViewById(R.id.container_1)
        cameraIcon = view.findViewById(R.id.icon_image_view)
        zoomOutImage = view.findViewById(R.id.zoom_out_image)
        zoomInImage = view.findViewById(R.id.zoom_in_image)
        img_close = view.findViewById(R.id.img_close)
        countryCodePicker = view.findViewById(R.id.ccp)
        phoneContainer = view.findViewById(R.id.phone_number_container)
        statesLayout = view.findViewById(R.id.states_list_container)
        statesSpinner = view.findViewById(R.id.state_spinner)
        tv_profile_email=view.findViewById(R.id.tv_profile_email)
        tv_profile_phone=view.findViewById(R.id.tv_profile_phone)
        tv_states=view.findViewById(R.id.tv_state)

        val txt_title: AppCompatTextView = view.findViewById(R.id.txt_title)

        applicationLevel = ApplicationLevel.getInstance()
        sessionUtility = SessionUtility.getInstance(activity)

        // Only the exact string "true", in any case, counts as a recurring plan.
        isRecurSubscription =
            sessionUtility.getOrgString("recurSubscriptionPlan2").equals("true", ignoreCase = true)

        this.shortAnimTime = resources.getInteger(android.R.integer.config_shortAnimTime)

        val packageName = resources.getString(R.string.packageName)

        // When the packageName resource contains this substring, the 10-digit phone limit is
        // turned on.
        if (packageName.contains("sampleacademy")) {
            limitPhoneTo10Digits = true
        }

        // The India phone-login flow also enforces 10-digit numbers.
        if (isPhoneLogin && sessionUtility.getCountryCode() == "IN") {
            limitPhoneTo10Digits = true
        }

        glideRequestManager = Glide.with(activity!!)
        // The profile picture version is part of the thumbnail URL. After
        // incrementProfilePicVersion runs following an upload, the next load asks for a different
        // URL.
        var s = ServerUrls.getServerUrl("BASE_URL") + "profile/" + applicationLevel.getUserId() + "/thumb?&v=" + sessionUtility.getUserJsonString("profilePicVersion")
        glideRequestManager!!.asBitmap().load(s).apply(RequestOptions.circleCropTransform())
            .placeholder(R.drawable.avatar).into(zoomOutImage)
        glideRequestManager!!.asBitmap().load(s).apply(RequestOptions.circleCropTransform())
            .placeholder(R.drawable.avatar).into(zoomInImage)
        cameraIcon.setOnClickListener { onCameraClicked(it) }

        innerContainer = view.findViewById(R.id.inner_container)
        firstNameEditText = view.findViewById(R.id.first_name)
        tv_first_name = view.findViewById(R.id.tv_first_name)

        edit_profile_email = view.findViewById(R.id.edit_profile_email)
        save_button=view.findViewById(R.id.save_button)
        phoneEditText = view.findViewById(R.id.edit_profile_phone)
        dummyView = view.findViewById(R.id.dummy_view)

        txt_title.text=applicationLevel.getString(R.string.edit_profile,"edit_profile")
        tv_first_name.text=applicationLevel.getString(R.string.name,"name")
        tv_profile_email.text=applicationLevel.getString(R.string.email,"email")
        tv_profile_phone.text=applicationLevel.getString(R.string.phone,"phone")

        firstNameEditText.hint=applicationLevel.getString(R.string.name,"name")
        edit_profile_email.hint=applicationLevel.getString(R.string.email,"email")
        phoneEditText.hint=applicationLevel.getString(R.string.phone,"phone")

        save_button.text=applicationLevel.getString(R.string.save,"save")


        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The ViewModel is created before any observer is attached. populateProfileFields runs
        // before bindFieldState because the flags it sets decide what bindFieldState shows.
        super.onViewCreated(view, savedInstanceState)

        // Scoped to this fragment, so its state lasts as long as the fragment does.
        profileViewModel = ViewModelProvider(this)[VerifyEmailPhoneViewModel::class.java]

        setupCloseButton()

        populateProfileFields()

        bindFieldState()

        observeViewModel()

        // Runs last, so for phone logins the locked picker from setupDisabledCountryPicker
        // overrides what bindFieldState set.
        if (isPhoneLogin) {
            setupDisabledCountryPicker()
        }
    }

    /**
     * The message is applied only when a dialog is created. A reused dialog keeps its earlier
     * text.
     */
    private fun showProgressDialog(message: String) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(activity)
            progressDialog!!.setCancelable(false)
            progressDialog!!.setCanceledOnTouchOutside(false)
            progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            progressDialog!!.setMessage(message)
        }

        if (!progressDialog!!.isShowing) {
            progressDialog!!.show()
        }
    }

    private fun dismissProgressDialog() {
        // Clearing the reference makes the next showProgressDialog build a new dialog with the
        // caller's message.
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
            setProgressDialog(null)
        }
    }

    /**
     * Uploads one field image to /users/<key>/uploadField on a background task. On success it
     * records the server file name for that key and shows the new image in the pending image view.
     */
    fun uploadFieldFile(
        key: String,
        fileName: String?,
        contentType: String?,
        imageData: ByteArray?
    ) {

        object : AsyncTask<Void, Void, String>() {

            private var uploadedFileName: String? = null

            override fun onPreExecute() {
                super.onPreExecute()
                val progressMessage =
                    applicationLevel.getString(R.string.updating, "updating")
                showProgressDialog(progressMessage)
            }

            override fun doInBackground(vararg params: Void?): String {

                return try {
                    val requestParams = HashMap<String?, String?>()
                    val response = ApiClient.uploadFile(
                        "/users/$key/uploadField",
                        requestParams,
                        imageData,
                        fileName,
                        contentType
                    )
                    // Any non-200 status or any thrown exception, including a missing fileName in
                    // the body, yields "false" and the error toast.
                    if (response.statusCode == 200) {
                        val jsonResponse = response.body
                        val responseObj = JSONObject(jsonResponse)
                        uploadedFileName = responseObj.getString("fileName")
                        "true"
                    } else {
                        "false"
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    "false"
                }
            }

            override fun onPostExecute(result: String) {
                super.onPostExecute(result)
                dismissProgressDialog()
                if (result.equals("true", ignoreCase = true)) {
                    println("fileName-->> $uploadedFileName")
                    // uploadedFiles keeps the bare server name. submitProfile sends this value,
                    // not the URL built below.
                    uploadedFiles[key] = uploadedFileName

                    // This finds the field's label, which carries the key tag. Its text is
                    // replaced with the local file name.
                    val displayLabel = innerContainer.findViewWithTag<TextView>(key)
                    displayLabel.text = fileName

                    // pendingImageView is read when the task finishes, so it points at whichever
                    // field was picked last.
                    pendingImageView?.let { targetImageView ->
                        val token: String? = uploadedFileName
                        val targetUrl: String
                        // Non-null when the result is "true", because getString either returned a
                        // name or threw, which turns the result into "false".
                        if (token!! .contains("?v=")) {

                            targetUrl = "$uploadedFileName&authToken=" +
                                "${applicationLevel.getAuthToken()}&userId=" +
                                "${applicationLevel.getUserId()}&orgId=" +
                                "${applicationLevel.getOrgId()}&mobile=mobile"

                        } else {
                            targetUrl = "$uploadedFileName?authToken=" +
                                "${applicationLevel.getAuthToken()}&userId=" +
                                "${applicationLevel.getUserId()}&orgId=" +
                                "${applicationLevel.getOrgId()}&mobile=mobile"
                        }

                        // Only this local variable is overwritten with the query-string form, for
                        // building the image URL; uploadedFiles is left unchanged.
                        uploadedFileName = targetUrl
                        val s = ServerUrls.getServerUrl("BASE_URL") +
                            "profile/images/" +
                            uploadedFileName
                        glideRequestManager!!.load(s).transition(DrawableTransitionOptions.withCrossFade()).override(Int.MIN_VALUE).into(targetImageView)
                        targetImageView.visibility = View.VISIBLE
                    }

                } else {
                    Toast.makeText(
                        activity,
                        applicationLevel.getString(
                            R.string.somethingwentwrong,
                            "somethingwentwrong"
                        ),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

        }.execute(null, null, null)
    }

    /**
     * Uploads the avatar bytes in the background. On success it bumps the stored picture version
     * so the versioned thumbnail URL changes on the next load.
     */
    fun uploadProfilePicture(contentType: String?, imageData: ByteArray?) {

        object : AsyncTask<Void, Void, String>() {

            override fun onPreExecute() {
                super.onPreExecute()
                val progressMessage =
                    applicationLevel.getString(R.string.updating, "updating")
                showProgressDialog(progressMessage)
            }

            override fun doInBackground(vararg params: Void?): String {
                return postProfilePicture(contentType, imageData)
            }

            override fun onPostExecute(result: String) {
                super.onPostExecute(result)
                dismissProgressDialog()
                if (!result.equals("true", ignoreCase = true)) {
                    Toast.makeText(
                        activity,
                        applicationLevel.getString(
                            R.string.somethingwentwrong,
                            "somethingwentwrong"
                        ),
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    // A failed upload keeps the old version, while the picked image stays
                    // previewed in both avatar views.
                    sessionUtility.incrementProfilePicVersion()
                }
            }
        }.execute(null, null, null)
    }

    /**
     * Runs on the background thread. It posts the bytes to /users/<userId>/uploadpic and returns
     * "true" only for HTTP 200, any exception giving "false".
     */
    fun postProfilePicture(contentType: String?, imageData: ByteArray?): String{
        return try {
            val userId = applicationLevel.getUserId()
            val endpoint = "/users/$userId/uploadpic"
            val requestParams = HashMap<String?, String?>()
            // The name uses a millisecond timestamp with a .jpg extension, matching the JPEG
            // bytes and contentType.
            val fileName = java.lang.String.format("profile_%d.jpg", Date().time)

            val response = ApiClient.uploadFile(
                endpoint,
                requestParams,
                imageData,
                fileName,
                contentType
            )
            if (response.statusCode == 200) {
                // A static flag on HomeScreenActivity records that the picture changed; the flag
                // is set only on success.
                HomeScreenActivity.profilePicChanged = true
                "true"
            } else {
                "false"
            }
        } catch (e: Exception) {
            e.printStackTrace()
            "false"
        }
    }

    fun getProgressDialog(): ProgressDialog? {
        return progressDialog
    }

    private fun submitProfile(phone:String?)
    {
        // phoneChanged is recomputed on each save, so it reflects only the current number.
        phoneChanged = false
        // The full number, code included, is compared case-sensitively with the stored phone. An
        // empty number never counts as a change.
        if (isPhoneLogin && !phone.isNullOrEmpty()) {
            val existingPhone = sessionUtility.getUserJsonString("phone")
            if (!phone.equals(existingPhone, ignoreCase = false)) {
                phoneChanged = true
            }
        }
        val userJSONObject = JSONObject()
        try {
            // A recurring plan sends selectedGstState. Otherwise the spinner's choice is sent,
            // unless it is the "*Select State" prompt.
            if (isRecurSubscription) {
                userJSONObject.put("gstState", selectedGstState)
            } else if (!statesSpinner.selectedItem.toString()
                    .equals("*Select State", ignoreCase = true)
            ) {
                userJSONObject.put("gstState", statesSpinner.selectedItem.toString())
            }
            if (hasFirstNameField) {
                userJSONObject.put("fname", firstNameValue)
            }
            // In the India phone-login flow the profile body never carries a phone number. A
            // changed number goes through the OTP step in saveProfile instead.
            val allowManualPhoneUpdate = !(isPhoneLogin && sessionUtility.getCountryCode() == "IN")
            if (allowManualPhoneUpdate && hasPhoneField && phoneEnabled) {
                userJSONObject.put("phone", phone)
            }
            if (hasProfileFields) {
                var alertString = ""
                // The config is read again from the session, so each entry lines up by key with
                // the rows populateProfileFields built.
                val userProfileFields =
                    sessionUtility.getOrganisationConfig().getJSONArray("userProfileFields")
                for (i in 0 until userProfileFields.length()) {
                    val innerJSONObject = userProfileFields.getJSONObject(i)
                    val isRequired = innerJSONObject.optBoolean("isRequired", false)
                    val key = innerJSONObject.getString("key")
                    // These keys are handled by the fixed views above, so any dynamic row built
                    // for them is not read.
                    if (key.equals("fname", ignoreCase = true) || key.equals("phone", ignoreCase = true)) {
                        continue
                    }
                    val view = innerContainer.findViewWithTag<View>(innerJSONObject.getString("key"))
                    // The file type is checked before the view type, since a file field's tagged
                    // view is its label and not an input.
                    if (innerJSONObject.has("type") && innerJSONObject.getString("type")
                            .equals("file", ignoreCase = true)
                    ) {
                        var skipEmpty = false
                        // A missing, null or empty entry in uploadedFiles counts as no file; only
                        // required fields add it to the alert.
                        if (uploadedFiles.containsKey(key)) {
                            val uploadedPath = uploadedFiles[key]
                            if (uploadedPath != null && uploadedPath.isNotEmpty()) skipEmpty =
                                false else skipEmpty = true
                            if (skipEmpty) {
                                if (isRequired) alertString =
                                    alertString + ", " + innerJSONObject.getString("displayName")
                            } else userJSONObject.put(key, uploadedFiles[key])
                        } else if (isRequired) {
                            alertString =
                                alertString + ", " + innerJSONObject.getString("displayName")
                        }
                    } else if (view is EditText) {
                        // Empty optional text fields are left out of the body instead of being
                        // sent as empty strings.
                        if (view.text.isNotEmpty()) {
                            userJSONObject.put(key, view.text)
                        } else if (isRequired) {
                            alertString =
                                alertString + ", " + innerJSONObject.getString("displayName")
                        }
                    } else if (view is Spinner) {
                        // Index 0 of a dynamic spinner is the field's displayName, prepended as a
                        // prompt. Selecting it counts as no choice when the field is required.
                        // When the field is optional, it is left out of the body.
                        if (view.selectedItem.toString()
                                .equals(innerJSONObject.getString("displayName"), ignoreCase = true)
                        ) {
                            if (isRequired) alertString =
                                alertString + ", " + innerJSONObject.getString("displayName")
                        } else {
                            userJSONObject.put(key, view.selectedItem.toString())
                        }
                    } else if (view is RadioGroup) {
                        // findViewById returns null when nothing is checked, since
                        // checkedRadioButtonId is then -1.
                        val radioButton = view.findViewById<RadioButton>(view.checkedRadioButtonId)
                        if (radioButton != null) {
                            userJSONObject.put(key, radioButton.text.toString())
                        } else if (isRequired) {
                            alertString =
                                alertString + ", " + innerJSONObject.getString("displayName")
                        }
                    }
                }
                // Each missing name was added with a leading ", ". For example, ", City, Photo"
                // loses its first character and becomes " City, Photo" for the alert, and the save
                // is abandoned.
                if (alertString.isNotEmpty()) {
                    alertString = alertString.substring(1)
                    val alertMessage = applicationLevel.getFormattedString(
                        R.string.please_enter_post_parameter,
                        "please_enter_post_parameter",
                        alertString
                    )
                    AppUtils.showAlertDialog(
                        activity,
                        applicationLevel.getString(R.string.error, "error"),
                        alertMessage
                    )
                    return
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val userDataJson = userJSONObject.toString()
        saveProfile(userDataJson)
    }

    /**
     * Posts b, the JSON built by submitProfile, as the userData form value to
     * /users/<userId>/profile, then merges it into the stored user JSON when the post succeeds.
     */
    private fun saveProfile(b:String) {
        object : AsyncTask<Void, Void, String>() {
            override fun doInBackground(vararg params: Void?): String {
                // Starts at DEFAULT_RESPONSE_CODE, so a caught IllegalStateException or
                // IOException falls through to "false".
                var apiResponse = ApiResponse("", AppUtils.DEFAULT_RESPONSE_CODE)
                val postData = HashMap<String?, String?>()
                postData["userData"] = b
                try {
                    apiResponse =
                        ApiClient.doPostRequest("/users/" + applicationLevel.getUserId() + "/profile", postData)
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                // A 400 response returns the server body itself, and onPostExecute shows it
                // verbatim as a toast. Any other non-200 status, including the DEFAULT_RESPONSE_CODE
                // default left by a caught exception, maps to "false".
                return if (apiResponse.statusCode == 200) "true" else if (apiResponse.statusCode == 400
                ) apiResponse.body!! else "false"
            }

            /**
             * Dismisses the dialog without clearing the shared reference.
             */
            override fun onPostExecute(result: String) {
                if (progressDialog != null && progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                }
                if (result == "true") {
                    try {
                        // Merging the sent fields into the session keeps the stored profile in
                        // step, so the form shows them the next time it opens.
                        sessionUtility.mergeUserJson(b)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    // For a changed number in the India phone-login flow, the success toast is
                    // skipped and an OTP is requested instead. The view model's verified result
                    // then opens the verification screen through startPhoneVerification.
                    if(isPhoneLogin && phoneChanged){
                        if(sessionUtility.getCountryCode()=="IN"){

                            profileViewModel.handleViewEvent(
                                AuthRequest.SendOtpPhone(
                                "${countryCodePicker.selectedCountryCodeWithPlus}${phoneEditText.text.toString().trim().replace(" ", "")}",
                                "YOUR_OTP_APP_KEY",
                                true,
                                false
                            ))
                            return
                        }
                    }
                    Toast.makeText(
                        activity,
                        applicationLevel.getString(
                            R.string.profile_updated_msg,
                            "profile_updated_msg"
                        ), Toast.LENGTH_LONG
                    ).show()
                } else if (result == "false") {
                    Toast.makeText(
                        activity,
                        applicationLevel.getString(
                            R.string.somethingwentwrong,
                            "somethingwentwrong"
                        ), Toast.LENGTH_LONG
                    ).show()
                } else {
                    // Any other result is the body of a 400 response, shown verbatim.
                    Toast.makeText(activity, result, Toast.LENGTH_LONG).show()
                }
            }

            /**
             * Creates the dialog with the "saving" message only when none exists. An existing
             * dialog is shown with whatever message it already has.
             */
            override fun onPreExecute() {
                super.onPreExecute()
                if (progressDialog == null) {
                    progressDialog = ProgressDialog(activity)
                    progressDialog!!.setCancelable(false)
                    progressDialog!!.setCanceledOnTouchOutside(false)
                    progressDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                    progressDialog!!.setMessage(
                        applicationLevel.getString(
                            R.string.saving,
                            "saving"
                        )
                    )
                }
                if (!progressDialog!!.isShowing) progressDialog!!.show()
            }
        }.execute(null, null, null)
    }


}
