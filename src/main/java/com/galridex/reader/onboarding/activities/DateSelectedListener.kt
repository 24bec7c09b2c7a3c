/*
 * Handles a picked date in epoch milliseconds by showing it as day/month/year in the field's title
 * and recording it in the activity's user data.
 */
package com.galridex.reader.onboarding.activities

import app.ui.binding.ItemFieldDateBinding
import com.galridex.reader.onboarding.mvi.models.UserProfileField
import java.text.SimpleDateFormat

internal class DateSelectedListener(
    private val binding: ItemFieldDateBinding,
    private val activity: CustomFieldsActivity,
    private val field: UserProfileField
) : (Long) -> Unit {
    override fun invoke(date: Long) {
        onDateSelected(date)
    }

    private fun onDateSelected(date: Long) {
        // SimpleDateFormat uses the default locale and time zone, so in a UTC zone 0 formats as
        // 01/01/1970 but elsewhere may fall on another day.
        val formattedDate = SimpleDateFormat("dd/MM/yyyy").format(date)
        binding.titleText.text = formattedDate
        CustomFieldsActivity.getUserJson(activity).put(field.key, formattedDate)
    }
}
