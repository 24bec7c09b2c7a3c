/*
 * Copies text typed into a list-picker field's autocomplete input into the activity's user data
 * under the field's key; only the after-change callback does any work.
 */
package com.galridex.reader.onboarding.activities

import android.text.Editable
import android.text.TextWatcher
import app.ui.binding.ItemFieldListPickerBinding
import com.galridex.reader.onboarding.mvi.models.UserProfileField

class FieldTextWatcher(
    private val binding: ItemFieldListPickerBinding,
    private val field: UserProfileField?,
    private val activity: CustomFieldsActivity
) : TextWatcher {
    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // Only store the entered text when it differs from the field's display name

        val text = binding.autoCompleteInput.text.toString()
        // The current input text, not the Editable passed in, is compared, and a match with the
        // display name leaves any stored value untouched.
        if (text != field?.displayName ) {
            // Each accepted change overwrites the value under field.key with the full current
            // text, so the last edit wins.
            CustomFieldsActivity.getUserJson(activity).put(
                field!!.key,
                binding.autoCompleteInput.text.toString()
            )
        }
    }
}
