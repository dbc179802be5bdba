/*
 * Shows a paged list of questions from the server, lets a logged-in user post a new question
 * through a dialog, and deletes a question when the adapter asks for it. onCreateView builds the
 * views and requests page 1, and the scroll listener asks for later pages through loadMoreItems.
 * getQuestions adds each parsed page to questions, then refills temp_List, the list the adapter
 * shows. isLoading and lastPage control when another page may be requested. A successful post or
 * delete clears questions and reloads from page 1.
 */
package com.calbedex.englishsentences.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.calbedex.englishsentences.R;
import com.calbedex.englishsentences.app.App;
import com.calbedex.englishsentences.adapters.AdapterPractice;
import com.calbedex.englishsentences.connection.CustomRequest;
import com.calbedex.englishsentences.models.newmodels.Answer;
import com.calbedex.englishsentences.models.newmodels.Question;
import com.calbedex.englishsentences.models.newmodels.User;
import com.calbedex.englishsentences.utilities.AppPreferences;
import com.calbedex.englishsentences.utilities.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AdapterPractice.QuestionsInterface so the adapter can call back into deleteQuestion.
 */
public class PracticeFragment extends Fragment implements AdapterPractice.QuestionsInterface{

    private LinearLayout fab;
    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerViewPractice;
    private LinearLayoutManager layoutManager;
    /**
     * Shown only while page 2 or later loads; page 1 uses the blocking wait dialog from Global
     * instead.
     */
    public ProgressBar questionProgressBar;
    private AdLoader adLoader;
    private View view;
    private List<User> users;
    /**
     * Holds every question parsed so far across all loaded pages. Only a post or delete clears it,
     * just before page 1 is reloaded.
     */
    private List<Question> questions;
    private ArrayList<Answer> answers;
    private AlertDialog dialogBuilder;
    private Global global;
    /**
     * Set true when a page request starts and false when it ends either way, so the scroll
     * listener cannot start a second page request while one is in flight.
     */
    public boolean isLoading = false;
    String from = "practiceFragment";
    final String url = "https://api.learning-app.example/api/questions";
    EditText postnewquestion;
    TextView post;
    RequestQueue queue;
    String urlpost = "https://api.learning-app.example/api/question/add";
    String urlDeleteQuestion = "https://api.learning-app.example/api/delete/question";
    /**
     * Starts at 0, so pageNo < lastPage is false and scroll paging stays off until the first
     * response sets it.
     */
    public int lastPage;
    int pageNo = 1;
    /**
     * The same instance is handed to the adapter, so it is always cleared and refilled in place
     * and never replaced.
     */
    private ArrayList<Object> temp_List = new ArrayList<>();
    /**
     * Only ever cleared here; nothing in this class adds ads to it.
     */
    private ArrayList<UnifiedNativeAd> mNativeAds = new ArrayList<>();


    public PracticeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        view = inflater.inflate(R.layout.fragment_practice, container, false);

        global = new Global(getActivity());
        questions = new ArrayList<>();
        users = new ArrayList<>();
        answers = new ArrayList<>();
        queue = App.getRequestQueue();
        layoutManager = new LinearLayoutManager(getActivity());


        AdView mAdView = view.findViewById(R.id.bannerAd);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        // The dialog and its view are created once per view creation and reused for every new
        // question.
        dialogBuilder = new AlertDialog.Builder(getContext()).create();
        final View dialogView = getLayoutInflater().inflate(R.layout.newquestion_dialog, null);
        postnewquestion = dialogView.findViewById(R.id.newquestionpost);
        post = dialogView.findViewById(R.id.post);
        questionProgressBar = view.findViewById(R.id.progressquestion2);

        recyclerViewPractice = view.findViewById(R.id.recyclerViewPractice);
        setAdapter();


        // Starts paging from the first page each time the view is built.
        pageNo = 1;
        getQuestions(pageNo, false);
        setScrollListener();


        // An empty entry only marks the field with an error and sends nothing.
        post.setOnClickListener((v) -> {
            String postData = postnewquestion.getText().toString();
            if (postData.isEmpty()) {
                postnewquestion.setError("empty!!");
                postnewquestion.setFocusable(true);
            } else {
                // The field is cleared before the request. PostQuestions' error listener puts the
                // text back if posting fails.
                postnewquestion.setText("");
                showkeyboard(false);
                PostQuestions(postData);
            }
        });

        fab = view.findViewById(R.id.fab);
        fab.setOnClickListener((View v) -> {
            // The same dialogView is set again on every click before the dialog is shown.
            dialogBuilder.setView(dialogView);

            // Users who are not logged in get Global's dialog instead of the question form.
            if (!AppPreferences.isLogin(getActivity())) {
                global.showDialog();
            } else {
                dialogBuilder.show();
                postnewquestion.setFocusable(true);
                showkeyboard(true);
            }

        });
        return view;
    }

    private void setAdapter() {

        // The adapter is given temp_List itself, so later changes to that list appear after
        // notifyDataSetChanged.
        adapter = new AdapterPractice(getContext(), temp_List, this, from);
        recyclerViewPractice.setLayoutManager(layoutManager);
        recyclerViewPractice.setAdapter(adapter);
    }

    /**
     * Requests one page for the current user. The result is appended to questions and copied into
     * temp_List. When refresh is true, the list scrolls back to the top after the response is
     * handled, even if parsing failed.
     */
    public void getQuestions(int page, boolean refresh) {
        isLoading = true;
        // Page 1 blocks the screen with a wait dialog, while later pages show only the small
        // progress bar. The response and error paths undo the same choice.
        if (page > 1) {
            questionProgressBar.setVisibility(View.VISIBLE);
        } else {
            global.showWaitDialog();
        }
        CustomRequest jsArrayRequest = new CustomRequest(Request.Method.GET, url + "/new?page=" + page + "&user_id=" + AppPreferences.getUserId(getContext()), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                System.out.println(url + "/new?page=" + page + "&user_id=" + AppPreferences.getUserId(getContext()));
                isLoading = false;

                if (page > 1) {
                    questionProgressBar.setVisibility(View.GONE);
                } else {
                    global.dismissWaitDialog();
                }
                try {
                    System.out.println("RESPONSE: Practise Fragment: " + response);
                    JSONArray jsonArray = response.getJSONArray("data");
                    // Stored for the scroll listener, which stops requesting pages once pageNo
                    // reaches this value.
                    lastPage = response.getInt("last_page");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        Question question = new Question();

                        // Every question records the page it came from, as reported by the
                        // response's current_page.
                        question.setPageno(response.getInt("current_page"));
                        question.setId(jsonObject.getInt("id"));
                        question.setTitle((jsonObject.getString("title")));
                        question.setAds(jsonObject.getString("ads"));
                        question.setUserId((jsonObject.getInt("user_id")));
                        question.setCreatedAt((jsonObject.getString("created_at")));
                        question.setTimeago(jsonObject.getString("time_ago"));
                        JSONObject jsonUser = jsonArray.getJSONObject(i).getJSONObject("user");

                        User user = new User();
                        user.setUsername(jsonUser.getString("username"));
                        user.setUserImage(jsonUser.getString("image_url"));

                        // The adapter receives the answer count as a string, so the integer is
                        // converted here.
                        String count = "" + jsonObject.getInt("answers_count");
                        question.setAnswerscount(count);

                        question.setUser(user);
                        questions.add(question);
                    }

                    // Because questions accumulates, temp_List is rebuilt from the full list
                    // rather than having this page appended. An empty page 1 still clears
                    // temp_List, so the list shows as empty.
                    if (!questions.isEmpty() || page == 1) {

                        if (mNativeAds.size() > 0) {
                            mNativeAds.clear();
                        }
                        if (temp_List.size() > 0) {
                            temp_List.clear();
                        }
                        temp_List.addAll(questions);

                    }

                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    if (refresh) {
                        recyclerViewPractice.scrollToPosition(0);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("Response ERROR " + error.getMessage());
                // Reset on failure as well. Otherwise the scroll listener would never request
                // another page.
                isLoading = false;
                if (page > 1) {
                    questionProgressBar.setVisibility(View.GONE);
                } else {
                    global.dismissWaitDialog();
                }
                Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        RequestQueue queue = App.getRequestQueue();
        // With caching off, each page request, including a reload of page 1 after a post, goes to
        // the network instead of Volley's cache.
        jsArrayRequest.setShouldCache(false);
        queue.add(jsArrayRequest);

    }

    /**
     * Sends the question as form fields. On success it closes the dialog and reloads from page 1
     * with refresh set, so the new list is shown from the top.
     */
    public void PostQuestions(final String ques) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlpost,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response);
                        Toast.makeText(getContext(), "Your Question Posted Successfully!", Toast.LENGTH_LONG).show();
                        dialogBuilder.dismiss();
                        // Clearing before the reload keeps getQuestions from appending page 1 onto
                        // the old pages.
                        questions.clear();
                        pageNo = 1;
                        getQuestions(pageNo, true);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("Error in posting data" + error.getCause());
                        // Restores the text that the post click listener cleared, so the user can
                        // retry without retyping.
                        postnewquestion.setText(ques);
                        Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", AppPreferences.getUserId(FacebookSdk.getApplicationContext()));
                params.put("title", ques.toString());

                return params;
            }
        };
        queue.add(stringRequest);
    }


    /**
     * Asks the server to delete the question with this id. On success it clears questions and
     * reloads page 1 without scrolling. Failures are only printed.
     */
    public void deleteQuestio(final int id) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlDeleteQuestion,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response);
                        Toast.makeText(getContext(), "delete", Toast.LENGTH_SHORT).show();
                        questions.clear();
                        pageNo = 1;
                        getQuestions(pageNo, false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("Error in posting data" + error.getCause());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", String.valueOf(id));
                return params;
            }
        };
        queue.add(stringRequest);
    }


    /**
     * toggleSoftInput flips the keyboard state. show uses SHOW_FORCED; hiding uses
     * HIDE_IMPLICIT_ONLY.
     */
    public void showkeyboard(boolean show) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } else {
            imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
        }
    }

    private void setScrollListener() {
        recyclerViewPractice.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // Paging needs no request in flight and a known last page not yet reached.
                if (!isLoading && pageNo < lastPage) {
                    // Fires when the last item is on screen. For example, with 4 visible rows
                    // starting at position 6 of 10 items, 4 + 6 >= 10. firstVisibleItemPosition >=
                    // 0 excludes the -1 returned when nothing is laid out.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0) {
                        loadMoreItems();
                    }
                }
            }
        });
    }

    private void loadMoreItems() {
        // The page number moves ahead before the request is made, so the request and later scroll
        // checks use the new value.
        ++pageNo;
        getQuestions(pageNo, false);
    }


    /**
     * Callback from the adapter, passed straight on to deleteQuestio.
     */
    @Override
    public void deleteQuestion(int id) {
        deleteQuestio(id);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
