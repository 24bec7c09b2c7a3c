package adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.galridex.reader.utility.QuizSection;

import app.reader.ui.ItemSelectionListener;
import app.ui.binding.QuizSectionBinding;
import app.viewmodel.QuizSummaryViewModel;

/**
 * The row of section tabs of the assessment player. Each row binds its section, its position,
 * the tap/toggle handler and the shared view model; the callers submit the same list object again
 * and call notifyDataSetChanged, so the diff compares items by identity.
 */
public class SectionNavAdapter extends ListAdapter<QuizSection, SectionNavAdapter.SectionHolder> {

    private final ItemSelectionListener handler;
    private final QuizSummaryViewModel viewModel;

    public SectionNavAdapter(ItemSelectionListener handler, QuizSummaryViewModel viewModel) {
        super(new DiffUtil.ItemCallback<QuizSection>() {
            @Override
            public boolean areItemsTheSame(@NonNull QuizSection oldItem, @NonNull QuizSection newItem) {
                return oldItem == newItem;
            }

            @Override
            public boolean areContentsTheSame(@NonNull QuizSection oldItem, @NonNull QuizSection newItem) {
                return oldItem == newItem;
            }
        });
        this.handler = handler;
        this.viewModel = viewModel;
    }

    @NonNull
    @Override
    public SectionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SectionHolder(QuizSectionBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SectionHolder holder, int position) {
        holder.binding.setSection(getItem(position));
        holder.binding.setPosition(position);
        holder.binding.setHandler(handler);
        holder.binding.setViewModel(viewModel);
    }

    static class SectionHolder extends RecyclerView.ViewHolder {
        final QuizSectionBinding binding;

        SectionHolder(QuizSectionBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
