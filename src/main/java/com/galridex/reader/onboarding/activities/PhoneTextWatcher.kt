/*
 * Keeps the user data's phone entry in step with a phone field: each change stores either a
 * cleared value or the country code joined to the number, and a non-empty number also resets the
 * verified flag.
 */
package com.galridex.reader.onboarding.activities

import android.text.Editable
import android.text.TextWatcher
import app.ui.binding.PhoneNumberFieldBindingBase
import com.galridex.reader.onboarding.mvi.models.UserProfileField

class PhoneTextWatcher(
    private val binding: PhoneNumberFieldBindingBase,
    private val activity: CustomFieldsActivity,
    private val field: UserProfileField
) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        val phoneNumber = binding.edtPhoneNumber.text.toString()
        if (phoneNumber.isEmpty()) {
            // Clearing the input stores an empty value under field.key but leaves phoneVerified as
            // it was.
            CustomFieldsActivity.getUserJson(activity).put(field.key, "")
        } else {
            val countryCode = binding.countryCodePicker.selectedCountryCodeWithPlus
            val fullNumber = countryCode + phoneNumber
            // Only spaces are removed: with code +1 and input 555 0100 the stored value is
            // +15550100.
            CustomFieldsActivity.getUserJson(activity).put(field.key, fullNumber.replace(" ".toRegex(), ""))
            // Any edit to a non-empty number marks it unverified, so an earlier verification no
            // longer counts.
            CustomFieldsActivity.getUserJson(activity).put("phoneVerified", false)
        }
    }

    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
