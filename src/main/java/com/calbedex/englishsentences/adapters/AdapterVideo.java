/*
 * Shows YouTube search results as rows with a thumbnail and a title, and opens the tapped video in
 * the YouTube app. If no app handles the app link, it falls back to the browser page. The list is
 * read by position at bind time and again at click time, and a null list is shown as empty.
 */
package com.calbedex.englishsentences.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.api.services.youtube.model.SearchResult;
import com.calbedex.englishsentences.R;
import com.calbedex.englishsentences.utilities.AppPreferences;

import java.util.List;

public class AdapterVideo extends RecyclerView.Adapter<AdapterVideo.RecyclerViewHolder> {

    public Context context;
    private List<SearchResult> videoList;
    private VideoAdapterInterface videoAdapterInterface;

    public AdapterVideo(Context context, List<SearchResult> resourceIdKinds) {
        this.context = context;
        this.videoList = resourceIdKinds;
    }

    public void setVideoAdapterInterface(VideoAdapterInterface videoAdapterInterface) {
        this.videoAdapterInterface = videoAdapterInterface;
    }

    public interface VideoAdapterInterface {
        void onReceiveVideoId(String id);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_fragments, parent, false);
        RecyclerViewHolder mViewHolder = new RecyclerViewHolder(view);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {
        SearchResult video = videoList.get(position);
        // Uses the medium-size thumbnail, and the app icon when that URL is null; the call chain
        // expects the snippet, the thumbnails and the medium entry to be present.
        String thumbnailUrl = video.getSnippet().getThumbnails().getMedium().getUrl();
        if (thumbnailUrl != null) {
            Glide.with(context).load(thumbnailUrl).into(holder.videoImage);
        } else {
            Glide.with(context).load(R.drawable.app_icon_logo).into(holder.videoImage);
        }
        holder.videoName.setText(video.getSnippet().getTitle());

        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AppPreferences.buttonClick);
                // Prefer the YouTube app, fall back to the browser
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoList.get(position).getId().getVideoId()));
                // Both intents are built up front from the same video id; the web one is used only
                // if starting the first throws ActivityNotFoundException, meaning no installed app
                // accepts the vnd.youtube scheme.
                Intent webIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.youtube.com/watch?v=" + videoList.get(position).getId().getVideoId()));
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    context.startActivity(webIntent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows instead of an exception.
        return videoList != null ? videoList.size() : 0;
    }


    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView videoName;
        ImageView videoImage;
        LinearLayout item;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            videoName = itemView.findViewById(R.id.videoName);
            videoImage = itemView.findViewById(R.id.videoImage);
            item = itemView.findViewById(R.id.itemView);
        }
    }
}
