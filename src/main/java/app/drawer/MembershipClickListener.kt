package app.drawer

import android.view.View
import com.galridex.reader.entities.MembershipModel
import com.galridex.reader.entities.Subscription
import kotlin.jvm.internal.h0_2

/**
 * Forwards a plan view click to MembershipBottomSheet.onPlanSelected with the plan and
 * subscription it was built with.
 */
class MembershipClickListener(
    val membershipModel: MembershipModel,
    val host: MembershipBottomSheet,
    val listener: h0_2,
    val planId : String,
    val subscription: Subscription,
) :
    View.OnClickListener {

    override fun onClick(view: View) {
        MembershipBottomSheet.onPlanSelected(membershipModel, host, listener, planId, subscription, view)
    }
}
