/*
 * Backs a searchable ListView of subcategory entries. Each row shows an entry's Hindi text, and
 * tapping it opens SubSubDetailActivity for that entry. The constructor keeps the caller's list as
 * the displayed list and copies it into a second list that filter searches, so filtering changes
 * what is shown without losing entries. An interstitial ad is requested once here and shown by
 * displayInterstitial only after it has loaded.
 */
package com.calbedex.englishsentences.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.calbedex.englishsentences.R;
import com.calbedex.englishsentences.activities.SubSubDetailActivity;
import com.calbedex.englishsentences.models.ModelSubCategory;
import com.calbedex.englishsentences.utilities.AppPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListViewAdapter extends BaseAdapter {
    /**
     * This is the caller's own list, not a copy: filter clears and refills it in place, so the
     * caller sees the filtered contents too.
     */
    private List<ModelSubCategory> searchNameList = null;
    Context mContext;
    LayoutInflater inflater;
    /**
     * Full snapshot taken at construction. filter searches this list, never the shown one, so an
     * earlier filter doesn't narrow a later one.
     */
    private ArrayList<ModelSubCategory> arraylist;
    private InterstitialAd interstitialAd;

    public ListViewAdapter(Context context, List<ModelSubCategory> items) {
        mContext = context;
        this.searchNameList = items;
        inflater = LayoutInflater.from(mContext);
        this.arraylist = new ArrayList<ModelSubCategory>();
        this.arraylist.addAll(searchNameList);

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.interstitial_ad_unit_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
    public void displayInterstitial() {
        // Calling this before the ad has finished loading does nothing, and the ad is not
        // requested again here.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    public class ViewHolder {
        TextView name, tv_noDataFound;
    }

    @Override
    public int getCount() {
        return searchNameList.size();
    }

    @Override
    public ModelSubCategory getItem(int position) {
        return searchNameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // Rows are recycled: a view is inflated and its TextViews cached in a ViewHolder tag only
        // when there is no view to reuse.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.search_tview_item, null);
            // Locate the TextViews in search_tview_item.xml
            holder.name = view.findViewById(R.id.searchView);
            holder.tv_noDataFound = view.findViewById(R.id.tv_noDataFound);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.name.setText(searchNameList.get(position).getHindi());
        // The listener is set again on each bind, so a recycled row opens the entry now at its
        // position and not the one it first showed.
        holder.name.setOnClickListener(v -> {
            v.startAnimation(AppPreferences.buttonClick);
            Intent intent = new Intent(mContext, SubSubDetailActivity.class);
            intent.putExtra("subDetails", searchNameList.get(position));
            intent.putExtra("categoryName", "");
            intent.putExtra("post_id", searchNameList.get(position).getPostId());
            intent.putExtra("fav_id", searchNameList.get(position).getId());
            intent.putExtra("fromActivity", "homeCategories");
            intent.putExtra("fav_post", searchNameList.get(position).getFavouritePost());
            intent.putExtra("catId", searchNameList.get(position).getCategoryId());
            intent.putExtra("check", "search");
            mContext.startActivity(intent);
        });

        return view;
    }

    /**
     * Lower-cases the query and each entry's Hindi and English text with the default locale, then
     * keeps entries where either text contains the query. For example, "tea" keeps an entry whose
     * English text is "Tea please". An empty query restores every entry. Returns the number of
     * entries now shown.
     */
    public int filter(String searchQuery) {
        searchQuery = searchQuery.toLowerCase(Locale.getDefault());
        searchNameList.clear();
        if (searchQuery.length() == 0) {
            searchNameList.addAll(arraylist);
        } else {
            for (ModelSubCategory wp : arraylist) {
                if (wp.getHindi().toLowerCase(Locale.getDefault()).contains(searchQuery)
                || wp.getEnglish().toLowerCase(Locale.getDefault()).contains(searchQuery)) {
                    searchNameList.add(wp);
                }
            }
        }

        notifyDataSetChanged();
        return searchNameList == null ? 0 : searchNameList.size();

    }
}
