/*
 * Shows product variants as pricing cards, each with a radio button, of which one is selected at a
 * time. Construction preselects the first variant. A tap on a card or its radio button calls
 * selectVariant, which moves the isSelected flag, tells the listener and redraws every row.
 * Binding reads each product's first validity variant and builds the price text from its plan
 * type: FREE, RECURRING, INSTALMENT, ONE_TIME or any other value. When a tax-free price exists, a
 * small excluding-taxes line is added beneath the price as HTML. The organisation flag coursesV2
 * replaces the product name for instalment and one-time plans.
 */
package app.reader.ui

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.entities.ProductVariantOld
import com.galridex.reader.entities.ValidityVariantOld
import com.galridex.reader.fragments.ProductVariantListener
import com.galridex.reader.utility.SessionUtility
import resources.ColorRes
import resources.IdRes
import resources.LayoutRes
import resources.StringRes

class PricingPlanAdapter(
        private val mContext: Context,
        private val mDataList: ArrayList<ProductVariantOld>,
        private val mCurrencySymbol: String,
        private val listener: ProductVariantListener,
        private val expiredPlanId: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val appLevel: ApplicationLevel = ApplicationLevel.getInstance()
    private val session = SessionUtility.getInstance(mContext)
    /**
     * Holds the validity variant of the row being bound; each onBindViewHolder overwrites it, so
     * it means nothing outside a bind.
     */
    private lateinit var vv: ValidityVariantOld
    /**
     * Looked up once at construction and reused by every row that shows a tax-free price.
     */
    private val excludingTaxesText = appLevel.getStringOrDefault(StringRes.excluding_taxes, "excluding_taxes")

    init {
        // Preselects the first plan so one is chosen before any tap; the listener is not told of
        // this default, and an empty list leaves nothing selected.
        if (mDataList.size > 0) {
            mDataList[0].isSelected = true
        }
    }

    inner class PricingPlanViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val parentContainer: LinearLayoutCompat = itemView.findViewById(IdRes.parent_container)
        val cardView: MaterialCardView = itemView.findViewById(IdRes.card_main)
        val planNameView: AppCompatTextView = itemView.findViewById(IdRes.plan_name_textview)
        val planSubTextView: AppCompatTextView = itemView.findViewById(IdRes.plan_sub_text_textview)
        val planDetailsView: AppCompatTextView = itemView.findViewById(IdRes.plan_details_textview)
        val totalAmountView: AppCompatTextView = itemView.findViewById(IdRes.plan_total_amount)
        val freeTrialView: AppCompatTextView = itemView.findViewById(IdRes.free_trial_label)
        val expiredView: TextView = itemView.findViewById(IdRes.tvExpired)
        val setupFeeView: AppCompatTextView = itemView.findViewById(IdRes.setup_fee_label)
        val radioButton: AppCompatRadioButton = itemView.findViewById(IdRes.pricing_plan_radio_button)

    }

    /**
     * Clears every flag before setting one, so exactly one item stays selected. pos must be a
     * valid index. notifyDataSetChanged rebinds every row, so the old card loses its highlight and
     * the new one gains it.
     */
    private fun selectVariant(pos: Int) {
        for (item in mDataList) {
            item.isSelected = false
        }
        mDataList[pos].isSelected = true
        listener.onVariantSelected(mDataList[pos])
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun getItemId(pos: Int): Long {
        // Each row's id is its position.
        return pos.toLong()
    }

    private fun showExpiredBadge(holder: PricingPlanViewHolder) {
        holder.expiredView.visibility = View.VISIBLE
    }

    override fun onBindViewHolder(rawHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = rawHolder as PricingPlanViewHolder
        val currentItem = mDataList[position]
        // Only the first validity variant is shown; a product with an empty validityVariants list
        // throws here.
        vv = currentItem.validityVariants[0]
        // Exact, case-sensitive match against the expired plan id.
        if (expiredPlanId.equals(currentItem.id, false)) {
            showExpiredBadge(holder)
        }
        holder.planNameView.text = currentItem.productType
        holder.planSubTextView.text = vv.label
        // Free plans show only the free label and hide the setup fee, free trial and total labels.
        if (vv.pricingPlanType == "FREE") {
            holder.planDetailsView.text = appLevel.getStringOrDefault(StringRes.free, "free")
            holder.setupFeeView.visibility = View.GONE
            holder.freeTrialView.visibility = View.GONE
            holder.totalAmountView.visibility = View.GONE
        } else if (vv.pricingPlanType == "RECURRING") {
            holder.totalAmountView.visibility = View.GONE
            val priceWithoutTax = vv.priceWithoutTax
            if (priceWithoutTax != null) {
                // With symbol $, tax-free price 10 and label Every month, the first line reads
                // $10/ month and the excluding-taxes text sits below it in small type;
                // Html.fromHtml turns the br and small tags into a line break and smaller text.
                holder.planDetailsView.text = Html.fromHtml(
                        mCurrencySymbol + priceWithoutTax + vv.label.replace("Every", "/") + "<br/> <small>" + excludingTaxesText + "</small>")
            } else {
                holder.planDetailsView.text = mCurrencySymbol + vv.price + vv.label.replace("Every", "/")
            }
            if (vv.isFreeTrial) {
                holder.freeTrialView.text = appLevel.getFormattedStringOrDefault(StringRes.free_trial, "free_trial", vv.trialDays)
                holder.freeTrialView.visibility = View.VISIBLE
            } else {
                holder.freeTrialView.visibility = View.GONE
            }
            // Only the exact string 0 hides the setup fee; any other value is shown with the
            // currency symbol.
            if (vv.setupFee != "0") {
                holder.setupFeeView.text = appLevel.getFormattedStringOrDefault(StringRes.set_up_fee, "set_up_fee", mCurrencySymbol, vv.setupFee)
                holder.setupFeeView.visibility = View.VISIBLE
            } else {
                holder.setupFeeView.visibility = View.GONE
            }
        } else if (vv.pricingPlanType == "INSTALMENT") {
            holder.totalAmountView.visibility = View.VISIBLE
            // A recurPeriod other than monthly or weekly adds no unit; 3 monthly payments give the
            // suffix x 3 months.
            val recurrent = if (vv.recurPeriod.equals("monthly")) " months" else if (vv.recurPeriod.equals("weekly")) " weeks" else ""
            val costInfo = " x " + vv.totalPayments + recurrent
            // With this organisation flag set, the product name is replaced by the
            // pay-in-instalments text.
            if (session.getOrgBoolean("coursesV2", false)) {
                holder.planNameView.text = appLevel.getStringOrDefault(StringRes.pay_in_instalments, "pay_in_instalments")
            }
            holder.setupFeeView.visibility = View.GONE
            holder.freeTrialView.visibility = View.GONE
            val priceWithoutTax = vv.priceWithoutTax
            if (priceWithoutTax != null) {
                holder.planDetailsView.text = Html.fromHtml(mCurrencySymbol + priceWithoutTax + " " + costInfo + "<br/> <small>" +
                        excludingTaxesText + "</small>")
            } else {
                // With price 20 and 3 monthly payments this reads $20 x 3 months; the total line
                // below shows oneTimePrice.
                holder.planDetailsView.text = mCurrencySymbol + vv.price + costInfo
            }
            holder.totalAmountView.text = appLevel.getStringOrDefault(StringRes.total, "total") + ": " + mCurrencySymbol + vv.oneTimePrice
        } else if (vv.pricingPlanType == "ONE_TIME") {
            holder.totalAmountView.visibility = View.GONE
            holder.setupFeeView.visibility = View.GONE
            holder.freeTrialView.visibility = View.GONE
            if (session.getOrgBoolean("coursesV2", false)) {
                holder.planNameView.text = appLevel.getStringOrDefault(StringRes.one_time_payment, "one_time_payment")
            }
            val priceWithoutTax = vv.priceWithoutTax
            if (priceWithoutTax != null) {
                holder.planDetailsView.text = Html.fromHtml(mCurrencySymbol + priceWithoutTax + "<br/> <small>" +
                        excludingTaxesText + "</small>")
            } else {
                holder.planDetailsView.text = mCurrencySymbol + vv.price
            }
        } else {
            holder.totalAmountView.visibility = View.GONE
            holder.setupFeeView.visibility = View.GONE
            holder.freeTrialView.visibility = View.GONE
            val priceWithoutTax = vv.priceWithoutTax
            if (priceWithoutTax != null) {
                holder.planDetailsView.text = Html.fromHtml(mCurrencySymbol + priceWithoutTax + "<br/> <small>" +
                        excludingTaxesText + "</small>")
            } else {
                holder.planDetailsView.text = mCurrencySymbol + vv.price
            }
        }
        // Both branches set the stroke and radio state because a recycled card may still carry the
        // previous row's selection.
        if (currentItem.isSelected) {
            holder.cardView.strokeColor = ContextCompat.getColor(mContext, ColorRes.colorPrimary)
            holder.radioButton.isChecked = true
        } else {
            holder.cardView.strokeColor = ContextCompat.getColor(mContext, ColorRes.dark_grey)
            holder.radioButton.isChecked = false
        }
        // The card and the radio button both select the position captured when this row was bound.
        holder.itemView.setOnClickListener {
            selectVariant(position)
        }
        holder.radioButton.setOnClickListener {
            selectVariant(position)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every row uses the same layout, so viewType is not read.
        val view = LayoutInflater.from(parent.context).inflate(LayoutRes.pricing_plan_item_new, parent, false)
        return PricingPlanViewHolder(view)
    }

    /**
     * Returns the backing list itself, so its isSelected flags show the current choice.
     */
    fun getItems(): ArrayList<ProductVariantOld> {
        return mDataList
    }

}
