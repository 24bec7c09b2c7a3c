/*
 * Builds its view from argument flags. A block or unblock case gets a confirm button that calls
 * the server, while any other case shows a report notice whose only button closes the sheet. On a
 * successful server reply the session's blocked-id list is updated before the listener is told,
 * and then the sheet closes. The listener lives in a field set by newInstance, not in the
 * arguments, so a fragment recreated by the system has none and the callback is skipped.
 */
package com.galridex.reader.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import app.network2.ApiConfig
import com.community.retrofit.ApiInterface
import com.galridex.reader.utility.SessionUtility
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import resources.IdRes
import resources.LayoutRes
import resources.StringRes
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Bottom sheet that confirms blocking or unblocking a community user ("IS_BLOCK_USER" /
 * "IS_UNBLOCK_USER" with "userID" and "NAME"), or tells that a user, post or comment was reported
 * ("IS_USER_REPORTED_SUCCESS", "IS_POST_REPORTED_SUCCESS", "IS_COMMENT_REPORTED_SUCCESS").
 * After a block or unblock the listener gets the user id and whether that user is now blocked.
 */
class BlockReportFragment : BottomSheetDialogFragment() {

    fun interface BlockListener {
        fun onBlockChanged(userId: String, isBlocked: Boolean)
    }

    private var listener: BlockListener? = null

    companion object {
        /**
         * Use this rather than the constructor so the listener is attached; the flags must still
         * be put into arguments by the caller, and with none the sheet shows the user-reported
         * notice.
         */
        fun newInstance(listener: BlockListener): BlockReportFragment {
            val fragment = BlockReportFragment()
            fragment.listener = listener
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(LayoutRes.block_report_bottom_sheet, container, false)
        val messageText = view.findViewById<TextView>(IdRes.block_report_message)
        val confirmButton = view.findViewById<Button>(IdRes.block_report_confirm)
        val cancelButton = view.findViewById<Button>(IdRes.block_report_cancel)
        val args = arguments ?: Bundle()
        // Missing keys fall back to an empty id and name rather than null.
        val userId = args.getString("userID", "")
        val name = args.getString("NAME", "")
        val block = args.getBoolean("IS_BLOCK_USER")
        val unblock = args.getBoolean("IS_UNBLOCK_USER")

        cancelButton.setOnClickListener { dismiss() }
        // If both flags are set, block wins, because each choice below tests block first.
        if (block || unblock) {
            messageText.text = getString(if (block) StringRes.block_user_confirm else StringRes.unblock_user_confirm, name)
            confirmButton.setText(if (block) StringRes.block_user_menu else StringRes.unblock)
            confirmButton.setOnClickListener { changeBlock(userId, block) }
        } else {
            messageText.text = getString(
                when {
                    args.getBoolean("IS_POST_REPORTED_SUCCESS") -> StringRes.post_reported
                    args.getBoolean("IS_COMMENT_REPORTED_SUCCESS") -> StringRes.comment_reported
                    else -> StringRes.user_reported
                }
            )
            confirmButton.setText(android.R.string.ok)
            confirmButton.setOnClickListener { dismiss() }
            // A notice needs only one button, so cancel is hidden.
            cancelButton.visibility = View.GONE
        }
        return view
    }

    private fun changeBlock(userId: String, block: Boolean) {
        val api = ApiConfig.getRetrofit().create(ApiInterface::class.java)
        val call = if (block) api.blockUser(userId) else api.unBlockUser(userId)
        // The application context outlives the sheet, so the callbacks can show toasts and reach
        // the session even after the sheet is dismissed.
        val appContext = requireContext().applicationContext
        call.enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                // An error reply leaves the local list and the listener untouched, so client state
                // only changes when the server accepted the change.
                if (!response.isSuccessful) {
                    Toast.makeText(appContext, StringRes.somethingwentwrong, Toast.LENGTH_LONG).show()
                    return
                }
                // The local list of blocked ids follows the server, as the chat screen keeps it.
                val session = SessionUtility.getInstance(appContext)
                // Copies the stored list, treating null as empty. For example, blocking "u2" over
                // [u1] stores [u1, u2], a repeated block leaves it unchanged, and unblocking "u2"
                // removes its first match.
                val ids = ArrayList<String>(session.blockedUserIds ?: emptyList())
                if (block) {
                    if (userId !in ids) ids.add(userId)
                } else {
                    ids.remove(userId)
                }
                session.setBlockedUserIds(ids)
                listener?.onBlockChanged(userId, block)
                // The reply can arrive after the sheet has gone, so dismiss runs only while it is
                // still added.
                if (isAdded) dismiss()
            }

            override fun onFailure(call: Call<Void>, t: Throwable) {
                // A network failure changes nothing locally, and the sheet stays open so the user
                // can try again.
                Toast.makeText(appContext, StringRes.somethingwentwrong, Toast.LENGTH_LONG).show()
            }
        })
    }
}
