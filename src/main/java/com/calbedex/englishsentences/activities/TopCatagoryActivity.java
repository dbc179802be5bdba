/*
 * Shows one category's sentences as a paged vertical list with a native ad spliced in, plus a
 * search box whose results appear in a separate list. onCreate reads the intent extras: when
 * "from" is "listView" it passes the category_id extra to a single-post fetch, otherwise it
 * requests page 1 of the category, and the scroll listener requests later pages, guarded by
 * isLoading. Each page response rebuilds temp_List, the list the RecyclerView adapter holds, from
 * the accumulated modelPostOfTheDays and then requests one native ad, which insertAdsInMenuItems
 * splices in before notifying the adapter. Typing in the SearchView is debounced by a Timer, and
 * after the delay searchSentence queries the search endpoint and rebuilds the ListView adapter
 * from arraylist.
 */
package com.calbedex.englishsentences.activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonArrayRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.calbedex.englishsentences.R;
import com.calbedex.englishsentences.app.App;
import com.calbedex.englishsentences.adapters.AdapterCatagory;
import com.calbedex.englishsentences.adapters.ListViewAdapter;
import com.calbedex.englishsentences.connection.CustomRequest;
import com.calbedex.englishsentences.models.ModelSubCategory;
import com.calbedex.englishsentences.utilities.AppPreferences;
import com.calbedex.englishsentences.utilities.Global;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopCatagoryActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    /**
     * Accumulates every parsed sentence across all fetched pages, and the single fetched post;
     * nothing clears it, so each page response copies the whole history into temp_List.
     */
    private ArrayList<ModelSubCategory> modelPostOfTheDays = new ArrayList<>();
    private RecyclerView recyclerViewTop;
    private LinearLayoutManager linearLayoutManager;
    private AdapterCatagory adapterCatagory;
    /**
     * Starts true so the scroll listener cannot request page 2 before page 1 arrives; it turns
     * false only after a page with at least one item parses, so an empty page, a parse failure or
     * a network error leaves paging stopped.
     */
    private boolean isLoading = true;
    private LinearLayout linearLayoutListView;
    private TextView tv_noDataFound;
    private SearchView searchView;
    /**
     * One-based page number sent as the page query parameter; the scroll listener increments it
     * before each further request.
     */
    private int pageIndex = 1;
    private ListViewAdapter listViewAdapter;
    private Global global;
    private ProgressBar progress_bar_post_of_day;
    private Timer timer;
    private ListView list;
    /**
     * Search results backing the ListView; each non-empty search response clears and refills it.
     */
    private ArrayList<ModelSubCategory> arraylist = new ArrayList<>();
    private AdLoader adLoader;
    /**
     * Holds ModelSubCategory entries mixed with UnifiedNativeAd objects, hence the Object element
     * type. The adapter is built with this list reference, so it is changed in place and never
     * reassigned.
     */
    private ArrayList<Object> temp_List = new ArrayList<>();
    /**
     * Native ads for the current rebuild; cleared before each page's ads are requested so earlier
     * ads are not inserted again.
     */
    private ArrayList<UnifiedNativeAd> mNativeAds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_catagory);
        global = new Global(this);
        Toolbar toolbar = findViewById(R.id.toolbar2);
        toolbar.setTitle(getIntent().getStringExtra("category_Name"));
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorWhite));
        setSupportActionBar(toolbar);

        recyclerViewTop = findViewById(R.id.recyclerViewTop);
        progress_bar_post_of_day = findViewById(R.id.progress_bar_post_of_day);
        // The category_id extra must be a decimal integer string, otherwise parseInt throws and
        // the activity fails to start.
        adapterCatagory = new AdapterCatagory(TopCatagoryActivity.this, temp_List, Integer.parseInt(getIntent().getStringExtra("category_id")), getIntent().getStringExtra("category_Name"));
        recyclerViewTop.setHasFixedSize(true);

        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerViewTop.setLayoutManager(linearLayoutManager);
        recyclerViewTop.setOnScrollListener(onScrollListener);
        recyclerViewTop.setAdapter(adapterCatagory);

        linearLayoutListView = findViewById(R.id.linearLayoutListView4);
        searchView = findViewById(R.id.searchView4);
        tv_noDataFound = findViewById(R.id.tv_noDataFound);
        list = findViewById(R.id.listview4);
        searchView.setOnQueryTextListener(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // The "from" extra must be present, since equals is called on it directly.
        if (getIntent().getStringExtra("from").equals("listView")) {
            // In this mode the category_id extra is sent as a post id and isLoading stays true, so
            // scrolling never requests pages.
            getPostOfSearch(getIntent().getStringExtra("category_id"));
        } else {
            getCategoryOfDay(getIntent().getStringExtra("category_id"), pageIndex);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the activity; the call still falls through to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests one page for catId, appends the parsed items to modelPostOfTheDays, rebuilds
     * temp_List and starts the native ad load; the adapter is notified later, from
     * insertAdsInMenuItems.
     */
    private void getCategoryOfDay(String catId, int index) {
        System.out.println("Page Index: " + index);
        progress_bar_post_of_day.setVisibility(View.VISIBLE);
        CustomRequest jsonObjectRequest = new
                CustomRequest(Request.Method.GET, "https://api.phrasebook.example/api/posts/day?category_id="
                + catId + "&user_id=" + AppPreferences.getUserId(this) + "&page=" + index,
                null, response -> {
            progress_bar_post_of_day.setVisibility(View.GONE);
            try {
                JSONArray jsonArray = response.getJSONArray("data");
                // An empty data array leaves isLoading true, which ends paging after the last
                // page.
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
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
                        modelSubCategory.setAds(jsonObject.getString("ads"));
                        // favouritePost is read as a string above and as a boolean here;
                        // getBoolean accepts true, false or their string forms, and any other
                        // value throws JSONException, which skips the remaining items and the list
                        // rebuild.
                        if (jsonObject.getBoolean("favouritePost")) {
                            // favouriteId is read only for favourited posts, so other items keep
                            // whatever id ModelSubCategory starts with.
                            modelSubCategory.setId(jsonObject.getString("favouriteId"));
                        }
                        modelPostOfTheDays.add(modelSubCategory);
                    }
                    if (!modelPostOfTheDays.isEmpty()) {
                        if (mNativeAds.size() > 0) {
                            mNativeAds.clear();
                        }

                        // Rebuilding from scratch drops the previous page's ads along with their
                        // positions. For example, after page 2 with 10 items per page, temp_List
                        // holds 20 sentences before the new ad is spliced in.
                        if (temp_List.size() > 0) {
                            temp_List.clear();
                        }
                        temp_List.addAll(modelPostOfTheDays);
                        if (temp_List.size() != 0) {
                            // The adapter refresh waits for the ad load to succeed or fail, so new
                            // rows appear only then.
                            loadNativeAds();
                        }
                    }

                    // Reopens paging only after a non-empty page has been fully parsed.
                    isLoading = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, error -> {
            // The progress bar is hidden on error only for later pages; a failed first page leaves
            // it visible.
            if (index != 1) {
                progress_bar_post_of_day.setVisibility(View.GONE);
            }
        }) {
        };
        RequestQueue requestQueue = App.getRequestQueue();
        // Disables caching so a repeated page request always goes to the network.
        jsonObjectRequest.setShouldCache(false);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Requests exactly one native ad; success and failure both end in insertAdsInMenuItems, so the
     * adapter is notified either way.
     */
    private void loadNativeAds() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native_unit_id));
        adLoader = builder.forUnifiedNativeAd(
                unifiedNativeAd -> {
                    mNativeAds.add(unifiedNativeAd);
                    // Inserts only once the loader has finished all requested ads; with one ad
                    // requested, that happens on this ad's arrival.
                    if (!adLoader.isLoading()) {
                        insertAdsInMenuItems();
                    }
                }).withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // On failure mNativeAds is still empty from the clear before loading, so
                        // the insert step only refreshes the adapter.
                        insertAdsInMenuItems();
                    }
                })
                .build();

        // Load a single native ad.
        adLoader.loadAds(new AdRequest.Builder().build(), 1);
    }

    /**
     * Inserts the instances of {@link UnifiedNativeAd} into the list of menu items.
     */
    private void insertAdsInMenuItems() {
        // Without ads the list is shown as is.
        if (mNativeAds.size() == 0) {
            adapterCatagory.notifyDataSetChanged();
            return;
        }

        // Spaces ads evenly, starting at index 0. With 20 sentences and 1 ad, offset is 21 and the
        // ad goes first; with 2 ads, offset is 11 and the ads land at 0 and 11.
        int offset = (temp_List.size() / mNativeAds.size()) + 1;
        int index = 0;
        for (UnifiedNativeAd ad : mNativeAds) {
            // Each insertion shifts later items down by one, so index counts positions in the
            // growing list, ads included.
            temp_List.add(index, ad);
            index = index + offset;
        }
        adapterCatagory.notifyDataSetChanged();
    }

    /**
     * Searches for the current text of the search box rather than a passed query, URL-encoded; an
     * empty result array leaves the previous results and adapter untouched.
     */
    public void searchSentence() {

        RequestQueue requestQueue = App.getRequestQueue();
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, "https://api.phrasebook.example/api/search?q=" + Uri.encode(String.valueOf(searchView.getQuery())),
                null, response -> {
            try {
                System.out.println("RESPONSE: " + response.toString() + " Array list size: " + arraylist.size());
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
                        // Skips entries that contains reports as already present, which depends on
                        // how ModelSubCategory defines equals.
                        if (!arraylist.contains(modelSubCategory)) {
                            arraylist.add(modelSubCategory);
                        }
                    }
                    // Detaches the old adapter before a new one is built over the refilled
                    // arraylist.
                    list.setAdapter(null);

                    listViewAdapter = new ListViewAdapter(TopCatagoryActivity.this, arraylist);
                    list.setAdapter(listViewAdapter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }, error -> Log.d("Tag", "onErrorResponse: " + error.getMessage()));
        // Clears the cache of the shared queue from App.getRequestQueue, which the other requests
        // here also use, before adding the search request.
        requestQueue.getCache().clear();
        requestQueue.add(jsonArrayRequest);
    }

    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Counts the rows currently laid out on screen, not the rows in the adapter.
            int visibleItem = linearLayoutManager.getChildCount();
            int totalItem = linearLayoutManager.getItemCount();
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

            // Load the next page once the end of the list is reached.
            if (!isLoading && (visibleItem + firstVisibleItemPosition) >= totalItem && firstVisibleItemPosition >= 0) {
                // Set before the request so further scroll events cannot fire duplicate page
                // loads. For example, with 20 items, the first visible at 14 and 6 visible, 14 + 6
                // >= 20 triggers page 2.
                isLoading = true;
                pageIndex++;
                // Reads category_id from the intent again instead of storing it.
                getCategoryOfDay(getIntent().getStringExtra("category_id"), pageIndex);
            }

        }
    };

    /**
     * Fetches one post as a bare JSON object, not wrapped in data, appends it to both lists and
     * refreshes the adapter directly, without ads or any change to isLoading.
     */
    private void getPostOfSearch(String postId) {

        CustomRequest jsonObjectRequest = new
                CustomRequest(Request.Method.GET, "https://api.phrasebook.example/api/post?id=" + postId, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println("Response: " + response.toString());
                try {
                    ModelSubCategory modelSubCategory = new ModelSubCategory();
                    modelSubCategory.setPostId(response.getString("id"));
                    modelSubCategory.setCategoryId(response.getString("category_id"));
                    modelSubCategory.setHindi(response.getString("hindi"));
                    modelSubCategory.setEnglish(response.getString("english"));
                    modelSubCategory.setEnglish_filtered(response.getString("english_filtered"));
                    modelSubCategory.setOptionalSentense(response.getString("optional_sentence"));
                    modelSubCategory.setPostOfTheDay(response.getString("post_of_the_day"));
                    modelSubCategory.setStatus(response.getString("status"));
                    modelSubCategory.setUsageHindi(response.getString("usage_hindi"));
                    modelSubCategory.setUsageEnglish(response.getString("usage_english"));
                    modelSubCategory.setSynonymos(response.getString("synonyms"));
                    modelSubCategory.setAntonymos(response.getString("antonyms"));
                    modelSubCategory.setWordDetails(response.getString("word_detail"));
                    modelSubCategory.setCreatedAt(response.getString("created_at"));
                    modelSubCategory.setUpdateAt(response.getString("updated_at"));
                    // Unlike page parsing, the ads field and favouriteId are not read here.
                    modelSubCategory.setFavouritePost(response.getString("favouritePost"));
                    modelPostOfTheDays.add(modelSubCategory);
                    temp_List.add(modelSubCategory);

                    adapterCatagory.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only printed; nothing on screen changes.
                System.out.println("Response ERROR " + error.getMessage());

            }
        }) {
        };
        RequestQueue requestQueue = App.getRequestQueue();
        jsonObjectRequest.setShouldCache(false);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Builds a fresh ad request for the banner view on every call.
     */
    private void showBannerAd() {
        AdView adView = findViewById(R.id.adView3);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the banner reloads each time.
        showBannerAd();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting does nothing extra; searches start only from the debounced text-change path.
        return false;
    }

    @Override
    public boolean onQueryTextChange(final String query) {
        // Search only once the query has stayed unchanged for a short delay; the previous
        // keystroke's timer is cancelled with its task.
        if (timer != null) {
            timer.cancel();
        }
        // A new Timer is needed because a cancelled Timer cannot schedule further tasks and throws
        // IllegalStateException.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the timer's background thread, so the view work is moved
                // to the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The search runs only for queries longer than two characters whose length
                        // still matches the box after the delay; typing "abc" then "abcd" within
                        // 600 ms cancels the "abc" run and searches only "abcd".
                        if (query.length() > 2 && query.length() == searchView.getQuery().length()) {
                            // The search request is asynchronous, so the filter below runs on the
                            // adapter from the previous search.
                            searchSentence();
                            linearLayoutListView.setVisibility(View.VISIBLE);

                            if (listViewAdapter != null) {
                                // The count returned by filter decides whether the no-data label
                                // is shown.
                                int count = listViewAdapter.filter(query);
                                if (count == 0) {
                                    tv_noDataFound.setVisibility(View.VISIBLE);
                                } else {
                                    tv_noDataFound.setVisibility(View.GONE);
                                }
                            }

                        } else {
                            // Hides the results panel for queries of two characters or fewer, or
                            // when the box no longer matches this query's length.
                            linearLayoutListView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }, 600);
        // Returning false leaves the SearchView's default handling in place.
        return false;
    }

}
