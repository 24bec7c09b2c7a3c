/*
 * Runs the sign-in screen, offering email/password, Google and Facebook login plus password reset,
 * and first redirecting to an SSO screen when the organisation enables it. onCreate reads the
 * launch extras into fields, applies organisation settings from SessionUtility to choose which
 * controls show, and wires the buttons. A login attempt runs on an AsyncTask that posts to the
 * "login" endpoint, stores the returned tokens in ApplicationLevel and SessionUtility, then
 * fetches "user/getById" for the user JSON. After a successful login the activity reconciles
 * downloaded books found on disk and routes to a course page, billing, the caller or home, reusing
 * the launch-extra fields. The three tasks share one progressDialog field, which each creates
 * lazily before its request and clears after its result.
 */
package com.galridex.reader.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityCompat;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.segment.analytics.Traits;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.DownloadUtils;
import com.galridex.reader.utility.GoogleSignInHelper;
import com.galridex.reader.utility.KeyboardVisibilityListener;
import com.galridex.reader.utility.SessionUtility;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import app.network4.ApiClient;
import app.network4.ApiResponse;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONObject;

import resources.AnimKeys;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;

public class LoginScreenActivity extends AppCompatActivity {

	/**
	 * Built only by initGoogleLogin, which runs only when Google login is enabled and a client id
	 * is configured; startGoogleSignIn relies on it.
	 */
	private GoogleSignInClient googleSignInClient;
	/**
	 * Stays null unless Facebook login is enabled, which is why onActivityResult checks it before
	 * forwarding results.
	 */
	private CallbackManager facebookCallbackManager;
	private LoginManager facebookLoginManager;
	private SessionUtility session;
	/**
	 * Shared by ResetPasswordTask, SocialLoginTask and EmailLoginTask: each onPreExecute creates
	 * it only when null, and each result handler dismisses it and sets it back to null.
	 */
	private ProgressDialog progressDialog;

	private EditText passwordField;
	private EditText emailField;
	private TextInputLayout emailLayout;
	private TextInputLayout passwordLayout;
	/**
	 * Taken from the GO_TO_TAB extra, then replaced for coaching organisations or filled in for
	 * course platforms; passed on to sign-up and home.
	 */
	private String goToTab;
	private ApplicationLevel applicationLevel;
	/**
	 * Kept as the raw string extra; after a successful login it is compared with "true" to decide
	 * whether to open billing.
	 */
	private String isCartReady;
	/**
	 * When non-empty, shown in an error alert as the last step of onCreate.
	 */
	private String errorMessage = null;
	private String courseWebUrl;
	/**
	 * When true and there is neither a course URL nor a ready cart, a successful login just
	 * finishes this screen.
	 */
	private boolean bookEntityFlag;
	/**
	 * Organisation type; the value "coaching" makes a 403 login response show a plain error alert
	 * instead of the sign-up/try-again dialog.
	 */
	private String appType = "";
	/**
	 * Sole read permission requested from Facebook.
	 */
	private String facebookPermission = "email";
	/**
	 * Empty unless the organisation supports alternate login; then it holds the localized email
	 * label, a slash and the configured alternate name, for example "Email" and "ID" give
	 * "Email/ID". A non-empty value turns off the email format check and changes how the
	 * identifier is sent.
	 */
	private String alternateLoginDisplayName = "";

	/**
	 * Registered in a field initializer because result launchers must be registered before the
	 * activity starts; Google sign-in results are delivered to onGoogleSignInResult.
	 */
	ActivityResultLauncher<Intent> googleSignInLauncher = registerForActivityResult(
			new StartActivityForResult(),
			this::onGoogleSignInResult
	);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applicationLevel = ApplicationLevel.getInstance();
		session = SessionUtility.getInstance(this);
		// FLAG_SECURE blocks screenshots and display on non-secure outputs while this screen is
		// shown.
		if (applicationLevel.isSecureScreenEnabled()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);
		}
		Intent launchIntent = getIntent();
		// Each extra is copied only when present, so a missing extra leaves the field at its
		// default (null, or false for the flag).
		isCartReady = launchIntent.getStringExtra("IS_CART_READY");
		if (launchIntent.hasExtra("ERROR_MESSAGE")) {
			errorMessage = launchIntent.getStringExtra("ERROR_MESSAGE");
		}
		if (launchIntent.hasExtra("COURSE_WEB_URL")) {
			courseWebUrl = launchIntent.getStringExtra("COURSE_WEB_URL");
		}
		if (launchIntent.hasExtra("GO_TO_TAB")) {
			goToTab = launchIntent.getStringExtra("GO_TO_TAB");
		}
		if (launchIntent.hasExtra("BOOK_ENTITY_FLAG")) {
			bookEntityFlag = launchIntent.getBooleanExtra("BOOK_ENTITY_FLAG", false);
		}

		// With SSO enabled the login URL, cart state and tab are forwarded to SSOActivity; the
		// logout URL is added only when is_logout is true, and the course URL only when
		// bookEntityFlag is set.
		if(session.getOrgBoolean("ssoEnabled", false)) {
			Intent intent = new Intent(LoginScreenActivity.this, SSOActivity.class);
			intent.putExtra("IS_CART_READY", isCartReady);
			intent.putExtra("GO_TO_TAB", goToTab);
			if(launchIntent.hasExtra("is_logout") && launchIntent.getBooleanExtra("is_logout", false)) {
				intent.putExtra("LOGOUT_URL", session.getOrgString("ssoLogoutUrl"));
			}
			if(bookEntityFlag && launchIntent.hasExtra("COURSE_WEB_URL")) {
				intent.putExtra("COURSE_WEB_URL", launchIntent.getStringExtra("COURSE_WEB_URL"));
			}

			intent.putExtra("URL", session.getOrgString("ssoLoginUrl"));
			this.startActivity(intent);
			finish();

		}
		applicationLevel = ApplicationLevel.getInstance();

		setContentView(LayoutRes.activity_login_screen);

		// Android 13 (TIRAMISU) and later no longer grant anything through WRITE_EXTERNAL_STORAGE,
		// so only the phone-state permission is requested there; request code 1 is used either
		// way.
		String[] permissionsArray = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE};

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			permissionsArray = new String[]{Manifest.permission.READ_PHONE_STATE};
		}
		if (!AppUtility.hasPermissions(this, permissionsArray)) {
			ActivityCompat.requestPermissions(this, permissionsArray,
					1); // Check for permissions
		}


		// Every visible label goes through getLocalizedString with a string resource and its key
		// name rather than being set directly from resources.
		TextView loginLabelView = (TextView) findViewById(IdRes.loginLabel);
		loginLabelView.setText(applicationLevel.getLocalizedString(StringRes.log_in, "log_in"));

		MaterialButton loginButton = (MaterialButton) findViewById(IdRes.loginButton);
		LinearLayoutCompat loginButtonLayout = (LinearLayoutCompat) findViewById(IdRes.ll_signup);
		AppCompatTextView signupLabel = (AppCompatTextView) findViewById(IdRes.signUpLabel);
		AppCompatTextView signupText = (AppCompatTextView) findViewById(IdRes.signUp_text);


		TextView coachingLoginButton = (TextView) findViewById(IdRes.institute_login_button);
		TextView forgotPasswordButton = (TextView) findViewById(IdRes.forgotPassword);
		LinearLayout loginSignupSeperator = (LinearLayout) findViewById(IdRes.login_signup_seperator);

		passwordField = (EditText) findViewById(IdRes.password);
		emailField = (EditText) findViewById(IdRes.emailId);
		emailLayout = (TextInputLayout) findViewById(IdRes.input_layout_email);
		passwordLayout = (TextInputLayout) findViewById(IdRes.input_layout_password);
		LinearLayoutCompat socialLoginLLayout = (LinearLayoutCompat) findViewById(IdRes.ll_social_login);
		AppCompatImageButton googleLoginLLayout = (AppCompatImageButton) findViewById(IdRes.googleLoginButton);
		AppCompatImageButton fbLoginLLayout = (AppCompatImageButton) findViewById(IdRes.fbLoginButton);

		// Pressing Done on the keyboard while in the password field runs the same attemptLogin as
		// the login button; other editor actions are left to the default handling.
		passwordField.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) ->
				LoginScreenActivity.this.onEditorAction(v, actionId, event));
		// Hides the social login row while the soft keyboard is open and shows it again when the
		// keyboard closes.
		KeyboardVisibilityListener.register(this, (isOpen) -> setSocialLoginVisibility(socialLoginLLayout, isOpen));
		loginButton.setText(applicationLevel.getLocalizedString(StringRes.login, "login"));
		signupLabel.setText(applicationLevel.getLocalizedString(StringRes.signup_label, "signup_label"));
		signupText.setText(applicationLevel.getLocalizedString(StringRes.signup_, "signup_"));

		passwordField.setHint(applicationLevel.getLocalizedString(StringRes.password, "password"));
		forgotPasswordButton.setText(applicationLevel.getLocalizedString(StringRes.forgotpassword, "forgotpassword"));
		emailField.setHint(applicationLevel.getLocalizedString(StringRes.email, "email"));
		// Both fields are revalidated after every edit, so an error shown by a failed attempt
		// clears as soon as the field becomes non-empty.
		emailField.addTextChangedListener(new EmailPasswordWatcher(emailField));
		passwordField.addTextChangedListener(new EmailPasswordWatcher(passwordField));

		// The organisation setting is compared case-insensitively with "true"; when on, the email
		// hint is replaced by the combined label stored in alternateLoginDisplayName.
		if (session.getOrgString("alternateLoginSupport").equalsIgnoreCase("true")) {
			alternateLoginDisplayName = applicationLevel.getLocalizedString(StringRes.email, "email") + "/" + session.getOrgString("altLoginDispName");
			emailField.setHint(alternateLoginDisplayName);
		}

		// Hidden by default; it becomes visible when at least one social login is enabled below,
		// and is hidden again for coaching organisations.
		loginSignupSeperator.setVisibility(View.GONE);

		// Google login needs both the flag and a non-empty Android client id, since that id is
		// used to request the ID token.
		if (session.getOrgString("loginWithGoogle").equalsIgnoreCase("true") &&
				!TextUtils.isEmpty(session.getOrgString("googleLoginClientIdAndroid"))) {
			googleLoginLLayout.setVisibility(View.VISIBLE);
			initGoogleLogin();
			loginSignupSeperator.setVisibility(View.VISIBLE);
		}
		// Enabling Facebook shows its button and registers the login callback before any click can
		// start a login.
		if (session.getOrgString("loginWithFb").equalsIgnoreCase("true")) {
			fbLoginLLayout.setVisibility(View.VISIBLE);
			loginSignupSeperator.setVisibility(View.VISIBLE);
			initFacebookLogin();
		}


		coachingLoginButton.setVisibility(View.GONE);

		TextView additionalRemarkTv = (TextView) findViewById(IdRes.additional_remark);

		// The extra remark is shown only when the package-name string resource contains a
		// particular marker.
		if (this.getResources().getString(StringRes.packageName).contains("iitianspace")) {
			additionalRemarkTv.setVisibility(View.VISIBLE);
		} else {
			additionalRemarkTv.setVisibility(View.GONE);
		}

		// Coaching organisations lose the sign-up link and separator and always land on the
		// default library tab, replacing any GO_TO_TAB extra.
		appType = session.getOrganisationType();
		if (session.getOrganisationType().equals("coaching")) {
			loginButtonLayout.setVisibility(View.GONE);
			loginSignupSeperator.setVisibility(View.GONE);
			goToTab = AppUtility.getDefaultLibraryTab(this);
		} else {
			// For other organisations an explicit tab from the launch intent wins; only when none
			// was given does a course platform fall back to its landing tab.
			if (goToTab == null || goToTab.isEmpty()) {
				if(session.isCoursePlatform()) {
					goToTab = AppUtility.getLandingScreenTab(this);

				}

			}
		}

		googleLoginLLayout.setOnClickListener((v)-> this.startGoogleSignIn(v));

		fbLoginLLayout.setOnClickListener((v)-> this.startFacebookLogin(v));

		coachingLoginButton.setOnClickListener((v)-> this.openInstituteLogin(v));

		loginButton.setOnClickListener((v)-> this.onLoginClicked(v));

		forgotPasswordButton.setOnClickListener((v)-> this.onForgotPasswordClicked(v));

		loginButtonLayout.setOnClickListener((v)-> this.openSignUp(v));
		// Surfaces an error passed in by the launching screen once the layout is ready.
		if (errorMessage != null && errorMessage.length() > 0) {
			AppUtility.showAlertDialog(
					LoginScreenActivity.this,
					applicationLevel.getLocalizedString(StringRes.error, "error"),
					errorMessage
			);
		}
	}

	/**
	 * Visibility follows the keyboard state exactly: open means GONE, closed means VISIBLE.
	 */
	private static void setSocialLoginVisibility(LinearLayoutCompat socialLoginLLayout, boolean isOpen) {
		Log.d("keyboard", "keyboard visible: "+isOpen);
		if(isOpen) {
			socialLoginLLayout.setVisibility(View.GONE);
		} else {
			socialLoginLLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returning true consumes the Done action so the IME does not also apply its default
	 * behaviour.
	 */
	private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			attemptLogin();
			return true; // Indicate that the action was handled
		}
		return false;
	}

	/**
	 * Hands the Google sign-in intent to the launcher registered in the field initializer; the
	 * result comes back through onGoogleSignInResult.
	 */
	private void startGoogleSignIn(View v) {
		Intent signInIntent = googleSignInClient.getSignInIntent();
		googleSignInLauncher.launch(signInIntent);
	}

	/**
	 * The Facebook result returns through onActivityResult into the callback manager and then to
	 * the callback registered in initFacebookLogin.
	 */
	private void startFacebookLogin(View v) {
		facebookLoginManager.logInWithReadPermissions(this, Arrays.asList(facebookPermission));
	}

	/**
	 * Forwards cart state and the book flag, then finishes this screen so back does not return to
	 * it.
	 */
	private void openInstituteLogin(View v) {
		Intent i = new Intent(LoginScreenActivity.this, InstituteUserLoginActivity.class);
		i.putExtra("IS_CART_READY", isCartReady);
		i.putExtra("BOOK_ENTITY_FLAG", bookEntityFlag);
		startActivity(i);
		finish();
	}

	private void onLoginClicked(View v) {
		attemptLogin();
	}

	/**
	 * Uses the trimmed email field; an empty or malformed address gives the same alert, and only a
	 * valid one opens the confirmation dialog whose OK button starts the reset.
	 */
	private void onForgotPasswordClicked(View v) {
		String email = emailField.getText().toString().trim();
		String error = "";
		if (email.length() == 0) {
			error = applicationLevel.getLocalizedString(StringRes.valid_email_id_alert, "valid_email_id_alert");
		} else if (!AppUtility.isValidEmail(email)) {
			error = applicationLevel.getLocalizedString(StringRes.valid_email_id_alert, "valid_email_id_alert");
		}

		if (error.length() != 0) {
			AppUtility.showAlertDialog(LoginScreenActivity.this, applicationLevel.getLocalizedString(StringRes.error, "error"), error);
		} else {
			// The dialog is cancelable, so dismissing it without pressing OK sends no reset
			// request.
			new AlertDialog.Builder(LoginScreenActivity.this)
					.setTitle(applicationLevel.getLocalizedString(StringRes.reset_password, "reset_password"))
					.setMessage(applicationLevel.getLocalizedString(StringRes.resetpasswordconfmsg, "resetpasswordconfmsg"))
					.setCancelable(true)
					.setNeutralButton(applicationLevel.getLocalizedString(StringRes.ok, "ok"),
							( dialog, which) -> sendPasswordReset(email, dialog, which))
					.show();
		}
	}

	/**
	 * Connectivity is checked before the task is created, so offline users get a toast and no
	 * progress dialog.
	 */
	private void sendPasswordReset(String email, DialogInterface dialog, int which) {
		if (AppUtility.isNetworkConnected(LoginScreenActivity.this)) {
			new ResetPasswordTask().execute(email);
		} else {
			Toast.makeText(LoginScreenActivity.this, applicationLevel.getLocalizedString(StringRes.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Passes the same context extras as the other exits, including the course URL only when one
	 * was given, and finishes this screen.
	 */
	private void openSignUp(View v) {
		Intent i = new Intent(LoginScreenActivity.this, UserSignUpActivity.class);
		i.putExtra("IS_CART_READY", isCartReady);
		i.putExtra("BOOK_ENTITY_FLAG", bookEntityFlag);
		i.putExtra("GO_TO_TAB", goToTab);
		if (courseWebUrl != null) {
			i.putExtra("COURSE_WEB_URL", courseWebUrl);
		}
		startActivity(i);
		finish();
		// Called after startActivity and finish so the slide animation applies to this transition.
		overridePendingTransition(AnimKeys.bottom_in, AnimKeys.top_out);
	}

	/**
	 * Checks only that the identifier is non-empty; the email format check happens later in
	 * attemptLogin and only when alternate login is off.
	 */
	private boolean validateEmail() {
		String email = emailField.getText().toString().trim().trim();

		if (email.isEmpty()) {
			String emptyAlertMessage;
			if (alternateLoginDisplayName.length() == 0) {
				emptyAlertMessage = applicationLevel.getLocalizedString(StringRes.valid_email_id_alert, "valid_email_id_alert");
			} else {
				emptyAlertMessage = applicationLevel.getLocalizedFormattedString(StringRes.please_enter_post_parameter, "please_enter_post_parameter", alternateLoginDisplayName);
			}
			emailLayout.setError(emptyAlertMessage);
			focusAndShowKeyboard(emailField);
			return false;
		}
		// Disabling the error as well as clearing it removes the space the layout reserved for the
		// message.
		emailLayout.setError(null);
		emailLayout.setErrorEnabled(false);

		return true;
	}

	/**
	 * A whitespace-only password counts as empty here, although attemptLogin sends the password
	 * untrimmed.
	 */
	private boolean validatePassword() {
		if (passwordField.getText().toString().trim().isEmpty()) {
			passwordLayout.setError(applicationLevel.getLocalizedString(StringRes.please_enter_password, "please_enter_password"));
			focusAndShowKeyboard(passwordField);
			return false;
		}
		passwordLayout.setError(null);
		passwordLayout.setErrorEnabled(false);
		return true;
	}

	/**
	 * One watcher class serves both fields and picks which check to run from the id of the view it
	 * was created with.
	 */
	private class EmailPasswordWatcher implements TextWatcher {

		private View view;

		private EmailPasswordWatcher(View view) {
			this.view = view;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable editable) {
			// Ids other than the email and password fields are ignored.
			if (view.getId() == IdRes.emailId) {
				validateEmail();
			} else if (view.getId() == IdRes.password) {
				validatePassword();
			}
		}
	}

	/**
	 * The soft input mode is changed only if the field actually took focus.
	 */
	private void focusAndShowKeyboard(View editText) {
		if(editText.requestFocus()) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

	/**
	 * getResult throws ApiException when sign-in failed; that case is only logged, with no message
	 * shown to the user.
	 */
	private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
		try {
			GoogleSignInAccount account =
					completedTask.getResult(ApiException.class);
			String idToken = account.getIdToken();
			// Without an ID token the server cannot verify the account, so the user is asked to
			// log in by email instead.
			if (idToken == null) {
				Toast.makeText(LoginScreenActivity.this, applicationLevel.getLocalizedString(StringRes.please_login_via_email, "please_login_via_email"), Toast.LENGTH_LONG).show();
			} else {
				String group = "google";
				new SocialLoginTask().execute(group, idToken);
			}
		} catch (ApiException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any result other than RESULT_OK, such as the user backing out of the account chooser, ends
	 * in the same log-in-by-email toast.
	 */
	private void onGoogleSignInResult(ActivityResult result) {
		if (result.getResultCode() == RESULT_OK) {
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(result.getData());
			handleGoogleSignInResult(task);
		} else {
			Toast.makeText(LoginScreenActivity.this, applicationLevel.getLocalizedString(StringRes.please_login_via_email, "please_login_via_email"), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Only Facebook results need forwarding here; Google results arrive through the registered
	 * launcher instead.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (facebookCallbackManager != null) {
			facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Signs out through the helper with the organisation's client id, then builds a client that
	 * requests the email and an ID token for that same client id.
	 */
	private void initGoogleLogin() {
		GoogleSignInHelper.signOutGoogle(session.getOrgString("googleLoginClientIdAndroid"));

		GoogleSignInOptions gso = new GoogleSignInOptions
				.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail()
				.requestIdToken(session.getOrgString("googleLoginClientIdAndroid"))
				.build();

		googleSignInClient = GoogleSignIn.getClient(this, gso);
	}

	/**
	 * Clears the helper's session, then creates the callback manager and registers a callback on
	 * the shared LoginManager; this must happen before startFacebookLogin can run.
	 */
	private void initFacebookLogin() {
		GoogleSignInHelper.clearSession();
		facebookCallbackManager = CallbackManager.Factory.create();
		facebookLoginManager = LoginManager.getInstance();
		// Cancel is only logged, errors show the log-in-by-email toast, and success starts a Graph
		// request for the user id.
		facebookLoginManager.registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onCancel() {
				Log.d("LoginScreenActivity", "onCancel: ");
			}

			@Override
			public void onError(FacebookException error) {
				Toast.makeText(LoginScreenActivity.this, applicationLevel.getLocalizedString(StringRes.please_login_via_email, "please_login_via_email"), Toast.LENGTH_LONG).show();
				error.printStackTrace();
			}

			@Override
			public void onSuccess(LoginResult loginResult) {
				Log.d("LoginScreenActivity", "onSuccess: " + loginResult.toString());
				final LoginResult finalLoginResult = loginResult;
				// The Graph response supplies the user id, which is sent with the access token to
				// SocialLoginTask as ("fb", id, token); a missing or malformed response throws
				// inside the lambda and is only logged.
				GraphRequest request = GraphRequest.newMeRequest(finalLoginResult.getAccessToken(),
						(object, fbResponse) -> {
							try {
								String group = "fb";
								new SocialLoginTask().execute(group, fbResponse.getJSONObject().getString("id"), finalLoginResult.getAccessToken().getToken());
							} catch (Exception e) {
								e.printStackTrace();
							}
						});
				// Limits the Graph "me" request to the id field, the only value the login request
				// needs.
				Bundle parameters = new Bundle();
				parameters.putString("fields", "id");
				request.setParameters(parameters);
				request.executeAsync();
			}
		});
	}

	/**
	 * Dropping the reference lets a task that finishes after destruction skip dismissing a dialog
	 * tied to this activity.
	 */
	@Override
	public void onDestroy() {
		progressDialog = null;
		super.onDestroy();
	}

	/**
	 * Dismisses a showing progress dialog when the screen leaves the foreground but keeps the
	 * field, so a later onPreExecute can show the same instance again.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Checks run in order: non-empty identifier, non-empty password, email format when alternate
	 * login is off, then connectivity; the first failure stops the attempt.
	 */
	private void attemptLogin() {
		if (!validateEmail()) {
			return;
		}

		if (!validatePassword()) {
			return;
		}

		String email = emailField.getText().toString().trim();
		String password = passwordField.getText().toString();
		// With alternate login on, any non-empty identifier passes here; the format check applies
		// only to plain email login.
		if (alternateLoginDisplayName.isEmpty() && !AppUtility.isValidEmail(email)) {
			emailLayout.setError(applicationLevel.getLocalizedString(StringRes.valid_email_id_alert, "valid_email_id_alert"));
			focusAndShowKeyboard(emailField);
		} else {
			if (AppUtility.isNetworkConnected(getApplicationContext())) {
				// Hides the keyboard before the progress dialog appears, using the focused view's
				// window token when there is one.
				View view = this.getCurrentFocus();
				if (view != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				// Arguments are the trimmed identifier and the untrimmed password, in that order,
				// matching loginWithEmail.
				new EmailLoginTask().execute(email, password);
			} else {
				Toast.makeText(LoginScreenActivity.this, applicationLevel.getLocalizedString(StringRes.no_internet_connection2, "no_internet_connection2"), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Raw AsyncTask: the first argument is the email, and the result is the string "true" for a
	 * 200 response or "500" for any other status.
	 */
	private class ResetPasswordTask extends AsyncTask {

		String resetEmail = "";
		String resetMessage = "";

		/**
		 * The request keeps the placeholder response if doPost throws, and that placeholder's
		 * status code then decides the result.
		 */
		protected String requestPasswordReset(String... args) {
			ApiResponse response = new ApiResponse("", AppUtility.pendingCount);
			Map<String, String> data = new HashMap<String, String>();

			// Course platforms use the v2 reset endpoint and all others use v1.
			String apiName = session.isCoursePlatform() ? "users/resetPassword/v2" : "users/resetPassword/v1";
			String email = session.getOrganisationAlias() + "-" + args[0];
			data.put("email", email);
			try {
				response = ApiClient.doPost(apiName, data);
			} catch (IllegalStateException | IOException e1) {
				e1.printStackTrace();
			}
			// A 200 response returns "true" even if the body fails to parse; parse errors are only
			// logged and leave the defaults empty.
			if (response.getStatusCode() == 200) {
				try {
					JSONObject object = new JSONObject(response.getBody());
					// A status field equal to "123" selects the localized valid-user alert, but a
					// message field, read afterwards, replaces it.
					if (object.has("status") && object.getString("status").equals("123")) {
						resetMessage = applicationLevel.getLocalizedString(StringRes.valid_user_alert, "valid_user_alert");
					}

					if (object.has("email")) {
						resetEmail = object.getString("email");
					}

					if (object.has("message")) {
						resetMessage = object.getString("message");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The parsed email and message are kept in fields because onResetResult runs on
				// the main thread and needs them there.
				return "true";
			} else {
				return "500";
			}
		}

		@Override
		protected Object doInBackground(Object[] args) {
			return requestPasswordReset(java.util.Arrays.copyOf(args, args.length, String[].class));
		}

		/**
		 * Dismisses the shared progress dialog first, then shows the outcome.
		 */
		protected void onResetResult(String result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// Empty fields fall back to the typed email and a localized success message formatted
			// with that email.
			if (result.equals("true")) {
				if (resetEmail.isEmpty()) {
					resetEmail = emailField.getText().toString().trim();
				}

				if (resetMessage.isEmpty()) {
					resetMessage = applicationLevel.getLocalizedFormattedString(StringRes.reset_password_success_msg, "reset_password_success_msg", resetEmail);
				}

				// An alert needs a live window, so a finishing activity gets a toast instead.
				if (!isFinishing()) {
					AppUtility.showAlertDialog(LoginScreenActivity.this, applicationLevel.getLocalizedString(StringRes.reset_password, "reset_password"), resetMessage);
				} else {
					Toast.makeText(LoginScreenActivity.this, resetMessage, Toast.LENGTH_LONG).show();
				}

			} else if (result.equals("500")) {
				// Any non-200 reset response is reported as no user existing for that email.
				AppUtility.showAlertDialog(LoginScreenActivity.this, applicationLevel.getLocalizedString(StringRes.error, "error"), applicationLevel.getLocalizedString(StringRes.no_user_exist_msg, "no_user_exist_msg"));
			} else {
				AppUtility.showAlertDialog(LoginScreenActivity.this, applicationLevel.getLocalizedString(StringRes.error, "error"), applicationLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"));
			}
		}

		@Override
		protected void onPostExecute(Object o) {
			onResetResult((String) o);
		}

		/**
		 * Creates the shared spinner on first use, non-cancelable so the user cannot dismiss it
		 * mid-request, and shows it unless it is already visible.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(LoginScreenActivity.this);
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(applicationLevel.getLocalizedString(StringRes.resetting_password, "resetting_password"));
			}
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}
	}

	/**
	 * Fields keep the sign-in inputs and parsed identity so onLoginResult can pass them to sign-up
	 * when the account is new.
	 */
	private class SocialLoginTask extends AsyncTask {
		String message;
		ApiResponse response = new ApiResponse("", AppUtility.pendingCount);
		String email = "";
		String firstName = "";
		String group = "";
		String fbUserId = "";
		String fbAccessToken = "";
		String idToken = "";
		int errorCode = 0;

		/**
		 * Arguments are ("fb", userId, accessToken) for Facebook or (group, idToken) for Google;
		 * device details and, when set, the institute pubId are added to the form.
		 */
		protected String loginWithSocial(String... args) {
			Map<String, String> data = new HashMap<String, String>();

			data.put("group", args[0]);
			group = args[0];
			// The group value alone chooses between the Facebook pair and the ID token field.
			if (args[0].equals("fb")) {
				data.put("userID", args[1]);
				data.put("accessToken", args[2]);
				fbUserId = args[1];
				fbAccessToken = args[2];
			} else {
				data.put("id_token", args[1]);
				idToken = args[1];
			}
			data.put("app", "android");
			data.put("model", applicationLevel.getDeviceModel());
			data.put("deviceId", AppUtility.getDeviceId(LoginScreenActivity.this));
			data.put("osversion", applicationLevel.getOsVersion());
			// pubId is sent only when the session holds a non-empty institute pub id.
			if (session.getInstitutePubId().length() > 0) {
				data.put("pubId", session.getInstitutePubId());
			}

			try {
				response = ApiClient.doPost("login", data);
			} catch (IllegalStateException | IOException e1) {
				e1.printStackTrace();
			}
			// Any exception while reading the response, such as a missing required key or invalid
			// JSON, is logged and gives "false".
			try {
				if (response.getStatusCode() == 200) {
					JSONObject responseObject = new JSONObject(response.getBody());
					// A new account stops here before any token is stored, returning
					// "status_new_account" with the email and first name if present.
					if (responseObject.has("newAccount") && responseObject.getBoolean("newAccount")) {
						if (responseObject.has("email")) {
							email = responseObject.getString("email");
						}

						if (responseObject.has("fname")) {
							firstName = responseObject.getString("fname");
						}
						return "status_new_account";
					}

					if (responseObject.has("userEmail")) {
						email = responseObject.getString("userEmail");
					}
					// _id, userId and authToken are required and throw if missing; the
					// microservice and community tokens use optString, so missing ones become
					// empty strings.
					applicationLevel.setUserDocumentId(responseObject.getString("_id"));
					applicationLevel.setUserId(responseObject.getString("userId"));
					applicationLevel.setAuthToken(responseObject.getString("authToken"));
					applicationLevel.setMicroserviceAuthToken(responseObject.optString("microserviceAuthToken"));
					applicationLevel.setCommunityToken(responseObject.optString("communityToken"));
					if (responseObject.has("booksLastReadLocation")) {
						session.setLastReadLocationOnline(responseObject.getJSONObject("booksLastReadLocation").toString());
					}
					// Only one download list is stored: downloadedBooks takes precedence, and
					// downloadedCourses is used only when it is absent.
					if (responseObject.has("downloadedBooks")) {
						session.setDownloadedBooksCount(responseObject.getJSONArray("downloadedBooks").toString());
						session.syncDownloadedBooks(LoginScreenActivity.this, responseObject.getString("userId"));
					} else if (responseObject.has("downloadedCourses")) {
						session.setDownloadedCoursesCount(responseObject.getJSONArray("downloadedCourses").toString());
					}
					// Saves the group login session with the email, login group, phone (empty when
					// absent), user id and auth token.
					session.saveGroupLoginSession(email, args[0], responseObject.optString("phone", ""), "", responseObject.getString("userId"), responseObject.getString("authToken"));
					// add the email in email2 setting
					session.setEmail2(email);
					// Register FCM token after user login.
					AppUtility.registerFcmToken(session.getFcmPushToken());
					// Reuses the emptied map for a parameterless user/getById request; a non-200
					// reply returns "false" even though the login tokens above are already saved.
					data.clear();
					response = new ApiResponse("", AppUtility.pendingCount);
					try {
						response = ApiClient.doGet("user/getById", data);
					} catch (IllegalStateException | IOException e1) {
						e1.printStackTrace();
					}
					if (response.getStatusCode() == 200) {
						responseObject = new JSONObject(response.getBody());
						if (responseObject.has("loginToken")) {
							session.setLoginToken(responseObject.getString("loginToken"));
						}
						session.setUserJson(responseObject.toString());
						return "true";
					} else {
						return "false";
					}
				} else if (response.getStatusCode() == 403) {
					if (response.getBody().contains("message"))
						message = new JSONObject(response.getBody()).getString("message");
					if (response.getBody().contains("errorCode"))
						errorCode = new JSONObject(response.getBody()).getInt("errorCode");
					return "403";
				} else {
					return "false";
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "false";
			}
		}

		@Override
		protected Object doInBackground(Object[] args) {
			return loginWithSocial(java.util.Arrays.copyOf(args, args.length, String[].class));
		}

		/**
		 * Dismisses the shared progress dialog, then branches on the string produced by
		 * loginWithSocial.
		 */
		protected void onLoginResult(String result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// A new social account goes to sign-up in a cleared task with the group, name, email
			// and either the Facebook pair or the Google ID token, so sign-up can finish
			// registration.
			if (result.equals("status_new_account")) {
				Intent intent = new Intent(LoginScreenActivity.this, UserSignUpActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.putExtra("group", group);
				intent.putExtra("FNAME", firstName);
				intent.putExtra("EMAIL_ID", email);
				if (group.equals("fb")) {
					intent.putExtra("userID", fbUserId);
					intent.putExtra("accessToken", fbAccessToken);
				} else {
					intent.putExtra("id_token", idToken);
				}
				startActivity(intent);
				finish();
			} else if (result.equals("true")) {
				finish();
				// When analytics is on, identifies the user with email, name, phone and a creation
				// time formatted as "dd/MM/yyyy hh:mm aaa", then tracks a user_sign_in event.
				if (applicationLevel.isAnalyticsEnabled()) {
					Analytics.with(LoginScreenActivity.this).identify(applicationLevel.getUserId(), new Traits().
							putEmail((session.getLoggedInEmail())).
							putName(session.getUserJsonString("fname")).putPhone(session.getUserJsonString("phone")).
							putCreatedAt(AppUtility.formatMillisWithPattern(System.currentTimeMillis(), "dd/MM/yyyy hh:mm aaa")), null);

					Analytics.with(LoginScreenActivity.this).track("user_sign_in",
							new Properties().putValue("userId", applicationLevel.getUserId()).
									putValue("createdAt", AppUtility.formatMillisWithPattern(System.currentTimeMillis(), "dd/MM/yyyy hh:mm aaa")).
									putValue("deviceCategory", session.getStringPref("device_category")).putValue("deviceType", "Android"));

				}
				// With no saved base path, the default download directory is checked for this
				// user's folder; the base path is saved only if at least one book folder is found
				// there.
				if (session.getDownloadBasePath("").isEmpty()) {
					String downloadPath = DownloadUtils.getDownloadDirectory(LoginScreenActivity.this);
					// Replaces "Download" with ".Download" so the hidden folder is used, for
					// example ".../Download" becomes ".../.Download"; paths already holding
					// ".Download" are left as they are.
					if (!downloadPath.contains(".Download")) {
						downloadPath = downloadPath.replace("Download", ".Download");
					}
					String absolutePath = downloadPath + "/" + applicationLevel.getUserId();
					File rootDirectory = new File(absolutePath);
					if (rootDirectory.exists()) {
						if (markDownloadedBooks(rootDirectory)) {
							session.setDownloadBasePath(downloadPath, "");
							session.setNewDownloadPath();
						}

					}

				} else {
					// With a saved base path, the user id is appended unless already present, and
					// books are re-marked only when disk holds more than recorded, for example 5
					// folders against a count of 3.
					int bookCount = DownloadUtils.getDownloadCount(session);
					String absolutePath = session.getDownloadBasePath("");
					if (!absolutePath.contains(applicationLevel.getUserId())) {
						absolutePath = session.getDownloadBasePath("") + "/" + applicationLevel.getUserId();
					}
					File rootDirectory = new File(absolutePath);
					if (rootDirectory.exists()) {
						int downloadedCount = countDownloadedBooks(rootDirectory);
						if (downloadedCount > bookCount) {
							markDownloadedBooks(rootDirectory);
						}
					}

				}
				// Navigation precedence: a course URL opens the course landing page, then a cart
				// marked "true" opens billing, then the book flag just finishes, otherwise home
				// opens in a cleared task.
				if (courseWebUrl != null) {
					Intent landingIntent = AppUtility.getCourseLandingPageIntent(LoginScreenActivity.this);
					landingIntent.putExtra("COURSE_WEB_URL", courseWebUrl);
					startActivity(landingIntent);
				} else if (isCartReady.equals("true")) {
					Intent intent = new Intent(LoginScreenActivity.this, BillingDetailsActivity.class);
					startActivity(intent);
					finish();
				} else if (bookEntityFlag) {
					finish();
				} else {
					Intent intent = new Intent(LoginScreenActivity.this, HomeActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.putExtra("IS_FROM_LOGIN_REGISTER", true);
					intent.putExtra("GO_TO_TAB", goToTab);
					startActivity(intent);
					finish();
				}
			} else if (result.equals("404")) {
				String displayMessage;
				if (alternateLoginDisplayName.length() == 0) {
					displayMessage = applicationLevel.getLocalizedString(StringRes.wrong_email_or_password_msg, "wrong_email_or_password_msg");
				} else {
					displayMessage = applicationLevel.getLocalizedFormattedString(StringRes.wrong_email_or_password_parameterized_msg,
							"wrong_email_or_password_parameterized_msg", alternateLoginDisplayName);
				}
				Toast.makeText(LoginScreenActivity.this, displayMessage, Toast.LENGTH_LONG).show();
			} else if (result.equals("403") && !isFinishing()) {
				// A 403 is handled only while the activity is not finishing; error codes 100 or
				// 102, or a coaching organisation, get a plain alert with the server message.
				if (errorCode == 100 || errorCode == 102 || appType.equals("coaching")) {
					AppUtility.showAlertDialog(
							LoginScreenActivity.this,
							applicationLevel.getLocalizedString(StringRes.error, "error"),
							message
					);
				} else {
					new AlertDialog.Builder(LoginScreenActivity.this)
							.setTitle(applicationLevel.getLocalizedString(StringRes.authentication_error, "authentication_error"))
							.setMessage(message)
							.setCancelable(true)
							.setPositiveButton(applicationLevel.getLocalizedString(StringRes.signup, "signup"),
									( dialog, which) -> openSignUpFromDialog(dialog, which))
							.setNegativeButton(applicationLevel.getLocalizedString(StringRes.try_again, "try_again"),
									( dialog, which) -> dismissDialog( dialog, which))
							.show();
				}
			} else {
				// Any other result, including "false", shows the generic something-went-wrong
				// toast.
				Toast.makeText(LoginScreenActivity.this, applicationLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
			}
		}

		/**
		 * Unlike openSignUp, this does not finish the login screen, so back returns here.
		 */
		private void openSignUpFromDialog( DialogInterface dialog, int which) {
			dialog.dismiss();
			Intent intent = new Intent(LoginScreenActivity.this, UserSignUpActivity.class);
			intent.putExtra("IS_CART_READY", isCartReady);
			intent.putExtra("BOOK_ENTITY_FLAG", bookEntityFlag);
			intent.putExtra("GO_TO_TAB", goToTab);
			if (courseWebUrl != null) {
				intent.putExtra("COURSE_WEB_URL", courseWebUrl);
			}
			startActivity(intent);
		}

		private static void dismissDialog( DialogInterface dialog, int which) {
			dialog.dismiss();
		}

		@Override
		protected void onPostExecute(Object o) {
			onLoginResult((String) o);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(LoginScreenActivity.this);
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(applicationLevel.getLocalizedString(StringRes.loading, "loading"));
			}
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}
	}

	/**
	 * Expects root/course/book folders: every course folder id is recorded, each book folder is
	 * added as DOWNLOADED with -1, and true is returned when at least one book folder was found.
	 */
	private boolean markDownloadedBooks(File rootDirectory) {
		File[] courses = rootDirectory.listFiles();
		boolean downloaded = false;
		// Plain files at either level are skipped.
		for (File course : courses) {
			if (course.isDirectory()) {
				File[] bookList = course.listFiles();
				session.addDownloadedCourseId(course.getName());
				for (File book : bookList) {
					if (book.isDirectory()) {
						DownloadUtils.addDownloadEntry(session, course.getName(), book.getName(), "DOWNLOADED", -1);
						downloaded = true;
					}
				}
			}
		}
		return downloaded;
	}

	/**
	 * Counts book folders with the same two-level walk as markDownloadedBooks but changes nothing
	 * in the session.
	 */
	private int countDownloadedBooks(File rootDirectory) {
		int count = 0;
		File[] courses = rootDirectory.listFiles();
		for (File course : courses) {
			if (course.isDirectory()) {
				File[] bookList = course.listFiles();
				for (File book : bookList) {
					if (book.isDirectory()) {
						count++;
					}
				}
			}
		}
		return count;
	}

	/**
	 * Email login task: takes (identifier, password) and returns "true", "403" or "false" from
	 * loginWithEmail.
	 */
	private class EmailLoginTask extends AsyncTask {
		String message;
		ApiResponse response = new ApiResponse("", AppUtility.pendingCount);
		String email = "";
		String password = "";
		int errorCode = 0;

		/**
		 * Builds the same device fields as the social login, but sends an identifier and password
		 * instead of a provider token.
		 */
		protected String loginWithEmail(String... args) {

			Map<String, String> data = new HashMap<String, String>();
			if (alternateLoginDisplayName.length() == 0 || args[0].indexOf('@') > 0) {
				email = session.getOrganisationAlias() + "-" + args[0];
				session.setEmail2(email);
				data.put("email", email);
			} else {
				data.put("email", args[0]);
				session.setEmail2(args[0]);
			}

			// The password is sent exactly as typed, including surrounding spaces.
			data.put("password", args[1]);
			password = args[1];
			data.put("app", "android");
			data.put("model", applicationLevel.getDeviceModel());
			data.put("deviceId", AppUtility.getDeviceId(LoginScreenActivity.this));
			data.put("osversion", applicationLevel.getOsVersion());
			// pubId is sent only when the session holds a non-empty institute pub id.
			if (session.getInstitutePubId().length() > 0) {
				data.put("pubId", session.getInstitutePubId());
			}

			try {
				response = ApiClient.doPost("login", data);
			} catch (IllegalStateException | IOException e1) {
				e1.printStackTrace();
			}
			try {
				// A userEmail in the response replaces the prefixed identifier before the session
				// is saved.
				if (response.getStatusCode() == 200) {
					JSONObject responseObject = new JSONObject(response.getBody());
					if (responseObject.has("userEmail")) {
						email = responseObject.getString("userEmail");
					}
					applicationLevel.setUserDocumentId(responseObject.getString("_id"));
					applicationLevel.setUserId(responseObject.getString("userId"));
					applicationLevel.setAuthToken(responseObject.getString("authToken"));
					applicationLevel.setMicroserviceAuthToken(responseObject.optString("microserviceAuthToken"));
					applicationLevel.setCommunityToken(responseObject.optString("communityToken"));
					if (responseObject.has("booksLastReadLocation"))
						session.setLastReadLocationOnline(responseObject.getJSONObject("booksLastReadLocation").toString());
					// As in the social login, downloadedBooks wins over downloadedCourses when
					// both are present.
					if (responseObject.has("downloadedBooks")) {
						session.setDownloadedBooksCount(responseObject.getJSONArray("downloadedBooks").toString());
						session.syncDownloadedBooks(LoginScreenActivity.this, responseObject.getString("userId"));
					} else if (responseObject.has("downloadedCourses")) {
						session.setDownloadedCoursesCount(responseObject.getJSONArray("downloadedCourses").toString());
					}
					// Unlike the group session, this save stores the password as well as the
					// email, phone, user id and auth token.
					session.saveLoginSession(email, args[1], responseObject.optString("phone", ""), "", responseObject.getString("userId"), responseObject.getString("authToken"));
					// Register FCM token after user login.
					AppUtility.registerFcmToken(session.getFcmPushToken());
					// Follow-up user/getById call; only a 200 reply yields "true" and stores the
					// user JSON and any login token.
					data.clear();
					response = new ApiResponse("", AppUtility.pendingCount);
					try {
						response = ApiClient.doGet("user/getById", data);
					} catch (IllegalStateException | IOException e1) {
						e1.printStackTrace();
					}
					if (response.getStatusCode() == 200) {
						responseObject = new JSONObject(response.getBody());
						if (responseObject.has("loginToken")) {
							session.setLoginToken(responseObject.getString("loginToken"));
						}
						session.setUserJson(responseObject.toString());
						return "true";
					} else {
						return "false";
					}
				} else if (response.getStatusCode() == 403) {
					// Here message and errorCode are read unconditionally, so a 403 body lacking
					// either key throws and is reported as "false".
					message = new JSONObject(response.getBody()).getString("message");
					errorCode = new JSONObject(response.getBody()).getInt("errorCode");
					return "403";
				} else {
					return "false";
				}
			} catch (Exception e) {
				// Parse failures and missing required keys all end as "false" and the generic
				// toast.
				e.printStackTrace();
				return "false";
			}
		}

		@Override
		protected Object doInBackground(Object[] args) {
			return loginWithEmail(java.util.Arrays.copyOf(args, args.length, String[].class));
		}

		/**
		 * Same handling as the social task's result except that there is no new-account branch.
		 */
		protected void onLoginResult(String result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// On success: finish, optional analytics, download reconciliation, then navigation in
			// the same precedence as the social login.
			if (result.equals("true")) {
				finish();
				if (applicationLevel.isAnalyticsEnabled()) {
					Analytics.with(LoginScreenActivity.this).identify(applicationLevel.getUserId(), new Traits().
							putEmail((session.getLoggedInEmail())).
							putName(session.getUserJsonString("fname")).putPhone(session.getUserJsonString("phone")).
							putCreatedAt(AppUtility.formatMillisWithPattern(System.currentTimeMillis(), "dd/MM/yyyy hh:mm aaa")), null);

					Analytics.with(LoginScreenActivity.this).
							track("user_sign_in",
									new Properties().putValue("userId", applicationLevel.getUserId()).
											putValue("createdAt", AppUtility.formatMillisWithPattern(System.currentTimeMillis(), "dd/MM/yyyy hh:mm aaa")).
											putValue("deviceCategory", session.getStringPref("device_category")).putValue("deviceType", "Android"));

				}
				// With no saved base path, the per-user folder under the hidden download directory
				// is scanned and the path is saved only when a book folder exists.
				if (session.getDownloadBasePath("").isEmpty()) {
					String downloadPath = DownloadUtils.getDownloadDirectory(LoginScreenActivity.this);
					if (!downloadPath.contains(".Download")) {
						downloadPath = downloadPath.replace("Download", ".Download");
					}
					String absolutePath = downloadPath + "/" + applicationLevel.getUserId();
					File rootDirectory = new File(absolutePath);
					if (rootDirectory.exists()) {
						if (markDownloadedBooks(rootDirectory)) {
							session.setDownloadBasePath(downloadPath, "");
							session.setNewDownloadPath();
						}

					}

				} else {
					int bookCount = DownloadUtils.getDownloadCount(session);
					String absolutePath = session.getDownloadBasePath("");
					if (!absolutePath.contains(applicationLevel.getUserId())) {
						absolutePath = session.getDownloadBasePath("") + "/" + applicationLevel.getUserId();
					}
					File rootDirectory = new File(absolutePath);
					if (rootDirectory.exists()) {
						int downloadedCount = countDownloadedBooks(rootDirectory);
						if (downloadedCount > bookCount) {
							markDownloadedBooks(rootDirectory);
						}
					}

				}
				// A course URL takes precedence over the cart and book flag when choosing where to
				// go next.
				if (courseWebUrl != null) {
					Intent landingIntent = AppUtility.getCourseLandingPageIntent(LoginScreenActivity.this);
					landingIntent.putExtra("COURSE_WEB_URL", courseWebUrl);
					startActivity(landingIntent);
				} else if (isCartReady.equals("true")) {
					Intent intent = new Intent(LoginScreenActivity.this, BillingDetailsActivity.class);
					startActivity(intent);
					finish();
				} else if (bookEntityFlag) {
					finish();
				} else {
					Intent intent = new Intent(LoginScreenActivity.this, HomeActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.putExtra("IS_FROM_LOGIN_REGISTER", true);
					intent.putExtra("GO_TO_TAB", goToTab);
					startActivity(intent);
					finish();
				}
			} else if (result.equals("404")) {
				// The wrong-credentials text names the alternate identifier when one is
				// configured.
				String displayMessage;
				if (alternateLoginDisplayName.length() == 0) {
					displayMessage = applicationLevel.getLocalizedString(StringRes.wrong_email_or_password_msg, "wrong_email_or_password_msg");
				} else {
					displayMessage = applicationLevel.getLocalizedFormattedString(StringRes.wrong_email_or_password_parameterized_msg,
							"wrong_email_or_password_parameterized_msg", alternateLoginDisplayName);
				}

				Toast.makeText(LoginScreenActivity.this, displayMessage, Toast.LENGTH_LONG).show();
			} else if (result.equals("403") && !isFinishing()) {
				// Error codes 100 or 102, or a coaching organisation, get a plain alert; other
				// 403s offer sign-up or try again.
				if (errorCode == 100 || errorCode == 102 || appType.equals("coaching")) {
					AppUtility.showAlertDialog(
							LoginScreenActivity.this,
							applicationLevel.getLocalizedString(StringRes.error, "error"),
							message
					);
				} else {
					new AlertDialog.Builder(LoginScreenActivity.this)
							.setTitle(applicationLevel.getLocalizedString(StringRes.authentication_error, "authentication_error"))
							.setMessage(message)
							.setCancelable(true)
							.setPositiveButton(applicationLevel.getLocalizedString(StringRes.signup, "signup"),
									( dialog, which) -> openSignUpFromDialog( dialog, which))
							.setNegativeButton(applicationLevel.getLocalizedString(StringRes.try_again, "try_again"),
									(dialog, which) -> dismissDialog(dialog, which))
							.show();
				}
			} else {
				Toast.makeText(LoginScreenActivity.this, applicationLevel.getLocalizedString(StringRes.somethingwentwrong, "somethingwentwrong"), Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPostExecute(Object o) {
			onLoginResult((String) o);
		}

		/**
		 * Shares the spinner with the other tasks, so a dialog left from an earlier request is
		 * reused rather than duplicated.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(LoginScreenActivity.this);
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(applicationLevel.getLocalizedString(StringRes.loading, "loading"));
			}
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}

		/**
		 * Carries the same context extras to sign-up but leaves this screen in the back stack.
		 */
		private void openSignUpFromDialog(DialogInterface dialog, int which) {
			dialog.dismiss();
			Intent intent = new Intent(LoginScreenActivity.this, UserSignUpActivity.class);
			intent.putExtra("IS_CART_READY", isCartReady);
			intent.putExtra("BOOK_ENTITY_FLAG", bookEntityFlag);
			intent.putExtra("GO_TO_TAB", goToTab);
			if (courseWebUrl != null) {
				intent.putExtra("COURSE_WEB_URL", courseWebUrl);
			}
			startActivity(intent);
		}

		private static void dismissDialog(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}
}
