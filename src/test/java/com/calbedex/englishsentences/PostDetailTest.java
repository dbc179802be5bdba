/*
 * Drives the post detail screen with Robolectric along the real navigation path: HomeActivity,
 * then the first category's post list, then the SubSubDetailActivity built from the intent that a
 * row click started. open caches the post list in posts, so a second call in the same test only
 * clicks another row, and it keeps the newest detail screen's controller so a test can destroy it.
 * The tests check the post's texts and which optional cards show, the related-sentence list
 * refreshing the same screen, reading aloud, and sharing with storage permission, without it, and
 * with and without the WhatsApp package present.
 */
package com.calbedex.englishsentences;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.calbedex.englishsentences.activities.HomeActivity;
import com.calbedex.englishsentences.activities.SubDetailsActivity;
import com.calbedex.englishsentences.activities.SubSubDetailActivity;
import com.calbedex.englishsentences.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The post detail screen, opened from the "Daily Conversation" list as the user opens it. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailTest extends AppTestBase {

    /**
     * The Robolectric application; its shadow records started activities and granted permissions,
     * and its package manager shadow gets the fake activities added in the sharing test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until the first open call, then reused; JUnit builds a new test instance per test
     * method, so the cache never carries over between tests.
     */
    private RecyclerView posts;
    /**
     * Only the most recent detail screen; each open call overwrites it.
     */
    private ActivityController<SubSubDetailActivity> controller;

    /** Home -> first category -> the post in the given row of its list. */
    private SubSubDetailActivity open(int row) {
        // The walk from Home to the post list runs once per test, so open(2) after open(0) skips
        // straight to the row click.
        if (posts == null) {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            RecyclerView grid = home.findViewById(R.id.recyclerViewHome);
            waitUntil("the categories", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
            // The click starts SubDetailsActivity, which is built from that started intent so it
            // gets the category's extras.
            row(grid, 0).performClick();
            posts = Robolectric.buildActivity(SubDetailsActivity.class, nextStarted()).setup().get()
                    .findViewById(R.id.recyclerViewSubDetails);
            // At least ten posts must be loaded, which covers every row the tests open (0, 1, 2
            // and 6).
            waitUntil("the posts", () -> posts.getAdapter().getItemCount() >= 10);
        }
        row(posts, row).performClick();
        // setup runs create, start, resume and makes the window visible, so the views are filled
        // before any assertion reads them.
        controller = Robolectric.buildActivity(SubSubDetailActivity.class, nextStarted()).setup();
        return controller.get();
    }

    /**
     * Measures and lays the list out at 480 by 8000 pixels so that many rows get bound;
     * findViewHolderForAdapterPosition gives null for an unbound row, and the itemView access
     * would then throw.
     */
    private static View row(RecyclerView list, int row) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        return list.findViewHolderForAdapterPosition(row).itemView;
    }

    private static String text(SubSubDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Only VISIBLE counts as shown, so both GONE and INVISIBLE read as hidden.
     */
    private static boolean shown(SubSubDetailActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * The four optional detail cards: a post with every detail shows each of them, a post with
     * none hides each of them.
     */
    private static final int[] CARDS = {R.id.cardViewSubDetail2, R.id.similarWords, R.id.opositeWords, R.id.cardViewWordDetail};

    @Test
    public void showsThePostAndHidesNullCards() {
        // Row 0 is a post with every detail field filled in.
        SubSubDetailActivity a = open(0);
        assertEquals("आप कैसे हैं?", text(a, R.id.hindiText));
        assertEquals("How are you?", text(a, R.id.englishText));
        Spanned english = (Spanned) ((TextView) a.findViewById(R.id.englishText)).getText();
        // The English text must carry exactly one StyleSpan, which the plain string comparison
        // above cannot detect.
        assertEquals(1, english.getSpans(0, english.length(), StyleSpan.class).length);
        assertEquals("Used to greet someone and ask about their health.", text(a, R.id.usageEngDetails));
        assertEquals("किसी से मिलने पर हाल-चाल पूछने के लिए।", text(a, R.id.usageHindiDetails));
        assertEquals("How do you do, How have you been", text(a, R.id.textViewSimilarWordsDetails));
        assertEquals("Goodbye", text(a, R.id.opositeWordsDetails));
        // The word details arrive as one string, one pair per line, joined with newlines.
        assertEquals("How = कैसे\nare = हैं\nyou = आप", text(a, R.id.textViewWordDetails));
        for (int card : CARDS) {
            assertTrue(shown(a, card));
        }

        // Reuses the cached list; row 2 has no details, so every card must be hidden.
        SubSubDetailActivity empty = open(2);
        assertEquals("आपका नाम क्या है?", text(empty, R.id.hindiText));
        for (int card : CARDS) {
            assertFalse(shown(empty, card));
        }
        assertTrue(shown(empty, R.id.whatsappShare));
        // On this post the share button in the body shows while the toolbar one stays hidden.
        assertFalse(shown(empty, R.id.whatsappToolbar));
    }

    @Test
    public void relatedSentenceRefreshesTheSameScreenAndNoClosedOne() {
        // A first detail screen is opened and destroyed so the test can later check that a
        // related-row click leaves that destroyed instance untouched.
        SubSubDetailActivity closed = open(1);
        String closedHindi = text(closed, R.id.hindiText);
        controller.destroy();
        SubSubDetailActivity a = open(0);
        RecyclerView related = a.findViewById(R.id.recyclerViewRecent);
        waitUntil("the related sentences", () -> related.getAdapter() != null);
        assertEquals("Related Daily Conversation", text(a, R.id.relatedSentence));
        // Ten of the category's twelve posts; at least three of its five posts without details are among them.
        List<String> bare = Arrays.asList("What is your name?", "My name is Rahul.", "Good night.",
                "It doesn't matter.", "Please speak slowly.");
        int row = 0;
        // A row's second text is its English sentence; the scan stops at the first post without
        // details, and if none were bound, row would throw on a null view holder.
        while (!bare.contains(texts(row(related, row)).get(1))) {
            row++;
        }
        // picked holds the row's texts: index 0 is the Hindi sentence and index 1 the English one,
        // as the checks below rely on.
        List<String> picked = texts(row(related, row));
        row(related, row).performClick();
        waitUntil("the screen to show it", () -> picked.get(0).equals(text(a, R.id.hindiText)));
        // The destroyed screen still shows its old Hindi text after the refresh.
        assertEquals(closedHindi, text(closed, R.id.hindiText));

        // No activity was started, so the related click reloaded the current screen in place.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(picked.get(1), text(a, R.id.englishText));
        for (int card : CARDS) {
            assertFalse(shown(a, card));
        }
        a.findViewById(R.id.readEnglish).performClick();
        // Reading aloud uses the refreshed English text, not row 0's.
        assertEquals(picked.get(1), shadowOf(App.textToSpeechName).getLastSpokenText());
    }

    @Test
    public void readsEnglishAndHindiAloud() {
        SubSubDetailActivity a = open(0);
        a.findViewById(R.id.readEnglish).performClick();
        assertEquals("How are you?", shadowOf(App.textToSpeechName).getLastSpokenText());
        a.findViewById(R.id.readHindi).performClick();
        assertEquals("आप कैसे हैं?", shadowOf(App.textToSpeechName).getLastSpokenText());
        // Reading English again after Hindi shows that each button speaks its own text rather than
        // repeating the last one spoken.
        a.findViewById(R.id.readEnglish).performClick();
        assertEquals("How are you?", shadowOf(App.textToSpeechName).getLastSpokenText());

        // Row 6 of the same cached list.
        open(6).findViewById(R.id.readEnglish).performClick();
        assertEquals("Good night.", shadowOf(App.textToSpeechName).getLastSpokenText());
    }

    @Test
    public void sharesTheScreenshotAndText() throws Exception {
        // Both storage permissions are granted first, so the share goes ahead instead of asking
        // for them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SubSubDetailActivity a = open(0);
        a.findViewById(R.id.shareIcon).performClick();
        Intent send = nextStarted();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The screenshot is shared through a content URI whose authority is the app's package
        // name.
        assertEquals("content", image.getScheme());
        assertEquals("com.calbedex.englishsentences", image.getAuthority());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("आप कैसे हैं?\nHow"));
        // The screenshot file must exist under external storage and be non-empty.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "EngExpertImages/eng_expert.jpg").length() > 0);

        // WhatsApp missing: the toast and its store page (a browser takes it).
        shadowOf(app).checkActivities(true);
        // checkActivities(true) makes startActivity throw when no activity matches, so the store
        // intent needs the browser entry below to resolve.
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = pm.addActivityIfNotPresent(new ComponentName("com.browser", "com.browser.Main"));
        Uri store = Uri.parse("https://play.google.com/store/apps/details?id=com.whatsapp");
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, store), browser);
        a.findViewById(R.id.whatsappToolbar).performClick();
        assertEquals("Whatsapp not installed.", lastToast());
        assertEquals(store, nextStarted().getData());

        // WhatsApp present: the same share, aimed at it.
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        // Adds an activity in the WhatsApp package with an ACTION_SEND filter for images, so the
        // package now counts as installed and able to take the share.
        pm.addActivityIfNotPresent(whatsapp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        pm.addIntentFilterForActivity(whatsapp, filter);
        a.findViewById(R.id.whatsappToolbar).performClick();
        send = nextStarted();
        // The share intent is limited to that package.
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.calbedex.englishsentences", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("आप कैसे हैं?\nHow are you?"));
    }

    @Test
    public void withoutStoragePermissionAsksForIt() {
        // No permission is granted in this test.
        SubSubDetailActivity a = open(0);
        for (int button : new int[]{R.id.shareIcon, R.id.whatsappToolbar}) {
            a.findViewById(button).performClick();
            assertEquals("Storage Permission requried!!!!", lastToast());
            // Each button asks for read and then write storage permission, in that order.
            assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions));
        }
        // Drains every started activity; none may be a send, so no share got past the missing
        // permission.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_SEND, started.getAction());
        }
    }
}
