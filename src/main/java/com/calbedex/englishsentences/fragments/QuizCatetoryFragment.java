/*
 * Downloads the quiz categories, each with its nested sub_quizzes, as a JSON array and turns them
 * into QuizCategory objects. These are copied into temp_List, the list the grid adapter displays.
 * When a network is available and the list is not empty, native ads are requested. Once loading
 * finishes, the ads are spread through temp_List and only then is the adapter attached. setAdapter
 * is reached only through insertAdsInMenuItems.
 */
package com.calbedex.englishsentences.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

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
import com.calbedex.englishsentences.adapters.AdapterQuizCategory;
import com.calbedex.englishsentences.models.quizmodels.QuizCategory;
import com.calbedex.englishsentences.utilities.Global;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizCatetoryFragment extends Fragment {


    private String url = "http://api.learning-app.example/api/quiz";
    private RecyclerView recyclerViewQuizCat;
    private ArrayList<QuizCategory> quizCategoryArrayList;
    private AdapterQuizCategory adapterQuizCategory;
    private Global global;
    private AdLoader adLoader;
    /**
     * Mixed list of QuizCategory items and UnifiedNativeAd objects, in display order, given to the
     * adapter.
     */
    private ArrayList<Object> temp_List = new ArrayList<>();
    /**
     * Ads collected by the loader callbacks until the loader stops loading, then inserted into
     * temp_List.
     */
    private ArrayList<UnifiedNativeAd> mNativeAds = new ArrayList<>();

    public QuizCatetoryFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_quiz_catetory, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created fresh for each new view, so categories from an earlier view are not appended
        // again.
        quizCategoryArrayList = new ArrayList<>();
        global = new Global(getActivity());

        recyclerViewQuizCat = view.findViewById(R.id.recyclerViewQuizCat);
        getQuizCategory();
    }


    private void setAdapter() {

        // Two columns, but items the adapter reports as headers take the full row. The lookup
        // reads adapterQuizCategory only at layout time, after it has been assigned below.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gridLayoutManager.setSpanSizeLookup(
                new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return adapterQuizCategory.isHeader(position)
                                ? gridLayoutManager.getSpanCount()
                                : 1;
                    }
                });
        recyclerViewQuizCat.setLayoutManager(gridLayoutManager);

        adapterQuizCategory = new AdapterQuizCategory(getActivity(), temp_List);
        recyclerViewQuizCat.setAdapter(adapterQuizCategory);
    }

    /**
     * Shows the wait dialog, fetches the category array uncached, and builds the item list. It
     * starts ad loading only when the network is available and at least one category was parsed.
     */
    public void getQuizCategory() {

        global.showWaitDialog();
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                global.dismissWaitDialog();
                System.out.println("QUIZ Response: " + response.toString());
                try {

                    for (int i = 0; i < response.length(); i++) {
                        JSONObject jsonObject = response.getJSONObject(i);

                        QuizCategory quizCategory = new QuizCategory();

                        quizCategory.setId(jsonObject.getString("id"));
                        quizCategory.setTitle(jsonObject.getString("title"));
                        quizCategory.setStatus(jsonObject.getString("status"));
                        quizCategory.setCreated_at(jsonObject.getString("created_at"));


                        // Each category carries its sub-quizzes as QuizCategory objects that also
                        // hold quiz_id, stored on the parent through setQuizSubModels.
                        JSONArray jsonArrayMulAns = jsonObject.getJSONArray("sub_quizzes");
                        ArrayList<QuizCategory> arrayList = new ArrayList<>();

                        for (int j = 0; j < jsonArrayMulAns.length(); j++) {

                            JSONObject jsonObject1 = jsonArrayMulAns.getJSONObject(j);

                            System.out.println("QUIZ ID : " + jsonObject1.getString("quiz_id"));

                            QuizCategory quizCategory1 = new QuizCategory();

                            quizCategory1.setId(jsonObject1.getString("id"));
                            quizCategory1.setQuizId(jsonObject1.getString("quiz_id"));
                            quizCategory1.setTitle(jsonObject1.getString("title"));
                            quizCategory1.setStatus(jsonObject1.getString("status"));
                            quizCategory1.setCreated_at(jsonObject1.getString("created_at"));

                            arrayList.add(quizCategory1);
                        }
                        quizCategory.setQuizSubModels(arrayList);

                        quizCategoryArrayList.add(quizCategory);


                    }

                    // Old ads and items are dropped so temp_List holds only this response's
                    // categories before any ads are added.
                    if (mNativeAds.size() > 0) {
                        mNativeAds.clear();
                    }
                    if (temp_List.size() > 0) {
                        temp_List.clear();
                    }

                    temp_List.addAll(quizCategoryArrayList);

                    if (Global.isNetworkAvailable(getActivity()) && temp_List.size() != 0) {
                        loadNativeAds();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                global.dismissWaitDialog();
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        RequestQueue queue = App.getRequestQueue();
        jsonArrayRequest.setShouldCache(false);
        queue.add(jsonArrayRequest);
    }


    /**
     * Builds an ad loader whose callbacks gather ads and insert them once the loader is no longer
     * loading. A failure triggers insertion of whatever already arrived. The number requested
     * scales with list size, for example 30 items ask for 2 ads and 60 ask for 5.
     */
    private void loadNativeAds() {

        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.admob_native_unit_id));
        adLoader = builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    // OnUnifiedNativeAdLoadedListener implementation.
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        mNativeAds.add(unifiedNativeAd);
                        // Called once per ad. Insertion waits until the whole batch has finished
                        // so the ads are placed together.
                        if (!adLoader.isLoading()) {
                            insertAdsInMenuItems();
                        }
                    }
                }).withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        if (!adLoader.isLoading()) {
                            insertAdsInMenuItems();
                        }
                    }
                }).build();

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
     * Places ads at evenly spaced indexes of the growing list. For example, 10 items and 2 ads
     * give offset 6, so the ads land at 0 and 6. With no ads, the adapter is attached with the
     * categories alone.
     */
    private void insertAdsInMenuItems() {
        if (mNativeAds.size() == 0) {
            setAdapter();
            return;
        }
        // The spacing is worked out once from the count before insertion. Each index counts the
        // ads already inserted ahead of it.
        int offset = (temp_List.size() / mNativeAds.size()) + 1;
        int index = 0;
        for (UnifiedNativeAd ad : mNativeAds) {
            temp_List.add(index, ad);
            index = index + offset;
        }
        setAdapter();
    }

}
