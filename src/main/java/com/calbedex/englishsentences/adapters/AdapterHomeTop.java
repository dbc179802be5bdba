/*
 * Shows top categories as tiles, each with a name and a Glide-loaded image, and opens
 * TopCatagoryActivity for the tapped category with its id, its name and a "from" value of "post".
 * The first tile works differently: tapping it goes through loadAd, which loads an interstitial ad
 * and opens the category only after the ad is closed or fails to load. Every other tile opens the
 * category at once.
 */
package com.calbedex.englishsentences.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.calbedex.englishsentences.R;
import com.calbedex.englishsentences.activities.TopCatagoryActivity;
import com.calbedex.englishsentences.models.ModelCategoryTop;
import com.calbedex.englishsentences.utilities.AppPreferences;

import java.util.ArrayList;

public class AdapterHomeTop extends RecyclerView.Adapter<AdapterHomeTop.RecyclerViewHolder> {

    /**
     * Set to a new instance by each loadAd call; the ad listener reads this field when the load
     * finishes.
     */
    private InterstitialAd interstitialAd;


    public Context context;
    ArrayList<ModelCategoryTop> modelCategories = new ArrayList<>();

    public AdapterHomeTop(Context context, ArrayList<ModelCategoryTop> modelCategories) {
        this.context = context;
        this.modelCategories = modelCategories;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_top, parent, false);
        RecyclerViewHolder mViewHolder = new RecyclerViewHolder(view);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        final ModelCategoryTop top = modelCategories.get(position);
        holder.textViewCategoryTop.setText(top.getName());

        System.out.println("IMageUrl: " + top.getImageUrl());
        // The placeholder shows while the image loads, and centerInside scales the image to fit
        // without cropping.
        Glide.with(context).load(top.getImageUrl()).centerInside().
                placeholder(R.drawable.background_rounded).into(holder.imagViewPostOfDay);

        holder.topAdapterView.setOnClickListener(v -> {
            // Plays the shared click animation from AppPreferences before acting on the tap.
            v.startAnimation(AppPreferences.buttonClick);
            // Position 0 is the only tile that shows an ad first; the others go straight to the
            // activity.
            if (position == 0) {
                //We need to show AD
                loadAd(top);
            } else {
                //need to go to TopcategoryActivity
                Intent intent = new Intent(context, TopCatagoryActivity.class);
                // The same three extras are also built in both ad callbacks, so a change to a key
                // or value must be made in all three places.
                intent.putExtra("category_id", top.getId());
                intent.putExtra("category_Name", top.getName());
                intent.putExtra("from", "post");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return modelCategories.size();
    }


    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout topAdapterView;
        private TextView textViewCategoryTop;
        private ImageView imagViewPostOfDay;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            topAdapterView = itemView.findViewById(R.id.topAdapterView);
            textViewCategoryTop = itemView.findViewById(R.id.textViewCategoryTop);
            imagViewPostOfDay = itemView.findViewById(R.id.imagViewPostOfDay);
        }
    }


    /**
     * Builds a fresh interstitial with the ad unit id from string resources and starts loading it.
     * The category opens only from the listener, so the user waits for the load result before
     * anything opens.
     */
    private void loadAd(final ModelCategoryTop modelCategoryTop) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.interstitial_ad_unit_id));

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Shows the ad as soon as it has loaded; the category opens only after the ad is
                // dismissed.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdClosed() {
                Intent intent = new Intent(context, TopCatagoryActivity.class);
                intent.putExtra("category_id", modelCategoryTop.getId());
                intent.putExtra("category_Name", modelCategoryTop.getName());
                intent.putExtra("from", "post");
                context.startActivity(intent);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // If loading fails, the error code is ignored and the category opens directly.
                Intent intent = new Intent(context, TopCatagoryActivity.class);
                intent.putExtra("category_id", modelCategoryTop.getId());
                intent.putExtra("category_Name", modelCategoryTop.getName());
                intent.putExtra("from", "post");
                context.startActivity(intent);
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

    }
}
