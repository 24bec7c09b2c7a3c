/*
 * Turns a webinar's raw status string, role and recording flags into UI text and view state. Every
 * function parses the status with SessionStatus.fromValue and branches on LIVE, EXPIRED, ENDED or
 * SCHEDULED, then on recording availability and access, membership, payment, and start thresholds
 * of 10 and 1440 minutes. getButtonLabel returns the button text, and getHurryMessageForLabel maps
 * that text back to a hurry line by comparing strings. bindRegisterControls repeats the same
 * decision tree but writes straight into the views. updateStatusChip styles the chip and may
 * return a running ChipCountdown, which the caller must cancel before rebinding the same chip. The
 * object keeps no state between calls.
 */
package com.galridex.reader.home.livesessions

import android.os.CountDownTimer
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.galridex.applicationlevel.ApplicationLevel
import resources.ColorRes
import resources.DrawableRes
import resources.StringRes

/**
 * Resolves the CTA button label, the hurry label and the status chip of a webinar from its
 * session status, the user's role and recording access.
 */
object SessionLabelHelper {

    /**
     * Returns the button label for the given webinar context. The label is determined by
     * (status, role, has-recording-access).
     *
     * @param hasRecordingAccess Only used when status == ENDED && hasRecording.
     */
    fun getButtonLabel(
        hasRecordingAccess: Boolean,
        mApp: ApplicationLevel,
        hasRecording: Boolean,
        isPaid: Boolean,
        isMember: Boolean,
        price: String?,
        sessionStatus: String?,
        minutesUntilStart: Long
    ): String {

        // Any status other than the four handled cases reaches the else branch, and the function
        // then returns an empty string.
        val status = SessionStatus.fromValue(sessionStatus)

        when (status) {
            SessionStatus.LIVE -> {
                // Membership is checked before payment, so a paid webinar still shows join_now to
                // a member. Only non-members see the price, formatted into the paid label.
                return if (isMember)
                    mApp.getSpString(StringRes.join_now, "join_now")
                else if (isPaid)
                    mApp.getSpStringFormat(StringRes.paid_registration_label, "paid_registration_label", price)
                else
                    mApp.getSpString(StringRes.claim_free_seat, "claim_free_seat")
            }

            // An expired session always yields the hide label, whatever the recording, role or
            // price flags are.
            SessionStatus.EXPIRED -> {
                return mApp.getSpString(StringRes.hide, "hide")
            }

            SessionStatus.ENDED -> {
                // A missing recording access outranks everything else. A member without access
                // gets the hide label, not watch_recording.
                if (hasRecording) {
                    if (!hasRecordingAccess)
                        return mApp.getSpString(StringRes.hide, "hide")
                    if (isMember)
                        return mApp.getSpString(StringRes.watch_recording, "watch_recording")
                    if (isPaid)
                        return mApp.getSpStringFormat(StringRes.paid_recording_label, "paid_recording_label", price)
                    return mApp.getSpString(StringRes.access_free_recording, "access_free_recording")
                }

                // If an ended session has no recording, only members get an actionable label.
                return if (isMember)
                    mApp.getSpString(StringRes.claim_invite_to_community, "claim_invite_to_community")
                else
                    mApp.getSpString(StringRes.hide, "hide")
            }

            SessionStatus.SCHEDULED -> {
                // Negative values also land here. At -5 minutes a member gets join_waiting_room,
                // while updateStatusChip hides the chip for the same value.
                if (minutesUntilStart < 10) {
                    if (isMember)
                        return mApp.getSpString(StringRes.join_waiting_room, "join_waiting_room")
                    if (isPaid)
                        return mApp.getSpStringFormat(StringRes.paid_registration_label, "paid_registration_label", price)
                    return mApp.getSpString(StringRes.claim_free_seat, "claim_free_seat")
                }

                // 1440 minutes is 24 hours. This branch and the one after it return the same
                // labels for each role; only bindRegisterControls tells them apart, through the
                // hurry text.
                if (minutesUntilStart < 1440) {
                    if (isMember)
                        return mApp.getSpString(StringRes.claim_invite_to_community, "claim_invite_to_community")
                    if (isPaid)
                        return mApp.getSpStringFormat(StringRes.paid_registration_label, "paid_registration_label", price)
                    return mApp.getSpString(StringRes.claim_free_seat, "claim_free_seat")
                }

                if (isMember)
                    return mApp.getSpString(StringRes.claim_invite_to_community, "claim_invite_to_community")
                if (isPaid)
                    return mApp.getSpStringFormat(StringRes.paid_registration_label, "paid_registration_label", price)

                return mApp.getSpString(StringRes.claim_free_seat, "claim_free_seat")
            }

            else -> {}
        }

        // Only reached through the else branch above.
        return ""
    }

    /**
     * The hurry label paired with a button label, or an empty string when the label has none.
     */
    fun getHurryMessageForLabel(
        mApp: ApplicationLevel,
        label: String
    ): String {
        // Each branch condition is evaluated in order and compared with label by equality. A label
        // maps back only if resolving the same resource here gives exactly the same text that
        // getButtonLabel returned. Labels such as claim_free_seat or hide fall through to "".
        return when (label) {
            mApp.getSpString(StringRes.join_now, "join_now") ->
                mApp.getSpString(StringRes.hurry_webinar_is_in_progress, "hurry_webinar_is_in_progress")

            mApp.getSpString(StringRes.join_waiting_room, "join_waiting_room") ->
                mApp.getSpString(StringRes.your_webinar_is_starting_soon, "your_webinar_is_starting_soon")

            // Members get this label both for scheduled sessions of 10 minutes or more and for
            // ended sessions without a recording, so both cases share one hurry message.
            mApp.getSpString(StringRes.claim_invite_to_community, "claim_invite_to_community") ->
                mApp.getSpString(StringRes.join_exclusive_discussions_with_members_label, "join_exclusive_discussions_with_members_label")

            else ->
                ""
        }
    }

    /**
     * Writes the label into the register button and the hurry text-view, and sets the
     * visibility of the register, download-notes and hurry views for the session state.
     */
    fun bindRegisterControls(
        hasRecordingAccess: Boolean,
        mApp: ApplicationLevel,
        registerButton: MaterialButton,
        downloadNotesButton: MaterialButton,
        hurryUpLabel: AppCompatTextView,
        hasRecording: Boolean,
        downloadNotesUrl: String?,
        isPaid: Boolean,
        isMember: Boolean,
        price: String,
        sessionStatus: String,
        minutesUntilStart: Long
    ) {
        // Follows the same status, role and threshold rules as getButtonLabel, but sets text and
        // visibility directly. Here price is non-null. Only the ENDED branch touches
        // downloadNotesButton; every other state leaves it as the last bind left it.
        val status = SessionStatus.fromValue(sessionStatus)

        when (status) {
            SessionStatus.LIVE -> {
                // The register and hurry views are made visible first and hidden only where the
                // state needs it, so a view hidden for one session shows again when rebound.
                registerButton.visibility = View.VISIBLE
                hurryUpLabel.visibility = View.VISIBLE
                if (isMember) {
                    registerButton.setText(mApp.getSpString(StringRes.join_now, "join_now"))
                    // Members watching a live session get no hurry line. Non-members keep it
                    // visible with the in-progress text.
                    hurryUpLabel.visibility = View.GONE
                } else {
                    if (isPaid) {
                        registerButton.setText(mApp.getSpStringFormat(StringRes.paid_registration_label, "paid_registration_label", price))
                    } else {
                        registerButton.setText(mApp.getSpString(StringRes.claim_free_seat, "claim_free_seat"))
                    }
                    // The hurry text is written; its visibility was set above.
                    hurryUpLabel.text = mApp.getSpString(StringRes.hurry_webinar_is_in_progress, "hurry_webinar_is_in_progress")
                }
            }

            // Only visibility changes here, so the button and hurry view keep whatever text an
            // earlier bind wrote.
            SessionStatus.EXPIRED -> {
                registerButton.visibility = View.GONE
                hurryUpLabel.visibility = View.GONE
            }

            SessionStatus.ENDED -> {
                // Both views are reset to visible before the branches below, which hide them where
                // the state needs it.
                registerButton.visibility = View.VISIBLE
                hurryUpLabel.visibility = View.VISIBLE
                if (hasRecording) {
                    // Even without access, the code below still shows or hides the download-notes
                    // button by URL and writes the hurry text into the hidden label.
                    if (!hasRecordingAccess) {
                        registerButton.visibility = View.GONE
                        hurryUpLabel.visibility = View.GONE
                    } else {
                        if (isMember) {
                            registerButton.setText(mApp.getSpString(StringRes.watch_recording, "watch_recording"))
                        } else if (isPaid) {
                            registerButton.setText(mApp.getSpStringFormat(StringRes.paid_recording_label, "paid_recording_label", price))
                        } else {
                            registerButton.setText(mApp.getSpString(StringRes.access_free_recording, "access_free_recording"))
                        }
                    }

                    // A null or empty URL hides the notes button.
                    if (!downloadNotesUrl.isNullOrEmpty()) {
                        downloadNotesButton.visibility = View.VISIBLE
                    } else {
                        downloadNotesButton.visibility = View.GONE
                    }

                    hurryUpLabel.text = mApp.getSpString(StringRes.learn_at_your_own_pace, "learn_at_your_own_pace")
                } else {
                    if (isMember) {
                        if (!downloadNotesUrl.isNullOrEmpty()) {
                            downloadNotesButton.visibility = View.VISIBLE
                            // For a member whose session has no recording but has notes, the notes
                            // button takes over as the main action. It gets a colorPrimary40
                            // background and white text, and the register button is hidden. These
                            // colors are set only on this path.
                            downloadNotesButton.setBackgroundColor(
                                ContextCompat.getColor(mApp, ColorRes.colorPrimary40)
                            )
                            downloadNotesButton.setTextColor(ContextCompat.getColor(mApp, ColorRes.white))
                            registerButton.visibility = View.GONE
                        } else {
                            downloadNotesButton.visibility = View.GONE
                            registerButton.setText(mApp.getSpString(StringRes.claim_invite_to_community, "claim_invite_to_community"))
                        }
                        hurryUpLabel.text = mApp.getSpString(StringRes.start_learning_with_the_members, "start_learning_with_the_members")
                    } else {
                        // Non-members of an ended session without a recording see neither view,
                        // and the download-notes button is left untouched.
                        registerButton.visibility = View.GONE
                        hurryUpLabel.visibility = View.GONE
                    }
                }
            }

            SessionStatus.SCHEDULED -> {
                registerButton.visibility = View.VISIBLE
                hurryUpLabel.visibility = View.VISIBLE
                // Uses the same thresholds as getButtonLabel, so negative minutes count as
                // starting soon here too.
                if (minutesUntilStart < 10) {
                    if (isMember) {
                        registerButton.setText(mApp.getSpString(StringRes.join_waiting_room, "join_waiting_room"))
                        // Members entering the waiting room get no hurry line; non-members get
                        // hurry_starting_soon.
                        hurryUpLabel.visibility = View.GONE
                    } else {
                        if (isPaid) {
                            registerButton.setText(mApp.getSpStringFormat(StringRes.paid_registration_label, "paid_registration_label", price))
                        } else {
                            registerButton.setText(mApp.getSpString(StringRes.claim_free_seat, "claim_free_seat"))
                        }
                        hurryUpLabel.text = mApp.getSpString(StringRes.hurry_starting_soon, "hurry_starting_soon")
                    }
                } else if (minutesUntilStart < 1440) {
                    // Example: at 90 minutes out, a member sees claim_invite_to_community with
                    // start_learning_with_the_members, and a non-member sees the seat or price
                    // label with its_your_last_chance.
                    if (isMember) {
                        registerButton.setText(mApp.getSpString(StringRes.claim_invite_to_community, "claim_invite_to_community"))
                        hurryUpLabel.text = mApp.getSpString(StringRes.start_learning_with_the_members, "start_learning_with_the_members")
                    } else {
                        if (isPaid) {
                            registerButton.setText(mApp.getSpStringFormat(StringRes.paid_registration_label, "paid_registration_label", price))
                        } else {
                            registerButton.setText(mApp.getSpString(StringRes.claim_free_seat, "claim_free_seat"))
                        }
                        hurryUpLabel.text = mApp.getSpString(StringRes.its_your_last_chance, "its_your_last_chance")
                    }
                } else {
                    // At 1440 minutes or more, the hurry text depends on payment: paid non-members
                    // see limited_seats_only, free ones before_its_too_late.
                    if (isMember) {
                        registerButton.setText(mApp.getSpString(StringRes.claim_invite_to_community, "claim_invite_to_community"))
                        hurryUpLabel.text = mApp.getSpString(StringRes.start_learning_with_the_members, "start_learning_with_the_members")
                    } else if (isPaid) {
                        registerButton.setText(mApp.getSpStringFormat(StringRes.paid_registration_label, "paid_registration_label", price))
                        hurryUpLabel.text = mApp.getSpString(StringRes.limited_seats_only, "limited_seats_only")
                    } else {
                        registerButton.setText(mApp.getSpString(StringRes.claim_free_seat, "claim_free_seat"))
                        hurryUpLabel.text = mApp.getSpString(StringRes.before_its_too_late, "before_its_too_late")
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * Status-chip writer that drives the chip's text / color / icon / visibility from
     * the same (status, role, recording-access) tuple. Returns the started [CountDownTimer]
     * when the chip is in the "starts-in" state, otherwise null.
     */
    fun updateStatusChip(
        isRecordingReady: Boolean?,
        mApp: ApplicationLevel,
        chip: Chip,
        hasRecordingAccess: Boolean,
        sessionStatus: String,
        minutesUntilStart: Long
    ): CountDownTimer? {
        // Text colors are resolved to color ints through mApp.getColor, while background, stroke
        // and icon are passed as resource ids.
        val status = SessionStatus.fromValue(sessionStatus)

        when (status) {
            SessionStatus.LIVE -> {
                chip.text = mApp.getSpString(StringRes.live_now_label, "live_now_label")
                chip.setTextColor(mApp.getColor(ColorRes.white))
                chip.setChipBackgroundColorResource(ColorRes.red_live_now)
                chip.setChipStrokeColorResource(ColorRes.red_live_now)
                chip.setChipIconResource(DrawableRes.ic_signal_stream)
                chip.visibility = View.VISIBLE
                return null
            }

            SessionStatus.EXPIRED -> {
                chip.text = mApp.getSpString(StringRes.webinar_lapsed, "webinar_lapsed")
                chip.setTextColor(mApp.getColor(ColorRes.textColorPrimary))
                chip.setChipBackgroundColorResource(ColorRes.white)
                chip.setChipStrokeColorResource(ColorRes.white)
                chip.setChipIconResource(DrawableRes.ic_lapsed_session)
                chip.visibility = View.VISIBLE
                return null
            }

            SessionStatus.ENDED -> {
                // The recording chip needs both access and isRecordingReady to be exactly true. A
                // null readiness counts as not ready and shows the conducted chip. This check
                // reads isRecordingReady, not the hasRecording flag the other functions use.
                if (hasRecordingAccess && isRecordingReady == true) {
                    chip.text = mApp.getSpString(StringRes.recording_available, "recording_available")
                    chip.setTextColor(mApp.getColor(ColorRes.textColorPrimary))
                    chip.setChipBackgroundColorResource(ColorRes.white)
                    chip.setChipStrokeColorResource(ColorRes.white)
                    chip.setChipIconResource(DrawableRes.ic_video_recording)
                    chip.visibility = View.VISIBLE
                } else {
                    chip.text = mApp.getSpString(StringRes.webinar_conducted, "webinar_conducted")
                    chip.setTextColor(mApp.getColor(ColorRes.textColorPrimary))
                    chip.setChipBackgroundColorResource(ColorRes.white)
                    chip.setChipStrokeColorResource(ColorRes.white)
                    chip.setChipIconResource(DrawableRes.ic_check_green)
                    chip.visibility = View.VISIBLE
                }
                return null
            }

            SessionStatus.SCHEDULED -> {
                when {
                    // Negative minutes hide the chip and clear its text, so the scheduled chip
                    // never shows a time that has already passed.
                    minutesUntilStart < 0 -> {
                        chip.text = ""
                        chip.visibility = View.GONE
                        return null
                    }
                    // From 0 to 9 minutes, the chip shows a fixed will-begin-soon label, and no
                    // timer is started.
                    minutesUntilStart < 10 -> {
                        chip.text = mApp.getSpString(StringRes.webinar_will_begin_soon, "webinar_will_begin_soon")
                        chip.setTextColor(mApp.getColor(ColorRes.white))
                        chip.setChipBackgroundColorResource(ColorRes.colorCheckGreen)
                        chip.setChipStrokeColorResource(ColorRes.colorCheckGreen)
                        chip.setChipIconResource(DrawableRes.ic_signal_stream)
                        chip.visibility = View.VISIBLE
                        return null
                    }
                    minutesUntilStart < 1440 -> {
                        // Minutes become milliseconds for the timer; for example, 90 minutes gives
                        // 90 * 60 * 1000 = 5,400,000 ms, shown as 01:30:00 once it ticks. The chip
                        // text in this state comes from the timer's ticks, not from this function.
                        // Because the timer is returned, the caller is the only holder able to
                        // cancel it.
                        val countdown = ChipCountdown(chip, mApp, minutesUntilStart * 60 * 1000).start()
                        chip.setTextColor(mApp.getColor(ColorRes.white))
                        chip.setChipBackgroundColorResource(ColorRes.colorCheckGreen)
                        chip.setChipStrokeColorResource(ColorRes.colorCheckGreen)
                        chip.setChipIconResource(DrawableRes.ic_signal_stream)
                        chip.visibility = View.VISIBLE
                        return countdown
                    }
                    else -> {
                        // Sessions 1440 or more minutes away get no chip at all.
                        chip.text = ""
                        chip.visibility = View.GONE
                        return null
                    }
                }
            }

            else -> {
                // An unrecognized status hides the chip and falls through to return null.
                chip.text = ""
                chip.visibility = View.GONE
            }
        }

        return null
    }
}
