/*
 * Shows one book's annotations in a list and lets the user open or delete them. On activity
 * creation with an empty list, a background task requests up to 200 annotations for the book ID
 * taken from the arguments. The UI thread then parses the JSON into the shared annotations list
 * and refreshes the adapter and the empty-state message. Each row's delete button runs a second
 * task that posts a delete request. On HTTP 200 it removes the row at its bound position and
 * reports the ID to the host activity. Tapping a row hands the annotation's section and segments
 * back to the activity as a result and closes it.
 */
package com.galridex.reader.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.activity.AnnotationsActivity2;
import com.galridex.reader.entities.AnnotationEntity;
import com.galridex.reader.utility.AppUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import resources.IdRes;
import resources.LayoutRes;
import resources.DrawableRes;
import resources.StringRes;

import app.network4.ApiClient;
import app.network4.ApiResponse;

@SuppressWarnings("deprecation")
public class AnnotationsFragment extends Fragment
{
    /**
     * Holds one row's views, looked up once per inflated row and reused each time the RecyclerView
     * recycles it.
     */
    private class AnnotationViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView icon;
        private TextView textView;
        private TextView dateView;
        private Button deleteButton;

        public AnnotationViewHolder(View itemView)
        {
            super(itemView);
            icon = itemView.findViewById(IdRes.annotation_icon);
            textView = itemView.findViewById(IdRes.annotation_text);
            dateView = itemView.findViewById(IdRes.annotation_date);
            deleteButton = itemView.findViewById(IdRes.annotation_delete_btn);
        }

        /**
         * Notes show their post text with the note icon, and highlights show the selected text
         * instead. Both listeners are set again on every bind, so a recycled row acts on the
         * entity and position it was last bound to.
         */
        public void bind(final AnnotationEntity entity, final int position)
        {
            if ( entity.isNote() )
            {
                icon.setImageResource(DrawableRes.ic_note_blue);
                textView.setText(entity.getPostText());
            }
            else
            {
                icon.setImageResource(DrawableRes.ic_highlight_active);
                textView.setText(entity.getSelectedText());
            }
            dateView.setText(entity.getCreatedDate());

            deleteButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    deleteAnnotation(entity.getId(), position);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    openAnnotation(entity);
                }
            });
        }
    }

    /**
     * Raw adapter that reads the annotations field at call time, so a list swapped in by
     * parseAnnotations is seen on the next notifyDataSetChanged.
     */
    private class AnnotationsAdapter extends RecyclerView.Adapter
    {
        @Override
        public int getItemCount()
        {
            return annotations.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            AnnotationViewHolder _holder = (AnnotationViewHolder) holder;
            // The list is raw, so elements are cast; parseAnnotations adds only AnnotationEntity
            // objects.
            AnnotationEntity annotationObj = (AnnotationEntity) annotations.get(position);
            _holder.bind(annotationObj, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.annotation_item_view, parent, false);
            return new AnnotationViewHolder(view);
        }
    }

    /**
     * Deletes one annotation on the server. position is the row index to drop on success, and
     * annotationId is taken from the first parameter in the background step.
     */
    private class DeleteAnnotationTask extends AsyncTask<String, Void, String>
    {
        int position;
        String annotationId;

        public DeleteAnnotationTask(int index)
        {
            position = index;
        }

        @Override
        protected String doInBackground(String... params)
        {
            return deleteOnBackground(params);
        }

        @Override
        protected void onPostExecute(String result)
        {
            // A result that comes once the screen is left is not handled: the fragment is gone
            // from its activity by then.
            if ( isAdded() ) onDeleteResult(result);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressBar.setVisibility(ProgressBar.VISIBLE);
        }

        /**
         * Returns the string "true" only when the held response has status 200. A thrown
         * IllegalStateException or IOException is only printed, and the placeholder response built
         * before the call is then the one checked.
         */
        protected String deleteOnBackground(String... params)
        {
            ApiResponse restApiResponse = new ApiResponse("", AppUtils.pendingCount);
            String response = "false";
            // The form stays empty because the ID travels in the path: ID "a1" posts to
            // activities/a1/delete.
            HashMap<String, String> nameValuePairs = new HashMap<String, String>();
            annotationId = params[0];
            try
            {
                restApiResponse = ApiClient.doPost("activities/" + params[0] + "/delete", nameValuePairs);

            }
            catch ( IllegalStateException e )
            {
                e.printStackTrace();
            }
            catch ( IOException e )
            {
                e.printStackTrace();
            }

            if ( restApiResponse.getStatusCode() == 200 )
            {
                response = "true";
            }
            return response;
        }

        /**
         * Runs on the UI thread through onPostExecute. On success the row is dropped, the empty
         * message and adapter are updated, and the ID is passed to the host activity, which must
         * be an AnnotationsActivity2 for the cast to hold.
         */
        protected void onDeleteResult(String result)
        {
            super.onPostExecute(result);
            progressBar.setVisibility(ProgressBar.GONE);

            if( result.equalsIgnoreCase("true") )
            {
                // position is an int, so this removes by index, not by object: position 2 removes
                // the third entry.
                annotations.remove(position);
                updateEmptyView();
                adapter.notifyDataSetChanged();
                ((AnnotationsActivity2) getActivity()).addDeletedAnnotation(annotationId);
                Toast.makeText(context, "Annotation removed.", Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(context, getString(StringRes.somethingwentwrong), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads the book's annotations. status carries the outcome from the background step to
     * onPostFetch, and body keeps the raw JSON until it is parsed on the UI thread.
     */
    private class FetchAnnotationsTask extends AsyncTask<Void, Void, String>
    {
        String status = "";
        String body;

        protected String loadAnnotations(Void... arg)
        {
            String resp = "";

            // Without a connection no request is made, and onPostFetch shows the no-internet
            // message.
            if(!AppUtils.isNetworkConnected(context))
            {
                status = "no_internet";
                return status;
            }
            ApiResponse restApiResponse = new ApiResponse("", AppUtils.pendingCount);

            Map<String, String> queryParams = new HashMap<>();
            // Requests only the first 200 annotations from offset 0; any beyond that are not
            // fetched.
            queryParams.put("limit", "200");
            queryParams.put("skip", "0");

            try
            {
                restApiResponse = ApiClient.doGet("activities/books/" + bookId, queryParams);
            }
            catch (IllegalStateException e1)
            {
                e1.printStackTrace();
                status = "false";
            }
            catch (IOException e1)
            {
                e1.printStackTrace();
                status = "false";
            }
            // Checked before the status code, so this body text leads to the login redirect
            // whatever code came with it.
            if (restApiResponse.getResponse().equals("Auth token do not match"))
            {
                status = "Auth token do not match";
                return "Auth token do not match";
            }

            if (restApiResponse.getStatusCode() == 200)
            {
                // Parsed in onPostFetch on the UI thread, which the adapter reads the list on.
                body = restApiResponse.getResponse();
                resp = "parse";
            }
            else
            {
                resp = "false";
            }
            status = resp;
            return resp;
        }

        protected void onPostFetch(String result)
        {
            super.onPostExecute(result);
            progressBar.setVisibility(ProgressBar.GONE);
            if (status.equals("parse"))
            {
                try
                {
                    // A JSON error is reported as a failure and no partial list is kept. An empty
                    // "data" array leaves earlier entries untouched.
                    parseAnnotations(body);
                    status = annotations.size() > 0 ? "true" : "no_data";
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    status = "false";
                }
            }

            // For an auth mismatch the task is cancelled, a login screen is opened and the host
            // activity is closed.
            if (status.equals("Auth token do not match"))
            {
                cancel(true);
                AppUtils.redirectToSecondLogin(context);
                getActivity().finish();
            }
            else if (status.equals("true"))
            {
                adapter.notifyDataSetChanged();
                updateEmptyView();
            }
            else if (status.equals("no_data"))
            {
                updateEmptyView();
            }
            else if (status.equals("no_internet"))
            {
                Toast.makeText(context, getString(StringRes.nointernet), Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(context, getResources().getString(StringRes.somethingwentwrong),Toast.LENGTH_SHORT)
                        .show();
            }
        }

        @Override
        protected String doInBackground(Void... params)
        {
            return loadAnnotations(params);
        }

        @Override
        protected void onPostExecute(String result)
        {
            onPostFetch(result);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            progressBar.setVisibility(ProgressBar.VISIBLE);
        }
    }

    private Context context;
    private TextView noDataView;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private AnnotationsAdapter adapter;
    private FetchAnnotationsTask fetchTask;
    private DeleteAnnotationTask deleteTask;
    /**
     * Shared by the adapter, both tasks and parseAnnotations, and read or replaced only on the UI
     * thread; the raw type is why reads need casts.
     */
    private ArrayList annotations = new ArrayList<>();
    /**
     * Set from the BOOK_ID_EXIST argument in onActivityCreated and used as the last path part of
     * the fetch URL.
     */
    private String bookId;

    /**
     * A running fetch is cancelled first, and AsyncTask then skips its onPostExecute, so only the
     * newest fetch updates the list.
     */
    private void fetchAnnotations()
    {
        if ( fetchTask != null )
        {
            fetchTask.cancel(true);
        }
        fetchTask = new FetchAnnotationsTask();
        fetchTask.execute();
    }

    /**
     * Builds a fresh list from the "data" array and swaps it in only after every element has
     * parsed. Each created date is read as a UTC timestamp in the pattern given and turned into
     * relative text by AppUtils.timeAgo.
     */
    private void parseAnnotations(String response) throws JSONException
    {
        JSONObject _object = new JSONObject(response);
        JSONArray _jsonArray = _object.getJSONArray("data");
        if ( _jsonArray != null && _jsonArray.length() > 0 )
        {
            ArrayList parsed = new ArrayList<AnnotationEntity>();
            SimpleDateFormat inputDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            inputDF.setTimeZone(TimeZone.getTimeZone("UTC"));
            for ( int i = 0; i < _jsonArray.length(); i++ )
            {
                AnnotationEntity obj = new AnnotationEntity();
                JSONObject _annotationObj = _jsonArray.getJSONObject(i);
                // Every entry gets the same fixed colour value; no colour is read from the JSON.
                obj.setColor("fee087");
                obj.setCreatedDate(AppUtils.timeAgo(_annotationObj.getJSONObject("createdDate").getString("$date"), inputDF));
                obj.setId(_annotationObj.getString("_id"));
                obj.setSectionId(_annotationObj.getString("documentId"));
                // Segments are kept as their JSON text and passed back unparsed by openAnnotation.
                obj.setSegments(_annotationObj.getJSONArray("segments").toString());
                obj.setSelectedText(_annotationObj.getString("selected-text"));
                // The presence of "post-text" alone decides between note and highlight.
                if ( _annotationObj.has("post-text") )
                {
                    obj.setIsNote(true);
                    obj.setPostText(_annotationObj.getString("post-text"));
                }
                else
                {
                    obj.setIsNote(false);
                }
                parsed.add(obj);
            }
            annotations = parsed;
        }
    }

    /**
     * Runs on the thread pool, so the delete does not wait behind a fetch on the default serial
     * executor. A delete still in progress is cancelled first, which also keeps its result from
     * being applied.
     */
    private void deleteAnnotation(String id, int position)
    {
        if ( deleteTask != null )
        {
            deleteTask.cancel(true);
        }
        deleteTask = new DeleteAnnotationTask(position);
        deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { id });
    }

    /**
     * Puts the section ID under GO_TO_PAGE, adds SEGMENTS only when it is non-empty, and closes
     * the activity with result code 1.
     */
    public void openAnnotation(AnnotationEntity entity)
    {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("GO_TO_PAGE", entity.getSectionId());
        if ( entity.getSegments() != null && !entity.getSegments().isEmpty() )
        {
            resultIntent.putExtra("SEGMENTS", entity.getSegments());
        }
        getActivity().setResult(1, resultIntent);
        getActivity().finish();
    }

    /**
     * The no-data message shows when the list is null or empty, for example right after the last
     * row is deleted.
     */
    public void updateEmptyView()
    {
        if ( annotations != null && annotations.size() > 0 )
        {
            noDataView.setVisibility(TextView.GONE);
        }
        else
        {
            noDataView.setVisibility(TextView.VISIBLE);
        }
    }

    /**
     * Runs after onCreateView, so the progress bar exists. A list that survived a view rebuild
     * skips the fetch and only hides the spinner.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        if(bundle != null)
        {
            bookId = bundle.getString("BOOK_ID_EXIST");
        }
        if ( annotations.size() == 0 )
        {
            fetchAnnotations();
        }
        else
        {
            progressBar.setVisibility(ProgressBar.GONE);
        }
    }

    /**
     * The context is kept for toasts, the connectivity check and the layout manager, and is set
     * before onCreateView uses it.
     */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(LayoutRes.annotations_fragment, container, false);

        noDataView = view.findViewById(IdRes.no_data_message);
        recyclerView = view.findViewById(IdRes.annotations_recycler_view);
        progressBar = view.findViewById(IdRes.annotation_progress_bar);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new AnnotationsAdapter();
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onDestroyView()
    {
        // The fetch is cancelled here. A pending delete is left to reach the server, even one
        // still queued behind other tasks; onPostExecute skips its result.
        if ( fetchTask != null )
        {
            fetchTask.cancel(true);
        }
        super.onDestroyView();
    }
}
