/*
 * Shows the user's courses as cards with progress, a live badge, a membership badge and the
 * publisher, and decides where a tap leads. Every tap first goes through redirectIfUnverified,
 * which may open profile completion or phone or email verification and stop there. After that,
 * packages open their course list. Other courses get a toast if unavailable on Android, then a
 * toast or the expiry bottom sheet if expired, and otherwise the course table of contents.
 * submitList appends to the same list the adapter was built with.
 */
package app.feed

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ContinueItemBinding
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.activity.CourseTocActivity2
import com.galridex.reader.activity.MyPackageCoursesActivity
import com.galridex.reader.entities.BookEntity
import com.galridex.reader.fragments.ValidityExpiredFragment
import com.galridex.reader.home.activities.BaseActivity
import com.galridex.reader.onboarding.activities.CustomFieldsActivity
import com.galridex.reader.onboarding.activities.EmailPhoneLoginActivity
import com.galridex.reader.utility.AppUtils
import com.galridex.reader.utility.ImagePicker
import com.galridex.reader.utility.SessionUtility
import resources.StringRes

/**
 * The list is kept by reference, so submitList also adds to the caller's list.
 */
class LessonAdapter(private val activity: BaseActivity, private val items: ArrayList<BookEntity>) :
    RecyclerView.Adapter<LessonAdapter.LessonViewHolder>() {

    private var session: SessionUtility = SessionUtility.getInstance(activity)
    private val logTag = "AnyFeedLessonConAdapter"

    /**
     * The checks run in a fixed order: profile fields, then phone, then email. The first one that
     * fails starts its screen and returns true, so a tap triggers at most one redirect. false
     * means the tap may go on.
     */
    private fun redirectIfUnverified(): Boolean {
        if (!AppUtils.hasCompletedProfileFields(activity)) {
            activity.startActivity(
                Intent(activity, CustomFieldsActivity::class.java).putExtra(
                    "IS_PART_OF_COURSES",
                    true
                )
            )
            return true
        }
        // Phone verification is required only when the organisation enables userMobileVerify and
        // the user's phoneVerified flag is false. Email works the same way below.
        if (session.isOrgOptionEnabled("userMobileVerify") && !session.getUserJsonBoolean("phoneVerified")) {
            activity.startActivity(
                Intent(activity, EmailPhoneLoginActivity::class.java).putExtra(
                    "IS_VERIFY_PHONE",
                    true
                )
            )
            return true
        }
        if (session.isOrgOptionEnabled("userEmailVerify") && !session.getUserJsonBoolean("emailVerified")) {
            activity.startActivity(
                Intent(activity, EmailPhoneLoginActivity::class.java).putExtra(
                    "IS_VERIFY_EMAIL",
                    true
                )
            )
            return true
        }
        return false
    }

    /**
     * A case-insensitive "package" course type is passed to the sheet as the package flag, along
     * with the title and web URL id.
     */
    private fun showExpiryBottomSheet(item: BookEntity) {
        val isPackage = item.courseType.equals("package", true)
        val fragment = ValidityExpiredFragment.newInstance(isPackage, item.title, item.getWebUrlId())
        fragment.show(activity.supportFragmentManager, "course_expiry_bottom_sheet")
    }

    /**
     * Opens the table of contents as a non-sample course, passing offline permission and validity
     * type. The only call here passes isDownloaded as false.
     */
    private fun openCourseToc(item: BookEntity, isDownloaded: Boolean) {
        val intent = Intent(activity, CourseTocActivity2::class.java).apply {
            putExtra("IS_DOWNLOADED", isDownloaded)
            putExtra("IS_ITEM_DOWNLOADABLE", item.isAllowOffLine)
            putExtra("TITLE", item.title)
            putExtra("COURSE_ID", item.bookId)
            putExtra("COURSE_TYPE", item.courseType)
            putExtra("IS_SAMPLE", false)
            putExtra("VALIDITY_TYPE", item.validityType)
        }
        activity.startActivity(intent)
    }

    fun bindItem(holder: LessonViewHolder, pos: Int) {
        val book = this.items[pos]
        val appLevel = ApplicationLevel.getInstance()
        // Progress above 0 fills a bar with max 100 and text such as "40" followed by the
        // localized completed suffix. At 0 the whole block is hidden.
        if (book.courseProgress > 0) {
            holder.binding.progress.max = 100f
            holder.binding.progress.progress = book.courseProgress.toFloat()
            holder.binding.progressText.text = book.courseProgress.toString() + activity.applicationLevel.getLocalizedString(
                StringRes.percent_completed, "percent_completed"
            )
            holder.binding.watchingLayout.visibility = View.VISIBLE
        } else {
            holder.binding.watchingLayout.visibility = View.GONE
        }

        holder.binding.liveStatus.text = activity.applicationLevel.getLocalizedString(
            StringRes.live_course_status, "live_course_status"
        )
        // Reset to hidden first because holders are recycled. A positive live class count or a
        // positive live test count shows it again.
        holder.binding.liveStatus.visibility = View.GONE
        if (book.liveClassCount > 0) {
            holder.binding.liveStatus.visibility = View.VISIBLE
        }
        if (book.liveTestCount > 0) {
            holder.binding.liveStatus.visibility = View.VISIBLE
        }
        ImagePicker.loadImage(holder.binding.cover, book.thumbnailUrl, isRounded = true)

        holder.binding.membershipLabel.text = activity.applicationLevel.getLocalizedString(
            StringRes. included_in_membership, "included_in_membership"
        )
        // Shown when the course is in the membership and the user has an active membership or
        // membership is enabled. Otherwise it is hidden.
        if (book.isAvailableForMembership && session.hasActiveMembership()) {
            holder.binding.membershipLayout.visibility = View.VISIBLE
        } else if (book.isAvailableForMembership && session.isMembershipEnabled()){
            holder.binding.membershipLayout.visibility = View.VISIBLE
        } else {
            holder.binding.membershipLayout.visibility = View.GONE
        }

        holder.binding.heading.text = book.title
        if ((book.publisher == null) || (book.publisher.isEmpty())) {
            holder.binding.subHeading.text = ""
            holder.binding.subHeading.visibility = View.GONE
        } else {
            holder.binding.subHeading.text =
                activity.applicationLevel.getLocalizedString(StringRes.by_text, "by_text") + " " + book.publisher
            holder.binding.subHeading.visibility = View.VISIBLE
        }
        holder.binding.rootContent.setOnClickListener {
            if (redirectIfUnverified()) return@setOnClickListener
            // Package courses skip the availability and expiry checks and go straight to the
            // package's course list.
            if (book.courseType.equals("package", true)) {
                val intent = Intent(activity, MyPackageCoursesActivity::class.java).apply {
                    putExtra("PACKAGE_ID", book.bookId)
                    putExtra("PACKAGE_TITLE", book.title)
                }
                activity.startActivity(intent)
            } else {
                // Android availability is checked before expiry. An expired course no longer on
                // the market only gets a toast, while one still on the market gets the bottom
                // sheet.
                if (!book.isAvailableOnAndroid) {
                    Toast.makeText(
                        activity,
                        appLevel.getLocalizedString(
                            StringRes.course_not_available_on_device_alert,
                            "course_not_available_on_device_alert"
                        ),
                        Toast.LENGTH_SHORT
                    ).show()
                } else if (book.isExpired) {
                    if (!book.isAvailableForMarket) {
                        Toast.makeText(
                            activity,
                            appLevel.getLocalizedString(StringRes.course_expired_msg, "course_expired_msg"),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        showExpiryBottomSheet(book)
                    }
                } else {
                    openCourseToc(book, false)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LessonViewHolder {
        val binding = ContinueItemBinding.inflate(LayoutInflater.from(activity), parent, false)
        return LessonViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: LessonViewHolder, position: Int) {
        bindItem(holder, position)
    }

    /**
     * Appends rather than replaces. For example, 4 existing rows plus 2 new ones notifies an
     * insert at 4 with count 2.
     */
    fun submitList(list: List<BookEntity>) {
        val start = items.size
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    class LessonViewHolder(val binding: ContinueItemBinding) :
        RecyclerView.ViewHolder(binding.root)
}
