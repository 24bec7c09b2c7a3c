/*
 * Lists the promo codes that apply to an order: each row shows the code, how much it saves, a
 * localized description and an apply button. Every bind resets the localized labels, computes the
 * savings, marks the recommended code and wires the button. The button hands the code back to
 * whichever of the two activities hosts the list. The adapter reads the given ArrayList directly
 * and does no diffing.
 */
package app.reader.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.PromoCodeItemBinding
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.activity.BillingDetailsActivity
import com.galridex.reader.activity.OrderDetailsActivity
import com.galridex.reader.models.ApplicablePromoCodesItem
import com.galridex.reader.utility.GenUtil
import com.galridex.reader.utility.formatDouble
import resources.StringRes

class PromoCodeAdapter(
  private val activity: Activity,
  private val currenySymbol: String,
  private val promoCode: String?,
  private val discount: Double,
  private val items: ArrayList<ApplicablePromoCodesItem>
) : RecyclerView.Adapter<PromoCodeAdapter.PromoCodeViewHolder>() {

  private val logTag = "PromoCodeAdapter"
  private val appLevel: ApplicationLevel = ApplicationLevel.getInstance()

  fun bindPromo(holder: PromoCodeViewHolder, position: Int) {
    bindLabels(holder)
    val item = items[position]
    holder.binding.apply {
      txtCouponCode.text = item.code
      // Savings are discount minus the item's discounted amount, and a missing amount counts as
      // zero. For example, discount 100.0 with discountedAmount 80.0 shows 20.0, while a null
      // amount shows the full 100.0.
      val savings = discount.minus(item.discountedAmount ?: 0.0)
      txtCouponDiscount.text = "${appLevel.getLocalizedString(StringRes.save, "save")} $currenySymbol${savings.formatDouble()}"
      // Flag the matching code as recommended only when there is more than one code
      if (item.code.equals(promoCode) && items.size > 1) {
        txtRecommended.visibility = View.VISIBLE
      } else {
        // Both branches set visibility because holders are recycled; without this, a row reused
        // from a recommended code would keep its label.
        txtRecommended.visibility = View.GONE
      }

      // Wraps the code, the percentage and the maximum discount in <b> tags inside the localized
      // sentence handed to setHtmlText.
      GenUtil.instance.setHtmlText(txtDescription, "${appLevel.getLocalizedString(StringRes.use, "use")} <b>${item.code}</b> ${appLevel.getLocalizedString(StringRes.and_get_upto, "and_get_upto")} <b>${item.discountValue.formatDouble()}% ${appLevel.getLocalizedString(StringRes.off, "off")}</b>. ${appLevel.getLocalizedString(StringRes.max_discount, "max_discount")}: <b>$currenySymbol${item.maxDiscountValue.formatDouble()}</b>")

      txtApply.setOnClickListener {
        onPromoSelected(item)
      }
    }
  }

  private fun bindLabels(holder: PromoCodeViewHolder) {
    holder.binding.apply {
      txtRecommended.text = appLevel.getLocalizedString(StringRes.recommended, "recommended")
      txtApply.text = appLevel.getLocalizedString(StringRes.apply, "apply")
    }
  }

  private fun onPromoSelected(item: ApplicablePromoCodesItem) {
    // OrderDetailsActivity applies the code itself. Any other host is cast to
    // BillingDetailsActivity, and the tap does nothing if that activity returns no payment details
    // fragment.
    if (activity is OrderDetailsActivity) {
      activity.applyBestPromo(item.code)
    } else {
      (activity as BillingDetailsActivity).getPaymentDetailsFragment()?.applyPromoCode(item.code)
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromoCodeViewHolder {
    val binding = PromoCodeItemBinding.inflate(LayoutInflater.from(activity), parent, false)
    return PromoCodeViewHolder(binding)
  }

  override fun getItemCount(): Int {
    return items.size
  }

  override fun onBindViewHolder(holder: PromoCodeViewHolder, position: Int) {
    bindPromo(holder, position)
  }

  class PromoCodeViewHolder(val binding: PromoCodeItemBinding) :
      RecyclerView.ViewHolder(binding.root)
}
