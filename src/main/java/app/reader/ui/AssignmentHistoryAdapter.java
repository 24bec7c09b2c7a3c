/*
 * Shows assignment history entries in a RecyclerView, one row per AssignmentHistoryEntity in the
 * list passed to the constructor. onCreateViewHolder inflates the row layout, and bind fills in
 * the message, the date, a colored status tag, an optional file link and a notes button. Tapping
 * the file link passes the file's path and name to the AssignmentListener. Tapping the notes
 * button opens a dialog that shows the notes text. The adapter keeps a reference to the caller's
 * list and reads it on every bind.
 */
package app.reader.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.entities.AssignmentHistoryEntity;

import java.util.ArrayList;

import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

public class AssignmentHistoryAdapter extends RecyclerView.Adapter {

    /**
     * bind casts every element to AssignmentHistoryEntity, so the list must hold only that type.
     */
    private final ArrayList items;
    private final Context context;
    private final AssignmentListener listener;
    private final ApplicationLevel appLevel;

    /**
     * The host implements this to open an attached file; the adapter only forwards the path and
     * name.
     */
    public interface AssignmentListener {
        void onFileOpened(String url, String fileName);
    }

    public AssignmentHistoryAdapter(Context context, ArrayList items, AssignmentListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        // The ApplicationLevel singleton supplies the localized text for the notes button label.
        this.appLevel = ApplicationLevel.getInstance();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((AssignmentViewHolder) holder).bind(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.assignment_history_item, parent, false);
        return new AssignmentViewHolder(view);
    }

    private class AssignmentViewHolder extends RecyclerView.ViewHolder {

        private final TextView messageView;
        private final TextView dateView;
        private final TextView statusView;
        private final TextView fileView;
        private final Button notesButton;

        public AssignmentViewHolder(@NonNull View itemView) {
            super(itemView);
            messageView = itemView.findViewById(IdRes.message_text_view);
            dateView = itemView.findViewById(IdRes.date_text_view);
            statusView = itemView.findViewById(IdRes.status_tag_text);
            fileView = itemView.findViewById(IdRes.file_text_view);
            notesButton = itemView.findViewById(IdRes.view_notes_button);
        }

        /**
         * The dialog cannot be cancelled, so only its single positive button closes it. That
         * button's label is looked up through ApplicationLevel for StringRes.ok.
         */
        private void showNotesDialog(AssignmentHistoryEntity data, View view) {
            new AlertDialog.Builder(context)
                    .setMessage(data.getNotes())
                    .setCancelable(false)
                    .setPositiveButton(ApplicationLevel.getInstance().getString(StringRes.ok,"ok"), (dialog, which) -> dismissDialog(dialog, which))
                    .show();
        }

        private void openFile(final AssignmentHistoryEntity item, View view) {
            listener.onFileOpened(item.getFilePath(), item.getFileName());
        }

        /**
         * Closes the dialog. The index of the pressed button is ignored.
         */
        private static void dismissDialog(DialogInterface dialog, int which) {
            dialog.dismiss();
        }

        /**
         * A recycled holder still carries the previous row's text, visibility and listeners, so
         * every view this method touches is set again on each call.
         */
        public void bind(int position) {

            final AssignmentHistoryEntity data = (AssignmentHistoryEntity) items.get(position);
            messageView.setText(data.getMessage());
            dateView.setText(data.getDate());

            String status = data.getStatus();
            statusView.setText(data.getStatus());
            notesButton.setText(appLevel.getString(StringRes.view_notes,"view_notes"));

            // The notes button is hidden when the notes text is empty. getNotes must not return
            // null.
            if (data.getNotes().isEmpty()) {
                notesButton.setVisibility(View.GONE);
            } else {
                notesButton.setVisibility(View.VISIBLE);
            }

            // The status is matched case-insensitively. "Rejected" gives a red tag, "reviewed" a
            // light green one and "under review" a yellow one. Any other value, including an empty
            // one, hides the tag but still sets a background, so a recycled view never keeps an
            // earlier row's color.
            if (status.equalsIgnoreCase("rejected")) {
                statusView.setBackground(context.getResources().getDrawable(DrawableRes.bg_rounded_end_red));
                statusView.setVisibility(View.VISIBLE);
            } else if (status.equalsIgnoreCase("reviewed")) {
                statusView.setBackground(context.getResources().getDrawable(DrawableRes.bg_rounded_end_light_green));
                statusView.setVisibility(View.VISIBLE);
            } else if (status.equalsIgnoreCase("under review")) {
                statusView.setBackground(context.getResources().getDrawable(DrawableRes.bg_rounded_end_yellow));
                statusView.setVisibility(View.VISIBLE);
            } else {
                statusView.setBackground(context.getResources().getDrawable(DrawableRes.bg_rounded_end_yellow));
                statusView.setVisibility(View.GONE);
            }

            // When there is no file name, the text and click listener are cleared.
            // getFileName must not be null.
            if (!data.getFileName().isEmpty()) {
                // The size is appended as given. For example, the name "essay.pdf" with the size
                // "2 MB" shows "essay.pdf (2 MB)".
                fileView.setText(data.getFileName() + " (" + data.getFileSize() + ")");
                fileView.setOnClickListener(v -> openFile(data, v));
            } else {
                fileView.setText("");
                fileView.setOnClickListener(null);
            }

            // The listener is set again on every bind so the dialog shows this row's notes. It is
            // set even while the button is hidden.
            notesButton.setOnClickListener(v -> showNotesDialog(data, v));
        }
    }
}
