/*
 * Settings screen in two parts: a language spinner and an account-deletion entry. setUpLanguages
 * fills the shared languages list, which the spinner's positions index into. A pick goes through
 * changeLanguage, which saves the language and restarts from HomeActivity. DeleteAccountSheet
 * calls back into deleteAccount, whose background task posts the request and then, on the main
 * thread, either shows DeleteRequestDialog or a toast.
 */
package com.galridex.reader.home.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.LocaleHelper;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.dialogs.DeleteAccountSheet;
import app.dialogs.DeleteRequestDialog;
import app.network4.ApiClient;
import app.network4.ApiResponse;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

/**
 * App settings: the language (one of the organisation's languages, when it lets learners choose)
 * and the request to delete the own account.
 */
public class SettingsActivity extends BaseActivity {

    /**
     * Position i in the spinner is languages.get(i), so this list and the adapter's names must
     * stay in the same order.
     */
    private final List<String> languages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_settings_screen);
        findViewById(IdRes.back_button).setOnClickListener(v -> finish());
        ((TextView) findViewById(IdRes.settings_title)).setText(applicationLevel.getLocalizedString(StringRes.settings, "settings"));
        ((TextView) findViewById(IdRes.language_label)).setText(applicationLevel.getLocalizedString(StringRes.language, "language"));
        TextView deleteView = findViewById(IdRes.txt_delete_account);
        deleteView.setText(applicationLevel.getLocalizedString(StringRes.delete_account, "delete_account"));
        // Only a signed-in learner sees the delete entry, because the request is sent for the
        // current user id.
        deleteView.setVisibility(sessionUtility.isLoggedIn() ? View.VISIBLE : View.GONE);
        deleteView.setOnClickListener(v -> new DeleteAccountSheet().show(getSupportFragmentManager(), "DeleteAccountSheet"));
        setUpLanguages();
    }

    /** The languages are the keys of the organisation's locale strings ("mlangs"). */
    private void setUpLanguages() {
        JSONObject config = sessionUtility.getOrganisationConfig();
        // A missing config or missing mlangs leaves the list empty before the current language is
        // added.
        JSONObject mlangs = config == null ? null : config.optJSONObject("mlangs");
        if (mlangs != null) {
            for (Iterator<String> it = mlangs.keys(); it.hasNext(); ) languages.add(it.next());
        }
        String current = LocaleHelper.getLanguage(this);
        // The current language is put first when it is missing, so indexOf(current) below is never
        // -1.
        if (!languages.contains(current)) languages.add(0, current);
        // multilanguageSupport defaults to true and canChooseLang to false, and at least two
        // languages are needed. For example, mlangs {en, hi} with current "en" gives two entries,
        // so the row shows only if canChooseLang is true.
        boolean canChoose = sessionUtility.getOrgBoolean("multilanguageSupport", true)
                && sessionUtility.getOrgBoolean("canChooseLang", false) && languages.size() > 1;
        findViewById(IdRes.rl_language).setVisibility(canChoose ? View.VISIBLE : View.GONE);

        List<String> names = new ArrayList<>();
        // Each name is written in its own language; for example, "de" shows as "Deutsch".
        for (String code : languages) names.add(new Locale(code).getDisplayLanguage(new Locale(code)));
        Spinner spinner = findViewById(IdRes.language_spinner);
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        spinner.setSelection(languages.indexOf(current), false);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                changeLanguage(languages.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Stores the choice, drops the cached locale strings and restarts the home screen so every
     * screen is drawn again in the new language.
     */
    private void changeLanguage(String code) {
        // The spinner can report its initial selection as well; because that matches the current
        // language (case ignored), the call returns early and no restart loop starts.
        if (code.equalsIgnoreCase(LocaleHelper.getLanguage(this))) return;
        sessionUtility.setUserDefaultLang(code);
        LocaleHelper.setLocale(this, code);
        // The cached strings are dropped before the restart so that the new screens load the
        // strings for the new locale.
        applicationLevel.resetStrings();
        Intent intent = new Intent(this, HomeActivity.class);
        // Clearing the task removes every older screen, so none is left drawn in the previous
        // language.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /** Called by DeleteAccountSheet: sends the deletion request, shows its outcome, then signs the learner out. */
    public void deleteAccount() {
        // The thread-pool executor lets this task run alongside other AsyncTasks instead of
        // waiting in the serial queue.
        new DeleteAccountTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class DeleteAccountTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected Integer doInBackground(Void... voids) {
            HashMap<String, String> params = new HashMap<>();
            params.put("deleteProfileAgree", "true");
            try {
                ApiResponse response = ApiClient.doPost("users/" + applicationLevel.getUserId() + "/deleteOwnProfile", params);
                return response.getStatusCode();
            } catch (IOException e) {
                // A network failure becomes -1, which onPostExecute treats like any non-200
                // status.
                return -1;
            }
        }

        @Override
        protected void onPostExecute(Integer status) {
            // Only 200 counts as success; -1 and every other status show the generic error toast.
            if (status == 200) {
                // The outcome is shown first; the learner is signed out once it is closed.
                getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                        // The callback fires for every fragment destroyed in this manager, so it
                        // is filtered to the result dialog.
                        if (f instanceof DeleteRequestDialog) AppUtility.logout(SettingsActivity.this);
                    }
                }, false);
                // The callback is registered before the dialog is shown, so the dialog's
                // destruction is always seen.
                new DeleteRequestDialog().show(getSupportFragmentManager(), "DeleteRequestDialog");
            } else {
                Toast.makeText(SettingsActivity.this, applicationLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
            }
        }
    }
}
