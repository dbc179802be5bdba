/*
 * Shows a list that mixes native ads and posts in a RecyclerView. getItemViewType checks each
 * element's runtime class to pick the row kind. onCreateViewHolder then builds either a bare frame
 * or an inflated post row, and onBindViewHolder fills only the post rows. The list is the caller's
 * own ArrayList, stored by reference, so later changes the caller makes to it are what this
 * adapter reads. What a tap does depends on the open flag, which is fixed at construction.
 */
package com.calbedex.englishsentences.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.calbedex.englishsentences.R;
import com.calbedex.englishsentences.activities.SubSubDetailActivity;
import com.calbedex.englishsentences.models.ModelSubCategory;
import com.calbedex.englishsentences.utilities.AppPreferences;

import java.util.ArrayList;

/**
 * Post rows. With open "yes" a tap opens the post's detail screen (check is passed on as its
 * "check" extra); with "no" (the related sentences inside that screen) a tap sends the
 * "custom-message" broadcast, which shows the post in the open detail screen.
 */
public class AdapterSubDetails extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row kinds: any element that is a UnifiedNativeAd gets TYPE_AD, and every other element gets
     * TYPE_POST.
     */
    private static final int TYPE_POST = 0;
    private static final int TYPE_AD = 1;

    public Context context;
    /**
     * Elements are either UnifiedNativeAd or ModelSubCategory; onBindViewHolder casts every non-ad
     * element to ModelSubCategory, so an element of any other type throws ClassCastException.
     */
    ArrayList<Object> posts = new ArrayList<>();
    private int catId;
    private String categoryName;
    /**
     * Compared with equals("yes") on each tap, so a null value throws NullPointerException there,
     * and any value other than "yes" takes the broadcast branch.
     */
    private String open;
    /**
     * Not read here except to be forwarded unchanged.
     */
    private String check;

    public AdapterSubDetails(Context context, ArrayList<Object> posts, int catId, String categoryName, String open, String check) {
        this.context = context;
        this.posts = posts;
        this.catId = catId;
        this.categoryName = categoryName;
        this.open = open;
        this.check = check;
    }

    @Override
    public int getItemViewType(int position) {
        // Decided element by element, so ads can sit at any position; for example [post, ad, post]
        // gives the types 0, 1, 0.
        return posts.get(position) instanceof UnifiedNativeAd ? TYPE_AD : TYPE_POST;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_AD) {
            // Ad rows are built in code as an empty frame that spans the full width and wraps its
            // content height, rather than being inflated from a layout.
            FrameLayout adRow = new FrameLayout(parent.getContext());
            adRow.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new AdViewHolder(adRow);
        }
        // attachToRoot is false because RecyclerView adds the row to itself later.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_list, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (getItemViewType(position) == TYPE_AD) {
            // Ad rows are left exactly as onCreateViewHolder built them.
            return;
        }
        RecyclerViewHolder holder = (RecyclerViewHolder) viewHolder;
        final ModelSubCategory post = (ModelSubCategory) posts.get(position);
        holder.hindiText.setText(post.getHindi());
        // The English text can carry HTML markup, so it goes through Html.fromHtml, while the
        // Hindi text is set as plain text.
        holder.englishText.setText(Html.fromHtml(post.getEnglish()));

        // The listener captures this bind's post, so a recycled holder gets a new listener on
        // every bind that points at its current post.
        holder.itemView.setOnClickListener(v -> {
            // The AlphaAnimation shared through AppPreferences plays as tap feedback before either
            // action.
            v.startAnimation(AppPreferences.buttonClick);
            if (open.equals("yes")) {
                Intent intent = new Intent(context, SubSubDetailActivity.class);
                // The whole post travels as a Serializable extra, next to id extras copied out of
                // it; catId is sent as a String, not an int.
                intent.putExtra("subDetails", post);
                intent.putExtra("catId", String.valueOf(catId));
                intent.putExtra("categoryName", categoryName);
                // The adapter always sends the fixed value "homeCategories" here.
                intent.putExtra("fromActivity", "homeCategories");
                intent.putExtra("post_id", post.getPostId());
                intent.putExtra("fav_id", post.getId());
                intent.putExtra("fav_post", post.getFavouritePost());
                intent.putExtra("check", check);
                context.startActivity(intent);
            } else {
                // Only receivers registered with LocalBroadcastManager for the action
                // "custom-message" in this process get this; no activity is started.
                Intent intent = new Intent("custom-message");
                intent.putExtra("post_id", post.getPostId());
                intent.putExtra("hindiString", post.getHindi());
                intent.putExtra("englishString", post.getEnglish());
                intent.putExtra("synonyms", post.getSynonymos());
                intent.putExtra("antonyms", post.getAntonymos());
                intent.putExtra("usageHindi", post.getUsageHindi());
                intent.putExtra("usageEnglish", post.getUsageEnglish());
                intent.putExtra("wordDetails", post.getWordDetails());
                intent.putExtra("english_filtered", post.getEnglish_filtered());
                intent.putExtra("fav_post", post.getFavouritePost());
                intent.putExtra("fav_id", post.getId());
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Ad rows and post rows are counted alike.
        return posts.size();
    }


    /**
     * Finds the two TextViews once per inflated row, so later binds don't search the view tree
     * again.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private TextView hindiText;
        private TextView englishText;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            hindiText = itemView.findViewById(R.id.hindiText);
            englishText = itemView.findViewById(R.id.englishText);
        }
    }

    /**
     * Holds no child views of its own; the frame itself is the whole row.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        public AdViewHolder(View itemView) {
            super(itemView);
        }
    }
}
