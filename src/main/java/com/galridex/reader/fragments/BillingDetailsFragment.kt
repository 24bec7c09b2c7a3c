/*
 * Builds and checks the checkout billing form for BillingDetailsActivity, then passes control to
 * the activity's payment details step. onViewCreated reads payment and package settings, sets up
 * the optional GST section, and renders one view per checkout profile field into containerThree,
 * adding name, email, phone and GST state fields of its own. Field prefills and listeners write
 * answers into the shared formData JSON object, and each field's error label is tagged tag_ plus
 * its key so validation can find it. On submit, the answers are validated, merged into the saved
 * user info and logged to analytics before moving on.
 */
package com.galridex.reader.fragments

import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.databinding.DataBindingUtil

import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageView
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.rilixtech.widget.countrycodepicker.CountryCodePicker
import com.galridex.reader.activity.BillingDetailsActivity
import com.galridex.reader.fragments.CartDialogFragment as CheckoutDialogFragment
import com.galridex.reader.onboarding.mvi.models.UserProfileField
import com.galridex.reader.utility.AnalyticsTracker
import com.galridex.reader.utility.AppUtils
import com.galridex.reader.utility.ImagePicker
import com.galridex.reader.utility.ServerUrls
import com.galridex.reader.utility.dpToPx
import com.galridex.reader.utility.isValidGstin
import com.galridex.reader.utility.showLongToast

import app.chat.ChatSdkConfig
import app.chat.toPx

import java.text.SimpleDateFormat
import java.util.TimeZone

import org.json.JSONArray
import org.json.JSONObject

import app.drawer.BaseReaderFragment

import uf.R

import app.ui.binding.AbstractFormBinding
import app.ui.binding.FieldInputBillingDetailsBinding
import app.ui.binding.FieldUploadImageBinding
import app.ui.binding.ItemFieldDateBinding
import app.ui.binding.ItemFieldRadioGroupBinding
import app.ui.binding.ListPickerFieldBinding
import app.ui.binding.PhoneNumberFieldBindingBase

import app.network4.ApiClient

/**
 * Hosted only by BillingDetailsActivity: onViewCreated casts the host activity, and the form reads
 * gateway, currency, cart and profile-field settings from it.
 */
class BillingDetailsFragment : BaseReaderFragment() {


    /**
     * Set in onCreateView; every other method reaches the layout through it, so none of them may
     * run before the view is created.
     */
    lateinit var binding: AbstractFormBinding
    private lateinit var activity: BillingDetailsActivity
    /**
     * Saved user profile JSON parsed in initPaymentConfig; field builders read earlier answers
     * from it, and saveFormToPrefs merges formData back into it.
     */
    private var userInfo: JSONObject? = null
    /**
     * Key of the file field that an upload result belongs to. It holds one key, so with several
     * file fields the one added last receives every upload.
     */
    private var pendingImageKey: String? = null
    /**
     * Image and caption views of the most recently added file field; handleCroppedImage shows the
     * cropped picture there and hides the caption.
     */
    private var uploadImageView: AppCompatImageView? = null
    private var uploadTextView: AppCompatTextView? = null
    private var hasOnlinePayment = false
    /**
     * Set when the packageName string resource contains vidyalankar; it turns on the ten-digit
     * phone rule and a 10 ems width on the phone input.
     */
    private var isVidyalankarPackage = false
    /**
     * Null until addPhoneField runs; prefillPhone and showPhoneError read the phone input and
     * picker through these.
     */
    private var phoneEditText: AppCompatEditText? = null
    private var countryCodePicker: CountryCodePicker? = null
    private val TAG = "BillingDetailsFragment"
    /**
     * Answers keyed by field key, written by prefills and listeners and read by validation,
     * saveFormToPrefs and submitForm; readable from outside, but only this class can replace it.
     */
    var formData = JSONObject()
        private set
    /**
     * Prefix for error label tags: a field with key phone tags its label tag_phone, which
     * validateForm, showEmailError and showPhoneError look up.
     */
    private val tagPrefix = "tag_"
    /**
     * True when the org defines any checkout field of its own; it is computed before the built-in
     * fields are added and is passed to the analytics tracker.
     */
    private var hasRequiredFields = false
    /**
     * Registered as a property initializer because the Activity Result API requires registration
     * before the fragment is created; crop results go to onCropResult.
     */
    val cropLauncher = registerForActivityResult(CropImageContract()) { result ->
        onCropResult(result)
    }


    /**
     * Fills the GST state dropdown in cardFour. The list begins with displayName when one is set,
     * so for gstState, which has none, the first state shows at first; a saved gstState from
     * userInfo is selected and stored when it matches an entry.
     */
    private fun setupDropdownField(v: UserProfileField) {
        binding.cardFour.visibility = View.VISIBLE
        val displayField = mutableListOf<String>()
        v.displayName?.let { displayField.add(it) }
        v.listValues?.let { displayField.addAll(it) }
        val displayFields = displayField.toTypedArray()
        val adapter = ArrayAdapter(this.activity, R.layout.item_field_list_item, displayFields)
        binding.autoComplete?.setAdapter(adapter)
        // The false argument sets the text without filtering, so the suggestion list does not pop
        // open.
        binding.autoComplete.setText(displayField[0], false)
        if (v.key.equals("gstState")) {
            if (userInfo?.has("gstState") == true) {
                // Exact string match; indexOfFirst gives -1 when the saved state is not in the
                // list, and then the initial entry stays.
                val position = displayField.indexOfFirst { it == userInfo?.getString("gstState") }
                if (position >= 0) {
                    binding.autoComplete.setText(displayField[position], false)
                    formData.put(v.key, displayField[position])
                }
            }
        }
        binding.autoComplete.addTextChangedListener(object : TextWatcher{
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                // Text equal to the placeholder displayName is not stored, so the placeholder
                // never counts as an answer in the required check.
                if (binding.autoComplete.text.toString() != v.displayName) {
                    formData.put(v.key, binding.autoComplete.text.toString())
                }
                if (!p0.isNullOrEmpty()) {

                    // Hides the state error that validateForm shows.
                    binding.titleOne.visibility = View.GONE
                }
            }

        })
    }

    /**
     * Inserts a 24 dp full-width gap; setupFormFields adds one before each field.
     */
    private fun addSpacer() {
        val height: Int = dpToPx(24)
        val spacer = View(activity)
        spacer.layoutParams = LinearLayoutCompat.LayoutParams(
            LinearLayoutCompat.LayoutParams.MATCH_PARENT,
            height
        )
        binding.containerThree.addView(spacer)
    }

    /**
     * Renders an upload tile for a file field. When userInfo already holds an image link, it loads
     * that image with auth parameters and stores the bare link; tapping the tile asks for camera
     * or gallery.
     */
    private fun addImageField(field: UserProfileField) {
        val imageBinding = FieldUploadImageBinding.inflate(
            layoutInflater
        )
        // Overwritten on each call, so the last file field built becomes the upload target.
        pendingImageKey = field.key
        imageBinding.frameUpload.setCardBackgroundColor(
            ContextCompat.getColor(
                activity, R.color.colorNeutral95
            )
        )
        // The tagged error label is txtTitleUpload; handleCroppedImage hides it once a picture is
        // chosen.
        imageBinding.txtTitleUpload.tag = tagPrefix + field.key
        imageBinding.ivIcon.setImageResource(R.drawable.ic_add_image_billing)
        // The view named txtError carries the field title here, styled as neutral text.
        imageBinding.txtError.text = field.displayName
        imageBinding.txtError.setTextColor(
            ContextCompat.getColor(
                activity, R.color.colorNeutral10
            )
        )
        binding.containerThree.addView(imageBinding.root)
        val imageLink = userInfo?.optString(field.key, "")
        if (!imageLink.isNullOrEmpty()) {
            // With a saved image, the tile stays clickable only when isEditable is explicitly
            // true; a null disables it, unlike the other field types, which default to enabled.
            imageBinding.frameUpload.isEnabled = field.isEditable ?: false
            var imageUrl = ""
            // Auth parameters are joined with & when the saved link already carries a ?v= query
            // and with ? otherwise; for example, a.jpg?v=2 becomes a.jpg?v=2&authToken=..., and
            // then BASE_URL plus profile/images/ is put in front.
            imageUrl = if (imageLink.contains("?v=")) {
                imageLink + "&authToken=" + applicationLevel.getAuthToken() + "&userId=" + applicationLevel.getUserId() + "&orgId=" + applicationLevel.getOrgId() + "&mobile=mobile"
            } else {
                imageLink + "?authToken=" + applicationLevel.getAuthToken() + "&userId=" + applicationLevel.getUserId() + "&orgId=" + applicationLevel.getOrgId() + "&mobile=mobile"
            }
            imageUrl = ServerUrls.getServerUrl("BASE_URL") + "profile/images/" + imageUrl
            Log.d(TAG, "addUploadImageField: $imageLink")
            ImagePicker.loadCourseImage(imageBinding.ivImage, imageUrl)
            // formData keeps the bare saved link, not the built URL, so saving does not write the
            // auth parameters back.
            formData.put(field.key, imageLink)
        }
        uploadImageView = imageBinding.ivImage
        uploadTextView = imageBinding.txtTitleUpload
        imageBinding.frameUpload.setOnClickListener { it ->
            showImageSourceDialog(it)
        }
    }

    private fun showImageSourceDialog(view: View) {
        val options = arrayOf<CharSequence>("Camera", "Gallery")

        // Option order matters: onImageSourceSelected treats index 0 as the camera and any other
        // index as the gallery.
        MaterialAlertDialogBuilder(activity, R.style.ThemeMaterialDialog)
            .setTitle("Select from")
            .setItems(options) { p0, p1 -> // The 'which' argument contains the index position
                onImageSourceSelected(p0, p1)
            }
            .show()
    }

    /**
     * Only the chosen index is used; ImagePicker.handlePermissionResult is given the camera or
     * storage request code.
     */
    private fun onImageSourceSelected(p0: DialogInterface, p1: Int) {
        val instance = ImagePicker
        if (p1 == 0) {
            instance.handlePermissionResult(activity, instance.cameraRequestCode)
        } else {
            instance.handlePermissionResult(activity, instance.storageRequestCode)
        }
    }

    /**
     * Makes sure a required phone field is among the checkout fields. If no checkout field has key
     * phone, a built one is inserted at index 2, right after the name and email that
     * setupFormFields adds at the top: for an org list [A, B], the result is [name, email, phone,
     * A, B].
     */
    private fun ensurePhoneField() {
        var phoneField = activity.orgModel?.userProfileFields
            ?.filter {
                it.isPartOfCheckout == true
            }
            ?.find {
                it.key == "phone"
            }

        if (phoneField == null) {
            phoneField = UserProfileField().apply {
                key = "phone"
                type = "number"
                isRequired = true
                isPartOfCheckout = true
                displayName = getString(R.string.mobile)
            }

            if (activity.orgModel?.userProfileFields.isNullOrEmpty()) {
                activity.orgModel?.userProfileFields = ArrayList()
            }

            // Index 2 is valid only because addEmailField and addNameField have already put two
            // entries in the list; called before them, this add would throw
            // IndexOutOfBoundsException.
            activity.orgModel?.userProfileFields?.add(2, phoneField)
        }

    }

    /**
     * For INR only, builds a gstState list from the state_list array and renders it in cardFour.
     * It is not added to userProfileFields, so the required-field loop never sees it; validateForm
     * checks the dropdown text instead.
     */
    private fun addGstStateField() {
        if (activity.currencyCode == "INR") {
            val gstStateField = UserProfileField()
            gstStateField.key = "gstState"
            gstStateField.type = "list"
            val states = resources.getStringArray(R.array.state_list)
            gstStateField.listValues = states.toList()
            setupDropdownField(gstStateField)

        }
    }

    /**
     * Checks the userEmail value in formData with AppUtils.isValidEmail; an absent value is
     * checked as an empty string.
     */
    private fun showEmailError(field: UserProfileField) {
        if (field.key.equals(
                "userEmail"
            )
        ) {
            val email =
                if (formData.has("userEmail")) formData.getString("userEmail") else ""
            if (!AppUtils.isValidEmail(email)) {

                // Searches the direct children of containerThree for the view tagged tag_userEmail
                // and writes the localized alert into it; the cast requires that view to be an
                // AppCompatTextView.
                val view = binding.containerThree.children.firstOrNull { view ->
                    view.tag != null && view.tag == tagPrefix + field.key
                } as AppCompatTextView
                view.text = applicationLevel.getLocalizedString(
                    R.string.valid_email_id_alert,
                    "valid_email_id_alert"
                )
                view.visibility = View.VISIBLE
            }

        }
    }

    /**
     * Applies only when isVidyalankarPackage is set. The typed number must be 10 characters long,
     * or 13 when it starts with +91, that is +91 plus ten digits; the picker's country code is not
     * part of this text.
     */
    private fun showPhoneError(field: UserProfileField) {
        if (field.key.equals(
                "phone"
            )
        ) {
            val fullPhone = phoneEditText?.text.toString()

            val isInvalid = isVidyalankarPackage && (
                    (fullPhone.startsWith(
                        "+91"
                    ) && fullPhone.length != 13) || (!fullPhone.startsWith(
                        "+91"
                    ) && fullPhone.length != 10)
                    )

            if (isInvalid) {
                val view = binding.containerThree.children.firstOrNull { view ->
                    view.tag != null && view.tag == tagPrefix + field.key
                } as AppCompatTextView
                view.text = applicationLevel.getLocalizedString(
                    R.string.valid_10_digit_phone_number_alert,
                    "valid_10_digit_phone_number_alert"
                )
                view.visibility = View.VISIBLE
            }

        }
    }

    /**
     * Called through cropLauncher; a failed crop is only logged and leaves the field unchanged.
     */
    private fun onCropResult(result: CropImageView.CropResult) {
        if (result.isSuccessful) {
            handleCroppedImage(result)
        } else {
            Log.d(TAG, "Crop Error: ${result.error}")
        }
    }

    /**
     * Shows the cropped image, decodes a downsampled bitmap from its file path, and uploads it as
     * JPEG under pendingImageKey. A result without a content URI is ignored.
     */
    private fun handleCroppedImage(result: CropImageView.CropResult) {
        val uri = result.uriContent ?: return

        Log.d(TAG, "onActivityResult: $uri")
        val instance = ImagePicker
        val path = instance.resolveFilePath(activity, uri)
        Log.d(TAG, "onActivityResult: $path")
        instance.loadCourseImage(uploadImageView, path)
        uploadTextView?.visibility = View.GONE
        var fileName: String? = null
        var bitmap: Bitmap? = null
        if (path != null && path.isNotEmpty()) {
            // The file name is the text after the last slash; for example, /x/y/crop.jpg gives
            // crop.jpg.
            fileName = path.substring(path.lastIndexOf("/") + 1)
            val options = BitmapFactory.Options()
            // This first pass reads only the image dimensions without allocating pixels, so the
            // sample size can be worked out before the full decode.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, options)
            val inSampleSize = AppUtils.calculateInSampleSize(options, 120, 120)
            // Downsampling toward 120 by 120 is capped at MAX_SAMPLE_SIZE: a computed 16 becomes
            // 8, so the bitmap keeps at least one eighth of the original width and height.
            options.inSampleSize = minOf(inSampleSize, MAX_SAMPLE_SIZE)

            options.inJustDecodeBounds = false
            bitmap = BitmapFactory.decodeFile(path, options)
        }
        activity.contentResolver.getType(instance.getCameraImageUri()!!)
        // The upload runs only when decoding worked, a file name was found and a file field has
        // set pendingImageKey.
        if (bitmap != null && !fileName.isNullOrEmpty() && !pendingImageKey.isNullOrEmpty()) {
            // The image is re-encoded as JPEG at quality 100, which is why the MIME type is fixed
            // to image/jpeg whatever the source format.
            val imageBytes = AppUtils.bitmapToJpegBytes(bitmap, 100)

                uploadImage(
                    key = pendingImageKey!!,
                    fileName = fileName,
                    mimeType = "image/jpeg",
                    bytes = imageBytes
                )


        }
    }

    /**
     * Loads the saved user info and sets the payment and package flags that later setup depends
     * on.
     */
    private fun initPaymentConfig() {
        // userInfo is parsed here, so this must run before setupFormFields, whose field builders
        // read earlier answers from it.
        userInfo = JSONObject(sessionUtility.getUserInfoJson())
        // hasOnlinePayment becomes true when the gateway name appears in this comma-joined list, a
        // substring check, or when the cart holds physical goods.
        if ("payumoney,payubiz,traknpay,sslcommerz,shurjopay".contains(activity.paymentGateway!!)) {
            hasOnlinePayment = true
        } else if (activity.hasPhysicalGoods && !hasOnlinePayment) {
            hasOnlinePayment = true
        }
        if (resources.getString(R.string.packageName).contains(
                "vidyalankar"
            )
        ) {
            isVidyalankarPackage = true
        }

        // binding.layout is shown only for carts with physical goods.
        if (activity.hasPhysicalGoods) {
            binding.layout.visibility = View.VISIBLE
        } else {
            binding.layout.visibility = View.GONE
        }

    }

    /**
     * Runs only when the org enables invoiceUserGSTSupport and the user has ticked the GST
     * checkbox. It checks in order that the GSTIN, company name and address are present, then the
     * GSTIN format with isValidGstin; the first failure shows a toast and returns false.
     */
    private fun validateGstFields(): Boolean {
        if (sessionUtility.getOrganizationInfoByBoolean("invoiceUserGSTSupport")) {
            if (binding.checkBox.isChecked) {
                if (binding.editTextThree.text.toString().isEmpty()) {
                    showLongToast(
                        applicationLevel.getLocalizedString(
                            R.string.valid_gstin_alert,
                            "valid_gstin_alert"
                        )
                    )
                    return false
                } else if (binding.editTextTwo.text.toString().isEmpty()) {
                    showLongToast(
                        applicationLevel.getLocalizedString(
                            R.string.valid_company_name_alert,
                            "valid_company_name_alert"
                        )
                    )
                    return false
                } else if (binding.editTextOne.text.toString().isEmpty()) {
                    showLongToast(
                        applicationLevel.getLocalizedString(
                            R.string.valid_company_address_alert,
                            "valid_company_address_alert"
                        )
                    )
                    return false
                } else {
                    if (!binding.editTextThree.text.toString().isValidGstin()) {
                        showLongToast(
                            applicationLevel.getLocalizedString(
                                R.string.valid_gstin_alert,
                                "valid_gstin_alert"
                            )
                        )
                        return false
                    }
                }
            }
        }
        return true
    }

    /**
     * Gateway checks come first and stop at once. Then it clears old errors, flags every missing
     * required checkout field, shows email and phone format errors, and rejects an unchosen GST
     * state.
     */
    private fun validateForm(): Boolean {
        // A missing gateway stops checkout with an alert before any field is checked.
        if (activity.paymentGateway.isNullOrEmpty()) {
            AppUtils.showAlertDialog(
                activity,
                applicationLevel.getLocalizedString(R.string.error, "error"),
                applicationLevel.getLocalizedString(R.string.pgmissing, "pgmissing")
            )
            return false
        }

        // A single-item purchase by a user who is not isMemberV1 can go only through razorpay or
        // stripe, compared without case; any other gateway shows an alert naming
        // activity.supportEmail.
        if (activity.isSingleItem && !activity.isMemberV1) {
            if (!activity.paymentGateway.equals("razorpay", true)) {
                if (!activity.paymentGateway.equals("stripe", true)) {
                    AppUtils.showAlertDialog(
                        activity,
                        applicationLevel.getLocalizedString(R.string.error, "error"),
                        applicationLevel.getFormattedLocalizedString(
                            R.string.recurring_pg_missing,
                            "recurring_pg_missing",
                            activity.supportEmail
                        )
                    )
                    return false
                }
            }
        }

        // All errors are cleared before checking again, so labels from an earlier attempt do not
        // linger.
        binding.titleOne.visibility = View.GONE

        var isValid = true
        binding.containerThree.children.filter { view -> view.tag != null && view.tag.toString().startsWith(tagPrefix) }
            .forEach { view -> view.visibility = View.GONE }

        // Only required checkout fields are checked, and these include the built-in name, email
        // and phone.
        val fieldList =
            activity.orgModel?.userProfileFields?.filter {
                it.isPartOfCheckout == true
            }
                ?.filter {
                    it.isRequired == true
                }

        // Every field is checked rather than stopping at the first failure, so all missing answers
        // are flagged at once; email and phone format errors show a label but do not by themselves
        // set isValid to false.
        fieldList?.forEach { field ->
            showEmailError(field)
            showPhoneError(field)

            // A key that is absent or maps to an empty string counts as missing.
            if (!formData.has(field.key) || formData.getString(field.key).isNullOrEmpty()) {
                isValid = false
                binding.containerThree.children.firstOrNull { view -> view.tag != null && view.tag == tagPrefix + field.key }?.visibility =
                    View.VISIBLE
            }
        }

        // The variable holds the selected state text, not an index. If it still equals the first
        // entry of state_list, no state counts as chosen, and titleOne shows the error.
        val selectedStateIndex = binding.autoComplete.text.toString()
        val states = resources.getStringArray(R.array.state_list)
        if (selectedStateIndex == states.toList()[0]) {
            binding.titleOne.visibility = View.VISIBLE
            isValid = false
        }

        return isValid
    }

    /**
     * Shows the GST section only when the org flag invoiceUserGSTSupport is on, and wires its
     * checkbox, optional message and focus highlighting.
     */
    private fun setupGstUI() {
        Log.d(TAG, "setGstUI: ${sessionUtility.getOrganizationInfoByBoolean("invoiceUserGSTSupport")}")
        if (!sessionUtility.getOrganizationInfoByBoolean("invoiceUserGSTSupport")) {
            binding.containerTwo.visibility = View.GONE
            return
        }

        binding.containerTwo.visibility = View.VISIBLE

        // Ticking the box shows the GST inputs and scrolls to them; posting the scroll delays it
        // until the newly visible layout has been measured.
        binding.checkBox.setOnClickListener {
            if ((it as CheckBox).isChecked) {
                binding.containerOne.visibility = View.VISIBLE
                binding.scrollView.post { scrollToBottom() }
            } else {
                binding.containerOne.visibility = View.GONE
            }
        }

        // An org-level msgOnCheckout replaces the label text only when it is not empty.
        val msg = sessionUtility.getOrganizationInfoByString("msgOnCheckout")
        if (msg.isNotEmpty()) {
            binding.label.text = msg
        }

        // Each GST input highlights its card stroke in the primary colour while it has focus.
        binding.editTextThree.setOnFocusChangeListener { _, hasFocus ->
            val strokeColor = if (hasFocus)
                ContextCompat.getColor(activity, R.color.colorPrimary)
            else
                ContextCompat.getColor(activity, R.color.colorNeutral95)
            binding.cardThree.strokeColor = strokeColor
        }

        binding.editTextOne.setOnFocusChangeListener { _, hasFocus ->
            val strokeColor = if (hasFocus)
                ContextCompat.getColor(activity, R.color.colorPrimary)
            else
                ContextCompat.getColor(activity, R.color.colorNeutral95)
            binding.cardOne.strokeColor = strokeColor
        }

        binding.editTextTwo.setOnFocusChangeListener { _, hasFocus ->
            val strokeColor = if (hasFocus)
                ContextCompat.getColor(activity, R.color.colorPrimary)
            else
                ContextCompat.getColor(activity, R.color.colorNeutral95)
            binding.cardTwo.strokeColor = strokeColor
        }
    }

    private fun scrollToBottom() {
        binding.scrollView.fullScroll(View.FOCUS_DOWN)
    }

    /**
     * The submit button runs validateForm and then submitForm; the back button finishes the
     * activity without saving.
     */
    private fun bindClickListeners() {
        binding.button.setOnClickListener {
            if (validateForm()) submitForm()
        }

        binding.imageButton.setOnClickListener {
            activity.finish()
        }
    }

    /**
     * Sets the picker to the country from AppUtils.getCountryIsoCode, then fills the input with
     * the saved phone without that country code; for example, with +91 selected, a saved +91
     * followed by ten digits leaves the ten digits.
     */
    private fun prefillPhone() {
        countryCodePicker?.setDefaultCountryUsingNameCodeAndApply(AppUtils.getCountryIsoCode(requireActivity(), null))

        var phoneNumber = sessionUtility.getUserInfoByStringKey("phone")
            if (phoneNumber.isNotEmpty()) {

                val countryCode: String? = countryCodePicker?.selectedCountryCodeWithPlus
                if (countryCode != null && phoneNumber.startsWith(countryCode)) {
                    phoneNumber = phoneNumber.replace(countryCode, "")
                }
                // The watcher from addPhoneField is already attached, so setText also stores the
                // number and sets phoneVerified to false; the next line then stores the country
                // code plus the number again.
                phoneEditText?.setText(phoneNumber)
                formData.put("phone", countryCodePicker?.selectedCountryCodeWithPlus + phoneNumber)

            }
    }

    /**
     * Adds the built-in fields, then renders each checkout field in list order, each after a
     * spacer, dispatching on its type.
     */
    private fun setupFormFields() {
        // Computed before the built-in fields are added, so it reflects only the org's own
        // checkout fields.
        hasRequiredFields = !activity.orgModel?.userProfileFields
            ?.filter {
                it.isPartOfCheckout == true
            }
            .isNullOrEmpty()

        // Order matters: name is inserted at index 0 after email, so name comes first and email
        // second, and ensurePhoneField relies on these two entries to insert at index 2. The GST
        // state dropdown is drawn in its own card, outside this list.
        addEmailField()
        addNameField()
        addGstStateField()
        ensurePhoneField()

        activity.orgModel?.userProfileFields
            ?.filter {
                it.isPartOfCheckout == true
            }
            ?.forEachIndexed { index, field ->
                if (field.isRequired == true) {
                    // Appends * to the shared field model in place, so the marker shows in the
                    // title and hint of the view built below.
                    field.displayName += "*"
                }

                addSpacer()

                // A type not listed here, or a null type, renders no view, although its spacer was
                // already added; the phone key is matched without case.
                when (field.type) {
                    "list" -> addListField(field)
                    "radio" -> addRadioField(field)
                    "file" -> addImageField(field)
                    "date" -> addDateField(field)
                    "text", "email", "number" -> {
                        if (field.key.equals("phone", true)) {
                            addPhoneField(field)
                        } else {
                            addTextField(field)
                        }
                    }
                }
            }
    }

    /**
     * Copies every formData entry into userInfo, overwriting keys already there, and saves the
     * merged JSON as the user info; any exception is printed and the save is skipped.
     */
    private fun saveFormToPrefs() {
        try {
            val keys = formData.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val value = formData[key]
                userInfo?.put(key, value)
            }
            Log.d(TAG, "updateUserObjInPrefs: $userInfo")
            sessionUtility.saveUserInfoJson(userInfo.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Switches the host activity to its payment details fragment.
     */
    private fun proceedToPayment(payload: String) {
        activity.showPaymentDetailsFragment()
    }

    /**
     * Posts the JPEG bytes to /users/{key}/uploadField on an AsyncTask, showing rootLayout as an
     * overlay while it runs. On HTTP 200 the response's fileName is kept, and onPostExecute stores
     * it in formData under pendingImageKey as it stands at completion; otherwise a generic error
     * toast shows.
     */
    fun uploadImage(
        key: String,
        fileName: String,
        mimeType: String,
        bytes: ByteArray
    ) {
        object : AsyncTask<Void?, Void?, String?>() {
            /**
             * Written on the background thread and read in onPostExecute, which AsyncTask runs
             * after doInBackground returns.
             */
            private var uploadedFileName: String? = null
            override fun doInBackground(vararg params: Void?): String {
                try {
                    val response = ApiClient.uploadFile(
                        "/users/$key/uploadField",
                        HashMap(),
                        bytes,
                        fileName,
                        mimeType
                    )
                    // Any status other than 200, or any exception, including a body without
                    // fileName, yields the string false.
                    if (response.statusCode == 200) {
                        uploadedFileName = JSONObject(response.body).getString("fileName")
                        return "true"
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return "false"
            }

            override fun onPostExecute(res: String?) {
                super.onPostExecute(res)
                binding.rootLayout.visibility = View.GONE
                // The result is compared as a string, ignoring case.
                if (!res.equals("true", true)) {
                    showLongToast(
                        applicationLevel.getLocalizedString(R.string.somethingwentwrong, "somethingwentwrong")
                    )
                } else {
                    // The server's returned fileName, not the local one, becomes the form value.
                    formData.put(pendingImageKey, uploadedFileName)
                    Log.d(TAG, "onPostExecute: $uploadedFileName")
                }
            }

            override fun onPreExecute() {
                super.onPreExecute()
                binding.rootLayout.visibility = View.VISIBLE
            }
        }.execute(null, null, null)
    }

    /**
     * saveFormToPrefs runs before validateGstFields, so the answers are saved even when the GST
     * check then stops submission; the analytics event and the payment step follow only when that
     * check passes.
     */
    private fun submitForm() {
        saveFormToPrefs()
        if (!validateGstFields()) return
        logAddToWishlist()

        val payload = formData.toString()
        proceedToPayment(payload)
    }

    /**
     * Renders a date field whose value can be set only through showDatePicker; a saved value is
     * shown and stored, and the field then stays enabled unless isEditable is explicitly false.
     */
    private fun addDateField(field: UserProfileField) {
        val dateBinding = ItemFieldDateBinding.inflate(
            layoutInflater
        )
        dateBinding.errorText.text = field.displayName
        dateBinding.errorText.setTextColor(
            ContextCompat.getColor(
                activity, R.color.colorNeutral10
            )
        )

        dateBinding.cardView.strokeColor = ContextCompat.getColor(activity, R.color.colorNeutral95)
        // A stroke width of 1 dp, converted to pixels.
        dateBinding.cardView.strokeWidth = 1f.toPx().toInt()
        // The tagged error label is dateText; picking a date hides it.
        dateBinding.dateText.tag = tagPrefix + field.key

        val prevValue = userInfo?.optString(field.key, "")
        if (!prevValue.isNullOrEmpty()) {
            dateBinding.titleText.text = prevValue
            formData.put(field.key, prevValue)
            dateBinding.titleText.isEnabled = field.isEditable ?: true
        }

        binding.containerThree.addView(dateBinding.root)

        dateBinding.titleText.setOnClickListener {
            showDatePicker(dateBinding, field, it)
        }
    }



    /**
     * Opens a Material date picker preset to today and, on confirm, shows and stores the date as
     * yyyy-MM-dd.
     */
    private fun showDatePicker(
        dateBinding: ItemFieldDateBinding, field: UserProfileField,
        it: View
    ) {
        val datePicker = MaterialDatePicker.Builder.datePicker()
            .setTitleText("Select date")
            .setSelection(MaterialDatePicker.todayInUtcMilliseconds())
            .build()

        datePicker.show(activity.supportFragmentManager, "tag")
        datePicker.addOnPositiveButtonClickListener { selection ->
            val dateFormat = SimpleDateFormat("yyyy-MM-dd")
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
            val date = dateFormat.format(selection)
            dateBinding.titleText.text = date
            formData.put(field.key, date)
            dateBinding.dateText.visibility = View.GONE
        }
    }

    /**
     * Adds a required checkout userEmail field at the top of the profile fields and seeds formData
     * with the session email; addTextField later disables its input.
     */
    private fun addEmailField() {
        val emailField = UserProfileField()
        emailField.key = "userEmail"
        emailField.type = "email"
        emailField.isRequired = true
        emailField.defaultValue = sessionUtility.getUserEmail()
        emailField.isPartOfCheckout = true
        emailField.displayName = getString(R.string.email)
        formData.put("userEmail", sessionUtility.getUserEmail())
        addFieldAtTop(emailField)
    }

    /**
     * Adds a required fname field at index 0, ahead of email because it is called after
     * addEmailField.
     */
    private fun addNameField() {
        val nameField = UserProfileField()
        nameField.key = "fname"
        nameField.type = "text"
        nameField.isRequired = true
        nameField.isPartOfCheckout = true
        nameField.displayName = getString(R.string.your_name)
        nameField.defaultValue = sessionUtility.getUserInfoByStringKey("fname")
        // The name field's form value starts as the saved fname. Typing or a saved userInfo value
        // replaces it.
        formData.put("fname", sessionUtility.getUserInfoByStringKey("fname"))
        addFieldAtTop(nameField)
    }

    /**
     * Creates the list when it is empty, then inserts at index 0, so each call places its field
     * before those added earlier; nothing is added when orgModel is null.
     */
    private fun addFieldAtTop(field: UserProfileField) {
        if (activity.orgModel?.userProfileFields.isNullOrEmpty()) {
            activity.orgModel?.userProfileFields = ArrayList()
        }
        activity.orgModel?.userProfileFields?.add(0, field)
    }

    /**
     * Builds a labelled input for text, email and number fields other than phone. The default
     * value is set first and then replaced by a saved userInfo value when present; that value is
     * also stored in formData, and the input is disabled only if isEditable is false.
     */
    private fun addTextField(v: UserProfileField) {
        val inputBinding = FieldInputBillingDetailsBinding.inflate(layoutInflater)
        inputBinding.error.tag = tagPrefix + v.key
        inputBinding.title.text = v.displayName
        // The hint uses displayName as it stands, including any * appended for a required field.
        inputBinding.input.hint = "Enter " + v.displayName
        inputBinding.input.setText(v.defaultValue)

        when {
            v.type.equals("number") -> inputBinding.input.inputType = InputType.TYPE_CLASS_NUMBER

            v.type.equals("email") -> inputBinding.input.inputType =
                InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS

            else ->  inputBinding.input.inputType = InputType.TYPE_CLASS_TEXT
        }

        val prevValue = userInfo?.optString(v.key, "")
        if (!prevValue.isNullOrEmpty()) {
            inputBinding.input.setText(prevValue)
            formData.put(v.key, prevValue)
            inputBinding.input.isEnabled = v.isEditable ?: true
        }

        // The email input is always disabled, so the session or saved email cannot be edited here.
        if (v.key.equals("userEmail")) {
            inputBinding.input.isEnabled = false
        }

        inputBinding.input.setOnFocusChangeListener { _, hasFocus ->
            val strokeColor = if (hasFocus)
                ContextCompat.getColor(activity, R.color.colorPrimary)
            else
                ContextCompat.getColor(activity, R.color.colorNeutral95)
            inputBinding.card.strokeColor = strokeColor
        }

        binding.containerThree.addView(inputBinding.root)

        inputBinding.input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                sequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                sequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(p0: Editable?) {
                // Every edit stores the full text, even an empty string, which validateForm then
                // treats as missing.
                formData.put(v.key, inputBinding.input.text.toString())
                if (!p0.isNullOrEmpty()) {
                    inputBinding.error.visibility = View.GONE
                }
            }

        })
    }

    /**
     * Builds a dropdown whose first entry is the field's displayName as a placeholder, followed by
     * its listValues, or by the countries array when the field has no values.
     */
    private fun addListField(field: UserProfileField) {
        val dropdownBinding = ListPickerFieldBinding.inflate(
            layoutInflater
        )
        binding.containerThree.addView(dropdownBinding.root)

        dropdownBinding.labelText.tag = tagPrefix + field.key

        val displayFields = mutableListOf<String>()
        field.displayName?.let { displayFields.add(it) }

        if (field.listValues != null && field.listValues?.isNotEmpty()!!) {
            field.listValues?.let { displayFields.addAll(it) }
        } else {
            displayFields.addAll(
                resources.getStringArray(R.array.countries)
            )
        }

        val adapter =
            ArrayAdapter(this.activity, R.layout.item_field_list_item, displayFields.toTypedArray())
        dropdownBinding.dropdownField?.setAdapter(adapter)
        // It starts on the placeholder; without a saved value nothing is stored, so a required
        // list counts as missing until the user picks an entry.
        dropdownBinding.dropdownField.setText(displayFields[0], false)

        val prevValue = userInfo?.optString(field.key, "")
        if (!prevValue.isNullOrEmpty()) {
            // A saved value is shown even when it is not one of the entries.
            dropdownBinding.dropdownField.setText(prevValue, false)
            formData.put(field.key, prevValue)
            dropdownBinding.dropdownField.isEnabled = field.isEditable ?: true
        }

        dropdownBinding.dropdownField.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun afterTextChanged(p0: Editable?) {
                if (dropdownBinding.dropdownField.text.toString() != field.displayName) {
                    formData.put(field.key, dropdownBinding.dropdownField.text.toString())
                }
                if (!p0.isNullOrEmpty()) {
                    dropdownBinding.labelText.visibility = View.GONE
                }
            }
        })
    }

    /**
     * Builds the phone input with its country picker and keeps both in fields for prefillPhone and
     * showPhoneError. The watcher is attached before prefillPhone runs, so the prefilled text
     * passes through it too.
     */
    private fun addPhoneField(field: UserProfileField) {
        val phoneBinding = PhoneNumberFieldBindingBase.inflate(
            layoutInflater
        )

        this.phoneEditText = phoneBinding.edtPhoneNumber
        this.countryCodePicker = phoneBinding.countryCodePicker

        binding.containerThree.addView(phoneBinding.root)

        phoneBinding.txtSecondary.text = field.displayName
        phoneBinding.txtSecondary.setTextColor(
            ContextCompat.getColor(
                activity, R.color.colorNeutral10
            )
        )

        phoneBinding.cardView.strokeColor = ContextCompat.getColor(activity, R.color.colorNeutral95)
        // The tagged error label is txtPrimary; typing hides it.
        phoneBinding.txtPrimary.tag = tagPrefix + field.key

        phoneBinding.cardView.strokeWidth = 1f.toPx().toInt()

        if (isVidyalankarPackage) {
            // maxEms limits the input's width in ems, not the number of characters that can be
            // typed.
            phoneBinding.edtPhoneNumber.maxEms = 10
        }
        phoneBinding.edtPhoneNumber.setOnFocusChangeListener { _, hasFocus ->
            val strokeColor = if (hasFocus)
                ContextCompat.getColor(activity, R.color.colorPrimary)
            else
                ContextCompat.getColor(activity, R.color.colorNeutral95)
            phoneBinding.cardView.strokeColor = strokeColor
        }

        phoneBinding.edtPhoneNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                sequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                sequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(p0: Editable?) {
                val input = phoneBinding.edtPhoneNumber.text.toString()

                // Clearing the input stores an empty string, which validateForm treats as missing.
                if (input.isEmpty()) {
                    formData.put(field.key, "")
                } else {
                    phoneBinding.txtPrimary.visibility =
                        View.GONE
                    // For example, picker +44 and input 12 34 give +441234; any non-empty edit
                    // also sets phoneVerified to false.
                    val phoneNumber =
                        phoneBinding.countryCodePicker.selectedCountryCodeWithPlus + input
                    // Spaces are stripped from the stored number
                    formData.put(field.key, Regex(" ").replace(phoneNumber, ""))
                    formData.put("phoneVerified", false)

                }
            }
        })
        prefillPhone()
    }

    /**
     * Adds one radio button per listValues entry to a RadioGroup. A saved value equal to a
     * button's text checks that button and is stored; when any saved value exists, each button
     * stays enabled unless isEditable is false.
     */
    private fun addRadioField(field: UserProfileField) {
        val radioBinding = ItemFieldRadioGroupBinding.inflate(
            layoutInflater
        )
        radioBinding.subtitleText.text = field.displayName
        radioBinding.subtitleText.setTextColor(
            ContextCompat.getColor(
                activity, R.color.colorNeutral10
            )
        )

        radioBinding.titleText.tag = tagPrefix + field.key

        val prevValue = userInfo?.optString(field.key, "")
        field.listValues?.forEach { value ->
            val radioButton =
                layoutInflater.inflate(R.layout.item_field_radio_button_billing_details, null) as AppCompatRadioButton
            radioButton.setTextColor(ContextCompat.getColor(activity, R.color.colorNeutral10))
            // Each button gets a unique generated ID, so single selection in the RadioGroup works.
            radioButton.id = View.generateViewId()
            radioButton.text = value

            radioBinding.radioGroup.addView(radioButton)

            if (!prevValue.isNullOrEmpty() && prevValue == radioButton.text.toString()) {
                radioButton.isChecked = true
                formData.put(field.key, prevValue)
            }

            if (!prevValue.isNullOrEmpty()) {
                radioButton.isEnabled = field.isEditable ?: true
            }

            // Only a newly checked button writes its text to formData and hides the titleText
            // error; unchecking writes nothing.
            radioButton.setOnCheckedChangeListener { p0, p1 ->
                if (p1) {
                    formData.put(field.key, radioButton.text.toString())
                    radioBinding.titleText.visibility = View.GONE
                }
            }

            // ColorStateList uses the first matching state set, so unchecked buttons get the
            // neutral tint and checked ones the primary tint.
            val states = arrayOf(
                intArrayOf(-android.R.attr.state_checked),  // unchecked
                intArrayOf(android.R.attr.state_checked)    // checked
            )
            val colors = intArrayOf(
                ContextCompat.getColor(activity, R.color.colorNeutral95),
                ContextCompat.getColor(activity, R.color.colorPrimary)
            )

            radioButton.supportButtonTintList = ColorStateList(states, colors)
        }

        binding.containerThree.addView(radioBinding.root)
    }

    /**
     * Sends the checkout event to the Facebook app events logger and the analytics tracker. The
     * currency parameter carries activity.currencyCode as it is.
     */
    fun logAddToWishlist() {
        val contentId = JSONArray()
        // Content IDs come from the cart of the CheckoutDialogFragment instance and are sent as a
        // JSON array string.
        for (entity in CheckoutDialogFragment.getInstance().cartItems) {
            contentId.put(entity.itemId)
        }

        // The event value is activity.itemsTotal.
        AppEventsLogger.newLogger(activity).logEvent(
            AppEventsConstants.EVENT_NAME_ADDED_TO_WISHLIST,
            activity.itemsTotal,
            Bundle().apply {
                putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentId.toString())
                putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "Product")
                putString(AppEventsConstants.EVENT_PARAM_CURRENCY, activity.currencyCode)
            }
        )

        // Reports whether the org has its own checkout fields and the selected GST state text,
        // along with the subscription, cart items and total.
        AnalyticsTracker.trackBillingDetails(
            hasRequiredFields,
            binding.autoComplete.text.toString(),
            activity.subscription,
            activity.cartItems,
            activity.itemsTotal.toString(),
            ChatSdkConfig.appKey
        )
    }

    /**
     * Inflates the data-bound layout and keeps it in binding; the view is not attached to the
     * container here.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_billing_details,
            container,
            false
        )
        return binding.root
    }

    /**
     * Order matters: activity must be set first, and initPaymentConfig loads userInfo and the
     * package flag that setupFormFields and addPhoneField read; click listeners are bound last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity = requireActivity() as BillingDetailsActivity

        initPaymentConfig()
        setupGstUI()
        setupFormFields()
        bindClickListeners()


    }

    companion object {

        /**
         * Upper bound for the BitmapFactory inSampleSize in handleCroppedImage.
         */
        private const val MAX_SAMPLE_SIZE = 8

        /**
         * Creates the fragment with an empty arguments bundle; no code here reads from it.
         */
        fun newInstance(): BillingDetailsFragment {
            return BillingDetailsFragment().apply {
                arguments = Bundle()
            }
        }
    }
}
