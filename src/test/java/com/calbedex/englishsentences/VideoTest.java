/*
 * Robolectric tests of the videos screen that HomeActivity's toolbar menu opens. openVideos builds
 * the activity, taps the menu item and returns the list; each test then waits on that list because
 * it fills asynchronously. One test checks the rows and the link a tap starts: first a vnd.youtube
 * URI, then, once only a registered browser can resolve intents, an http watch URL. The other test
 * routes the YouTube API host through a refused proxy and expects an empty list and a "No videos"
 * toast. It changes the process-wide default ProxySelector, so it restores the previous one in
 * finally for later tests.
 */
package com.calbedex.englishsentences;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calbedex.englishsentences.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The videos screen, from HomeActivity's toolbar menu. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest extends AppTestBase {

    @Test
    public void listsTheChannelsVideosAndOpensOne() {
        RecyclerView videos = openVideos();
        waitUntil("the videos", () -> videos.findViewHolderForAdapterPosition(0) != null);
        assertEquals(10, videos.getAdapter().getItemCount());
        View first = videos.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(Collections.singletonList("100 Daily English Sentences"), texts(first));
        waitUntil("row 1", () -> videos.findViewHolderForAdapterPosition(1) != null);
        assertEquals(Collections.singletonList("Writing a Leave Application"),
                texts(videos.findViewHolderForAdapterPosition(1).itemView));

        first.performClick();
        assertEquals("vnd.youtube:esVid000012", nextStarted().getDataString());

        // No YouTube app; a browser takes http(s) links.
        Application app = RuntimeEnvironment.getApplication();
        // With activity checks on, starting an intent that no activity resolves fails. The
        // vnd.youtube link therefore can no longer open, and the second tap has to fall back to a
        // link that the registered browser filter accepts.
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("http");
        links.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, links);
        first.performClick();
        assertEquals("http://www.youtube.com/watch?v=esVid000012", nextStarted().getDataString());
    }

    @Test
    public void saysNoVideosWhenTheSearchFails() throws Exception {
        int closed;
        // Port 0 asks the system for any free port; closing the socket at once leaves a port with
        // no listener, so a connection to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // The YouTube API's host is reached through a proxy that refuses the connection.
        ProxySelector before = ProxySelector.getDefault();
        Proxy refusing = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closed));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Only the API host goes to the refusing proxy; every other URI keeps the previous
                // selector's choice, so other traffic is unaffected.
                return "www.googleapis.com".equals(uri.getHost()) ? Collections.singletonList(refusing) : before.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            RecyclerView videos = openVideos();
            waitUntil("the failure", () -> "No videos".equals(lastToast()));
            assertEquals(0, videos.getAdapter().getItemCount());
        } finally {
            ProxySelector.setDefault(before);
        }
    }

    /** Videos from the toolbar menu; its list. */
    private static RecyclerView openVideos() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The toolbar item's view exists only once the options menu has been laid out, so it is
        // looked up after waiting.
        waitUntil("the menu", () -> home.findViewById(R.id.action_videos) != null);
        home.findViewById(R.id.action_videos).performClick();
        waitUntil("the videos screen", () -> home.findViewById(R.id.recyclerViewVideo) != null);
        assertEquals(View.VISIBLE, home.findViewById(R.id.container).getVisibility());
        return home.findViewById(R.id.recyclerViewVideo);
    }
}
