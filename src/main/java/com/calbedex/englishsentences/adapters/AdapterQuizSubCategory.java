/*
 * Lists the sub-quizzes of one quiz, held as QuizCategory objects and mixed with UnifiedNativeAd
 * entries that get empty full-width rows. getItemViewType decides both the holder that is created
 * and whether binding is skipped. Each sub-quiz row shows its title. A tap starts
 * QuizQuestionActivity with that title and the sub-quiz id, so the id chosen here decides which
 * questions are loaded.
 */
package com.calbedex.englishsentences.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.calbedex.englishsentences.R;
import com.calbedex.englishsentences.activities.QuizQuestionActivity;
import com.calbedex.englishsentences.models.quizmodels.QuizCategory;
import com.calbedex.englishsentences.utilities.AppPreferences;

import java.util.ArrayList;

/**
 * Sub-quizzes of one quiz. A tap starts that sub-quiz's questions.
 */
public class AdapterQuizSubCategory extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_QUIZ = 0;
    private static final int TYPE_AD = 1;

    public Context context;
    /**
     * The caller's list, held by reference. Non-ad entries must be QuizCategory, since the cast in
     * onBindViewHolder assumes it.
     */
    ArrayList<Object> quizSubCategories = new ArrayList<>();

    public AdapterQuizSubCategory(Context context, ArrayList<Object> quizSubCategories) {
        this.context = context;
        this.quizSubCategories = quizSubCategories;
    }

    @Override
    public int getItemViewType(int position) {
        // An ad at position 0 followed by two sub-quizzes gives the view types 1, 0, 0.
        return quizSubCategories.get(position) instanceof UnifiedNativeAd ? TYPE_AD : TYPE_QUIZ;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_AD) {
            FrameLayout adRow = new FrameLayout(parent.getContext());
            adRow.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new AdViewHolder(adRow);
        }
        // Reuses the item_quiz layout from the quiz grid, so the holder looks up the same
        // textViewQuizTitle.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quiz, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // The check comes first so the QuizCategory cast never meets an ad entry.
        if (getItemViewType(position) == TYPE_AD) {
            return;
        }
        RecyclerViewHolder holder = (RecyclerViewHolder) viewHolder;
        final QuizCategory subQuiz = (QuizCategory) quizSubCategories.get(position);
        holder.textViewQuizTitle.setText(subQuiz.getTitle());

        holder.itemView.setOnClickListener(v -> {
            v.startAnimation(AppPreferences.buttonClick);
            Intent intent = new Intent(context, QuizQuestionActivity.class);
            // The title is sent alongside the id, and the listener is replaced on each bind so a
            // recycled row starts the sub-quiz now bound to it.
            intent.putExtra("title", subQuiz.getTitle());
            // QuizQuestionActivity sends this as sub_quiz_id.
            intent.putExtra("quiz_id", subQuiz.getId());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return quizSubCategories.size();
    }


    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewQuizTitle;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            textViewQuizTitle = itemView.findViewById(R.id.textViewQuizTitle);
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        public AdViewHolder(View itemView) {
            super(itemView);
        }
    }
}
