/*
 * Opens question 12's answers as logged-in user 1 and checks how answers are laid out, posted,
 * deleted and liked, reading results back from the server by reopening the screen. openQuestion12
 * walks from home through the questions tab to the question and keeps the intent, so reopen can
 * build a fresh QuestionAnswer from it. row finds an answer's row by its text, and onRight tells
 * own answers from others by which chat side is visible. tapLike knows the server has answered a
 * like toggle when a new entry appears under the "Response" log tag.
 */
package com.calbedex.englishsentences;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calbedex.englishsentences.activities.HomeActivity;
import com.calbedex.englishsentences.activities.questionAnswer.QuestionAnswer;
import com.calbedex.englishsentences.utilities.AppPreferences;
import com.like.LikeButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Arrays;

import static com.calbedex.englishsentences.QuestionsTest.Q12;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A question's answers, answering, deleting an own answer, likes (as rahul, user 1). */
@RunWith(RobolectricTestRunner.class)
public class AnswersTest extends AppTestBase {

    /**
     * Texts of the two seeded answers: A1 belongs to user 1 and A2 to another user, which decides
     * the side each is shown on.
     */
    static final String A1 = "You say something, but you tell someone something.";
    static final String A2 = "Thanks! So 'tell me', but 'say it to me'.";

    /**
     * Kept so reopen can start the screen again with the same extras.
     */
    Intent opened;
    QuestionAnswer screen;
    RecyclerView answers;

    @Before
    public void logIn() {
        // Runs before each test so the app treats user 1 as logged in; this id decides which
        // answers count as own.
        AppPreferences.saveUser(RuntimeEnvironment.getApplication(), "1", "rahul");
    }

    /** HomeActivity -> QUE & ANS -> tap question 12 -> QuestionAnswer. */
    void openQuestion12() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = QuestionsTest.openTab(home);
        // Finds question 12 by its title, so the test does not depend on where the question sits
        // in the list.
        QuestionsTest.view(list, QuestionsTest.titles(list).indexOf(Q12)).performClick();
        opened = nextStarted();
        reopen();
        assertTrue(texts(screen).containsAll(Arrays.asList(Q12, "priya")));
    }

    /** Opens the question's screen again from the same intent, to see what the server now holds. */
    void reopen() {
        // Rebinds both screen and answers, so later lookups read the new screen and not the old
        // one.
        screen = Robolectric.buildActivity(QuestionAnswer.class, opened).setup().get();
        answers = screen.findViewById(R.id.recyclerViewAnswers);
        // The two seeded answers must load before any row is searched.
        waitUntil("the answers", () -> answers.getAdapter().getItemCount() >= 2);
    }

    /** The row showing the text, or null. */
    View row(String text) {
        // Walks every adapter position; returning null when no row's visible texts include the
        // text is what the deletion wait relies on.
        for (int i = 0; i < answers.getAdapter().getItemCount(); i++) {
            View row = QuestionsTest.view(answers, i);
            if (texts(row).contains(text)) {
                return row;
            }
        }
        return null;
    }

    static boolean onRight(View row) {
        // An own answer shows the right bubble and hides the left one; requiring both conditions
        // rejects rows where both or neither show.
        return row.findViewById(R.id.CL_chatRight).getVisibility() == View.VISIBLE
                && row.findViewById(R.id.CL_chatLeft).getVisibility() == View.GONE;
    }

    @Test
    public void ownAnswersRightOthersLeftAndTheUserAnswersAndDeletesOwn() {
        openQuestion12();
        assertTrue(onRight(row(A1)));
        assertTrue(texts(row(A1)).contains("rahul"));
        assertFalse(onRight(row(A2)));
        assertTrue(texts(row(A2)).contains("priya"));

        // nanoTime keeps the answer unique across runs, so row finds this answer and not an older
        // one.
        String mine = "Say it plainly. " + System.nanoTime();
        ((EditText) screen.findViewById(R.id.editTextAnswer)).setText(mine);
        screen.findViewById(R.id.buttonPostAnswer).performClick();
        waitUntil("the answer", () -> row(mine) != null);
        assertTrue(onRight(row(mine)));

        row(mine).findViewById(R.id.answerMenu).performClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        // Takes the popup's first item as delete and runs its handler as a tap would.
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        // Also requiring the two seeded rows keeps the wait from passing on a list that is empty
        // while it reloads.
        waitUntil("the answer gone", () -> row(mine) == null && answers.getAdapter().getItemCount() >= 2);
        reopen();
        // The reopened screen reads the server again, so this shows the answer is gone there and
        // not only from the adapter.
        assertNull(row(mine));
    }

    /** Taps the like button of a row and waits for the server's answer to the toggle. */
    void tapLike(View row, int button, String serverSays) {
        // The log size before the tap is the index the new entry will take, so get(before) reads
        // exactly this toggle's answer.
        int before = ShadowLog.getLogsForTag("Response").size();
        row.findViewById(button).performClick();
        waitUntil("the like answer", () -> ShadowLog.getLogsForTag("Response").size() > before);
        // Matches the JSON "message" field, for example "message":"Unliked" when a like is
        // removed.
        assertTrue(ShadowLog.getLogsForTag("Response").get(before).msg.contains("\"message\":\"" + serverSays + "\""));
    }

    static void assertLike(View row, int button, int count, boolean liked, String counted) {
        assertEquals(liked, ((LikeButton) row.findViewById(button)).isLiked());
        // The count label reads like "1 Likes", with the number in front.
        assertEquals(counted + " Likes", ((TextView) row.findViewById(count)).getText().toString());
    }

    @Test
    public void aLikedAnswerShowsLikedAndTapsToggleItOnTheServer() {
        openQuestion12();
        // Answer 2 (priya's) is liked by rahul; answer 1 (his own) only by priya.
        assertLike(row(A2), R.id.thumb_button, R.id.numberOfLikes, true, "1");
        assertLike(row(A1), R.id.thumb_buttonRight, R.id.numberOfLikesRight, false, "1");

        // Each tap flips the liked state and moves the count by one: unliking A2 goes from 1 to 0,
        // and liking A1 goes from 1 to 2.
        tapLike(row(A2), R.id.thumb_button, "Unliked");
        assertLike(row(A2), R.id.thumb_button, R.id.numberOfLikes, false, "0");
        tapLike(row(A1), R.id.thumb_buttonRight, "Liked");
        assertLike(row(A1), R.id.thumb_buttonRight, R.id.numberOfLikesRight, true, "2");
        // Reopening shows these counts come from the server and not only from the row's local
        // state.
        reopen();
        assertLike(row(A2), R.id.thumb_button, R.id.numberOfLikes, false, "0");
        assertLike(row(A1), R.id.thumb_buttonRight, R.id.numberOfLikesRight, true, "2");

        // Toggling both back restores the seeded counts, which the final reopen confirms.
        tapLike(row(A2), R.id.thumb_button, "Liked");
        tapLike(row(A1), R.id.thumb_buttonRight, "Unliked");
        reopen();
        assertLike(row(A2), R.id.thumb_button, R.id.numberOfLikes, true, "1");
        assertLike(row(A1), R.id.thumb_buttonRight, R.id.numberOfLikesRight, false, "1");
    }
}
