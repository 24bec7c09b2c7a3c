package com.galridex.reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.onboarding.activities.LoginActivity;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.SessionUtility;

import resources.BoolRes;

/**
 * The launcher, and the screen the app restarts into. It shows nothing itself: a first launch
 * opens the welcome carousel, a signed-in user goes home, anyone else picks an organisation
 * (multi-org builds where SwitchOrgActivity has stored none yet) or signs in. Extras such as
 * GO_TO_TAB are handed on.
 */
public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
