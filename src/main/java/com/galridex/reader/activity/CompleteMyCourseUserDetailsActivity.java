/*
 * Builds a form for the organisation's "My Courses" profile fields that the stored user JSON
 * lacks, then validates the answers and posts them. onCreate reads userProfileFields from the
 * session config. For each entry flagged isPartOfMyCourses whose key is missing from the user
 * JSON, it inflates a spinner, radio group, file-upload row or edit text and tags the input view
 * with the field key. On submit, the code walks the config again, finds each input by that tag,
 * collects values into a JSON object, and either lists missing required names in an alert or posts
 * the object from an AsyncTask. Tapping upload records pendingFieldKey and pendingImageView;
 * onActivityResult decodes the picked image and uploads it, and the upload result keeps the server
 * file name in uploadedFileNames for the later submit.
 */
package com.galridex.reader.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.Target;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.DebugLogger;
import com.galridex.reader.utility.ServerUrlType;
import com.galridex.reader.utility.ServerUrls;
import com.galridex.reader.utility.SessionUtility;

import com.bumptech.glide.request.RequestOptions;

import app.network4.ApiClient;
import app.network4.ApiResponse;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import resources.IdRes;
import resources.IntegerRes;
import resources.LayoutRes;
import resources.StringRes;

public class CompleteMyCourseUserDetailsActivity extends AppCompatActivity {

    private ApplicationLevel applicationLevel = null;
    private SessionUtility session = null;
    /**
     * Key of the file field whose upload button was tapped last, set by pickImage.
     * onActivityResult uses it to decide which field the picked image belongs to; when it is null
     * or empty, the image is decoded but not uploaded.
     */
    private String pendingFieldKey;
    /**
     * Preview of that same field; the upload result loads the uploaded image into it and makes it
     * visible.
     */
    private ImageView pendingImageView;
    private RequestManager requestManager;
    private LinearLayout innerContainer;
    /**
     * Shared by the submit and upload tasks, and each creates it only when it is null. The upload
     * result sets it back to null after dismissing, so the next task builds a fresh dialog with
     * its own message; the submit result only dismisses it.
     */
    public ProgressDialog progressDialog;
    /**
     * Set when any config entry is part of My Courses, even when the user already has that key.
     * When false, validation checks nothing and an empty JSON object is submitted.
     */
    private boolean hasCourseFields = false;
    /**
     * Cleared as soon as one missing field is required; when false the skip button is
     * hidden and back presses are ignored.
     */
    private boolean skippable = true;
    /**
     * Field key to the file name returned by the upload endpoint. Validation submits this stored
     * name for file fields, not the local name shown in the text box.
     */
    private HashMap uploadedFileNames = new HashMap();
    /**
     * Filled from the current date each time the date picker opens and used as its initial date.
     */
    private int year,month,day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_complete_my_course_user_details);
        applicationLevel = ApplicationLevel.getInstance();
        session = SessionUtility.getInstance(getApplicationContext());
        requestManager = Glide.with(this);
        innerContainer = (LinearLayout)this.findViewById(IdRes.inner_container);
        Button submitButton = (Button)this.findViewById(IdRes.submit_button);
        Button skipButton = (Button)this.findViewById(IdRes.skip_button);
        submitButton.setText(applicationLevel.getLocalizedString(StringRes.submit,"submit"));
        skipButton.setText(applicationLevel.getLocalizedString(StringRes.skip,"skip"));
        submitButton.setOnClickListener(view->onSubmitClick(view));
        // All field building sits in one try. A JSONException, such as a missing "key",
        // "displayName" or "listValues", stops any further fields from being added, but the
        // buttons still get their listeners, and skippable reflects only the fields handled before
        // the failure.
        try {
            JSONObject userTempJson = new JSONObject(session.getUserJson());
            JSONObject organizationConfig = session.getOrganisationConfig();
            // Without userProfileFields, no inputs are created and skippable stays true, so the
            // skip button is shown.
            if(organizationConfig.has("userProfileFields")) {
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                JSONArray userProfileFields = organizationConfig.getJSONArray("userProfileFields");

                // Shared by spinner rows: width is the integer resource converted from dp to px,
                // height is 40 dp, top margin is 25 px.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtility.dpToPx(this,getResources().getInteger(IntegerRes.login_screen_editbox_width)), AppUtility.dpToPx(this,40));
                params.setMargins(0, 25, 0, 0);
                for(byte i = 0; i < userProfileFields.length(); i++) {
                    JSONObject profileField = userProfileFields.getJSONObject(i);

                    if (profileField.optBoolean("isPartOfMyCourses", false)) {
                        hasCourseFields = true;
                        String key = profileField.getString("key");
                        // Only keys absent from the stored user JSON get an input. A key that is
                        // present, whatever its value, counts as already answered and also gets no
                        // view for validation to find.
                        if (!userTempJson.has(key)) {
                            // Absent isRequired counts as optional here, as it does in
                            // validation.
                            boolean isRequired = profileField.optBoolean("isRequired", false);
                            if (isRequired) {
                                skippable = false;
                            }
                            View rootView;
                            // Type is compared ignoring case: "list" gives a spinner, "radio" a
                            // radio group, "file" an upload row, and anything else, including no
                            // type at all, gives an edit text.
                            if (profileField.has("type") && profileField.getString("type").equalsIgnoreCase("list")) {
                                rootView = layoutInflater.inflate(LayoutRes.dynamic_spinner, null);
                                rootView.setLayoutParams(params);
                                Spinner spinnerView = rootView.findViewById(IdRes.list_spinner);
                                // The tag is how validateAndCollectFields later finds this input
                                // through findViewWithTag.
                                spinnerView.setTag(key);
                                String promptText = profileField.getString("displayName");
                                JSONArray listOfValuesJsonArray = profileField.getJSONArray("listValues");
                                // The adapter list is built from displayName and listValues.
                                // Validation treats a selected item equal to displayName, ignoring
                                // case, as no answer.
                                List listOfValues = AppUtility.prependToStringList(promptText, listOfValuesJsonArray);
                                ArrayAdapter spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,listOfValues);
                                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinnerView.setAdapter(spinnerAdapter);
                                innerContainer.addView(rootView);
                            } else if (profileField.has("type") && profileField.getString("type").equalsIgnoreCase("radio")) {
                                rootView = layoutInflater.inflate(LayoutRes.dynamic_radio_button_container, null);
                                LinearLayout.LayoutParams radioParams = new LinearLayout.LayoutParams(AppUtility.dpToPx(this,  getResources().getInteger(IntegerRes.login_screen_editbox_width)), LinearLayout.LayoutParams.WRAP_CONTENT);
                                radioParams.setMargins(10, 25, 0, 0);
                                rootView.setLayoutParams(radioParams);
                                TextView labelView = rootView.findViewById(IdRes.radio_button_label);
                                labelView.setText(profileField.getString("displayName"));
                                RadioGroup radioGroup = rootView.findViewById(IdRes.radio_group);
                                // The tag goes on the group rather than on the buttons, because
                                // validation reads the checked id from the group.
                                radioGroup.setTag(key);
                                JSONArray radioValues = profileField.getJSONArray("listValues");
                                for (int j = 0; j < radioValues.length(); j++) {
                                    RadioButton radioButton = new RadioButton(this);
                                    // A generated id lets getCheckedRadioButtonId identify the
                                    // checked button. Buttons start unchecked, so an untouched
                                    // group counts as unanswered.
                                    radioButton.setId(View.generateViewId());
                                    radioButton.setText(radioValues.getString(j));
                                    radioGroup.addView(radioButton);
                                }
                                innerContainer.addView(rootView);
                            } else if (profileField.has("type") && profileField.getString("type").equalsIgnoreCase("file")) {
                                rootView = layoutInflater.inflate(LayoutRes.dynamic_file_upload_container, null);
                                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(AppUtility.dpToPx(this,getResources().getInteger(IntegerRes.login_screen_editbox_width)), LinearLayout.LayoutParams.WRAP_CONTENT);
                                params1.setMargins(0, 25, 0, 20);
                                rootView.setLayoutParams(params1);
                                ImageView imagePreview = rootView.findViewById(IdRes.img_file);
                                EditText editinputBox_file = rootView.findViewById(IdRes.upload_button_label);
                                Button uploadButton = rootView.findViewById(IdRes.dynamic_upload_button);
                                editinputBox_file.setHint(profileField.getString("displayName"));
                                // This text box later shows the uploaded file's name. The upload
                                // result finds it by this tag, and any text in it makes the field
                                // count as answered.
                                editinputBox_file.setTag(key);
                                uploadButton.setText(applicationLevel.getLocalizedString(StringRes.upload, "upload"));
                                // The key and preview are captured per row, so each upload button
                                // starts a pick for its own field.
                                uploadButton.setOnClickListener(view -> onUploadClick(key, imagePreview,view));
                                innerContainer.addView(rootView);
                            } else {
                                rootView = layoutInflater.inflate(LayoutRes.dynamic_edit_text, null);
                                EditText editTextView = rootView.findViewById(IdRes.edit_text_view);
                                editTextView.setHint(profileField.getString("displayName"));
                                FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                editTextView.setLayoutParams(flParams);
                                editTextView.setTag(key);
                                // A text field with no "type" is treated as plain text.
                                if (profileField.optString("type").equalsIgnoreCase("number")) {
                                    editTextView.setInputType(InputType.TYPE_CLASS_NUMBER);
                                } else {
                                    editTextView.setInputType(InputType.TYPE_CLASS_TEXT);
                                }

                                // Date fields are made non-focusable so tapping does not open the
                                // keyboard. The tap opens the picker instead, which writes the
                                // chosen date into the field.
                                if (profileField.optString("type").equalsIgnoreCase("date")) {
                                    editTextView.setFocusable(false);
                                    editTextView.setOnClickListener(view -> showDatePicker(editTextView,view));
                                }
                                innerContainer.addView(rootView);
                            }
                        }
                    }
                }
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        skipButton.setOnClickListener(view -> onSkipClick(view));
        // Visible only if no processed missing field was required.
        if (skippable) {
            skipButton.setVisibility(View.VISIBLE);
        } else {
            skipButton.setVisibility(View.GONE);
        }

    }
    private void onSubmitClick(View view) {
        validateAndCollectFields();
    }
    private void onUploadClick(String tagId, ImageView imagePreview, View view) {
        pickImage(tagId, imagePreview);
    }

    /**
     * DatePicker months start at 0, hence the +1. Month and day are zero-padded to two digits, so
     * month index 2 and day 5 become "03" and "05", giving year-03-05.
     */
    private static void updateDateText(EditText dobTextField,
                                       DatePicker view, int year_, int month,
                                       int day) {
        month = month + 1;
        String date = year_ + "-" + (month < 10 ? "0" + month : month + "") + "-" + (day < 10 ? "0" + day :  day + "");
        dobTextField.setText(date);
    }
    /**
     * Always opens on today's date, whatever the field already holds. The lambda parameters shadow
     * the year, month and day fields, so the chosen values go straight to updateDateText.
     */
    private void showDatePicker(EditText editTextObject_, View view) {
        Calendar c = Calendar.getInstance();
        year = c.get(  Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(this,
                (dialogInterface,year,month,dayOfMonth)->updateDateText(editTextObject_,dialogInterface,year,month,dayOfMonth),
                year, month, day);
        dialog.show();

    }
    /**
     * Routed through onBackPressed, so skipping obeys the same skippable check and sets the same
     * HomeScreenActivity flags.
     */
    private void onSkipClick(View view) {
        this.onBackPressed();
    }

    /**
     * Re-reads the config rather than keeping a field list, and pairs each entry with its view by
     * tag. For keys the user already had, findViewWithTag finds nothing, no instanceof branch
     * matches, and the entry is skipped.
     */
    private void validateAndCollectFields() {
        JSONObject userProfileJson = new JSONObject();
        try {
            if(this.hasCourseFields) {
                StringBuilder requiredFields = new StringBuilder("");
                JSONObject organizationConfig = this.session.getOrganisationConfig();
                JSONArray profileFields = organizationConfig.getJSONArray("userProfileFields");

                for(byte i = 0; i < profileFields.length(); i = (byte)(i + 1)) {
                    JSONObject profileField = profileFields.getJSONObject(i);
                    if(profileField.optBoolean("isPartOfMyCourses", false)) {
                        // Defaults to optional here, as in onCreate.
                        boolean isRequired = profileField.optBoolean("isRequired", false);
                        String key = profileField.getString("key");
                        View childAt = innerContainer.findViewWithTag(profileField.getString("key"));
                        if(childAt instanceof EditText && profileField.has("type") && profileField.getString("type")
                                .equalsIgnoreCase("file")) {
                            // A file field counts as answered when its text box is non-empty or an
                            // upload stored a name for the key. The value submitted is the stored
                            // server name.
                            if (((EditText) childAt).getText().length() > 0 || uploadedFileNames.containsKey(key)) {
                                userProfileJson.put(key, uploadedFileNames.get(key));
                            } else if (isRequired) {
                                // Each missing name is appended with a leading ", ". With "Grade"
                                // and "City" missing, the builder holds ", Grade, City", and
                                // substring(1) later turns it into " Grade, City".
                                requiredFields.append(", ").append(profileField.getString("displayName"));
                            }
                        } else if(childAt instanceof EditText) {
                                EditText editText;
                                if(((EditText)childAt).getText().length() > 0) {
                                    editText = (EditText)childAt;
                                    userProfileJson.put(key, editText.getText());
                                } else if(isRequired) {
                                        requiredFields.append(", ").append(profileField.getString("displayName"));
                                }
                        } else if(childAt instanceof Spinner) {
                                Spinner spinner = (Spinner)childAt;
                                // The prompt entry is the spinner's first item, so leaving the
                                // spinner untouched matches displayName and counts as unanswered.
                                if(!spinner.getSelectedItem().toString().equalsIgnoreCase(profileField.getString("displayName"))) {
                                    userProfileJson.put(key, spinner.getSelectedItem().toString());
                                } else if(isRequired) {
                                    requiredFields.append(", ").append(profileField.getString("displayName"));
                                }
                        } else if(childAt instanceof RadioGroup) {
                                RadioGroup radioGroup = (RadioGroup)childAt;
                                // getCheckedRadioButtonId returns -1 when nothing is checked,
                                // findViewById(-1) yields null, and the field counts as
                                // unanswered.
                                RadioButton radioButton = (RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                                if(radioButton != null) {
                                 userProfileJson.put(key, radioButton.getText().toString());
                                } else if(isRequired) {
                                        requiredFields.append(", ").append(profileField.getString("displayName"));
                                }
                        }
                    }
                }

                // Checked once after all config entries, so every missing required name is listed.
                if(requiredFields.length() != 0) {
                    // The localized template receives the names without the leading comma. The
                    // return stops submission, so nothing is posted until every listed required
                    // field is filled.
                    StringBuilder errorBuilder = new StringBuilder(this.applicationLevel.getFormattedLocalizedString(StringRes.please_enter_post_parameter,"please_enter_post_parameter",requiredFields.substring(1)));
                    AppUtility.showAlertDialog(this, this.applicationLevel.getLocalizedString(StringRes.error, "error"), errorBuilder.toString());
                    return;
                }
            }
        } catch (JSONException e) {
            // A JSONException is only printed, and the values collected so far are still
            // submitted.
            e.printStackTrace();
        }
        // Also reached when hasCourseFields is false, in which case "{}" is posted.
        this.submitProfile(userProfileJson.toString());
    }

    /**
     * Raw AsyncTask: doInBackground forwards to submitInBackground on a worker thread, and
     * onPostExecute forwards its String result to handleSubmitResult on the main thread.
     */
    private void submitProfile(final String profileJson) {
        @SuppressLint("StaticFieldLeak") final AsyncTask submitTask = new AsyncTask() {
            protected String submitInBackground(Void... voids) {
                // Built before the call so that, if doPost throws, this default response's status
                // code decides the result.
                ApiResponse apiResponse = new ApiResponse("", AppUtility.pendingCount);
                Map<String, String> params = new HashMap();
                // The whole profile JSON travels as a single "userData" form parameter.
                params.put("userData", profileJson);

                try {
                    String endPoint = "/users/" + CompleteMyCourseUserDetailsActivity.this.applicationLevel.getUserId() + "/profile";
                    apiResponse = ApiClient.doPost(endPoint,params);
                } catch (IllegalStateException illegalStateException) {
                    illegalStateException.printStackTrace();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }

                // Only status 200 counts as success; any other code, including other 2xx codes,
                // yields "false".
                String returnValue = "false";
                if(apiResponse.getStatusCode() == 200) {
                    returnValue = "true";
                }
                return returnValue;
            }
            // Dismisses the dialog and hides the keyboard before reporting the result.
            protected void handleSubmitResult(String status) {
                if(CompleteMyCourseUserDetailsActivity.this.progressDialog != null && CompleteMyCourseUserDetailsActivity.this.progressDialog.isShowing()) {
                    CompleteMyCourseUserDetailsActivity.this.progressDialog.dismiss();
                }

                View viewFunc = CompleteMyCourseUserDetailsActivity.this.getCurrentFocus();
                if(viewFunc != null) {
                    InputMethodManager imm = (InputMethodManager) CompleteMyCourseUserDetailsActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(viewFunc.getWindowToken(), 0);
                }

                if(status.equals("true")) {
                    Toast.makeText(CompleteMyCourseUserDetailsActivity.this,
                            CompleteMyCourseUserDetailsActivity.this.applicationLevel.getLocalizedString(StringRes.profile_updated_msg,"profile_updated_msg"),
                            Toast.LENGTH_LONG).show();
                    try {
                        // The posted JSON goes to the session's mergeUserJson. Because onCreate
                        // builds inputs only for keys absent from getUserJson, the merged keys are
                        // not asked for again.
                        CompleteMyCourseUserDetailsActivity.this.session.mergeUserJson(profileJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Tells the home screen to reload its courses. The activity finishes only on
                    // success; on failure the form stays open for another submit.
                    HomeScreenActivity.reloadMyCourses = true;
                    CompleteMyCourseUserDetailsActivity.this.finish();
                } else {
                    Toast.makeText(CompleteMyCourseUserDetailsActivity.this,
                            CompleteMyCourseUserDetailsActivity.this.applicationLevel.getLocalizedString(StringRes.somethingwentwrong,"somethingwentwrong"),
                            Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                DebugLogger.logInfo("UserSignUpActivity", "Task onPreExecute ");
                // Created only when no dialog exists, so an existing one is reused with whatever
                // message it already has.
                if(CompleteMyCourseUserDetailsActivity.this.progressDialog == null) {
                    CompleteMyCourseUserDetailsActivity.this.progressDialog = new ProgressDialog(CompleteMyCourseUserDetailsActivity.this);
                    CompleteMyCourseUserDetailsActivity.this.progressDialog.setCancelable(false);
                    CompleteMyCourseUserDetailsActivity.this.progressDialog.setCanceledOnTouchOutside(false);
                    CompleteMyCourseUserDetailsActivity.this.progressDialog.setProgressStyle(0);
                    CompleteMyCourseUserDetailsActivity.this.progressDialog.setMessage(CompleteMyCourseUserDetailsActivity.this
                            .applicationLevel.getLocalizedString(StringRes.saving,"saving"));
                }

                if(!CompleteMyCourseUserDetailsActivity.this.progressDialog.isShowing()) {
                    CompleteMyCourseUserDetailsActivity.this.progressDialog.show();
                }

            }

            @Override
            protected Object doInBackground(Object[] params) {
                return this.submitInBackground((Void[])params);
            }

            @Override
            protected void onPostExecute(Object status) {
                this.handleSubmitResult((String)status);
            }
        };
        // The three nulls are ignored; submitInBackground uses only the captured profileJson.
        submitTask.execute(new Void[] { (Void)null, null, null});
    }

    /**
     * The key and preview are stored before the permission check, so they stay set even if only
     * the permission request happens.
     */
    private void pickImage(String tagToSet, ImageView imagePreview) {
        this.pendingFieldKey = tagToSet;
        this.pendingImageView = imagePreview;
        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        // From API 33 the permission requested is media images instead of storage. If permission
        // is missing, only the request is made; the picker is not opened afterwards and the user
        // must tap upload again.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{"android.permission.READ_MEDIA_IMAGES"};
        }

        if(!AppUtility.hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        } else {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction("android.intent.action.PICK");
            // Request code 0. onActivityResult does not check request codes and handles any
            // RESULT_OK result.
            this.startActivityForResult(Intent.createChooser(intent, "Select Picture"), 0);
        }
    }

    /**
     * Posts the image bytes to "/users/" + fieldKey + "/uploadField" with no extra form fields. A
     * 200 response's JSON "fileName" becomes the value kept for that field.
     */
    public void uploadProfileField(final String fieldKey, final String fileName,
                                   final String mimeType, final byte[] fileBytes) {

        @SuppressLint("StaticFieldLeak")
        final AsyncTask uploadTask = new AsyncTask() {
            // Written on the worker thread and read in handleUploadResult. AsyncTask runs
            // onPostExecute after doInBackground returns.
            String uploadedFileName;

            protected String uploadInBackground(Void... voids) {
                try {
                    String endPoint = "/users/" + fieldKey + "/uploadField";
                    ApiResponse apiResponse =  ApiClient.uploadFile(endPoint, new HashMap<String,String>(),
                            fileBytes, fileName, mimeType);
                    String status = "false";
                    if(apiResponse.getStatusCode() == 200) {
                        JSONObject uploadImageJson = new JSONObject(apiResponse.getBody());
                        uploadedFileName = uploadImageJson.getString("fileName");
                        status = "true";
                    }
                    return status;

                } catch (Exception exception) {
                    exception.printStackTrace();
                    return "false";
                }
            }

            protected void handleUploadResult(String status) {
                super.onPostExecute(status);
                if(CompleteMyCourseUserDetailsActivity.this.progressDialog != null && CompleteMyCourseUserDetailsActivity.this.progressDialog.isShowing()) {
                    CompleteMyCourseUserDetailsActivity.this.progressDialog.dismiss();
                    // Set to null so the next task builds a new dialog with its own message.
                    CompleteMyCourseUserDetailsActivity.this.progressDialog = null;
                }
                if(!status.equalsIgnoreCase("true")) {
                    Toast.makeText(CompleteMyCourseUserDetailsActivity.this,
                            CompleteMyCourseUserDetailsActivity.this.applicationLevel.getLocalizedString(StringRes.somethingwentwrong,"somethingwentwrong"),
                            Toast.LENGTH_LONG).show();
                } else {
                    // The server name is kept for submission, while the text box shows the local
                    // file name; that text is what marks the field as answered.
                    uploadedFileNames.put(fieldKey, uploadedFileName);
                    EditText edit = CompleteMyCourseUserDetailsActivity.this.innerContainer.findViewWithTag(fieldKey);
                    edit.setText(fileName);

                    // Without a preview view, the upload is recorded but no image is loaded.
                    if(pendingImageView == null) {
                        return;
                    }
                    String actualUrl = "";
                    // If the returned name already carries a "?v=" query, the extra parameters are
                    // joined with "&" instead of "?". For example, "a.jpg?v=2" becomes
                    // "a.jpg?v=2&authToken=…".
                    if(uploadedFileName.contains("?v=")) {
                        actualUrl = uploadedFileName  + "&authToken=" + CompleteMyCourseUserDetailsActivity.this.applicationLevel.getAuthToken() + "&userId=" + CompleteMyCourseUserDetailsActivity.this.applicationLevel.getUserId() + "&orgId=" + CompleteMyCourseUserDetailsActivity.this.applicationLevel.getOrgId() + "&mobile=" + "mobile";
                    } else {
                        actualUrl  = uploadedFileName + "?authToken=" + CompleteMyCourseUserDetailsActivity.this.applicationLevel.getAuthToken() + "&userId=" + CompleteMyCourseUserDetailsActivity.this.applicationLevel.getUserId() + "&orgId=" + CompleteMyCourseUserDetailsActivity.this.applicationLevel.getOrgId()+ "&mobile=" + "mobile";
                    }
                    // Full preview address: the base server URL, then "profile/images/", then the
                    // name with its query.
                    String imagePath = ServerUrls.INSTANCE.getServerUrl(ServerUrlType.BASE_URL.name()) + "profile/images/" + actualUrl ;
                    // Glide loads the image at its original size into the preview, which is then
                    // made visible.
                    RequestBuilder placeholderRequest = CompleteMyCourseUserDetailsActivity.this.requestManager.load(imagePath).apply(new RequestOptions()).override(Target.SIZE_ORIGINAL);
                    placeholderRequest.into(pendingImageView);
                    pendingImageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                DebugLogger.logInfo("UpdateprofilePicTask", "Task onPreExecute ");
                if(CompleteMyCourseUserDetailsActivity.this.progressDialog == null) {
                    CompleteMyCourseUserDetailsActivity.this.progressDialog = new ProgressDialog(CompleteMyCourseUserDetailsActivity.this);
                    CompleteMyCourseUserDetailsActivity.this.progressDialog.setCancelable(false);
                    CompleteMyCourseUserDetailsActivity.this.progressDialog.setCanceledOnTouchOutside(false);
                    CompleteMyCourseUserDetailsActivity.this.progressDialog.setProgressStyle(0);
                    CompleteMyCourseUserDetailsActivity.this.progressDialog.setMessage(CompleteMyCourseUserDetailsActivity.this
                            .applicationLevel.getLocalizedString(StringRes.updating,"updating"));
                }

                if(!CompleteMyCourseUserDetailsActivity.this.progressDialog.isShowing()) {
                    CompleteMyCourseUserDetailsActivity.this.progressDialog.show();
                }

            }

            @Override
            protected Object doInBackground(Object[] params) {
                return this.uploadInBackground((Void[])params);
            }

            @Override
            protected void onPostExecute(Object result) {
                this.handleUploadResult((String)result);
            }
        };
        uploadTask.execute(new Void[] { (Void)null, null, null});
    }

    @Override
    public void onActivityResult(int requestcode, int resultcode, Intent i) {
        super.onActivityResult(requestcode, resultcode, i);
        // -1 is Activity.RESULT_OK. A cancelled pick does nothing and shows no toast.
        if (resultcode == -1) {
            Bitmap imgBitmap = null;
            Uri selectedImageUri;
            String fileName;
            if (i.getData() != null) {
                String filepath = "";
                selectedImageUri = i.getData();
                // Reads the file path through the legacy _data column; providers that do not
                // expose it leave no bitmap and show the unsupported-file toast.
                String[] imgProjection = new String[]{"_data"};
                // Looks up the file path of the picked image through the content resolver.
                Cursor cursor = this.getContentResolver().query(selectedImageUri, imgProjection, (String)null, (String[])null, (String)null);
                fileName = "";
                int imageCount;
                if (cursor != null) {
                    imageCount = cursor.getColumnIndex("_data");
                    if (imageCount >= 0 && cursor.moveToFirst()) {
                        filepath = cursor.getString(imageCount);
                    }
                    cursor.close();
                    if (filepath != null && filepath.length() > 0) {
                        // The file name is the text after the last "/", or the whole path if there
                        // is none.
                        int nameStart = filepath.lastIndexOf("/") + 1;
                        fileName = filepath.substring(nameStart);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The first decode reads only the dimensions. calculateInSampleSize then
                        // picks a factor for a 120×120 target, capped at 8. If it returns 16, 8 is
                        // used, so a 4000-pixel-wide image decodes about 500 wide.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(filepath, options);
                        imageCount = AppUtility.calculateInSampleSize(options, 120, 120);
                        int imageSampleSize = imageCount > 8 ? 8 : imageCount;
                        options.inSampleSize = imageSampleSize;
                        options.inJustDecodeBounds = false;
                        imgBitmap = BitmapFactory.decodeFile(filepath, options);
                    }
                }

                // The variable is reused as the JPEG quality for the bytes uploaded.
                imageCount = 100;
                byte[] imgBytes = null;
                String mimeType = "image/jpeg";
                // Uploading needs a decoded bitmap, a non-empty name and a pending field key. The
                // bytes are re-encoded as JPEG, and the name is passed through jpegFileName to
                // match the "image/jpeg" type.
                if (imgBitmap != null && !fileName.isEmpty() && pendingFieldKey != null && pendingFieldKey.length() > 0) {
                    imgBytes = AppUtility.bitmapToJpegBytes(imgBitmap, imageCount);
                    this.uploadProfileField(pendingFieldKey, AppUtility.jpegFileName(fileName), mimeType, imgBytes);
                }
            }

            // Also shown when the result carries no data URI, since no bitmap was decoded then
            // either.
            if (imgBitmap == null) {
                Toast.makeText(this, this.applicationLevel.getLocalizedString(StringRes.unsupported_file_alert,"unsupported_file_alert"), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When a required field is missing, back does nothing and the user has to submit.
        // Otherwise both home-screen flags are set before the activity closes.
        if(this.skippable) {
            HomeScreenActivity.courseProfileChecked = true;
            HomeScreenActivity.reloadMyCourses = true;
            super.onBackPressed();
        }
    }
}
