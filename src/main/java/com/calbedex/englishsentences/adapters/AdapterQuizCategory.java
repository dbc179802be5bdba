/*
 * Lists quiz categories mixed with UnifiedNativeAd entries, which get empty full-width rows, and
 * shows each quiz's title. A tap puts the quiz's sub-quiz list into a new
 * QuizSubCategoryFragment's arguments and hands that fragment to HomeActivity.openFragment. The
 * fragment then opens in the home screen's overlay container, and Back removes it again. isHeader
 * decides both the view type and whether binding is skipped, so non-ad entries must be
 * QuizCategory objects.
 */
package com.calbedex.englishsentences.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.calbedex.englishsentences.R;
import com.calbedex.englishsentences.activities.HomeActivity;
import com.calbedex.englishsentences.fragments.QuizSubCategoryFragment;
import com.calbedex.englishsentences.models.quizmodels.QuizCategory;
import com.calbedex.englishsentences.utilities.AppPreferences;

import java.util.ArrayList;

/**
 * Quiz grid of the quiz tab. A tap opens the quiz's sub-quizzes in HomeActivity's container.
 */
public class AdapterQuizCategory extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_QUIZ = 0;
    private static final int TYPE_AD = 1;

    public Context context;
    /**
     * The caller's list, held by reference and shared with it.
     */
    ArrayList<Object> quizCategories = new ArrayList<>();

    public AdapterQuizCategory(Context context, ArrayList<Object> quizCategories) {
        this.context = context;
        this.quizCategories = quizCategories;
    }

    public boolean isHeader(int position) {
        // The one test behind both the view type and the early return in onBindViewHolder.
        return quizCategories.get(position) instanceof UnifiedNativeAd;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? TYPE_AD : TYPE_QUIZ;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_AD) {
            FrameLayout adRow = new FrameLayout(parent.getContext());
            adRow.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new AdViewHolder(adRow);
        }
        // Uses the same item_quiz layout as the sub-quiz list, so both holders look up
        // textViewQuizTitle.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quiz, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (isHeader(position)) {
            // Ad rows are not bound; only quiz entries reach the cast below.
            return;
        }
        RecyclerViewHolder holder = (RecyclerViewHolder) viewHolder;
        final QuizCategory quizCategory = (QuizCategory) quizCategories.get(position);
        holder.textViewQuizTitle.setText(quizCategory.getTitle());

        holder.itemView.setOnClickListener(v -> {
            v.startAnimation(AppPreferences.buttonClick);
            Bundle bundle = new Bundle();
            // The sub-quizzes go as a parcelable ArrayList under the "arraylist" key, so the
            // fragment must read that same key.
            bundle.putParcelableArrayList("arraylist", quizCategory.getQuizSubModels());
            QuizSubCategoryFragment fragment = new QuizSubCategoryFragment();
            // Casting the context means this adapter must be created with HomeActivity as its
            // context. With any other context, a tap throws ClassCastException.
            fragment.setArguments(bundle);
            ((HomeActivity) context).openFragment(fragment);
        });
    }

    @Override
    public int getItemCount() {
        return quizCategories.size();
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
