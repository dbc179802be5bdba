/*
 * Shows a paged list of sentence posts, either the posts of one category or the user's favourites,
 * in a one-column RecyclerView, with a SearchView that shows server search results in a ListView
 * above it. onCreate reads the launching intent's "from" extra and calls one of the two loaders
 * for page 1. Each loader's response appends the page to modelSubCategories, rebuilds temp_List
 * from it and notifies the adapter. The scroll listener uses the shared pageNo, lastPage and
 * isLoading fields to ask the same loader for the next page. Search input is debounced by a Timer
 * and then sent to the search endpoint.
 */
package com.calbedex.englishsentences.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.request.JsonArrayRequest;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.calbedex.englishsentences.R;
import com.calbedex.englishsentences.app.App;
import com.calbedex.englishsentences.adapters.AdapterSubDetails;
import com.calbedex.englishsentences.adapters.ListViewAdapter;
import com.calbedex.englishsentences.connection.CustomRequest;
import com.calbedex.englishsentences.models.ModelCategory;
import com.calbedex.englishsentences.models.ModelSubCategory;
import com.calbedex.englishsentences.utilities.AppPreferences;
import com.calbedex.englishsentences.utilities.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the SearchView's query listener, so typing in searchView calls onQueryTextChange
 * here.
 */
public class SubDetailsActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    private ProgressBar progressbar;
    private RecyclerView recyclerViewSubDetails;
    public AdapterSubDetails adapter;
    private ArrayList<ModelSubCategory> modelSubCategories;
    private SearchView searchView;
    private ListView list;
    /**
     * Page of the most recent request; it starts at 1 and is pre-incremented by loadMoreItems
     * before each next-page call.
     */
    public int pageNo = 1;
    public ACProgressFlower progress;
    private LinearLayout linearLayoutListView;
    /**
     * Holds the latest non-empty search results shown in the ListView.
     */
    private ArrayList<ModelSubCategory> arraylist = new ArrayList<>();

    private ListViewAdapter listViewAdapter;
    private int catId;
    private String categoryName;
    private TextView tv_noDataFound;
    private Timer timer;
    private AdLoader adLoader;
    /**
     * True from the moment a page request is queued until its response or error arrives; the
     * scroll listener will not request another page while it is set.
     */
    public boolean isLoading = false;
    private Global global;
    private ProgressDialog progressDialog;
    /**
     * Stays 0 until the first response sets it from "last_page", so with pageNo at 1 the scroll
     * listener cannot ask for more before page 1 has arrived.
     */
    public int lastPage;

    public GridLayoutManager layoutManager;

    ArrayList<ModelCategory> modelCategories = new ArrayList<>();

    /**
     * The list given to the adapter; the loaders refill it in place and then call
     * notifyDataSetChanged.
     */
    private ArrayList<Object> temp_List = new ArrayList<>();
    private ArrayList<Object> temp_List2 = new ArrayList<>();

    private ArrayList<UnifiedNativeAd> mNativeAds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_details);

        progressDialog = new ProgressDialog(this);

        global = new Global(this);
        //Initializing Toolbar and setting it as the actionbar
        Toolbar toolbar = findViewById(R.id.toolbarDetails);
        toolbar.setTitle(getIntent().getStringExtra("name"));
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        setSupportActionBar(toolbar);

        AdView bannerAd = findViewById(R.id.bannerAd);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);


//        Intent to get the data of clicked item from Category List Item//
        Intent intent = getIntent();
        // Without an "id" extra the category id is 0, and that value is sent as category_id.
        catId = intent.getIntExtra("id", 0);
        intent.putExtra("id", catId);
        categoryName = intent.getStringExtra("name");

        progressbar = findViewById(R.id.progress_barSubDetails);

        recyclerViewSubDetails = findViewById(R.id.recyclerViewSubDetails);
        layoutManager = new GridLayoutManager(this, 1);
        recyclerViewSubDetails.setLayoutManager(layoutManager);

        linearLayoutListView = findViewById(R.id.linearLayoutListView2);

        searchView = findViewById(R.id.searchView3);

        modelSubCategories = new ArrayList<>();

        list = findViewById(R.id.listview3);
        tv_noDataFound = findViewById(R.id.tv_noDataFound);

        // The launching intent must carry a non-null "from" extra; "fav" selects the favourites
        // endpoint and any other value the category endpoint, and loadMoreItems repeats this same
        // test.
        if (getIntent().getStringExtra("from").equals("fav")) {
            adapter = new AdapterSubDetails(this, temp_List, catId, categoryName, "yes", "fav");
            recyclerViewSubDetails.setAdapter(adapter);

            getFavIten(pageNo);

        } else {
            adapter = new AdapterSubDetails(this, temp_List, catId, categoryName, "yes", "other");
            recyclerViewSubDetails.setAdapter(adapter);

            getSubCategories(catId, pageNo);
        }

        // Added after the first request is queued; paging still waits, since lastPage is 0 until
        // that response arrives.
        setScrollListener();


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        searchView.setOnQueryTextListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow is handled like the back button; the item is still passed to the
        // superclass afterwards.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Requests one page of a category's posts and appends them to modelSubCategories. The pageNo
     * parameter shadows the field, so getParams sends the value passed in, not whatever the field
     * holds when the request runs.
     */
    public void getSubCategories(final int catId, int pageNo) {
        final String URL = "https://api.phrasebook.example/api/category/posts";
        progressbar.setVisibility(View.VISIBLE);
        // Set before queueing so that scroll events fired while this request is in flight cannot
        // start a second request.
        isLoading = true;

        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET, URL, null,
                response -> {
                    progressbar.setVisibility(View.GONE);
                    isLoading = false;
                    try {
                        // Read before "data", so a response missing "last_page" throws
                        // JSONException and none of its posts are added.
                        lastPage = response.getInt("last_page");
//                            Parsing JSON Response
                        JSONArray jsonArray = response.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            ModelSubCategory modelSubCategory = new ModelSubCategory();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            modelSubCategory.setPostId(jsonObject.getString("id"));
                            modelSubCategory.setCategoryId(jsonObject.getString("category_id"));
                            modelSubCategory.setHindi(jsonObject.getString("hindi"));
                            modelSubCategory.setEnglish(jsonObject.getString("english"));
                            modelSubCategory.setEnglish_filtered(jsonObject.getString("english_filtered"));
                            modelSubCategory.setOptionalSentense(jsonObject.getString("optional_sentence"));
                            modelSubCategory.setPostOfTheDay(jsonObject.getString("post_of_the_day"));
                            modelSubCategory.setStatus(jsonObject.getString("status"));
                            modelSubCategory.setUsageHindi(jsonObject.getString("usage_hindi"));
                            modelSubCategory.setUsageEnglish(jsonObject.getString("usage_english"));
                            modelSubCategory.setSynonymos(jsonObject.getString("synonyms"));
                            modelSubCategory.setAntonymos(jsonObject.getString("antonyms"));
                            modelSubCategory.setWordDetails(jsonObject.getString("word_detail"));
                            modelSubCategory.setCreatedAt(jsonObject.getString("created_at"));
                            modelSubCategory.setUpdateAt(jsonObject.getString("updated_at"));
                            modelSubCategory.setFavouritePost(jsonObject.getString("favouritePost"));
                            modelSubCategory.setAds(jsonObject.getString("ads"));
                            // getBoolean also accepts the strings "true" and "false"; favouriteId
                            // is read only for favourited posts, so other posts keep no id.
                            if(jsonObject.getBoolean("favouritePost")) {
                                modelSubCategory.setId(jsonObject.getString("favouriteId"));
                            }
                            // Pages accumulate: page 2's posts are added after page 1's, never
                            // replacing them.
                            modelSubCategories.add(modelSubCategory);
                        }

                        // Reached even when the page added nothing, so the toast shows only if no
                        // page so far has yielded any post.
                        if (modelSubCategories.size() <= 0) {
                            Toast.makeText(this, "No Data Found about this category", Toast.LENGTH_SHORT).show();
                        } else {
                            if(mNativeAds.size() > 0) {
                                mNativeAds.clear();
                            }
                            // temp_List is emptied and refilled with the whole accumulated list
                            // rather than only the new page, so after page 3 it holds pages 1 to 3
                            // in order with no repeats.
                            if(temp_List.size() > 0) {
                                temp_List.clear();
                                temp_List2.clear();
                            }
                            temp_List.addAll(modelSubCategories);
                            temp_List2.addAll(modelSubCategories);
                        }

                        // Called whether or not anything changed, so the RecyclerView redraws from
                        // temp_List after every successful parse.
                        adapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    // Clears the loading flag too, so a later scroll can retry; pageNo has already
                    // moved on, so that retry asks for the page after the failed one.
                    System.out.println("Response ERROR " + error.getMessage());
                    progressbar.setVisibility(View.GONE);
                    isLoading = false;
                    Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
                }) {
            // Supplies the request's key/value pairs to CustomRequest: the category id and the
            // page number.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("category_id", String.valueOf(catId));
                params.put("page", String.valueOf(pageNo));
                return params;
            }
        };

        RequestQueue queue = App.getRequestQueue();
        // Caching is turned off so each page is fetched from the server again.
        jsonObjectRequest.setShouldCache(false);
        queue.add(jsonObjectRequest);
    }


    /**
     * Favourites counterpart of getSubCategories: same accumulation into modelSubCategories and
     * temp_List, but the posts are nested under info.data[i].post and the request is keyed by the
     * stored user id.
     */
    public void getFavIten(int pageNo) {
        System.out.println("Page NO: " + pageNo);
        final String URL = "https://api.phrasebook.example/api/favourite/posts";

        progressbar.setVisibility(View.VISIBLE);
        isLoading = true;

        CustomRequest jsonObjectRequest = new CustomRequest(Request.Method.GET, URL, null,
                response -> {
                    progressbar.setVisibility(View.GONE);
                    isLoading = false;
                    try {
                        // The status is compared as a string, so only the literal "true" is
                        // accepted; any other value adds nothing but still reaches the empty-list
                        // toast and notify below.
                        if (response.getString("status").equals("true")) {

                            System.out.println("Response Fav: " + response.toString());

                            // Paging data sits one level deeper here than in the category
                            // response: info.last_page and info.data.
                            JSONObject data = response.getJSONObject("info");

                            lastPage = data.getInt("last_page");

//                            Parsing JSON Response
                            JSONArray jsonArray = data.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ModelSubCategory modelSubCategory = new ModelSubCategory();

                                // Each favourite entry wraps its post: the outer object's id is
                                // the favourite id and the inner "post" holds the sentence fields.
                                JSONObject jsonObject = jsonArray.getJSONObject(i).getJSONObject("post");

                                modelSubCategory.setId(jsonArray.getJSONObject(i).getString("id"));

                                modelSubCategory.setPostId(jsonObject.getString("id"));
                                modelSubCategory.setCategoryId(jsonObject.getString("category_id"));
                                modelSubCategory.setHindi(jsonObject.getString("hindi"));
                                modelSubCategory.setEnglish(jsonObject.getString("english"));
                                modelSubCategory.setEnglish_filtered(jsonObject.getString("english_filtered"));
                                modelSubCategory.setOptionalSentense(jsonObject.getString("optional_sentence"));
                                modelSubCategory.setPostOfTheDay(jsonObject.getString("post_of_the_day"));
                                modelSubCategory.setStatus(jsonObject.getString("status"));
                                modelSubCategory.setUsageHindi(jsonObject.getString("usage_hindi"));
                                modelSubCategory.setUsageEnglish(jsonObject.getString("usage_english"));
                                modelSubCategory.setSynonymos(jsonObject.getString("synonyms"));
                                modelSubCategory.setAntonymos(jsonObject.getString("antonyms"));
                                modelSubCategory.setWordDetails(jsonObject.getString("word_detail"));
                                modelSubCategory.setCreatedAt(jsonObject.getString("created_at"));
                                modelSubCategory.setUpdateAt(jsonObject.getString("updated_at"));
                                // Reads the post's "favourite" key, whereas the category and
                                // search responses use "favouritePost".
                                modelSubCategory.setFavouritePost(jsonObject.getString("favourite"));
                                modelSubCategory.setAds(jsonObject.getString("ads"));
                                modelSubCategories.add(modelSubCategory);
                            }
                        }

                        if (modelSubCategories.size() <= 0) {
                            Toast.makeText(this, "No Data Found about this category", Toast.LENGTH_SHORT).show();
                        } else {
                            if(mNativeAds.size() > 0) {
                                mNativeAds.clear();
                            }
                            if(temp_List.size() > 0) {
                                temp_List.clear();
                                temp_List2.clear();
                            }
                            temp_List.addAll(modelSubCategories);
                            temp_List2.addAll(modelSubCategories);
                        }

                        adapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    System.out.println("Response ERROR " + error.getMessage());
                    progressbar.setVisibility(View.GONE);
                    isLoading = false;
                    Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The user id comes from AppPreferences rather than the intent, so the favourites
                // shown depend on whoever is stored there.
                params.put("user_id", AppPreferences.getUserId(SubDetailsActivity.this));
                params.put("page", String.valueOf(pageNo));
                return params;
            }
        };

        // Sent through the same shared queue as category pages, also with caching off.
        RequestQueue queue = App.getRequestQueue();
        jsonObjectRequest.setShouldCache(false);
        queue.add(jsonObjectRequest);
    }


    /**
     * Submitting does nothing extra; returning false leaves the SearchView's default handling in
     * place, and the search itself runs from onQueryTextChange.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(final String s) {
        // Timer and Timer Task; the previous keystroke's timer is cancelled with its task.
        if (timer != null) {
            timer.cancel();
        }
        // A new Timer is made each time because a cancelled Timer cannot schedule again.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    // This runs on the Timer's background thread, so view work is posted to the UI
                    // thread. Each keystroke cancels the previous Timer, so only the last query's
                    // task fires, 600 ms after the last key. Only a task whose query length still
                    // matches the current query goes on. At least 3 characters are needed.
                    if (s.length() > 2 && s.length() == searchView.getQuery().length()) {

                        searchSentence();
                        linearLayoutListView.setVisibility(View.VISIBLE);
                        if (listViewAdapter != null) {
                            // searchSentence only queues a request, so this filter runs on
                            // whatever listViewAdapter holds now, the adapter built from an
                            // earlier response; the new results replace it when their response
                            // arrives. A 0 result from filter shows the no-data text.
                            int position = listViewAdapter.filter(s);
                            if (position == 0) {
                                tv_noDataFound.setVisibility(View.VISIBLE);
                            } else {
                                tv_noDataFound.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // Queries of 0 to 2 characters hide the search panel without contacting
                        // the server.
                        linearLayoutListView.setVisibility(View.GONE);
                    }
                });
            }
        }, 600);

        // Returning false lets the SearchView carry out its default behaviour as well.
        return false;
    }

    /**
     * Loads the next page when the user scrolls to the bottom of the list.
     */
    private void setScrollListener() {

        recyclerViewSubDetails.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = layoutManager.getChildCount();
                int totalCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                // Paging stops once pageNo reaches lastPage, the last page reported by the server,
                // and waits while a page is loading.
                if (!isLoading && pageNo < lastPage) {
                    // With 1 column, if 5 rows are visible starting at position 15 of 20 items, 5
                    // + 15 = 20 ≥ 20 and the next page is requested; the check for position ≥ 0
                    // skips the empty layout, where findFirstVisibleItemPosition returns -1.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalCount && firstVisibleItemPosition >= 0) {

                        loadMoreItems();
                    }
                }
            }
        });
    }


    /**
     * Pre-increment moves pageNo before the request is built, so with pageNo at 1 the request is
     * for page 2 and pageNo stays 2 afterwards.
     */
    private void loadMoreItems() {

        if (getIntent().getStringExtra("from").equals("fav")) {
            getFavIten(++pageNo);
        } else {
            getSubCategories(catId, ++pageNo);
        }

    }

    /**
     * Loads the second banner ad; because onStart calls this, a new ad request is made each time
     * the activity comes back to the foreground.
     */
    private void showBannerAd() {
        AdView mAdView = findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onStart() {
        super.onStart();
        showBannerAd();
    }

    /**
     * Asks the search endpoint for the current query text and, when results arrive, builds a new
     * ListViewAdapter over them.
     */
    public void searchSentence() {
        RequestQueue queue = App.getRequestQueue();
        // The query is URL-encoded so spaces and symbols survive in the q parameter, and it is
        // read from the SearchView when this runs, not taken from the Timer's argument.
        String URL = "https://api.phrasebook.example/api/search?q=" + Uri.encode(searchView.getQuery().toString());

        JsonArrayRequest jsArrayRequest = new JsonArrayRequest(Request.Method.GET, URL, null,
                response -> {
                    try {
                        System.out.println("RESPONSE: " + response.toString() + " Array list size: " + arraylist.size());
                        // An empty result array leaves arraylist and the current adapter
                        // untouched, so the previous query's results stay on screen.
                        if (response.length() > 0) {
                            arraylist.clear();
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jsonObject = response.getJSONObject(i);
                                ModelSubCategory modelSubCategory = new ModelSubCategory();


                                modelSubCategory.setPostId(jsonObject.getString("id"));
                                modelSubCategory.setCategoryId(jsonObject.getString("category_id"));
                                modelSubCategory.setHindi(jsonObject.getString("hindi"));
                                modelSubCategory.setEnglish(jsonObject.getString("english"));
                                modelSubCategory.setEnglish_filtered(jsonObject.getString("english_filtered"));
                                modelSubCategory.setOptionalSentense(jsonObject.getString("optional_sentence"));
                                modelSubCategory.setPostOfTheDay(jsonObject.getString("post_of_the_day"));
                                modelSubCategory.setStatus(jsonObject.getString("status"));
                                modelSubCategory.setUsageHindi(jsonObject.getString("usage_hindi"));
                                modelSubCategory.setUsageEnglish(jsonObject.getString("usage_english"));
                                modelSubCategory.setSynonymos(jsonObject.getString("synonyms"));
                                modelSubCategory.setAntonymos(jsonObject.getString("antonyms"));
                                modelSubCategory.setWordDetails(jsonObject.getString("word_detail"));
                                modelSubCategory.setCreatedAt(jsonObject.getString("created_at"));
                                modelSubCategory.setUpdateAt(jsonObject.getString("updated_at"));
                                modelSubCategory.setFavouritePost(jsonObject.getString("favouritePost"));

                                // contains relies on ModelSubCategory's equals, so duplicates are
                                // dropped only as far as that method finds them alike.
                                if (!arraylist.contains(modelSubCategory)) {
                                    arraylist.add(modelSubCategory);
                                }
                            }

                            // The old adapter is detached before the new one is attached to the
                            // same arraylist object, so the ListView is rebuilt from the fresh
                            // results.
                            list.setAdapter(null);

                            listViewAdapter = new ListViewAdapter(this, arraylist);

                            list.setAdapter(listViewAdapter);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> Log.d("Tag", "onErrorResponse: " + error.getMessage())
        );
        // Clears the whole shared request cache, not only this search's entry, before the search
        // is queued.
        queue.getCache().clear();
        queue.add(jsArrayRequest);
    }

}
