// Stand-in for the YouTube Android Player API's com.google.android.youtube.player.YouTubePlayerFragment:
// only declared by the app, never made.
package com.google.android.youtube.player;

import android.app.Fragment;

public class YouTubePlayerFragment extends Fragment {
}
