/*
 * Shows a live HH:MM:SS countdown on a chip. The timer ticks once a second and writes the
 * remaining time into a starting-in label, then switches to a will-begin-soon label when it
 * finishes.
 */
package com.galridex.reader.home.livesessions

import android.os.CountDownTimer
import com.google.android.material.chip.Chip
import com.galridex.applicationlevel.ApplicationLevel
import resources.StringRes

/**
 * [CountDownTimer] subclass that drives the "starting in HH:MM:SS" label on a
 * scheduled status chip. It is returned already started by
 * [SessionLabelHelper.updateStatusChip] so the caller can cancel it.
 */
class ChipCountdown(
    private val chip: Chip,
    private val mApp: ApplicationLevel,
    millis: Long
) : CountDownTimer(millis, 1000) {

    override fun onFinish() {
        chip.text = mApp.getSpString(StringRes.webinar_will_begin_soon, "webinar_will_begin_soon")
    }

    override fun onTick(millisUntilFinished: Long) {
        // Each field is padded to two digits. For 3,725,000 ms, seconds are 3725 % 60 = 5 → "05",
        // minutes are 62 % 60 = 2 → "02" and hours are 1 → "01", which gives "01:02:05".
        var seconds = "" + (millisUntilFinished / 1000).toInt() % 60
        if ((((millisUntilFinished / 1000).toInt() % 60).toString().toInt() < 10)) {
            seconds = "0" + seconds
        }

        var minutes = "" + (millisUntilFinished / 60000 % 60).toInt()
        if ((((millisUntilFinished / 60000 % 60).toString().toInt() < 10))) {
            minutes = "0" + minutes
        }

        var hours = "" + (millisUntilFinished / 3600000 % 24).toInt()
        // Hours wrap at 24, so the label only fits waits under a day. That is the only range
        // updateStatusChip starts it for.
        if (((millisUntilFinished / 3600000 % 24).toInt() == 0)) {
            hours = "00"
        } else if ((((millisUntilFinished / 3600000 % 24).toInt() < 10))) {
            hours = "0" + hours
        }
        chip.text = mApp.getSpStringFormat(
            StringRes.starting_in_time,
            "starting_in_time",
            hours + ":" + minutes + ":" + seconds
        )
    }
}
