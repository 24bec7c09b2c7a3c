/*
 * Shows the assessment chapters of one subject, named by the SUBJECT_NAME intent extra, as a list,
 * and opens a detail screen for the chapter the user taps. On creation a background task fetches
 * the subject's assessments. It builds one AssessmentEntity per JSON element into the assessments
 * field and groups them into chapter entities in the chapters field, merging goals and assessment
 * ids when a chapter name repeats. Both lists are fields shared by the UI thread and the task; the
 * adapter is built over chapters before the task starts and is refreshed in onPostExecute. A tap
 * maps the chapter's assessment ids back to entities and passes them, with the chapter, to
 * AssessmentDetailActivity.
 */
package com.galridex.reader.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galridex.reader.entities.AssessmentChaptersEntity;
import com.galridex.reader.entities.AssessmentEntity;
import com.galridex.reader.entities.AssessmentGoalsEntity;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.DebugLogger;

import app.network4.ApiClient;
import app.network4.ApiResponse;
import app.reader.ui.AssessmentChaptersAdapter;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class AssessmentChaptersActivity extends AppCompatActivity {

    /**
     * Kept so the anonymous click listener and the inner task can use this activity as a Context.
     */
    private Activity activity;
    private String subjectName;
    private Toolbar toolbar;
    private ListView listView;
    private AssessmentChaptersAdapter chaptersAdapter;
    /**
     * Raw list of AssessmentChaptersEntity, filled by the load task and shared with the adapter,
     * which is created over this same list object.
     */
    private ArrayList chapters = new ArrayList();
    private ProgressDialog progressDialog;
    private LoadChaptersTask chapterLoadTask;
    /**
     * Raw list of AssessmentEntity parsed from the same response; item clicks look assessments up
     * here by id.
     */
    private ArrayList assessments = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // State is reset on each create so chapters starts empty, and the size check at the end of
        // onCreate always starts a load.
        progressDialog = null;
        assessments.clear();
        chapters.clear();
        activity = this;

        setContentView(LayoutRes.activity_assessment_chapters);
        toolbar = (Toolbar) findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        // The subject name is used as the toolbar title, as a path segment of the request, and is
        // forwarded to the detail screen.
        subjectName = intent.getStringExtra("SUBJECT_NAME");
        getSupportActionBar().setTitle(subjectName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        listView = (ListView) this.findViewById(IdRes.assessment_chapters_listview);
        chaptersAdapter = new AssessmentChaptersAdapter(this, chapters);
        listView.setAdapter(chaptersAdapter);

        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The adapter's item at this position is cast to a chapter entity, so the adapter
                // must hold only AssessmentChaptersEntity objects.
                AssessmentChaptersEntity entity = (AssessmentChaptersEntity) listView.getItemAtPosition(position);
                ArrayList<String> assessmentIds = entity.getAssessmentIdList();

                // The result follows the order of the chapter's id list rather than the
                // assessments list; an id with no matching entity is skipped, and the break keeps
                // only the first match for each id.
                ArrayList assessmentEntities = new ArrayList();
                for(String assessmentId: assessmentIds){
                    for(AssessmentEntity assessmentEntity : (ArrayList<AssessmentEntity>) assessments){
                        if(assessmentId.equals(assessmentEntity.getAssessmentId())){
                            assessmentEntities.add(assessmentEntity);
                            break;
                        }
                    }
                }

                // The detail screen reads these three extras back by the same keys.
                Intent intent = new Intent(activity, AssessmentDetailActivity.class);
                intent.putExtra("ASSESSMENT_CHAPTER_ENTITY", entity);
                intent.putExtra("CHAPTER_ASSESSMENTS", assessmentEntities);
                intent.putExtra("SUBJECT_NAME", subjectName);
                AssessmentChaptersActivity.this.startActivity(intent);
            }
        });

        // After the clears above this holds on every onCreate, so a recreated activity reloads
        // from the server.
        if (chapters.size() == 0) {
            chapterLoadTask = new LoadChaptersTask();
            chapterLoadTask.execute();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu, so the up button is the only toolbar action.
        return true;
    }

    public void onDestroy() {
        // Cancelling with interrupt keeps onPostExecute from running against a destroyed activity,
        // and the dialog is dismissed so its window is not leaked.
        if (chapterLoadTask != null) {
            chapterLoadTask.cancel(true);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the filled chapters list on success, or null for a non-200 status, the auth mismatch
     * text or any parse error; onPostExecute tells the auth case apart by checking response.
     */
    private class LoadChaptersTask extends AsyncTask<Void, Void, ArrayList> {
        /**
         * Raw body of a 200 response; it stays empty otherwise, so the auth check in onPostExecute
         * fires only when the server sent that exact text.
         */
        String response = "";

        protected ArrayList doInBackground(Void... params) {

            // Kept when the request throws, so the status check below still has a response object
            // to read.
            ApiResponse apiResponse = new ApiResponse("", AppUtility.pendingCount);
            Map<String, String> data = new HashMap<String, String>();
            try {
                // URLEncoder turns spaces into '+', which is swapped for %20 so the name forms a
                // valid path segment; for example "Earth Science" becomes "Earth%20Science".
                apiResponse = ApiClient.doGetWithSession("v1/users/assessments/subjects/" + URLEncoder.encode(subjectName).replace("+", "%20"), data, true);
            } catch (IllegalStateException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (apiResponse.getStatusCode() == 200) {
                    response = apiResponse.getBody();
                    // The server reports a mismatched session with this text under status 200;
                    // returning null while response holds the text makes onPostExecute redirect to
                    // login.
                    if (response.trim().equals("Auth token do not match")) {
                        return null;
                    }

                    // The body must be a JSON array of assessments; anything else throws, is
                    // caught at the end, and yields null.
                    JSONArray json = new JSONArray(response);
                    // Both lists are cleared before refilling so a repeated run does not duplicate
                    // entries.
                    chapters.clear();
                    assessments.clear();

                    for (int count = 0; count < json.length(); count++) {

                        JSONObject result = json.getJSONObject(count);

                        AssessmentEntity assessment = new AssessmentEntity();
                        // getString throws when any of these five keys is missing, which aborts
                        // the whole parse; the opt calls below fall back to defaults instead.
                        assessment.setAssessmentId(result.getString("_id"));
                        assessment.setIsAttempted(result.getString("attempted"));
                        assessment.setTitle(result.getString("title"));
                        assessment.setTotalQuestionCount(result.getString("totalQuestions"));
                        assessment.setTotalTime(result.getString("totalTime"));
                        assessment.setShowResult(result.optBoolean("showResult", true));
                        assessment.setStatus(result.optString("status", "active"));
                        assessment.setPreInstruction(result.optString("preInstruction", "").trim());
                        assessment.setPostInstruction(result.optString("postInstruction", "").trim());
                        assessment.setType(result.optString("type", "practice").trim());
                        assessment.setStartTime(result.optString("startTime", "").trim());

                        assessments.add(assessment);

                        JSONArray chaptersArray = new JSONArray();

                        // chapter-names may be one object or an array; a lone object is wrapped so
                        // the loop below handles both the same way.
                        if (result.get("chapter-names") instanceof JSONArray) {
                            // It's an array
                            chaptersArray = result.getJSONArray("chapter-names");

                        } else {
                            // It's a single object
                            chaptersArray.put(result.getJSONObject("chapter-names"));
                        }

                        for (int j = 0; j < chaptersArray.length(); j++) {

                            // Every chapter object must carry a galridex:objectives object and a
                            // galridex:chapter-name string, or the parse fails.
                            JSONObject goals = chaptersArray.getJSONObject(j).getJSONObject("galridex:objectives");
                            String chapterName = chaptersArray.getJSONObject(j).getString("galridex:chapter-name");

                            JSONArray objectivesArray = new JSONArray();

                            // "galridex:objective" may likewise be a single string or an array of
                            // strings. It is wrapped so every goal is read as a string element.
                            if (goals.get("galridex:objective") instanceof JSONArray) {
                                // It's an array
                                objectivesArray = goals.getJSONArray("galridex:objective");

                            } else {
                                // It's a single string
                                objectivesArray = new JSONArray();
                                objectivesArray.put(goals.getString("galridex:objective"));
                            }

                            // An assessment is added to every chapter it names, merging into an
                            // existing chapter of the same name or creating a new one.
                            if (chapters.size() > 0) {
                                boolean found = false;
                                int index = -1;
                                // The scan has no break, so the last match would win, but the
                                // merge logic only adds a chapter when its name is not found,
                                // keeping names unique and allowing at most one match.
                                for (int temp = 0; temp < chapters.size(); temp++) {
                                    AssessmentChaptersEntity entity = (AssessmentChaptersEntity) chapters.get(temp);
                                    if (entity.getChapterName().equals(chapterName)) {
                                        index = temp;
                                        found = true;
                                    }
                                }

                                if (found) {
                                    ArrayList<AssessmentGoalsEntity> goalsList = ((AssessmentChaptersEntity) chapters.get(index)).getGoalList();
                                    // Goals are merged by title: only titles not yet present are
                                    // appended, so a chapter holding goals A and B that meets
                                    // another assessment listing B and C ends with A, B and C.
                                    for (int k = 0; k < objectivesArray.length(); k++) {
                                        String goalTitle = (String) objectivesArray.get(k);
                                        boolean f = false;
                                        for (AssessmentGoalsEntity goalsEntity : goalsList) {
                                            if (goalsEntity.getGoalTitle().equals(goalTitle)) {
                                                f = true;
                                                break;
                                            }
                                        }
                                        if (!f) {
                                            AssessmentGoalsEntity myGoalsEntity = new AssessmentGoalsEntity();
                                            myGoalsEntity.setGoalTitle(goalTitle);
                                            // "nan" marks a goal with no report yet; the detail
                                            // screen's report task overwrites it with a
                                            // percentage.
                                            myGoalsEntity.setCompletePercentage("nan");
                                            goalsList.add(myGoalsEntity);
                                        }
                                    }

                                    ((AssessmentChaptersEntity) chapters.get(index)).setGoalList(goalsList);

                                    ArrayList<String> assessmentsList = ((AssessmentChaptersEntity) chapters.get(index)).getAssessmentIdList();
                                    // The id is added once, so an assessment that lists the same
                                    // chapter twice still appears once under it.
                                    if (!assessmentsList.contains(result.getString("_id"))) {
                                        assessmentsList.add(result.getString("_id"));
                                    }

                                    ((AssessmentChaptersEntity) chapters.get(index)).setAssessmentIdList(assessmentsList);

                                } else {

                                    // First sight of this name while other chapters exist: a new
                                    // chapter is built with this assessment's id and all its
                                    // objectives.
                                    AssessmentChaptersEntity assessmentChaptersEntity = new AssessmentChaptersEntity();
                                    assessmentChaptersEntity.setChapterName(chapterName);

                                    // Local id list for the new chapter, separate from the
                                    // assessments field of parsed entities.
                                    ArrayList<String> assessments = new ArrayList<String>();
                                    assessments.add(result.getString("_id"));

                                    assessmentChaptersEntity.setAssessmentIdList(assessments);

                                    ArrayList<AssessmentGoalsEntity> goalsList = new ArrayList<AssessmentGoalsEntity>();

                                    for (int k = 0; k < objectivesArray.length(); k++) {
                                        AssessmentGoalsEntity goalsEntity = new AssessmentGoalsEntity();
                                        goalsEntity.setGoalTitle((String) objectivesArray.get(k));
                                        goalsEntity.setCompletePercentage("nan");
                                        goalsList.add(goalsEntity);
                                    }

                                    assessmentChaptersEntity.setGoalList(goalsList);

                                    chapters.add(assessmentChaptersEntity);
                                }

                            } else {

                                // Very first chapter of the response, built the same way as in the
                                // branch above.
                                AssessmentChaptersEntity assessmentChaptersEntity = new AssessmentChaptersEntity();
                                assessmentChaptersEntity.setChapterName(chapterName);

                                ArrayList<String> assessments = new ArrayList<String>();
                                assessments.add(result.getString("_id"));

                                assessmentChaptersEntity.setAssessmentIdList(assessments);

                                ArrayList<AssessmentGoalsEntity> goalsList = new ArrayList<AssessmentGoalsEntity>();

                                for (int k = 0; k < objectivesArray.length(); k++) {
                                    AssessmentGoalsEntity goalsEntity = new AssessmentGoalsEntity();
                                    goalsEntity.setGoalTitle((String) objectivesArray.get(k));
                                    goalsEntity.setCompletePercentage("nan");
                                    goalsList.add(goalsEntity);
                                }

                                assessmentChaptersEntity.setGoalList(goalsList);

                                chapters.add(assessmentChaptersEntity);

                            }
                        }
                    }

                    // Returns the same list object the adapter was created with.
                    return chapters;
                } else {
                    // Non-200 status, which also covers the placeholder response kept when the
                    // request threw.
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
            DebugLogger.logInfo("LoadAssessmentChapterListTask", "Task onPreExecute ");

            // An existing dialog is reused; it cannot be cancelled by back or outside touches, so
            // the user waits for the load.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            progressDialog.setMessage("Loading chapters list...");
            if (!progressDialog.isShowing())
                progressDialog.show();
        }

        protected void onPostExecute(ArrayList chapterList) {
            // Dismissed and nulled first, so the next task run builds a fresh dialog.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            // The raw body is checked rather than chapterList, because null also signals other
            // failures; the login redirect then finishes this screen.
            if (this.response.trim().equals("Auth token do not match")) {
                this.cancel(true);
                AppUtility.redirectToSecondLogin(activity);
                finish();
            } else if (chapterList != null) {
                // The adapter gets the parsed list and the visible rows are redrawn.
                chaptersAdapter.setChapters(chapterList);
                listView.invalidateViews();
            } else {
                // Any null result other than the auth case shows a generic error toast.
                Toast.makeText(activity, getResources().getString(StringRes.somethingwentwrong), Toast.LENGTH_LONG).show();
            }
        }
    }
}
