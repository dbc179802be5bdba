/*
 * Shows a list of quiz sub-categories passed in through the fragment's arguments, mixed with
 * native ads. onViewCreated copies the list into temp_List. It then either attaches the adapter at
 * once or, when a network is available and the list is not empty, loads ads first. In that case
 * the ad callbacks insert the ads and attach the adapter.
 */
package com.calbedex.englishsentences.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.calbedex.englishsentences.R;
import com.calbedex.englishsentences.adapters.AdapterQuizSubCategory;
import com.calbedex.englishsentences.models.quizmodels.QuizCategory;
import com.calbedex.englishsentences.utilities.Global;

import java.util.ArrayList;

public class QuizSubCategoryFragment extends Fragment {


    private String url = "http://api.learning-app.example/api/quiz";
    private RecyclerView recyclerViewQuizCat;
    private ArrayList<QuizCategory> quizCategoryArrayList;
    private AdapterQuizSubCategory adapterQuizCategory;
    private AdLoader adLoader;
    /**
     * Items and ads in display order, given to AdapterQuizSubCategory.
     */
    private ArrayList<Object> temp_List = new ArrayList<>();
    private ArrayList<UnifiedNativeAd> mNativeAds = new ArrayList<>();

    public QuizSubCategoryFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_quiz_sub_category, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Expects arguments holding a parcelable list under "arraylist". The Bundle is used
        // without a null check.
        Bundle bundle = getArguments();
        quizCategoryArrayList = bundle.getParcelableArrayList("arraylist");
        recyclerViewQuizCat = view.findViewById(R.id.recyclerViewQuizSubCat);


        // Fields outlive the view, so both lists are emptied before refilling. Otherwise items and
        // ads from an earlier view would repeat.
        if (mNativeAds.size() > 0) {
            mNativeAds.clear();
        }
        if (temp_List.size() > 0) {
            temp_List.clear();
        }

        temp_List.addAll(quizCategoryArrayList);

        // Without a network, or with no items, no ads are requested and the plain list is shown
        // straight away.
        if (Global.isNetworkAvailable(getActivity()) && temp_List.size() != 0) {
            loadNativeAds();
        } else {
            setAdapter();
        }
    }


    private void setAdapter() {
        recyclerViewQuizCat.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapterQuizCategory = new AdapterQuizSubCategory(getActivity(), temp_List);
        recyclerViewQuizCat.setAdapter(adapterQuizCategory);
    }


    /**
     * Requests a batch of native ads sized by list length: 1 up to 20 items, 2 up to 50, then 5.
     * When the loader stops loading, after a success or a failure, insertAdsInMenuItems places the
     * ads and attaches the adapter.
     */
    private void loadNativeAds() {

        AdLoader.Builder builder = new AdLoader.Builder(getActivity(), getString(R.string.admob_native_unit_id));
        adLoader = builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    // OnUnifiedNativeAdLoadedListener implementation.
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        mNativeAds.add(unifiedNativeAd);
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
     * Inserts each ad at evenly spaced indexes, starting at 0. For example, 25 items and 2 ads
     * give offset 13, so the ads land at 0 and 13. With no ads, only the adapter is attached.
     */
    private void insertAdsInMenuItems() {
        if (mNativeAds.size() == 0) {
            setAdapter();
            return;
        }
        int offset = (temp_List.size() / mNativeAds.size()) + 1;
        int index = 0;
        for (UnifiedNativeAd ad : mNativeAds) {
            temp_List.add(index, ad);
            index = index + offset;
        }
        setAdapter();
    }
}
