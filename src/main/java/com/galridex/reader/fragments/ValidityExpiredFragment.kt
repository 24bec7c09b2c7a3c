/*
 * Bottom sheet for a course whose validity has ended: it shows the stored title and a fixed expiry
 * message, and its renew button opens the course landing page. newInstance packs the package flag,
 * title and web URL into the fragment arguments. onCreateView inflates the layout, then
 * onViewCreated reads those arguments back, fills both texts and wires the button. A tap starts
 * the landing screen and then closes the sheet.
 */
package com.galridex.reader.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galridex.reader.utility.AppUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import resources.IdRes
import resources.LayoutRes
import resources.StringRes

/**
 * Told to a learner who opens a course whose validity has run out while it is still on sale: the
 * renew button opens the course (or package) page, where it can be bought again.
 */
class ValidityExpiredFragment : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(LayoutRes.bottomsheet_validity_expired, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws when the fragment has no arguments, so the sheet must be built
        // through newInstance and not the bare constructor.
        val args = requireArguments()
        view.findViewById<TextView>(IdRes.txt_title).text = args.getString(ARG_TITLE)
        view.findViewById<TextView>(IdRes.txt_message).setText(StringRes.validity_expired_message)
        view.findViewById<View>(IdRes.btn_renew).setOnClickListener {
            val intent = AppUtils.getCourseLandingPageIntent(requireActivity())
            intent.putExtra("COURSE_WEB_URL", args.getString(ARG_WEB_URL))
            // The package extra is added only for packages; for a course this sheet puts no
            // IS_PACKAGE_COURSE extra on the intent.
            if (args.getBoolean(ARG_PACKAGE)) intent.putExtra("IS_PACKAGE_COURSE", true)
            startActivity(intent)
            dismiss()
        }
    }

    companion object {
        private const val ARG_PACKAGE = "IS_PACKAGE"
        private const val ARG_TITLE = "TITLE"
        private const val ARG_WEB_URL = "COURSE_WEB_URL"

        @JvmStatic
        fun newInstance(isPackage: Boolean, title: String?, webUrlId: String?): ValidityExpiredFragment {
            val fragment = ValidityExpiredFragment()
            fragment.arguments = Bundle().apply {
                putBoolean(ARG_PACKAGE, isPackage)
                putString(ARG_TITLE, title)
                putString(ARG_WEB_URL, webUrlId)
            }
            return fragment
        }
    }
}
