/*
 * Adds a confirmation step to the back button for payment screens that extend it. Pressing back
 * shows a bottom sheet instead of leaving. Choosing yes dismisses the sheet and finishes the
 * activity. Choosing resume only dismisses the sheet.
 */
package com.galridex.reader.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.fragments.ResumeConfirmFragment;

import kotlin.Unit;

import resources.StringRes;

public class BasePaymentActivity extends AppCompatActivity {

    /**
     * Leaving happens only through the sheet's yes listener, since the default back behaviour is
     * never called here.
     */
    @Override
    public void onBackPressed() {
        final ResumeConfirmFragment resumeConfirmFragment = ResumeConfirmFragment.Companion.newInstance(
                ApplicationLevel.getInstance().getLocalizedString(StringRes.cancel_transaction_msg, "cancel_transaction_msg"));
        resumeConfirmFragment.show(getSupportFragmentManager(), "CancelTransactionBottomSheetFragment");
        resumeConfirmFragment.setOnResumeListener(() -> dismissSheet(resumeConfirmFragment));
        resumeConfirmFragment.setOnYesListener(() -> dismissSheetAndFinish(resumeConfirmFragment));
    }

    /**
     * Declared to return Unit because the sheet's listeners take Kotlin functions.
     */
    private Unit dismissSheetAndFinish(ResumeConfirmFragment resumeConfirmFragment) {
        resumeConfirmFragment.dismiss();
        finish();
        return null;
    }

    private static Unit dismissSheet(ResumeConfirmFragment resumeConfirmFragment) {
        resumeConfirmFragment.dismiss();
        return null;
    }
}
