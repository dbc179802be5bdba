/*
 * Builds the home tab: a two-column grid of categories fetched from the server with native ads
 * mixed in, plus a horizontal row of featured categories from a second request. Each load clears
 * the category lists, shows a blocking progress dialog and queues both requests on the shared
 * Volley queue. The category response fills temp_List, then either requests ads or builds the grid
 * at once. Ads are inserted only after the ad loader finishes, and setAdapter then builds the grid
 * and closes the dialog. Pull-to-refresh repeats the whole load.
 */
package com.calbedex.englishsentences.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonArrayRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.calbedex.englishsentences.R;
import com.calbedex.englishsentences.app.App;
import com.calbedex.englishsentences.adapters.AdapterHome;
import com.calbedex.englishsentences.adapters.AdapterHomeTop;
import com.calbedex.englishsentences.models.ModelCategory;
import com.calbedex.englishsentences.models.ModelCategoryTop;
import com.calbedex.englishsentences.utilities.Global;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    private View view;
    private AdapterHome adapterHome;
    private String TAG = null;
    private ProgressDialog prograssDialog;
    private RecyclerView recyclerViewHome, recyclerTop;
    public ACProgressFlower progress;
    /**
     * These lists are fields, so they survive the view being recreated; each load clears them
     * first so entries are not duplicated.
     */
    public ArrayList<ModelCategory> modelCategories = new ArrayList<>();
    public ArrayList<ModelCategoryTop> modelTop = new ArrayList<>();
    /**
     * Mixed list handed to AdapterHome, holding ModelCategory and UnifiedNativeAd items in display
     * order.
     */
    private ArrayList<Object> temp_List = new ArrayList<>();
    private ArrayList<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    private AdLoader adLoader;
    private static final int TYPE_PREMIUM = 4;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_home, container, false);

        // Every load reuses this one dialog, and several different callbacks dismiss it.
        prograssDialog = new ProgressDialog(getActivity());

        recyclerViewHome = view.findViewById(R.id.recyclerViewHome);
        recyclerTop = view.findViewById(R.id.recyclerViewHomeCategories);
        modelCategories.clear();
        modelTop.clear();

        getCategories();

        final SwipeRefreshLayout refreshLayout = view.findViewById(R.id.pullToRefresh);

        refreshLayout.setOnRefreshListener(() -> {

            modelCategories.clear();
            modelTop.clear();
            getCategories();
            // Hides the swipe spinner right away, because the progress dialog shows that loading
            // is in progress.
            refreshLayout.setRefreshing(false);

        });

        return view;
    }

    private void getCategories() {
        prograssDialog.setTitle("Please Wait");
        prograssDialog.setMessage("Loading");
        prograssDialog.setCancelable(false);
        // The dialog is dismissed in setAdapter, or when either request fails or the categories
        // can't be read.
        prograssDialog.show();

        RequestQueue requestQueue = App.getRequestQueue();
        // Volley delivers this callback on the main thread, so views can be touched directly here.
        requestQueue.add(new JsonArrayRequest(Request.Method.GET, "http://api.phrasebook.example/api/category", null, response -> {

            try {
                // Reads id and name from each object. A missing key throws JSONException, which
                // skips the remaining objects and closes the dialog without building a grid;
                // entries already parsed stay in modelCategories.
                for (int i = 0; i < response.length(); i++) {
                    JSONObject jsonObject = response.getJSONObject(i);
                    ModelCategory modelCategory = new ModelCategory();
                    modelCategory.setCategoryId(jsonObject.getInt("id"));
                    modelCategory.setCategoryName(jsonObject.getString("name"));
                    System.out.println("POSITION: " + jsonObject.getString("name") + " " + i);
                    modelCategories.add(modelCategory);
                }

                // Drops the ads and the mixed list from an earlier load so a refresh rebuilds both
                // from scratch.
                if (mNativeAds.size() > 0) {
                    mNativeAds.clear();
                }
                if (temp_List.size() > 0) {
                    temp_List.clear();
                }
                temp_List.addAll(modelCategories);
                // With a network and categories, the grid is built through the ad path
                // (insertAdsInMenuItems, then setAdapter); otherwise it is built at once.
                if (Global.isNetworkAvailable(getActivity()) && temp_List.size() != 0) {
                    loadNativeAds();
                } else {
                    setAdapter();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                prograssDialog.dismiss();
            }
        }, error -> {
            Log.d(TAG, "onErrorResponse: " + error.getMessage());
            prograssDialog.dismiss();
        }));

        // Queued right after the category request, so the two requests run independently; a
        // failure here also dismisses the shared dialog.
        getCategoryOfDay();

    }


    private void getCategoryOfDay() {
        RequestQueue requestQueue = App.getRequestQueue();
        requestQueue.add(new JsonArrayRequest(Request.Method.GET, "http://api.phrasebook.example/api/category/day", null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                try {
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject jsonObject = response.getJSONObject(i);
                        ModelCategoryTop modelCategory = new ModelCategoryTop();
                        modelCategory.setId(jsonObject.getString("category_id"));
                        modelCategory.setName(jsonObject.getString("text"));
                        modelCategory.setImageUrl(jsonObject.getString("icon"));

                        modelTop.add(modelCategory);
                    }

                    // A fresh adapter is set on each response, so the row shows exactly the items
                    // now in modelTop.
                    recyclerTop.setHasFixedSize(true);
                    recyclerTop.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                    AdapterHomeTop adapter = new AdapterHomeTop(getActivity(), modelTop);
                    recyclerTop.setAdapter(adapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse: "+error.getMessage());
                prograssDialog.dismiss();
            }
        }));
    }

    /**
     * Lays out two columns, and positions that AdapterHome reports as headers span both. The
     * lookup reads adapterHome only when layout runs, which is after it has been assigned below.
     */
    private void setAdapter() {
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapterHome.isHeader(position) ? manager.getSpanCount() : 1;
            }
        });

        recyclerViewHome.setLayoutManager(manager);
        adapterHome = new AdapterHome(getContext(), temp_List);
        recyclerViewHome.setAdapter(adapterHome);

        prograssDialog.dismiss();
    }

    /**
     * Requests native ads; the number requested grows with the category count.
     */
    private void loadNativeAds() {
        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.admob_native_unit_id));
        // Each ad that arrives is kept. Insertion waits until isLoading reports that no more of
        // the requested ads are pending, so it runs after the last result.
        adLoader = builder.forUnifiedNativeAd(unifiedNativeAd -> {
            mNativeAds.add(unifiedNativeAd);
            if (adLoader.isLoading()) {
            } else {
                insertAdsInMenuItems();
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Once the loader has finished, whatever ads already arrived are inserted. With
                // none, a plain grid is shown.
                if (!adLoader.isLoading()) {
                    insertAdsInMenuItems();
                }
            }
        }).build();
        // Chooses the ad count from the category count, using strict bounds: 60 categories request
        // 5 ads, 30 request 2, exactly 50 still requests 2, and 20 or fewer request 1.
        int adCount;
        if (temp_List.size() > 50) {
            adCount = 5;
        } else if (temp_List.size() > 20) {
            adCount = 2;
        } else {
            adCount = 1;
        }
        adLoader.loadAds(new AdRequest.Builder().build(), adCount);
    }

    /**
     * Inserts the NativeAds into the RecyclerView item positions.
     */
    private void insertAdsInMenuItems() {

        if (mNativeAds.size() == 0) {
            setAdapter();
            return;
        }
        // Spreads ads evenly from the top. With 30 categories and 2 ads, offset is 30/2+1 = 16:
        // the first ad goes to index 0 and the second to index 16, leaving 15 categories between
        // them. The offset uses the list size before insertion, so each index stays within the
        // growing list.
        int offset = (temp_List.size() / mNativeAds.size()) + 1;
        int index = 0;
        for (UnifiedNativeAd ad : mNativeAds) {
            temp_List.add(index, ad);
            index = index + offset;
        }
        setAdapter();
    }

    GridLayoutManager.SpanSizeLookup onSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            switch (position) {
                case TYPE_PREMIUM:
                    return 2;
                default:
                    return 1;
            }
        }
    };
}
