package com.galridex.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.onboarding.activities.LoginActivity;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.SessionUtility;

import app.network4.ApiClient;
import app.network4.ApiResponse;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;

import resources.BoolRes;

/**
 * The launcher, and the screen the app restarts into. It shows nothing itself: a first launch
 * opens the welcome carousel, a signed-in user goes home, anyone else picks an organisation
 * (multi-org builds where SwitchOrgActivity has stored none yet) or signs in. Extras such as
 * GO_TO_TAB are handed on. A chosen organisation whose config isn't stored yet has it loaded first.
 */
public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionUtility session = SessionUtility.getInstance(this);
        if (TextUtils.isEmpty(session.getOrganisationJson()) && !TextUtils.isEmpty(session.getOrgDomain())) {
            // an organisation is chosen but its config isn't loaded yet: load it, then route
            new Thread(() -> {
                try {
                    ApiResponse response = ApiClient.doGet("organizations/config", new HashMap<>());
                    if (response != null && response.getStatusCode() == 200) {
                        session.saveOrganisation(response.getBody(), session.getAppVersion());
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
                runOnUiThread(this::route);
            }).start();
        } else {
            route();
        }
    }

    private void route() {
        SessionUtility session = SessionUtility.getInstance(this);
        Intent next;
        if (session.isFirstLaunch()) {
            session.markFirstLaunchDone();
            next = new Intent(this, CourseWelcomeScreenActivity.class);
        } else if (session.isLoggedIn()) {
            next = new Intent(this, HomeActivity.class);
        } else if (getResources().getBoolean(BoolRes.is_galridex_app) && TextUtils.isEmpty(session.getOrgDomain())) {
            next = new Intent(this, SwitchOrgActivity.class);
        } else {
            next = new Intent(this, LoginActivity.class);
            next.putExtra("IS_SIGN_UP", AppUtility.isAuthScreenNotLogin(this));
        }
        if (getIntent().getExtras() != null) next.putExtras(getIntent().getExtras());
        startActivity(next);
        finish();
    }
}
