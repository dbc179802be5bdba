/*
 * Lists questions mixed with UnifiedNativeAd entries, which get empty full-width rows. Each
 * question row shows its title, author, age and answer count. A tap opens QuestionAnswer with the
 * question's id, the "from" value and the Question itself. A popup delete menu appears only on
 * rows whose user id equals the stored user id. Choosing it hands the question id to the
 * QuestionsInterface given at construction, which owns the actual deletion and any refresh of this
 * list.
 */
package com.calbedex.englishsentences.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.calbedex.englishsentences.R;
import com.calbedex.englishsentences.activities.questionAnswer.QuestionAnswer;
import com.calbedex.englishsentences.models.newmodels.Question;
import com.calbedex.englishsentences.utilities.AppPreferences;

import java.util.ArrayList;

/**
 * Question rows of the questions & answers tab. A tap opens the question's answers; the current
 * user's own questions offer a delete menu.
 */
public class AdapterPractice extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_QUESTION = 0;
    private static final int TYPE_AD = 1;

    /**
     * Implemented by whoever owns the list. The adapter only reports the id and leaves the request
     * and the list update to the implementer.
     */
    public interface QuestionsInterface {
        void deleteQuestion(int id);
    }

    public Context context;
    /**
     * The caller's list, held by reference; non-ad entries must be Question objects.
     */
    ArrayList<Object> questions = new ArrayList<>();
    private QuestionsInterface questionsInterface;
    /**
     * Passed through unchanged as the "from" extra to QuestionAnswer.
     */
    private String from;

    public AdapterPractice(Context context, ArrayList<Object> questions, QuestionsInterface questionsInterface, String from) {
        this.context = context;
        this.questions = questions;
        this.questionsInterface = questionsInterface;
        this.from = from;
    }

    @Override
    public int getItemViewType(int position) {
        return questions.get(position) instanceof UnifiedNativeAd ? TYPE_AD : TYPE_QUESTION;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_AD) {
            FrameLayout adRow = new FrameLayout(parent.getContext());
            adRow.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new AdViewHolder(adRow);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_practice, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (getItemViewType(position) == TYPE_AD) {
            return;
        }
        final RecyclerViewHolder holder = (RecyclerViewHolder) viewHolder;
        final Question question = (Question) questions.get(position);

        holder.questionTitle.setText(question.getTitle());
        holder.questionUser.setText(question.getUser().getUsername());
        holder.questionTime.setText(question.getTimeago());
        // For example, an answer count of 3 is shown as "3 Answers".
        holder.answersCount.setText(question.getAnswerscount() + " Answers");

        // Only the current user's own questions can be deleted.
        if (question.getUserId() == Integer.parseInt(AppPreferences.getUserId(context))) {
            // Visibility is set in both branches because holders are recycled; a holder that last
            // showed the user's own question would otherwise keep its menu. The stored user id
            // must parse as an integer, or Integer.parseInt throws NumberFormatException while
            // binding.
            holder.questionMenu.setVisibility(View.VISIBLE);
        } else {
            holder.questionMenu.setVisibility(View.GONE);
        }

        // The listener is attached even when the menu is hidden, but a GONE view receives no
        // clicks.
        holder.questionMenu.setOnClickListener(v -> {
            PopupMenu popup = new PopupMenu(context, holder.questionMenu);
            popup.getMenuInflater().inflate(R.menu.popup_menu_delete, popup.getMenu());
            // Every item in the popup leads to deleteQuestion, using the question captured in this
            // bind.
            popup.setOnMenuItemClickListener(item -> {
                questionsInterface.deleteQuestion(question.getId());
                return true;
            });
            popup.show();
        });

        holder.itemView.setOnClickListener(v -> {
            v.startAnimation(AppPreferences.buttonClick);
            Intent intent = new Intent(context, QuestionAnswer.class);
            // The id is sent as a String and the Question as a Serializable extra. QuestionAnswer
            // reads both and fills its header from the Question.
            intent.putExtra("questionId", String.valueOf(question.getId()));
            intent.putExtra("from", from);
            intent.putExtra("questionInfo", question);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }


    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView questionTitle;
        TextView questionUser;
        TextView questionTime;
        TextView answersCount;
        ImageView questionMenu;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            questionTitle = itemView.findViewById(R.id.questionTitle);
            questionUser = itemView.findViewById(R.id.questionUser);
            questionTime = itemView.findViewById(R.id.questionTime);
            answersCount = itemView.findViewById(R.id.answersCount);
            questionMenu = itemView.findViewById(R.id.questionMenu);
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        public AdViewHolder(View itemView) {
            super(itemView);
        }
    }
}
