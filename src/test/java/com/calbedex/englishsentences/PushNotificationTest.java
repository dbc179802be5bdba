/*
 * Simulates push messages by starting MyFirebaseMessagingService with an intent whose extras carry
 * the message data, then checks the one notification it posts and follows that notification to the
 * screen it opens. deliver chains these steps and returns the activity built from the intent that
 * sending the content PendingIntent started. Each test covers one message type: a question, a
 * question for its owner, a category, and a single post with all or only some of its details.
 */
package com.calbedex.englishsentences;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calbedex.englishsentences.Notification.MyFirebaseMessagingService;
import com.calbedex.englishsentences.activities.SubDetailsActivity;
import com.calbedex.englishsentences.activities.SubSubDetailActivity;
import com.calbedex.englishsentences.activities.questionAnswer.QuestionAnswer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Push messages delivered to the app's messaging service through the Firebase stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest extends AppTestBase {

    /** Delivers a message with this data, checks the posted notification and opens it. */
    private <T extends Activity> T deliver(Class<T> screen, String message, String... data) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The notification text travels under "message"; every other extra comes from the key,
        // value pairs in data.
        Intent push = new Intent(app, MyFirebaseMessagingService.class).putExtra("message", message);
        // data is read two at a time as key then value; an odd length would throw on the last key.
        for (int i = 0; i < data.length; i += 2) {
            push.putExtra(data[i], data[i + 1]);
        }
        // startCommand(0, 1) passes flags 0 and start id 1, so the service handles the intent at
        // once.
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Exactly one notification may be posted per message.
        assertEquals(1, posted.size());
        // The expected title is the "title" pair; when that pair is missing, getStringExtra
        // returns null and a null title is expected.
        assertEquals(push.getStringExtra("title"), posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(message, posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        // Sending the content PendingIntent starts the target screen, whose intent then builds the
        // returned activity.
        posted.get(0).contentIntent.send();
        return Robolectric.buildActivity(screen, nextStarted()).setup().get();
    }

    /**
     * The pairs for a question message; only the type, id and title differ between the two
     * question tests, and image_url is the literal text "null", not an absent key.
     */
    private static String[] question(String type, String id, String title) {
        return new String[]{"type", type, "question_id", id, "title", title, "user_id", "2", "status", "1",
                "created_at", "2024-05-12 10:00:00", "updated_at", "2024-05-12 10:00:00",
                "time_ago", "2 days ago", "answers_count", "2", "username", "priya", "image_url", "null"};
    }

    private static void assertShowsQuestion(Activity screen, String title, String... answers) {
        // The answers load after the screen opens, so the test waits for them before checking the
        // title, author and age.
        waitUntil("the answers", () -> texts(screen).containsAll(Arrays.asList(answers)));
        assertTrue(texts(screen).containsAll(Arrays.asList(title, "priya", "2 days ago")));
    }

    @Test
    public void questionsOpensTheQuestionWithItsAnswers() throws Exception {
        String title = "What is the difference between 'say' and 'tell'?";
        QuestionAnswer screen = deliver(QuestionAnswer.class, "New answer to a question", question("questions", "12", title));
        assertShowsQuestion(screen, title, "You say something, but you tell someone something.",
                "Thanks! So 'tell me', but 'say it to me'.");
    }

    @Test
    public void qustionOwnerOpensTheOwnersQuestion() throws Exception {
        String title = "What is the meaning of 'procrastinate'?";
        // The type "qustionOwner" is used exactly as spelled.
        QuestionAnswer screen = deliver(QuestionAnswer.class, "Someone answered your question", question("qustionOwner", "10", title));
        assertShowsQuestion(screen, title, "It means to keep delaying work that you should do now.",
                "Hindi mein: टालमटोल करना.");
    }

    @Test
    public void categoryOpensTheCategorysPosts() throws Exception {
        SubDetailsActivity screen = deliver(SubDetailsActivity.class, "New sentences for your trip",
                "type", "category", "title", "Travel", "cat_id", "2", "cat_name", "Travel");
        RecyclerView posts = screen.findViewById(R.id.recyclerViewSubDetails);
        // The Travel category (cat_id 2) holds five posts.
        waitUntil("the posts", () -> posts.getAdapter().getItemCount() == 5);
        // Lays the list out so its rows are bound and their texts can be read.
        posts.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        posts.layout(0, 0, 480, 8000);
        assertTrue(texts(screen).containsAll(Arrays.asList("Travel", "Where is the railway station?",
                "Does this bus go to Delhi?")));
    }

    @Test
    public void singlePostOpensThePost() throws Exception {
        SubSubDetailActivity screen = deliver(SubSubDetailActivity.class, "Sentence of the day",
                "type", "single_post", "title", "Sentence of the day", "id", "24", "category_id", "4",
                "category_name", "Office & Work", "hindi", "मैं आज छुट्टी पर हूँ।", "english", "I am on <b>leave</b> today.",
                "english_filtered", "[p]I am on leave today.[/p]", "usage_hindi", "छुट्टी बताने के लिए।",
                "usage_english", "To say you are <b>off</b> work.", "synonyms", "I am off today",
                "antonyms", "I am at work today", "word_detail", "<b>leave</b> = छुट्टी", "fav_post", "false");
        // The related list getting an adapter marks the end of the screen's loading.
        waitUntil("the related sentences", () -> ((RecyclerView) screen.findViewById(R.id.recyclerViewRecent)).getAdapter() != null);
        // The b tags in the English, usage and word-detail fields must show as plain text, and the
        // related heading uses category_name.
        assertTrue(texts(screen).containsAll(Arrays.asList("मैं आज छुट्टी पर हूँ।", "I am on leave today.",
                "छुट्टी बताने के लिए।", "To say you are off work.", "I am off today", "I am at work today",
                "leave = छुट्टी", "Related Office & Work")));
    }

    @Test
    public void singlePostWithSomeDetailsMissingOpensThePost() throws Exception {
        // Usage fields, antonyms and word_detail are left out of this message.
        SubSubDetailActivity screen = deliver(SubSubDetailActivity.class, "Sentence of the day",
                "type", "single_post", "title", "Sentence of the day", "id", "24", "category_id", "4",
                "category_name", "Office & Work", "hindi", "मैं आज छुट्टी पर हूँ।", "english", "I am on <b>leave</b> today.",
                "english_filtered", "[p]I am on leave today.[/p]", "synonyms", "I am off today", "fav_post", "false");
        assertTrue(texts(screen).containsAll(Arrays.asList("मैं आज छुट्टी पर हूँ।", "I am off today")));
        // cardViewSubDetail2 is GONE while the synonyms still show.
        assertEquals(View.GONE, screen.findViewById(R.id.cardViewSubDetail2).getVisibility());
    }
}
