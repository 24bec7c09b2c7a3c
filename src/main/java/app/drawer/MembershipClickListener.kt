/*
 * Forwards a click to MembershipBottomSheet.onPlanSelected with the clicked view and the model,
 * host, int holder, plan id and subscription fixed at construction.
 */
package app.drawer

import android.view.View
import com.galridex.reader.entities.MembershipModel
import com.galridex.reader.entities.Subscription
import kotlin.jvm.internal.Ref

class MembershipClickListener(
    val membershipModel: MembershipModel,
    val host: MembershipBottomSheet,
    val listener: Ref.IntRef,
    val planId : String,
    val subscription: Subscription,
) :
    View.OnClickListener {

    override fun onClick(view: View) {
        MembershipBottomSheet.onPlanSelected(membershipModel, host, listener, planId, subscription, view)
    }
}
