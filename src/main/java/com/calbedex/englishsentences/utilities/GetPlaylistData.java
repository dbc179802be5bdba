package com.calbedex.englishsentences.utilities;

import android.os.AsyncTask;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchListResponse;

import java.io.IOException;

/**
 * Searches one channel's videos. execute(channelId, pageToken); the token "first" asks for the
 * first page. onPostExecute gets the response, or null when the request failed.
 */
public class GetPlaylistData extends AsyncTask<String, Void, SearchListResponse> {

    private static final long MAX_RESULTS = 10;

    private YouTube youtube;

    public GetPlaylistData(YouTube youtube) {
        this.youtube = youtube;
    }

    @Override
    protected SearchListResponse doInBackground(String... params) {
        String channelId = params[0];
        String pageToken = params[1];
        try {
            YouTube.Search.List request = youtube.search().list("snippet")
                    .setChannelId(channelId)
                    .setType("video")
                    .setMaxResults(MAX_RESULTS);
            if (!"first".equals(pageToken)) {
                request.setPageToken(pageToken);
            }
            return request.execute();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
