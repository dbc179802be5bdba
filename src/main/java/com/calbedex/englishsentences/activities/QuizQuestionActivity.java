/*
 * Runs a multiple-choice quiz. It fetches all questions and their options in one JSON request,
 * shows one question at a time in a RecyclerView, scores the first option picked for each
 * question, and shows a ResultFragment after the last one. The field position indexes the current
 * question, and the adapter callbacks checkAnswer and nextQuestion, the Next button and both
 * setAdapter methods all share it. status records whether the current question has been answered
 * and gates the Next button. onResume starts the load whenever the question list is empty, which
 * happens on first show and again after the results appear.
 */
package com.calbedex.englishsentences.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonArrayRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.calbedex.englishsentences.R;
import com.calbedex.englishsentences.app.App;
import com.calbedex.englishsentences.adapters.QuizQuestionAdapter;
import com.calbedex.englishsentences.fragments.ResultFragment;
import com.calbedex.englishsentences.models.quizmodels.AnswerModel;
import com.calbedex.englishsentences.models.quizmodels.QuestionModel;
import com.calbedex.englishsentences.utilities.Global;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own adapter callback through QuestionInterface and as the click listener for the
 * back arrow, the Next button and the share icon.
 */
public class QuizQuestionActivity extends AppCompatActivity implements QuizQuestionAdapter.QuestionInterface, View.OnClickListener {

    private TextView toolbarTextView, quesBlock, tv_title;
    private RecyclerView recyclerViewQuQuestions;
    private Global global;
    private String url = "http://api.quizapp.example/api/sub/quiz/question";
    private  QuizQuestionAdapter quizQuestionAdapter;
    private ArrayList<QuestionModel> questionModelArrayList;
    private ArrayList<AnswerModel> answerModelArrayList;
    private FloatingActionButton nextQuestion;
    private ImageView backArrow, shareIconQuiz;
    private ConstraintLayout shareLayout;
    /**
     * position is the zero-based index of the current question. qNumber only holds the one-based
     * counter shown in the toolbar. correctAns and wrongAns count first picks only and are reset
     * in onResume.
     */
    private int position = 0, qNumber = 0, correctAns = 0, wrongAns = 0;
    /**
     * True once an option has been picked for the current question. It stops later picks from
     * changing the score and must be true before Next will advance.
     */
    private boolean status = false;
    MediaPlayer mpCorrect, mpWrong;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_question);
        Toolbar myToolbar = findViewById(R.id.toolbarQuestion);
        setSupportActionBar(myToolbar);
        // Both players are created once here and released in onDestroy, and each answer replays
        // one of them.
        mpCorrect = MediaPlayer.create(this, R.raw.correct);
        mpWrong = MediaPlayer.create(this, R.raw.wrong);
        initView();

    }

    private void initView() {
        questionModelArrayList = new ArrayList<>();
        answerModelArrayList = new ArrayList<>();
        global = new Global(this);
        shareLayout = findViewById(R.id.topLayout);
        shareIconQuiz = findViewById(R.id.shareIconQuiz);
        recyclerViewQuQuestions = findViewById(R.id.recyclerViewQuQuestions);
        recyclerViewQuQuestions.setLayoutManager(new LinearLayoutManager(this));
        quesBlock = findViewById(R.id.quesBlock);
        backArrow = findViewById(R.id.backArrow);
        toolbarTextView = findViewById(R.id.toolbarTextView);
        nextQuestion = findViewById(R.id.nextQuestion);
        tv_title = findViewById(R.id.tv_title);
        // The heading comes from the launching intent's "title" extra, while the request's quiz id
        // comes from its "quiz_id" extra.
        tv_title.setText(getIntent().getStringExtra("title"));
        backArrow.setOnClickListener(this);
        nextQuestion.setOnClickListener(this);
        shareIconQuiz.setOnClickListener(this);

    }


    private void setAdapter(ArrayList<AnswerModel> answerModelArrayList) {
        // The last two arguments, false and 1, are the values every unanswered question is shown
        // with. checkAnswer builds its adapter with true and the picked option index instead.
        quizQuestionAdapter = new QuizQuestionAdapter(this, answerModelArrayList, this, position, false, 1);
        recyclerViewQuQuestions.setAdapter(quizQuestionAdapter);
    }

    /**
     * Fetches every question with its options in one request. On an error the wait dialog is
     * dismissed and the error's message shown.
     */
    public void getQuizQuestion() {
        global.showWaitDialog();
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // The dialog is dismissed before parsing starts, so it closes even if
                        // parsing throws.
                        global.dismissWaitDialog();
                        System.out.println("ANSWER Response: " + response.toString());
                        JSONArray jsonArray;
                        try {
                            // Each element becomes a QuestionModel that holds its own list of
                            // AnswerModel options. A missing key or wrong type throws
                            // JSONException, which ends the loop, keeps only the questions parsed
                            // so far and skips the toolbar update.
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject obj = response.getJSONObject(i);
                                QuestionModel questionModel = new QuestionModel();

                                questionModel.setId(obj.getString("id"));
                                questionModel.setQuestion(obj.getString("question"));
                                questionModel.setSub_quiz_id(obj.getString("sub_quiz_id"));
                                questionModel.setStatus(obj.getString("status"));
                                questionModel.setCreated_at(obj.getString("created_at"));

                                jsonArray = obj.getJSONArray("sub_quiz_options");
                                ArrayList<AnswerModel> answerModelArrayList = new ArrayList<>();
                                for (int a = 0; a < jsonArray.length(); a++) {
                                    JSONObject objAns = jsonArray.getJSONObject(a);
                                    AnswerModel answerModel = new AnswerModel();

                                    answerModel.setId(objAns.getString("id"));
                                    answerModel.setOption_value(objAns.getString("option_value"));
                                    answerModel.setIs_correct(objAns.getString("is_correct"));
                                    answerModel.setSub_quiz_question_id(objAns.getString("sub_quiz_question_id"));
                                    answerModel.setCreated_at(objAns.getString("created_at"));
                                    answerModelArrayList.add(answerModel);
                                }

                                // Only the first question is put on screen during parsing, so
                                // question one appears as soon as the response arrives.
                                if (i==0){
                                    position = i;
                                    quesBlock.setText(questionModel.getQuestion());
                                    setAdapter(answerModelArrayList);
                                }
                                questionModel.setAnswerModelArrayList(answerModelArrayList);
                                questionModelArrayList.add(questionModel);
                            }
                            // position is 0 here, so the counter reads one-based, e.g. "1/5" for
                            // five questions.
                            qNumber = position;
                            toolbarTextView.setText(++qNumber+"/"+questionModelArrayList.size());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        global.dismissWaitDialog();
                        Toast.makeText(QuizQuestionActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }) {

            /**
             * Passing the quiz id as request parameter
             */
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                // The quiz id is read from the launching intent each time the parameters are
                // built.
                params.put("sub_quiz_id", getIntent().getStringExtra("quiz_id"));
                return params;
            }
        };
        RequestQueue requestQueue = App.getRequestQueue();
        // Caching is off, so each load fetches the questions again.
        jsonArrayRequest.setShouldCache(false);
        requestQueue.add(jsonArrayRequest);

    }

    @Override
    public void nextQuestion(String Question) {
        // Advances only while a later question exists; with five questions, position stops at 4.
        // This path leaves the question text, the toolbar counter and status unchanged.
        if (questionModelArrayList.size() - 1 > position){
            position = ++position;
            quizQuestionAdapter = new QuizQuestionAdapter(this, questionModelArrayList.get(position).getAnswerModelArrayList(), this, position, false, 1);
            recyclerViewQuQuestions.setAdapter(quizQuestionAdapter);
        }
    }

    @Override
    public void checkAnswer(int position, int ansPosition) {
        // Only the entry whose index equals position is handled. An option counts as correct when
        // its is_correct value is the string "1".
        for (int i = 0; i < questionModelArrayList.size(); i++) {
            if (i == position) {
                if (questionModelArrayList.get(i).getAnswerModelArrayList().get(ansPosition).getIs_correct().equals("1")) {
                    // The score changes only on the first pick for a question, because status is
                    // set to true right after. Later picks still play a sound and show a toast.
                    if (!status) correctAns++;
                    mpCorrect.start();
                    Toast.makeText(this, "Correct Answer", Toast.LENGTH_SHORT).show();
                } else {
                    if (!status) wrongAns++;
                    mpWrong.start();
                    Toast.makeText(this, "InCorrect Answer", Toast.LENGTH_SHORT).show();
                }

                status = true;
                // Passes true and the picked index to a new adapter, in place of the false and 1
                // used for unanswered questions.
                quizQuestionAdapter = new QuizQuestionAdapter(this, questionModelArrayList.get(i).getAnswerModelArrayList(), this, position, true, ansPosition);
                recyclerViewQuQuestions.setAdapter(quizQuestionAdapter);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nextQuestion) {
            // size is the last valid index. With five questions it is 4, so Next on position 4
            // shows the results instead of advancing.
            int size = questionModelArrayList.size() - 1;
            if (!status) {
                Toast.makeText(this, "select answer first", Toast.LENGTH_SHORT).show();
                return;
            }
            // Reset before moving on, so the next question must be answered before Next works
            // again.
            status = false;
            System.out.println("SIZEE: " + size + " " + position);
            if (size > position) {
                position = ++position;
                setAdapter(position, questionModelArrayList.get(position).getQuestion());
            } else {
                // The clicked view belongs to this activity, so its context is this
                // AppCompatActivity.
                FragmentManager fm = ((AppCompatActivity) v.getContext()).getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                ResultFragment resultFragment = new ResultFragment();
                Bundle bundle = new Bundle();
                // total is read before the list is cleared below, so the fragment gets the real
                // question count.
                bundle.putInt("total", questionModelArrayList.size());
                bundle.putInt("correct", correctAns);
                bundle.putInt("wrong", wrongAns);
                resultFragment.setArguments(bundle);
                fragmentTransaction.replace(R.id.resultFragment, resultFragment);
                // Back-stack entry lets the back button pop the result fragment off the restarted
                // quiz.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                // Emptying the list makes onResume start the quiz over under the result.
                questionModelArrayList.clear();
                onResume();
            }
        } else if (v.getId() == R.id.shareIconQuiz) {
           // share runs now only if both storage permissions are already held. Otherwise it runs
           // from onRequestPermissionsResult once the dialog is answered.
           if(requestPermissions()){
               share();
           }
        } else if (v.getId() == R.id.backArrow) {
            finish();
        }
    }

    /**
     * Returns true only when read and write external storage are both granted. Otherwise it
     * requests the missing ones under code 1 and returns false.
     */
    private boolean requestPermissions() {
        final int PERMISSION_REQUEST_CODE = 1;
        List<String> permissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), PERMISSION_REQUEST_CODE);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case 1:{
                // Sharing goes ahead when the first permission in the result is granted, and only
                // for request code 1 from requestPermissions.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    share();
                }
            }
        }
    }

    /**
     * Shows the question at index position. For example, position 2 sets the toolbar to "3/N",
     * shows the question text and attaches a fresh unanswered adapter for that question's options.
     */
    public void setAdapter(int position, String Question) {
        qNumber = position;
        toolbarTextView.setText(++qNumber+"/"+ questionModelArrayList.size());
        quesBlock.setText(Question);
        quizQuestionAdapter = new QuizQuestionAdapter(this, questionModelArrayList.get(position).getAnswerModelArrayList(), this, position, false, 1);
        recyclerViewQuQuestions.setAdapter(quizQuestionAdapter);

    }

    /**
     * Runs each time the activity returns to the foreground, including after the share sheet
     * closes. While no questions are loaded, it resets the index, status and score and loads the
     * quiz from the first question; a quiz in progress is kept.
     */
    @Override
    protected void onResume() {
        super.onResume();
       if (questionModelArrayList.isEmpty()) {
           position = 0;
           status = false;
           correctAns = 0;
           wrongAns = 0;
           questionModelArrayList.clear();
           getQuizQuestion();
       }
       // The banner ad is requested again on every resume, not only on first show.
       showBannerAd();
    }

    private void share() {
        // The previous screenshot is deleted before a new one of the top layout is taken.
        global.deleteImage();
        File imagePath = global.takeScreenShot(shareLayout, "");
        // The authority must match a FileProvider declared for the app, or getUriForFile throws
        // IllegalArgumentException.
        Uri screenshotUri = FileProvider.getUriForFile(this, "com.calbedex.englishsentences", imagePath);
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, "Wanna try Quiz?\nPlease download it from here\nhttps://play.google.com/store/apps/details?id=com.calbedex.englishsentences");
        // This second setType replaces text/plain, so the intent goes out as an image share that
        // still carries the text extra.
        share.setType("image/*");
        // Lets the receiving app read the content URI without holding storage permission itself.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.putExtra(Intent.EXTRA_STREAM, screenshotUri);
        startActivity(share);
    }

    private void showBannerAd() {
        AdView bannerAd = findViewById(R.id.adViewQuiz);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both players were created in onCreate and are freed here together with the activity.
        mpCorrect.release();
        mpWrong.release();
    }


}
