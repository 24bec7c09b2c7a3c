/*
 * Collects app-wide helpers used by Kotlin and Java screens: keyboard control, toasts, error
 * dialogs, dp conversion, number and duration formatting, and the return to home after profile
 * setup. Error text goes through showError, which chooses a toast or a dialog by the message's
 * length and uses localized strings. The file's JvmName and the JvmName on each extension give
 * Java callers fixed names.
 */
@file:JvmName("AppUtilsKt")

package com.galridex.reader.utility

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.entities.Subscription
import com.galridex.reader.home.activities.HomeActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import resources.StringRes

fun hideKeyboard(
    activity: Activity?
) {
    // Does nothing when no view has focus, because closing the keyboard needs the focused view's
    // window token.
    activity?.currentFocus?.let {
        val inputMethodManager = activity.getSystemService(
            Activity.INPUT_METHOD_SERVICE
        ) as InputMethodManager

        inputMethodManager.hideSoftInputFromWindow(
            it.windowToken, 0
        )
    }
}

fun hideKeyboardForView(
    activity: Activity?, view: View
) {
    val inputMethodManager = activity?.getSystemService(
        Activity.INPUT_METHOD_SERVICE
    ) as InputMethodManager

    inputMethodManager.hideSoftInputFromWindow(
        view.applicationWindowToken, 0
    )
}

fun openAppSettings(mActivity: Activity) {

    val intent = Intent()
    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
    // The package URI opens this app's own details page in system settings, where the user can
    // grant a permission they refused.
    val uri = Uri.fromParts("package", mActivity.packageName, null)
    intent.data = uri
    mActivity.startActivity(intent)
}

fun dpToPx(dp: Int): Int {
    // Uses the application's display metrics and truncates toward zero. For example, 5 dp at
    // density 1.5 gives 7.5, returned as 7.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), ApplicationLevel.getInstance().resources
            .displayMetrics
    ).toInt()
}

/**
 * Without a JvmName, this extension and dpToPx(Int) compile to the same JVM signature and clash.
 * The other renamed extensions below have the same reason.
 */
@JvmName("intDpToPx")
fun Int.dpToPx(): Int = dpToPx(this)

 fun showError(context: Context?,errorMessage: String?) {

    if (context == null) {
        return
    }

    // Empty text and connection failures show the localized generic error instead of the raw
    // message. Connection failures are matched case-insensitively on "failed to connect to".
    val message: String?
    message = if (!errorMessage.isNullOrEmpty() && (!errorMessage.contains(
            "failed to connect to", ignoreCase = true
        ))
    ) {
        errorMessage
    } else {
        ApplicationLevel.getInstance()
            .getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong")
    }
    // A message over 30 characters goes to a dialog with the localized error title. A message of
    // 30 or fewer shows as a long toast.
    if (message!!.length > 30) {
        showAlertDialog(
            context, ApplicationLevel.getInstance().getLocalizedString(StringRes.error, "error"), message
        )
    } else {
        showLongToast(message)
    }
}

fun showAlertDialog(
    context: Context?, title: String?, message: String?
) {
    if (context == null) {
        return
    }
    val dialogBuilder = MaterialAlertDialogBuilder(context)
    dialogBuilder.setTitle(title).setMessage(message).setPositiveButton(
            ApplicationLevel.getInstance().getLocalizedString(StringRes.ok, "ok")
        ) { _, _ -> onAlertOkClicked() }.show()
}

/**
 * Left empty; the positive button still closes the dialog by itself.
 */
private fun onAlertOkClicked() {
}

/** The error in a dialog, whatever its length; an empty message shows the generic error text. */
fun showErrorDialog(context: Context?, errorMessage: String?) {
    val message = if (errorMessage.isNullOrEmpty()) ApplicationLevel.getInstance()
        .getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong") else errorMessage
    showAlertDialog(context, ApplicationLevel.getInstance().getLocalizedString(StringRes.error, "error"), message)
}

/** The profile is saved: the onboarding screens close and home opens on the landing tab. */
fun finishProfileUpdate(activity: Activity) {
    val intent = Intent(activity, HomeActivity::class.java)
    // CLEAR_TASK with NEW_TASK removes every activity in the task, so pressing back from home
    // cannot return to the onboarding screens.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
    intent.putExtra("GO_TO_TAB", AppUtility.getLandingScreenTab(activity))
    activity.startActivity(intent)
    activity.finish()
}

fun showShortToast(message: String?) {
    Toast.makeText(ApplicationLevel.getInstance(), message, Toast.LENGTH_SHORT)
        .show()
}

@JvmName("showAsLongToast")
fun String?.showLongToast() = showLongToast(this)

fun showLongToast(message: String?) {
    if (message != null) {
        Toast.makeText(ApplicationLevel.getInstance(), message, Toast.LENGTH_LONG)
            .show()
    }
}

@JvmName("formattedDouble")
fun Double?.formatDouble(): String = formatDouble(this)

fun formatDouble(value: Double?): String {
    if (value == null) {
        return ""
    }
    // Whole values lose their ".0": 12.0 prints "12", while 12.5 stays "12.5". Null gives an empty
    // string.
    if (value.toString().endsWith(".0")) {
        return value.toString().replace(".0", "")
    }
    return value.toString()
}

fun trimDecimalZeros(value: String?): String {
    // Null or empty gives "", and the listed zero forms give "0". A trailing ".0" or ".00" is
    // dropped, so "3.00" becomes "3" while "2.50" is left as it is.
    if (value.isNullOrEmpty()) {
        return ""
    } else if (value == "0.0" || value == "0.00" ||
        value == "00.00" || value == "00.0"
    ) {
        return "0"
    } else if (value.endsWith(".0")) {
        return value.replace(".0", "")
    } else if (value.endsWith(".00")) {
        return value.replace(".00", "")
    }
    return value
}

/**
 * Turns seconds into "mm:ss" with two-digit padding. Whole hours are taken off first, so 125 gives
 * "02:05".
 */
fun formatDuration(duration: Int): String {
    var secondsLeft = duration
    val hours = secondsLeft / 3600
    secondsLeft -= hours * 3600
    val minutes = secondsLeft / 60
    secondsLeft -= minutes * 60
    val formattedTime = StringBuilder()
    formattedTime.append("")
    if (minutes < 10) {
        formattedTime.append('0')
    }
    formattedTime.append(minutes)
        .append(":")
    if (secondsLeft < 10) {
        formattedTime.append("0")
    }
    formattedTime.append(secondsLeft)
    return formattedTime.toString()
}
/**
 * Held only in memory, so it is null after the process restarts until setSubscription is called
 * again.
 */
private var subscription: Subscription?=null

fun getSubscription():Subscription? {
    return subscription
}

fun setSubscription(mSubscription: Subscription?) {
     subscription=mSubscription
}

fun EditText.showKeyboard(context: Context) {
    val imm: InputMethodManager =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(this,InputMethodManager.SHOW_FORCED)
}

@JvmName("roundedTo2Decimals")
fun Double.roundTo2Decimals(): Double = roundTo2Decimals(this)

fun roundTo2Decimals(value: Double): Double {
    val doubleString= String.format(java.util.Locale.US, "%.2f", value)
    return doubleString.toDouble()
}

fun showToast(message: String?) = showShortToast(message)

/** An amount with two decimals; nothing gives "0.00". */
fun formatAmount(amount: Double?): String = String.format(java.util.Locale.US, "%.2f", amount ?: 0.0)

/** The GSTIN format and its check character (GstinValidator). */
fun String.isValidGstin(): Boolean = GstinValidator.isValidGstin(this)
