/*
 * The launching intent picks one of two roles. With a true restart extra, no layout is shown: the
 * stored language is applied, the first launch is marked done when IS_FIRST is true, and one
 * second later the whole process ends. Otherwise it shows a no-connection screen whose labels come
 * from applicationLevel.getLabel, and whose retry button calls AppUtility.restartApp only once a
 * network is available.
 */
package com.galridex.reader.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.LocaleHelper;
import com.galridex.reader.utility.SessionUtility;

import resources.IdRes;
import resources.DrawableRes;
import resources.LayoutRes;
import resources.StringRes;

public class NoConnectionActivity extends AppCompatActivity {
	ApplicationLevel applicationLevel;

	private static void exitApp(){
	    // Ends the whole process, not just this activity.
	    System.exit(0);
	}

	private void retryConnection(View v){
		// Without a network the tap does nothing, and the user stays on this screen.
		if(AppUtility.isNetworkAvailable(this))
			AppUtility.restartApp(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SessionUtility sessionUtility = SessionUtility.getInstance(this);
		Intent startIntent = getIntent();
		if (startIntent.hasExtra("restart") && startIntent.getBooleanExtra("restart", false)) {
			LocaleHelper.setLocale(this, sessionUtility.getLanguage());
			if(startIntent.getBooleanExtra("IS_FIRST", false))
				sessionUtility.markFirstLaunchDone();
			// Posted to a Handler one second ahead, so onCreate returns first and the process ends
			// afterwards.
			new Handler().postDelayed(NoConnectionActivity::exitApp,1000);
		} else {
			setContentView(LayoutRes.activity_no_connection);
			applicationLevel = ApplicationLevel.getInstance();
			Toolbar toolbar = (Toolbar) findViewById(IdRes.toolbar);

			setSupportActionBar(toolbar);

			if (getSupportActionBar() != null) {
				getSupportActionBar().setTitle(applicationLevel.getLabel(StringRes.nointernet, "nointernet"));
			}

			TextView noInternet = (TextView) findViewById(IdRes.no_internet);
			TextView checkInternet = (TextView) findViewById(IdRes.check_internet);
			Button retry = (Button) findViewById(IdRes.retry_label_button);
			ImageView noConnectionImg = (ImageView) findViewById(IdRes.ic_no_connection_icon);

			Drawable drawable = getResources().getDrawable(DrawableRes.ic_no_connection_large);

			noConnectionImg.setImageDrawable(drawable);

			noInternet.setText(applicationLevel.getLabel(StringRes.nointernet, "nointernet"));
			checkInternet.setText(applicationLevel.getLabel(StringRes.checkinternet, "checkinternet"));
			retry.setText(applicationLevel.getLabel(StringRes.retry, "retry"));

			retry.setOnClickListener(this::retryConnection);
		}
	}
}
