/*
 * Shows one question passed in the launching Intent, along with the answers fetched for it.
 * onCreate reads the question id and the Serializable Question, fills the header, binds
 * AdapterChating to the answers list and calls getAnswers. getAnswers refills that list from the
 * server's "data" array and notifies the adapter. postAnswer and deleteAnswers each send a POST
 * and, on any success reply, call getAnswers again, so the list is rebuilt from the server rather
 * than edited in place. The activity is also the adapter's AnswersInterface, which is how a row's
 * delete action reaches deleteAnswers.
 */
package com.calbedex.englishsentences.activities.questionAnswer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.request.StringRequest;
import com.calbedex.englishsentences.R;
import com.calbedex.englishsentences.app.App;
import com.calbedex.englishsentences.activities.HomeActivity;
import com.calbedex.englishsentences.adapters.AdapterChating;
import com.calbedex.englishsentences.connection.CustomRequest;
import com.calbedex.englishsentences.models.newmodels.Answer;
import com.calbedex.englishsentences.models.newmodels.Question;
import com.calbedex.englishsentences.models.newmodels.User;
import com.calbedex.englishsentences.utilities.AppPreferences;
import com.calbedex.englishsentences.utilities.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One question and its answers. A logged-in user can answer it and delete their own answers.
 */
public class QuestionAnswer extends AppCompatActivity implements AdapterChating.AnswersInterface {

    private String urlAnswers = "http://api.learning-app.example/api/answers";
    private String urlAddAnswer = "http://api.learning-app.example/api/answer/add";
    private String urlDeleteAnswer = "http://api.learning-app.example/api/delete/answer";
    /**
     * Read once from the "questionId" extra and sent with every fetch and every new answer.
     */
    private String questionId;
    /**
     * Shared by reference with the adapter. getAnswers clears and refills this same instance, and
     * assigning a new list here would leave the adapter showing the old one.
     */
    private ArrayList<Answer> answers = new ArrayList<>();
    private AdapterChating adapter;
    private EditText editTextAnswer;
    private Global global;
    /**
     * The app-wide queue from App, used by all three requests.
     */
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_answer);

        Toolbar toolbar = findViewById(R.id.toolbarQuestionAnswer);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        global = new Global(this);
        queue = App.getRequestQueue();

        questionId = getIntent().getStringExtra("questionId");
        // Both "questionId" and "questionInfo" must be present; the header below is filled
        // straight from the Question object.
        Question question = (Question) getIntent().getSerializableExtra("questionInfo");

        TextView questionTitle = findViewById(R.id.questionTitle);
        TextView questionUser = findViewById(R.id.questionUser);
        TextView questionTime = findViewById(R.id.questionTime);
        questionTitle.setText(question.getTitle());
        questionUser.setText(question.getUser().getUsername());
        questionTime.setText(question.getTimeago());

        RecyclerView recyclerViewAnswers = findViewById(R.id.recyclerViewAnswers);
        recyclerViewAnswers.setLayoutManager(new LinearLayoutManager(this));
        // The third argument registers this activity as the AnswersInterface that receives delete
        // callbacks.
        adapter = new AdapterChating(this, answers, this);
        recyclerViewAnswers.setAdapter(adapter);

        editTextAnswer = findViewById(R.id.editTextAnswer);
        Button buttonPostAnswer = findViewById(R.id.buttonPostAnswer);
        buttonPostAnswer.setOnClickListener(v -> {
            v.startAnimation(AppPreferences.buttonClick);
            String answer = editTextAnswer.getText().toString();
            // Login is checked first, so a logged-out user gets the dialog even when the field is
            // empty.
            if (!AppPreferences.isLogin(this)) {
                global.showDialog();
            } else if (answer.isEmpty()) {
                editTextAnswer.setError("empty!!");
            } else {
                // The field is cleared before the request is sent, so the typed text is gone
                // whatever the outcome.
                editTextAnswer.setText("");
                postAnswer(answer);
            }
        });

        // Runs on every onCreate, so a recreated activity fetches the list again.
        getAnswers();
    }

    /**
     * Shows the wait dialog and fetches the answers, sending the question id and the stored user
     * id. The reply's "data" array is turned into Answer objects, each carrying a nested User with
     * a username and image URL, and the shared list is then redrawn. Both postAnswer and
     * deleteAnswers call this as their refresh step.
     */
    public void getAnswers() {
        global.showWaitDialog();
        CustomRequest answersRequest = new CustomRequest(Request.Method.GET, urlAnswers, null,
                response -> {
                    global.dismissWaitDialog();
                    try {
                        JSONArray jsonArray = response.getJSONArray("data");
                        // The list is cleared only after "data" has been read as an array. If a
                        // later element throws, the list keeps only the items added before it, and
                        // notifyDataSetChanged is skipped.
                        answers.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Answer answer = new Answer();
                            answer.setId(jsonObject.getInt("id"));
                            answer.setTitle(jsonObject.getString("title"));
                            answer.setUserId(jsonObject.getInt("user_id"));
                            answer.setTimeago(jsonObject.getString("time_ago"));
                            answer.setLikesCount(jsonObject.getString("likes_count"));
                            // "likes_count" is read as a string while "is_liked" and the ids are
                            // read as ints, so the reply must match those types or a JSONException
                            // is thrown.
                            answer.setIsLiked(jsonObject.getInt("is_liked"));
                            JSONObject jsonUser = jsonObject.getJSONObject("user");
                            User user = new User();
                            user.setUsername(jsonUser.getString("username"));
                            user.setUserImage(jsonUser.getString("image_url"));
                            answer.setUser(user);
                            answers.add(answer);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    global.dismissWaitDialog();
                    System.out.println("Response ERROR " + error.getMessage());
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("question_id", questionId);
                // The user id is sent whether or not anyone is logged in; isLogin is not consulted
                // on this path.
                params.put("user_id", AppPreferences.getUserId(QuestionAnswer.this));
                return params;
            }
        };
        answersRequest.setShouldCache(false);
        queue.add(answersRequest);
    }

    /**
     * Shows no wait dialog of its own. The reply body is ignored, and the getAnswers call on
     * success shows its dialog and reloads the list, so the new answer appears only once the
     * server returns it.
     */
    private void postAnswer(final String title) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlAddAnswer,
                response -> getAnswers(),
                error -> System.out.println("Error in posting data " + error.getMessage())) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("question_id", questionId);
                params.put("user_id", AppPreferences.getUserId(QuestionAnswer.this));
                params.put("title", title);
                return params;
            }
        };
        queue.add(stringRequest);
    }

    @Override
    public void deleteAnswers(final int answerId) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlDeleteAnswer,
                response -> getAnswers(),
                error -> System.out.println("Error in deleting data " + error.getMessage())) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", String.valueOf(answerId));
                return params;
            }
        };
        queue.add(stringRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed so that it also gets the task-root
        // handling. super is still called afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Opened from a notification there is no screen behind this one: go home instead.
        if (isTaskRoot()) {
            // HomeActivity is started before super.onBackPressed finishes this screen, so the task
            // is not left without an activity.
            startActivity(new Intent(this, HomeActivity.class));
        }
        super.onBackPressed();
    }
}
