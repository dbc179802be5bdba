/*
 * Turns incoming Firebase Cloud Messaging data messages into system notifications.
 * onMessageReceived reads the type, title and message keys from the data map and hands them, with
 * the whole map, to intentHandler. intentHandler makes sure the notification channel exists and
 * builds the notification text. It then picks a target screen by type, copies payload fields into
 * extras or model objects, and wraps that intent in a PendingIntent. The fields fix one channel
 * and one notification id for every message, so each new notification replaces the one still
 * shown.
 */
package com.calbedex.englishsentences.Notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.calbedex.englishsentences.R;
import com.calbedex.englishsentences.activities.SubDetailsActivity;
import com.calbedex.englishsentences.activities.SubSubDetailActivity;
import com.calbedex.englishsentences.activities.questionAnswer.QuestionAnswer;
import com.calbedex.englishsentences.models.ModelSubCategory;
import com.calbedex.englishsentences.models.newmodels.Question;
import com.calbedex.englishsentences.models.newmodels.User;

import java.util.Map;

public class MyFirebaseMessagingService  extends FirebaseMessagingService
{
    int notificationId = 123;
    /**
     * Used both for the channel created in intentHandler and by the notification builder, which
     * must name the same id.
     */
    String channelId = "channel-01";
    String channelName = "Channel Name";
    /**
     * Takes effect only through the NotificationChannel on Android 8.0 and later.
     */
    int importance = NotificationManager.IMPORTANCE_HIGH;



    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        super.onMessageReceived(remoteMessage);

        System.out.println("MESSAGE2: "+remoteMessage.getData().toString()+remoteMessage.getData().get("type"));


        // Only the data payload is read; title and message become the visible text. A payload
        // without a type key passes null, and the string switch in intentHandler then throws a
        // NullPointerException.
        intentHandler(remoteMessage.getData().get("type"),remoteMessage.getData().get("title"),remoteMessage.getData().get("message"), remoteMessage.getData());

    }


    /**
     * Handles the types questions, qustionOwner, category and single_post; any other type still
     * posts the notification, but without a target screen.
     */
    public void intentHandler(String type, String title, String message, Map<String, String> data)
    {
        Intent resultIntent = null;

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8.0. Creating a channel whose id is already registered
        // does not change its importance, so running this on every message is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        // setAutoCancel removes the notification when it is tapped. A null title or message, from
        // a missing key, gives a notification without that text.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId)
                .setContentTitle(title)
                .setSmallIcon(R.drawable.logo_login)
                .setAutoCancel(true)
                .setContentText(message);

        resultIntent = null;
        PendingIntent pendingIntent = null;

        switch (type)
        {
            case "questions":
                System.out.println("MESSAGE3: "+data.get("question_id"));
                // Rebuilds a Question from flat payload strings so that QuestionAnswer gets it as
                // the questionInfo extra. user_id and status must be decimal integers: "12" gives
                // 12, but a missing key or text such as "12a" makes Integer.parseInt throw
                // NumberFormatException.
                Question question = new Question();
                question.setTitle(data.get("title"));
                question.setUserId(Integer.parseInt(data.get("user_id")));
                question.setStatus(Integer.parseInt(data.get("status")));
                question.setCreatedAt(data.get("created_at"));
                question.setUpdatedAt(data.get("updated_at"));
                question.setTimeago(data.get("time_ago"));
                question.setAnswerscount(data.get("answers_count"));
                User user = new User();
                user.setUsername(data.get("username"));
                user.setUserImage(data.get("image_url"));
                question.setUser(user);
                System.out.println("MESSAGE3: "+data.get("title"));

                resultIntent = new Intent(this, QuestionAnswer.class);
                resultIntent.putExtra("questionId", data.get("question_id"));
                // The from value is the only difference from the qustionOwner branch, which sends
                // Home.
                resultIntent.putExtra("from", "myQuestions");
                resultIntent.putExtra("questionInfo", question);
                // Every branch uses request code 0. Extras do not count when Android matches
                // pending intents, so with FLAG_UPDATE_CURRENT a later message aimed at the same
                // activity overwrites the extras of the earlier pending intent.
                pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                break;

            // Uses the same field mapping as the questions branch, with the same payload keys.
            case "qustionOwner":

                System.out.println("MESSAGE3: "+data.get("image_url"));
                Question question2 = new Question();
                question2.setTitle(data.get("title"));
                question2.setUserId(Integer.parseInt(data.get("user_id")));
                question2.setStatus(Integer.parseInt(data.get("status")));
                question2.setCreatedAt(data.get("created_at"));
                question2.setUpdatedAt(data.get("updated_at"));
                question2.setTimeago(data.get("time_ago"));
                question2.setAnswerscount(data.get("answers_count"));
                User user2 = new User();
                user2.setUsername(data.get("username"));
                user2.setUserImage(data.get("image_url"));
                question2.setUser(user2);
                System.out.println("MESSAGE3: "+data.get("title"));

                resultIntent = new Intent(this, QuestionAnswer.class);
                resultIntent.putExtra("questionId", data.get("question_id"));
                resultIntent.putExtra("from", "Home");
                resultIntent.putExtra("questionInfo", question2);
                pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                break;

            case "category" :

                resultIntent = new Intent(this, SubDetailsActivity.class);
                // cat_id must parse as an integer; the string "7" becomes the int extra 7.
                resultIntent.putExtra("id", Integer.parseInt(data.get("cat_id")));
                resultIntent.putExtra("name", data.get("cat_name"));
                resultIntent.putExtra("from", "Home");
                pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                break;


            case "single_post" :

                // The payload's id fills both the post id and the id, so the post_id and fav_id
                // extras below carry the same value.
                ModelSubCategory subDetails = new ModelSubCategory();
                subDetails.setPostId(data.get("id"));
                subDetails.setId(data.get("id"));
                subDetails.setCategoryId(data.get("category_id"));
                subDetails.setHindi(data.get("hindi"));
                subDetails.setEnglish(data.get("english"));
                subDetails.setEnglish_filtered(data.get("english_filtered"));
                subDetails.setOptionalSentense(data.get("optional_sentence"));
                subDetails.setPostOfTheDay(data.get("post_of_the_day"));
                subDetails.setStatus(data.get("status"));
                subDetails.setUsageHindi(data.get("usage_hindi"));
                subDetails.setUsageEnglish(data.get("usage_english"));
                subDetails.setSynonymos(data.get("synonyms"));
                subDetails.setAntonymos(data.get("antonyms"));
                subDetails.setWordDetails(data.get("word_detail"));
                subDetails.setCreatedAt(data.get("created_at"));
                subDetails.setUpdateAt(data.get("updated_at"));
                subDetails.setFavouritePost(data.get("fav_post"));
                // SubSubDetailActivity gets the whole model, and several of its fields are also
                // sent again as separate extras.
                resultIntent = new Intent(this, SubSubDetailActivity.class);
                resultIntent.putExtra("subDetails", subDetails);
                resultIntent.putExtra("catId", subDetails.getCategoryId());
                resultIntent.putExtra("categoryName", data.get("category_name"));
                resultIntent.putExtra("fromActivity", "homeCategories");
                resultIntent.putExtra("post_id", subDetails.getPostId());
                resultIntent.putExtra("fav_id", subDetails.getId());
                resultIntent.putExtra("fav_post", subDetails.getFavouritePost());
                resultIntent.putExtra("check", "other");
                pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                break;

            default:
                break;
        }
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(resultIntent);

        // For an unknown type, pendingIntent is still null at this point, so the notification is
        // built without a content intent.
        mBuilder.setContentIntent(pendingIntent);

        mNotificationManager.notify(notificationId, mBuilder.build());
    }

}
