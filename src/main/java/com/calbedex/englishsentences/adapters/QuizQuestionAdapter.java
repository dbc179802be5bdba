/*
 * Lists the answer options of one quiz question as tappable cards and, when the answer is to be
 * revealed, colours them by correctness. The host passes in the question index, whether to reveal,
 * and the chosen option index. Taps go back to the host through QuestionInterface.checkAnswer with
 * the question index and the tapped option position, and the host decides what happens next.
 */
package com.calbedex.englishsentences.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedex.englishsentences.R;
import com.calbedex.englishsentences.models.quizmodels.AnswerModel;

import java.util.ArrayList;

public class QuizQuestionAdapter extends RecyclerView.Adapter<QuizQuestionAdapter.RecyclerViewHolder> {
    public Context context;
    private ArrayList<AnswerModel> answerModelArrayList;
    private QuestionInterface questionInterface;
    /**
     * positionQuestion is only passed back through checkAnswer. positionAnswer is the option the
     * user picked and is read only when showAnswer is true.
     */
    private int positionQuestion, positionAnswer;
    private boolean showAnswer;

    public QuizQuestionAdapter(Context context, ArrayList<AnswerModel> answerModelArrayList, QuestionInterface questionInterface, int positionQuestion, boolean showAnswer, int positionAnswer) {
        this.context = context;
        this.answerModelArrayList = answerModelArrayList;
        this.questionInterface = questionInterface;
        this.positionQuestion = positionQuestion;
        this.showAnswer = showAnswer;
        this.positionAnswer = positionAnswer;

    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_quiz_ques, viewGroup, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {

        AnswerModel answerModel = answerModelArrayList.get(position);
        holder.questionOptions.setText(answerModel.getOption_value());

        // Colouring applies only in reveal mode. The picked option turns red if its is_correct is
        // "0" and green otherwise. Any other option turns green only when its is_correct is
        // exactly "1". For example, with options A, B and C, B correct and C picked: C is red, B
        // is green, and A keeps the layout's colours.
        if (showAnswer) {
            if (positionAnswer == position) {

                holder.questionOptions.setTextColor(ContextCompat.getColor(context, R.color.whiteColor));

                if (answerModel.getIs_correct().equals("0")) {
                    holder.questionOptions.setTextColor(context.getResources().getColor(R.color.whiteColor));
                    holder.questionOptions.setBackgroundColor(context.getResources().getColor(R.color.color_red));
                    holder.CV_ans.setCardBackgroundColor(context.getResources().getColor(R.color.color_red));
                } else {
                    holder.questionOptions.setTextColor(context.getResources().getColor(R.color.whiteColor));
                    holder.questionOptions.setBackgroundColor(context.getResources().getColor(R.color.color_green_right));
                    holder.CV_ans.setCardBackgroundColor(context.getResources().getColor(R.color.color_green_right));
                }
            } else {
                if (answerModel.getIs_correct().equals("1")) {

                    holder.questionOptions.setTextColor(context.getResources().getColor(R.color.whiteColor));
                    holder.questionOptions.setBackgroundColor(context.getResources().getColor(R.color.color_green_right));
                    holder.CV_ans.setCardBackgroundColor(context.getResources().getColor(R.color.color_green_right));

                }


            }

        }

        // Passes the position captured at bind time as the option index.
        holder.CV_ans.setOnClickListener(v -> questionInterface.checkAnswer(positionQuestion, position));

    }


    @Override
    public int getItemCount() {
        return answerModelArrayList.size();
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private TextView questionOptions;
        private CardView CV_ans;

        public RecyclerViewHolder(View itemView) {
            super(itemView);

            questionOptions = itemView.findViewById(R.id.questionOptions);
            CV_ans = itemView.findViewById(R.id.CV_ans);
        }
    }

    /**
     * Implemented by the host screen. checkAnswer receives the question index and the tapped
     * option index; nextQuestion is not called from this adapter.
     */
    public interface QuestionInterface {
        void checkAnswer(int position, int ans);

        void nextQuestion(String scBoard);
    }
}
