/*
 * Drives the home tab's category list from one mixed list. UnifiedNativeAd entries get empty
 * full-width FrameLayout rows, and all other entries are cast to ModelCategory and show its name.
 * isHeader is the single test behind both the view type and the early return in binding, so every
 * entry that is not an ad must be a ModelCategory. A tap starts SubDetailsActivity with the
 * category's id and name and "from" set to "Home".
 */
package com.calbedex.englishsentences.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.calbedex.englishsentences.R;
import com.calbedex.englishsentences.activities.SubDetailsActivity;
import com.calbedex.englishsentences.models.ModelCategory;
import com.calbedex.englishsentences.utilities.AppPreferences;

import java.util.ArrayList;

/**
 * Category grid of the home tab. The list holds ModelCategory items and, when ads load,
 * UnifiedNativeAd items, which are shown as full-width rows.
 */
public class AdapterHome extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_CATEGORY = 0;
    private static final int TYPE_AD = 1;

    public Context context;
    /**
     * The caller's list, held by reference. Ads and categories share one index space, so position
     * 3 might be an ad while position 4 is a category.
     */
    ArrayList<Object> modelCategories = new ArrayList<>();

    public AdapterHome(Context context, ArrayList<Object> modelCategories) {
        this.context = context;
        this.modelCategories = modelCategories;
    }

    /**
     * True for UnifiedNativeAd entries. getItemViewType and onBindViewHolder both use this same
     * test, so they cannot disagree.
     */
    public boolean isHeader(int position) {
        return modelCategories.get(position) instanceof UnifiedNativeAd;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? TYPE_AD : TYPE_CATEGORY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Ad rows match the parent's width and wrap their height, so they span the width whatever
        // layout manager arranges the categories.
        if (viewType == TYPE_AD) {
            FrameLayout adRow = new FrameLayout(parent.getContext());
            adRow.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new AdViewHolder(adRow);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Ad rows are left untouched; the cast below applies only to categories.
        if (isHeader(position)) {
            return;
        }
        RecyclerViewHolder holder = (RecyclerViewHolder) viewHolder;
        final ModelCategory category = (ModelCategory) modelCategories.get(position);
        holder.textViewCategoryName.setText(category.getCategoryName());

        // The listener is set again on each bind, so a recycled holder opens the category now
        // bound to it rather than the one bound before.
        holder.itemView.setOnClickListener(v -> {
            v.startAnimation(AppPreferences.buttonClick);
            Intent intent = new Intent(context, SubDetailsActivity.class);
            intent.putExtra("id", category.getCategoryId());
            intent.putExtra("name", category.getCategoryName());
            // "Home" here sets this path apart from the favourites path in HomeActivity, which
            // sends "fav" and no id.
            intent.putExtra("from", "Home");
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return modelCategories.size();
    }


    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewCategoryName;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            textViewCategoryName = itemView.findViewById(R.id.textViewCategoryName);
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        public AdViewHolder(View itemView) {
            super(itemView);
        }
    }
}
