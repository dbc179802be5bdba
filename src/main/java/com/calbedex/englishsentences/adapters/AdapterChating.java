/*
 * Shows a list of answers as chat bubbles, putting the signed-in user's own answers in the
 * right-hand layout and everyone else's in the left-hand layout of the same item view.
 * onBindViewHolder fills one side, hides the other, and adds a More/Less toggle for text longer
 * than seven lines. It also hooks up like buttons that change the shown count at once and send a
 * like request through likeTheAnswer. Deleting is not done here: the popup menu on the user's own
 * answers passes the answer id to the AnswersInterface given to the constructor. The user id
 * stored in AppPreferences must parse as an integer, because each bind and each like request
 * parses it.
 */
package com.calbedex.englishsentences.adapters;

import android.content.Context;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.bumptech.glide.Glide;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.calbedex.englishsentences.R;
import com.calbedex.englishsentences.app.App;
import com.calbedex.englishsentences.connection.CustomRequest;
import com.calbedex.englishsentences.models.newmodels.Answer;
import com.calbedex.englishsentences.utilities.AppPreferences;
import com.calbedex.englishsentences.utilities.Global;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.json.JSONObject;

public class AdapterChating extends RecyclerView.Adapter<AdapterChating.RecyclerViewHolder> {

    /**
     * Receives delete requests from the popup menu; the adapter never removes rows from its list,
     * so any change to what is shown is up to the implementer.
     */
    private AnswersInterface answersInterface;
    public Context context;

    public interface AnswersInterface {
        void deleteAnswers(int answerId);
    }

    /**
     * Backing list, held as the reference passed in; getItemCount returns its size and every bind
     * reads from it by position.
     */
    List<Answer> answers;

    public AdapterChating(Context context, List<Answer> answers, AnswersInterface answersInterface) {
        this.context = context;
        this.answers = answers;
        this.answersInterface = answersInterface;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout holds both the left and right bubbles and the bind step chooses which is
        // visible, so a recycled view works for either sender.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat, parent, false);
        RecyclerViewHolder mViewHolder = new RecyclerViewHolder(view);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {

        // The current user's own answers are shown on the right, all others on the left
        if (answers.get(position).getUserId() == Integer.parseInt(AppPreferences.getUserId(context))) {

            // An image string equal to the literal text "null" means the user has no picture, so
            // the bundled user drawable is shown instead of loading through Glide.
            if (!answers.get(position).getUser().getUserImage().equals("null")) {
                Glide.with(context).load(answers.get(position).getUser().getUserImage()).into(holder.userImageAnswer2);
            } else {
                // Context.getDrawable exists only from API 21 (Lollipop), so older devices get the
                // drawable through the Resources lookup.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.userImageAnswer2.setImageDrawable(context.getDrawable(R.drawable.user));
                } else {
                    holder.userImageAnswer2.setImageDrawable(context.getResources().getDrawable(R.drawable.user));
                }
            }

            // The delete menu icon shows only on the user's own answers; the left branch hides it
            // again so recycled views do not keep it.
            holder.answerMenu.setVisibility(View.VISIBLE);

            // The clipped title view and the full-text view get the same text; the posted layout
            // check below decides which one is shown.
            holder.answertitle.setText(answers.get(position).getTitle());
            holder.completeText2.setText(answers.get(position).getTitle());

            System.out.println("In Adapter Likes: " + AppPreferences.getUserId(context));

            // A stored id of "-1" hides the right-hand like button; this is a string comparison,
            // done before any parsing.
            if (AppPreferences.getUserId(context).equals("-1")) {
                holder.likeButtonRight.setVisibility(View.GONE);
            }

            // Only the value 1 counts as liked and any other value resets the button, which
            // matters because recycled holders keep their old liked state.
            if (answers.get(position).getIsLiked() == 1) {
                holder.likeButtonRight.setLiked(true);
            } else {
                holder.likeButtonRight.setLiked(false);
            }

            // The count is written as "<n> Likes" because the like listeners later parse the
            // number back out of this text.
            holder.answerLikesRight.setText(answers.get(position).getLikesCount() + " Likes");

            // getLineCount is 0 until the TextView has been laid out, so the check runs in a
            // posted Runnable after layout. More than seven lines shows the More link (8 lines
            // shows it, 7 does not); otherwise the link is hidden.
            holder.answertitle.post(new Runnable() {
                @Override
                public void run() {
                    int lineCount;
                    lineCount = holder.answertitle.getLineCount();

                    if (lineCount > 7) {
                        holder.answertitle.setVisibility(View.VISIBLE);
                        holder.answerMore2.setVisibility(View.VISIBLE);
                        holder.completeText2.setVisibility(View.GONE);

                    } else {
                        holder.answertitle.setVisibility(View.VISIBLE);
                        holder.completeText2.setVisibility(View.GONE);
                        holder.answerMore2.setVisibility(View.GONE);
                    }
                }
            });

            // More swaps the clipped title for the full text and shows the Less link; the Less
            // listener below swaps them back.
            holder.answerMore2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.completeText2.setVisibility(View.VISIBLE);
                    holder.questionLess2.setVisibility(View.VISIBLE);
                    holder.answertitle.setVisibility(View.GONE);
                    holder.answerMore2.setVisibility(View.GONE);
                }
            });

            holder.questionLess2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.completeText2.setVisibility(View.GONE);
                    holder.questionLess2.setVisibility(View.GONE);
                    holder.answertitle.setVisibility(View.VISIBLE);
                    holder.answerMore2.setVisibility(View.VISIBLE);
                }
            });

            holder.time.setText(answers.get(position).getTimeago());
            // The right side shows the stored name of the signed-in user, not a name from the
            // answer's user object.
            holder.username.setText(AppPreferences.getUserName(context));
            // Both containers are set on every bind because a recycled holder may still show the
            // other side.
            holder.CL_chatLeft.setVisibility(View.GONE);
            holder.CL_chatRight.setVisibility(View.VISIBLE);
        } else {
            // Same "null"-text check as the right side, but the fallback drawable always comes
            // from the Resources lookup.
            if (!answers.get(position).getUser().getUserImage().equals("null")) {
                Glide.with(context).load(answers.get(position).getUser().getUserImage()).into(holder.userImageAnswer1);
            } else {
                holder.userImageAnswer1.setImageDrawable(context.getResources().getDrawable(R.drawable.user));
            }

            holder.answerMenu.setVisibility(View.GONE);

            holder.questiontitle.setText(answers.get(position).getTitle());
            holder.completeText1.setText(answers.get(position).getTitle());

            System.out.println("In Adapter Likes: " + answers.get(position).getLikesCount());

            holder.answerLikes.setText(answers.get(position).getLikesCount() + " Likes");
            if (answers.get(position).getIsLiked() == 1) {
                holder.likeButton.setLiked(true);
            } else {
                holder.likeButton.setLiked(false);
            }

            holder.questiontitle.post(new Runnable() {
                @Override
                public void run() {
                    int lineCount;
                    lineCount = holder.questiontitle.getLineCount();

                    if (lineCount > 7) {
                        holder.questiontitle.setVisibility(View.VISIBLE);
                        holder.answerMore.setVisibility(View.VISIBLE);
                        holder.completeText1.setVisibility(View.GONE);

                    } else {
                        holder.questiontitle.setVisibility(View.VISIBLE);
                        holder.completeText1.setVisibility(View.GONE);
                        holder.answerMore.setVisibility(View.GONE);
                    }
                }
            });

            holder.answerMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.completeText1.setVisibility(View.VISIBLE);
                    holder.questionLess.setVisibility(View.VISIBLE);
                    holder.questiontitle.setVisibility(View.GONE);
                    holder.answerMore.setVisibility(View.GONE);
                }
            });

            holder.questionLess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.completeText1.setVisibility(View.GONE);
                    holder.questionLess.setVisibility(View.GONE);
                    holder.questiontitle.setVisibility(View.VISIBLE);
                    holder.answerMore.setVisibility(View.VISIBLE);
                }
            });

            holder.postingtime.setText(answers.get(position).getTimeago());
            // Left bubbles take the author's name from the answer's own user object.
            holder.usernameleft.setText(answers.get(position).getUser().getUsername());
            holder.CL_chatLeft.setVisibility(View.VISIBLE);
            holder.CL_chatRight.setVisibility(View.GONE);
        }

        // The left listener is attached on every bind, whichever side is visible. On like, the
        // number before the first space of the count text is parsed and increased by one, so "12
        // Likes" becomes "13 Likes", without waiting for the server. A signed-out user gets the
        // dialog from Global, and the button is set back to unliked.
        holder.likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {

                if (AppPreferences.isLogin(context)) {
                    likeTheAnswer(answers.get(position).getId());
                    holder.answerLikes.setText(Integer.parseInt(holder.answerLikes.getText().toString().split(" ")[0]) + 1 + " Likes");
                } else {
                    new Global(context).showDialog();
                    holder.likeButton.setLiked(false);
                }
            }

            @Override
            public void unLiked(LikeButton likeButton) {

                // Unliking sends the same request as liking, with the same answer id, and lowers
                // the shown count by one, e.g. "13 Likes" to "12 Likes".
                if (AppPreferences.isLogin(context)) {
                    likeTheAnswer(answers.get(position).getId());
                    holder.answerLikes.setText(Integer.parseInt(holder.answerLikes.getText().toString().split(" ")[0]) - 1 + " Likes");
                } else {
                    new Global(context).showDialog();
                    holder.likeButton.setLiked(false);
                }
            }
        });

        // Works like the left listener, but on the right-hand button and its count text.
        holder.likeButtonRight.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                if (AppPreferences.isLogin(context)) {
                    likeTheAnswer(answers.get(position).getId());
                    holder.answerLikesRight.setText(Integer.parseInt(holder.answerLikesRight.getText().toString().split(" ")[0]) + 1 + " Likes");
                } else {
                    new Global(context).showDialog();
                    holder.likeButtonRight.setLiked(false);
                }
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                if (AppPreferences.isLogin(context)) {
                    likeTheAnswer(answers.get(position).getId());
                    holder.answerLikesRight.setText(Integer.parseInt(holder.answerLikesRight.getText().toString().split(" ")[0]) - 1 + " Likes");
                } else {
                    new Global(context).showDialog();
                    holder.likeButtonRight.setLiked(false);
                }
            }
        });

        // Any item in the delete popup calls deleteAnswers with the id of the answer at this bound
        // position; the chosen item's id is not checked.
        holder.answerMenu.setOnClickListener(v -> {
            System.out.println("ID" + answers.get(position).getId());
            PopupMenu popup = new PopupMenu(context, holder.answerMenu);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.popup_menu_delete, popup.getMenu());
            popup.setOnMenuItemClickListener(item -> {
                answersInterface.deleteAnswers(answers.get(position).getId());
                return true;
            });
            popup.show();
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }

    /**
     * Sends a GET with the stored user id and the answer id as query parameters; the like and
     * unlike paths both call it the same way. The response is only logged and errors are only
     * printed, so the count shown in the row is never corrected from the server.
     */
    private void likeTheAnswer(Integer id) {
        int userId = Integer.parseInt(AppPreferences.getUserId(context));
        String url = "http://api.app.example/api/likes?user_id=" + userId + "&answer_id=" + id;
        System.out.println(url);
        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("Response", response.toString());
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                System.out.println("Error in posting data" + error.getCause());
            }
        });
        RequestQueue requestQueue = App.getRequestQueue();
        // Caching is turned off so that a repeat of the same URL, as a like followed by an unlike
        // produces, reaches the server each time instead of being answered from Volley's cache.
        jsonObjectRequest.setShouldCache(false);
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public int getItemCount() {
        return answers.size();
    }


    /**
     * Holds both bubbles' views. The left set is questiontitle, completeText1, answerMore,
     * questionLess, likeButton, answerLikes, usernameleft, postingtime and userImageAnswer1. The
     * right set is answertitle, completeText2, answerMore2, questionLess2, likeButtonRight,
     * answerLikesRight, username, time and userImageAnswer2. answerMenu is shown only with the
     * right side.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView answertitle;
        TextView postingtime;
        TextView time;
        LikeButton likeButton;
        LikeButton likeButtonRight;
        TextView answerLikes, answerLikesRight;
        TextView questiontitle;
        TextView completeText1;
        TextView completeText2;
        TextView answerMore;
        TextView answerMore2;
        TextView questionLess;
        TextView username;
        TextView usernameleft;
        private ConstraintLayout CL_chatLeft;
        private ConstraintLayout CL_chatRight;
        private CircleImageView userImageAnswer1, userImageAnswer2;
        private ImageView answerMenu;
        TextView questionLess2;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            answertitle = itemView.findViewById(R.id.answertitle);
            postingtime = itemView.findViewById(R.id.postingtime);
            time = itemView.findViewById(R.id.time);
            likeButton = itemView.findViewById(R.id.thumb_button);
            likeButtonRight = itemView.findViewById(R.id.thumb_buttonRight);
            answerLikes = itemView.findViewById(R.id.numberOfLikes);
            answerLikesRight = itemView.findViewById(R.id.numberOfLikesRight);
            questiontitle = itemView.findViewById(R.id.questiontext);
            completeText1 = itemView.findViewById(R.id.completeText1);
            completeText2 = itemView.findViewById(R.id.completeText2);
            answerMore = itemView.findViewById(R.id.answerMore);
            answerMore2 = itemView.findViewById(R.id.answerMore2);
            questionLess = itemView.findViewById(R.id.questionLess);
            username = itemView.findViewById(R.id.username);
            usernameleft = itemView.findViewById(R.id.usernamequestionleft);
            CL_chatLeft = itemView.findViewById(R.id.CL_chatLeft);
            CL_chatRight = itemView.findViewById(R.id.CL_chatRight);
            userImageAnswer1 = itemView.findViewById(R.id.userImageAnswer1);
            userImageAnswer2 = itemView.findViewById(R.id.userImageAnswer2);
            answerMenu = itemView.findViewById(R.id.answerMenu);
            questionLess2 = itemView.findViewById(R.id.questionLess2);
        }
    }
}
