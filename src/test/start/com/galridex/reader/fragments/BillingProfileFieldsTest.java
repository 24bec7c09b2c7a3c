/*
 * Walks a signed-in buyer from the store's Algebra Essentials card through the cart to the
 * checkout intent. Two checkout profile fields are then added to the saved organisation config
 * before BillingDetailsActivity is built from that intent. The billing form is checked for the
 * date field's title, empty date line, click listener and error tag, and for the list field's
 * adapter.
 */
package com.galridex.reader.fragments;

import static app.drawer.StoreFragment2Test.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galridex.reader.activity.BillingDetailsActivity;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.utility.SessionUtility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import resources.IdRes;
import testsupport.Buyers;

/**
 * The billing form adds the organisation's checkout fields through their data bindings: a date field
 * (its title, the line of the picked date, its error line) and a list field (its display name first, then its values).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class BillingProfileFieldsTest {

    @Test
    public void theOrganisationsDateAndListFieldsShowOnTheBillingForm() throws Exception {
        SessionUtility session = Buyers.signedIn("bea@acme.test", "bea-pass-17");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View buy = StoreFragment2BuyTest.buyButtonOf(await(home, "Algebra Essentials"));
        shadowOf(home).clearNextStartedActivities();
        buy.performClick();
        // The looper is idled after the buy click so the cart dialog has its view before its
        // checkout button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        CartDialogFragment.getInstance().getView().findViewById(IdRes.btn_checkout).performClick();
        Intent billing = shadowOf(home).getNextStartedActivity();

        // the organisation asks for a date and a list at checkout
        JSONObject config = new JSONObject(session.getOrganisationJson());
        JSONArray fields = new JSONArray()
                .put(new JSONObject().put("key", "dob").put("displayName", "Date of birth").put("type", "date")
                        .put("isPartOfCheckout", true).put("isRequired", true))
                .put(new JSONObject().put("key", "batch").put("displayName", "Batch").put("type", "list")
                        .put("isPartOfCheckout", true).put("listValues", new JSONArray().put("Morning").put("Evening")));
        config.getJSONObject("response").put("userProfileFields", fields);
        // Saved after the billing intent exists but before the activity is built, so the form
        // created during setup reads these two fields.
        session.saveOrganisation(config.toString(), 1);

        BillingDetailsActivity checkout = Robolectric.buildActivity(BillingDetailsActivity.class, billing).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View form = checkout.getBillingFragment().getView();

        TextView title = form.findViewById(IdRes.txt_title_date);
        // The date line and the error line are found through the title's parent, so all three
        // belong to the same field.
        View dateField = (View) title.getParent();
        TextView date = dateField.findViewById(IdRes.txt_date);
        TextView error = dateField.findViewById(IdRes.txt_error);
        // isRequired set to true gives the trailing asterisk; the error line's tag is tag_
        // followed by the field key dob.
        assertEquals("Date of birth*", title.getText().toString());
        assertEquals("tag_dob", error.getTag());

        // the picked date goes to its own line, which opens the picker
        assertEquals("", date.getText().toString());
        assertTrue(date.hasOnClickListeners());

        AutoCompleteTextView list = form.findViewById(IdRes.actv);
        assertEquals("Batch", list.getText().toString());
        ListAdapter values = list.getAdapter();
        // Three entries: the display name at 0, then Morning at 1 and Evening at 2.
        assertEquals(3, values.getCount());
        assertEquals("Evening", values.getItem(2));
    }
}
