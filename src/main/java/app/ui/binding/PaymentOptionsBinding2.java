/*
 * Data binding for a payment-options bottom sheet that wires six clickable views to a
 * LiveClassControlViewModel and keeps two radio buttons in step with the view model's enabled
 * flag. Changes are recorded as bits in dirtyFlags: invalidateAll sets 0x4, setViewModel adds 0x2
 * and a change in the observed enabled-flag LiveData adds 0x1, and each of these leads to a
 * rebind. executeBindings takes and clears the bits, re-reads the flag, installs the click
 * listeners on a full rebind and sets the radio states. Clicks return through onClick, which calls
 * the view model method chosen by the listener's id.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import app.viewmodel.LiveClassControlViewModel;
import callback.ClickListener;
import resources.IdRes;

public class PaymentOptionsBinding2 extends BottomSheetPaymentOptionBinding implements ClickListener.ClickCallback {

    /**
     * Maps the layout ids of untagged views to their slots in the bindings array, here slots 7 to
     * 21; mapBindings fills the lower slots from the views' binding tags.
     */
    private static final SparseIntArray viewIdToIndex = new SparseIntArray();
    // 0x1: enabled flag changed, 0x2: view model set, 0x4: full rebind
    private long dirtyFlags = -1;

    /**
     * Each listener is a ClickListener with a fixed id that onClick switches on; they are built
     * once per binding and reused on every rebind.
     */
    private final View.OnClickListener onBackClick;
    private final View.OnClickListener onDefaultPaymentSelected;
    private final View.OnClickListener onBillingPaymentSelected;
    private final View.OnClickListener onSaveClick;
    private final View.OnClickListener onDefaultPaymentClick;
    private final View.OnClickListener onBillingClick;

    static {
        viewIdToIndex.put(IdRes.cl_default_payment, 7);
        viewIdToIndex.put(IdRes.tv_default_pay, 8);
        viewIdToIndex.put(IdRes.tv_save, 9);
        viewIdToIndex.put(IdRes.tv_msg1, 10);
        viewIdToIndex.put(IdRes.tv_msg2, 11);
        viewIdToIndex.put(IdRes.view1, 12);
        viewIdToIndex.put(IdRes.tv_final, 13);
        viewIdToIndex.put(IdRes.cl_billing_payment, 14);
        viewIdToIndex.put(IdRes.tv_billing_pay, 15);
        viewIdToIndex.put(IdRes.tv_billing_msg1, 16);
        viewIdToIndex.put(IdRes.tv_billing_msg2, 17);
        viewIdToIndex.put(IdRes.view2, 18);
        viewIdToIndex.put(IdRes.tv_final_billing_payment, 19);
        viewIdToIndex.put(IdRes.bottomView, 20);
        viewIdToIndex.put(IdRes.tv_save_percentage, 21);
    }

    public PaymentOptionsBinding2(DataBindingComponent bindingComponent, View root) {
        // 22 is the size of the bindings array, slots 0 to 21; it must exceed the largest slot
        // used in the map and in the constructor casts.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 22, null, viewIdToIndex));
    }

    private PaymentOptionsBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 gives the binding a single observable slot, id 0, which holds
        // the enabled-flag LiveData.
        super(bindingComponent, root, 1,
                (View) bindings[20],
                
                (MaterialButton) bindings[6],
                
                (ConstraintLayout) bindings[14],
                
                (ConstraintLayout) bindings[7],
                
                (ConstraintLayout) bindings[0],
                
                (MaterialCardView) bindings[4],
                
                (MaterialCardView) bindings[2],
                
                (ImageView) bindings[1],
                
                (AppCompatRadioButton) bindings[5],
                
                (AppCompatRadioButton) bindings[3],
                
                (TextView) bindings[16],
                
                (TextView) bindings[17],
                
                (TextView) bindings[15],
                
                (TextView) bindings[8],
                
                (TextView) bindings[13],
                
                (TextView) bindings[19],
                
                (TextView) bindings[10],
                
                (TextView) bindings[11],
                
                (TextView) bindings[9],
                
                (TextView) bindings[21],
                
                (View) bindings[12],
                
                (View) bindings[18]);
        // Clearing the tags removes the binding markers that mapBindings read from these views, so
        // the tags are free for other use.
        this.payButton.setTag(null);
        this.netBankingOption.setTag(null);
        this.cardContainer.setTag(null);
        this.walletContainer.setTag(null);
        this.icon.setTag(null);
        this.cardRadio.setTag(null);
        this.walletRadio.setTag(null);
        setRootTag(root);
        // listeners
        this.onBackClick = new ClickListener(this, 1);
        this.onDefaultPaymentSelected = new ClickListener(this, 5);
        this.onBillingPaymentSelected = new ClickListener(this, 3);
        this.onSaveClick = new ClickListener(this, 6);
        this.onDefaultPaymentClick = new ClickListener(this, 4);
        this.onBillingClick = new ClickListener(this, 2);
        // Schedules the first bind, which attaches the listeners because invalidateAll sets the
        // 0x4 bit.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
                // Assigns rather than ORs, so a pending 0x1 or 0x2 bit is dropped; nothing is
                // lost, because 0x4 also falls under the 0x7 mask that executeBindings tests.
                dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Also true for the initial -1, until the first bind clears it.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called through onFieldChange when the observed LiveData changes. Only fieldId 0, a change of
     * the whole object, is acted on, and returning true tells the base class to schedule a rebind.
     */
    private boolean onChangeViewModelDataEnabledFlag(androidx.lifecycle.LiveData viewModelDataEnabledFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables the app sets this way.
        return false;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is ever registered, in executeBindings, so any other id is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelDataEnabledFlag((androidx.lifecycle.LiveData) object, fieldId);
        }
        return false;
    }

    @Override
    public void setViewModel(LiveClassControlViewModel Model) {
        this.viewModel = Model;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The bits are copied and cleared under the lock, so a change that arrives during binding
        // sets fresh bits and starts another pass instead of being wiped.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        LiveClassControlViewModel viewModelData = viewModel;
        boolean dataBoolean = false;
        boolean dataBooleanNot = false;
        androidx.lifecycle.LiveData viewModelDataEnabledFlag = null;

        // Any of the three bits re-reads the flag, since a new view model, a new LiveData value or
        // a full rebind can each change it.
        if((dirtyFlags & 0x7L) != 0) {

                if (viewModelData != null) {
                    viewModelDataEnabledFlag = viewModelData.getEnabledFlag();
                }
                // Moves observation of local field 0 to the current LiveData; with no view model
                // this passes null and observation stops.
                updateLiveDataRegistration(0, viewModelDataEnabledFlag);


                Boolean dataBooleanJavaLangBoolean = viewModelDataEnabledFlag != null ? (Boolean) viewModelDataEnabledFlag.getValue() : null;

                // safeUnbox turns null into false, so with no view model, or a LiveData holding
                // null, cardRadio ends unchecked and walletRadio checked.
                dataBoolean = ViewDataBinding.safeUnbox(dataBooleanJavaLangBoolean);
                if((dirtyFlags & 0x7L) != 0) {
                    if(dataBoolean) {
                            dirtyFlags |= 0x50L;
                    }
                    else {
                            dirtyFlags |= 0x28L;
                    }
                }
                dataBooleanNot = !dataBoolean;
        }
        // Only a full rebind sets 0x4, so the listeners are attached by the constructor's
        // invalidateAll and again only by a later invalidateAll.
        if ((dirtyFlags & 0x4L) != 0) {

            this.payButton.setOnClickListener(this.onSaveClick);
            this.cardContainer.setOnClickListener(this.onDefaultPaymentClick);
            this.walletContainer.setOnClickListener(this.onBillingClick);
            this.icon.setOnClickListener(this.onBackClick);
            this.cardRadio.setOnClickListener(this.onDefaultPaymentSelected);
            this.walletRadio.setOnClickListener(this.onBillingPaymentSelected);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // The two radios always get opposite states; for example a flag of true checks
            // cardRadio and unchecks walletRadio.
            CompoundButtonBindingAdapter.setChecked(this.cardRadio, dataBoolean);
            CompoundButtonBindingAdapter.setChecked(this.walletRadio, dataBooleanNot);
        }
    }

    // Dispatches clicks from the listeners created in the constructor by their id.
    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // Every case reads viewModel at click time and does nothing while it is null. A tap on
        // cardContainer arrives as id 4 and calls setEnabledFlag(true); once the flag LiveData
        // emits that value, onChangeViewModelDataEnabledFlag sets 0x1 and the next bind checks
        // cardRadio.
        switch (sourceId) {
            case 1: {
                LiveClassControlViewModel animationViewModel = viewModel;
                boolean animationViewModelJavaLangObjectNull = false;

                animationViewModelJavaLangObjectNull = (animationViewModel) != (null);
                if (animationViewModelJavaLangObjectNull) {

                    animationViewModel.markHidden();
                }
                break;
            }
            case 2: {
                LiveClassControlViewModel animationViewModel = viewModel;
                boolean animationViewModelJavaLangObjectNull = false;

                animationViewModelJavaLangObjectNull = (animationViewModel) != (null);
                if (animationViewModelJavaLangObjectNull) {

                    animationViewModel.setEnabledFlag(false);
                }
                break;
            }
            case 3: {
                LiveClassControlViewModel animationViewModel = viewModel;
                boolean animationViewModelJavaLangObjectNull = false;

                animationViewModelJavaLangObjectNull = (animationViewModel) != (null);
                if (animationViewModelJavaLangObjectNull) {

                    animationViewModel.setEnabledFlag(false);
                }
                break;
            }
            case 4: {
                LiveClassControlViewModel animationViewModel = viewModel;
                boolean animationViewModelJavaLangObjectNull = false;

                animationViewModelJavaLangObjectNull = (animationViewModel) != (null);
                if (animationViewModelJavaLangObjectNull) {

                    animationViewModel.setEnabledFlag(true);
                }
                break;
            }
            case 5: {
                LiveClassControlViewModel animationViewModel = viewModel;
                boolean animationViewModelJavaLangObjectNull = false;

                animationViewModelJavaLangObjectNull = (animationViewModel) != (null);
                if (animationViewModelJavaLangObjectNull) {

                    animationViewModel.setEnabledFlag(true);
                }
                break;
            }
            case 6: {
                LiveClassControlViewModel animationViewModel = viewModel;
                boolean animationViewModelJavaLangObjectNull = false;

                animationViewModelJavaLangObjectNull = (animationViewModel) != (null);
                if (animationViewModelJavaLangObjectNull) {

                    animationViewModel.markShown();
                }
                break;
            }
        }
    }
}
