/*
 * Shows a report screen for a post, a comment or a user. onCreate reads three boolean extras, and
 * the first true one, checked in that order, sets the texts and the report button's click handler.
 * The reason list adapter holds the user's choice. Each handler checks that a reason is picked,
 * reads the target id from the intent and starts the matching background task with the id, a
 * second id and the reason. If no flag is set, the button gets no handler.
 */
package com.galridex.reader.activity

import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.reader.ui.ReportBlockAdapter
import app.ui.binding.ActivityReportBlockBinding
import com.galridex.reader.home.activities.BaseActivity
import com.galridex.reader.utility.CommentReportTask
import com.galridex.reader.utility.PostReportTask
import com.galridex.reader.utility.UserReportTask
import resources.R

class ReportBlockActivity : BaseActivity() {

    /**
     * Assigned in onCreate; calling setSubmitEnabled before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityReportBlockBinding
    private var isReportPost = false
    private var isReportComment = false
    private var isReportUser = false
    private var adapter: ReportBlockAdapter? = null


    private fun onCancelClick(view: View) {
        finish()
    }


    /**
     * A null adapter or an empty reason shows a toast and stops; a missing or empty FEED_ID stops
     * with no message.
     */
    private fun onPostReportClick(view: View) {
        val reason = adapter?.selectedReason

        if (reason.isNullOrEmpty()) {
            Toast.makeText(this, getString(R.string.please_select_reason), Toast.LENGTH_LONG).show()
            return
        }

        intent.getStringExtra("FEED_ID")?.let { postId ->
            if (postId.isNotEmpty()) {
                val courseId: String? = intent.getStringExtra("COURSE_ID")
                submitPostReport(postId, courseId, reason)
            }
        }
    }


    /**
     * The FEED_ID extra goes into courseId and COMMENT_ID into postId, and they are passed to
     * submitCommentReport in the order (courseId, postId).
     */
    private fun onCommentReportClick(view: View) {
        val reason = adapter?.selectedReason

        if (reason.isNullOrEmpty()) {
            Toast.makeText(this, getString(R.string.please_select_reason), Toast.LENGTH_LONG).show()
            return
        }

        intent.getStringExtra("COMMENT_ID")?.let { postId ->
            if (postId.isNotEmpty()) {
                val courseId: String? = intent.getStringExtra("FEED_ID")
                submitCommentReport(courseId, postId, reason)
            }
        }
    }


    /**
     * Same checks as the post flow, but the toast text comes from getStringByKey; the later !!
     * calls cannot fail because the reason was just checked.
     */
    private fun onUserReportClick(view: View) {
        val reason = adapter?.selectedReason

        if (reason.isNullOrEmpty()) {
            Toast.makeText(
                this,
                applicationLevel.getStringByKey(R.string.please_select_reason,"please_select_reason"),
                Toast.LENGTH_LONG
            ).show()
            return
        }

        intent.getStringExtra("userID")?.let { userId ->
            if (userId.isNotEmpty()) {
                val courseId: String? = intent.getStringExtra("COURSE_ID")
                submitUserReport(userId, courseId, adapter!!.selectedReason!!)
            }
        }
    }


    /**
     * Parameters arrive as (courseId, postId) but go to the task as (postId, courseId, reason), so
     * the task receives the comment id first and the feed id second.
     */
    private fun submitCommentReport(courseId: String?, postId: String?, reason: String) {
        CommentReportTask(this)
            .executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR,
                postId,
                courseId,
                reason
            )
    }


    /**
     * Task arguments are positional varargs: post id, course id, then reason.
     */
    private fun submitPostReport(postId: String?, courseId: String?, reason: String) {
        PostReportTask(this)
            .executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR,
                postId,
                courseId,
                reason
            )
    }


    /**
     * The first parameter holds the user id despite its name; the task receives it first, then the
     * course id and the reason.
     */
    private fun submitUserReport(postId: String?, courseId: String?, reason: String) {
        UserReportTask(this)
            .executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR,
                postId,
                courseId,
                reason
            )
    }


    /**
     * Public so other code can toggle the button; the tint follows the state, colorPrimary when
     * enabled and colorDisabled when not.
     */
    fun setSubmitEnabled(isEnabled: Boolean) {
        binding.reportButton.isEnabled = isEnabled

        if (isEnabled)
            binding.reportButton.backgroundTintList =
                ContextCompat.getColorStateList(this, R.color.colorPrimary)
        else
            binding.reportButton.backgroundTintList =
                ContextCompat.getColorStateList(this, R.color.colorDisabled)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReportBlockBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // intent parameters
        isReportPost = intent.getBooleanExtra("IS_REPORT_POST", false)
        isReportComment = intent.getBooleanExtra("IS_REPORT_COMMENT", false)
        isReportUser = intent.getBooleanExtra("IS_REPORT_USER", false)

        // handle click:
        binding.closeButton.setOnClickListener { onCancelClick(it) }

        // set ui parameters
        if (isReportPost) {
            // The post and user branches look up text with getStringByKey, using a resource id
            // plus a key, while the comment branch reads its description and title straight from
            // resources.
            binding.descriptionText.text = applicationLevel.getStringByKey(R.string.report_post,"report_post")
            binding.titleText.text =  applicationLevel.getStringByKey(R.string.report_post_description,"report_post_description")
            binding.reportButton.text =  applicationLevel.getStringByKey(R.string.report_post,"report_post")
            binding.reportButton.setOnClickListener { onPostReportClick(it) }
        } else if (isReportComment) {
            binding.descriptionText.text = getString(R.string.report_comment)
            binding.titleText.text = getString(R.string.report_comment_description)
            binding.reportButton.text = applicationLevel.getStringByKey(R.string.report_comment, "report_comment")
            binding.reportButton.setOnClickListener { onCommentReportClick(it) }
        } else if (isReportUser) {
            binding.descriptionText.text = applicationLevel.getStringByKey(R.string.report_an_issue,"report_an_issue")
            binding.titleText.text = applicationLevel.getStringByKey(R.string.report_member_reason, "report_member_reason")
            binding.reportButton.text =  applicationLevel.getStringByKey(R.string.report_member,"report_member")
            binding.reportButton.setOnClickListener { onUserReportClick(it) }
        }


        // Created after the click listeners are set, which is fine because handlers read adapter
        // only on click; reasons come from the report_reasons string array.
        adapter = ReportBlockAdapter(this, resources.getStringArray(R.array.report_reasons))
        binding.reasonList.setAdapter(adapter)
    }
}
