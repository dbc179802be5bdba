/*
 * Lists YouTube search results in a RecyclerView whose adapter shares the videoList object.
 * onCreateView inflates the layout, runs initVar to set up the list, layout manager and adapter,
 * builds the YouTube Data API client, and then calls loadMoreItems. loadMoreItems calls callApi
 * only while nextPageToken is neither null nor "last", and it starts as "first". GetPlaylistData
 * runs the request and, in onPostExecute, appends the results, refreshes the adapter, stores the
 * next token or "last", and clears isLoading. The scroll listener reads the layout position but
 * sends no further requests.
 */
package com.calbedex.englishsentences.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.calbedex.englishsentences.R;
import com.calbedex.englishsentences.activities.HomeActivity;
import com.calbedex.englishsentences.adapters.AdapterVideo;
import com.calbedex.englishsentences.utilities.GetPlaylistData;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends Fragment {

    /**
     * Shown by loadMoreItems only when the fragment is visible, and dismissed in onPostExecute.
     */
    ProgressDialog progressDialog;
    private YouTubePlayerFragment youTubePlayerFragment;
    private List<SearchResult> videoList;
    private RecyclerView recyclerViewVideo;
    private RecyclerView.LayoutManager layoutManager;
    private AdapterVideo adapter;
    private boolean isFirstChanell, isSecondChannel, isThirdChannel;
    private boolean isLoading;
    BottomNavigationView bottomNavigationView;

    private float x1, x2, y1, y2;
    private Context mContext;
    private Activity mActivity;
    /**
     * nextPageToken holds the paging state: "first" before any request, a token from the last
     * response, or "last" when no more pages are expected. ids is passed unchanged to
     * GetPlaylistData as its first argument.
     */
    String nextPageToken, ids = "UCOt02vCkClZIqAEJxvrK3xw";
    private YouTube mYoutubeDataApi;
    private Context applicationContext;
    /**
     * The JSON factory and HTTP transport are the ones used by the YouTube client built in
     * onCreateView.
     */
    private final JsonFactory mJsonFactory = JacksonFactory.getDefaultInstance();
    private final HttpTransport mTransport = AndroidHttp.newCompatibleTransport();
    private String nextPageTokenOne, nextPageTokenTwo, nextPageTokenThree, nextPageTokenFour;
    /**
     * Incremented on each loadMoreItems call and reset to 0 after a response arrives.
     */
    private int count = 0;
    private boolean isFourthChannel = false;
    private View view;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_video, container, false);
        recyclerViewVideo = view.findViewById(R.id.recyclerViewVideo);
        progressDialog = new ProgressDialog(getContext());
        initializeYoutubePlayer();

        initVar();
        setOnScrollListener();

        // A null request initializer means the client adds no extra setup to its HTTP requests.
        mYoutubeDataApi = new YouTube.Builder(mTransport, mJsonFactory, null)
                .setApplicationName(getResources().getString(R.string.app_name)).build();

        Log.d("Session", "Please wait inside if: ");
        progressDialog.setTitle("Please wait.....");

        // Must run after initVar, since onPostExecute appends to videoList and notifies the
        // adapter.
        loadMoreItems();

        return view;
    }

    private void initVar() {
        mActivity = getActivity();
        mContext = getContext();
        videoList = new ArrayList<>();
        nextPageToken = "first";

        // The cast requires the host activity to be a HomeActivity, otherwise it throws
        // ClassCastException.
        applicationContext = ((HomeActivity) getActivity()).getApplicationContext();
        layoutManager = new LinearLayoutManager(getContext());
        recyclerViewVideo.setLayoutManager(layoutManager);
        adapter = new AdapterVideo(getContext(), videoList);
        recyclerViewVideo.setAdapter(adapter);
    }

    private void setOnScrollListener() {
        recyclerViewVideo.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                // The cast holds because initVar installs a LinearLayoutManager.
                int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();

                // Paging on scroll is not triggered; all items come from the first request
                if (!isLoading && !isLastPage()) {
                    if (videoList.size() > 0) {
                        int lastVisibleCount = visibleItemCount + firstVisibleItemPosition;
                    }
                }
            }
        });
    }

    private boolean isLastPage() {
        // nextPageToken is only assigned non-null values in the code shown, so equals here does
        // not throw.
        if (nextPageToken.equals("last")) {
            return true;
        }
        return false;
    }

    private void loadMoreItems() {
        if (isVisible()) {
            progressDialog.show();
        }
        // Cleared in onPostExecute; the scroll listener checks it.
        isLoading = true;

        // A null or "last" token means nothing more to fetch, so only count changes and no request
        // is made.
        if (nextPageToken == null) {
            count++;
        } else if (nextPageToken.equals("last")) {
            count++;
        } else {
            count++;
            callApi(ids, nextPageToken);

        }
    }

    private void callApi(String ids, String pageToken) {
        // Anonymous subclass of GetPlaylistData; execute passes ids and then the page token as its
        // two arguments.
        new GetPlaylistData(mYoutubeDataApi) {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(SearchListResponse playlistItems) {
                super.onPostExecute(playlistItems);
                progressDialog.dismiss();
                // Example: a response with a token and 20 items keeps that token, an empty item
                // list or a null token gives "last", and a null response gives "last" and a toast.
                if (playlistItems != null && playlistItems.getNextPageToken() != null && playlistItems.getItems().size() != 0) {
                    nextPageToken = playlistItems.getNextPageToken();
                } else if (playlistItems != null && playlistItems.getItems().size() == 0) {
                    nextPageToken = "last";
                } else {
                    nextPageToken = "last";
                }
                if (playlistItems != null) {
                    // Results are appended rather than replaced, so pages add up in the same list
                    // the adapter displays.
                    videoList.addAll(playlistItems.getItems());
                    adapter.notifyDataSetChanged();
                    System.out.println("CHECK: " + playlistItems.toString());
                } else {
                    nextPageToken = "last";
                    Toast.makeText(getContext(), "No videos", Toast.LENGTH_SHORT).show();
                }

                progressDialog.dismiss();
                isLoading = false;
                // Resets the per-load counter once the request has finished.
                count = 0;
            }

        }.execute(ids, pageToken);
    }

    private void initializeYoutubePlayer() {

    }
}
