/*
 * Shows one English–Hindi sentence with its usage, synonyms, antonyms and word details, and under
 * it a list of related sentences mixed with native ads. onCreate reads the post from the launching
 * intent and fills the cards through setData. It also requests the related list, whose Volley
 * response fills temp_List and then runs loadNativeAds and insertAdsInMenuItems, and the last of
 * these builds the adapter. Taps go through onClick to text-to-speech, to favourite add or remove
 * requests, or to a share that first draws the scroll content into an image file, gated by a
 * storage-permission check. A local broadcast can swap in another post, rewriting modelSubCategory
 * and the cards in place.
 */
package com.calbedex.englishsentences.activities;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.calbedex.englishsentences.R;
import com.calbedex.englishsentences.adapters.AdapterSubDetails;
import com.calbedex.englishsentences.app.App;
import com.calbedex.englishsentences.connection.CustomRequest;
import com.calbedex.englishsentences.models.ModelSubCategory;
import com.calbedex.englishsentences.utilities.AppPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself so that one onClick, dispatching on view id, serves the
 * share, read-aloud and favourite controls.
 */
public class SubSubDetailActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Base name of the single screenshot file: every share writes to, and deletes, the same name
     * in the image folder, so only the latest capture is kept.
     */
    public static final String signature_img_ = "eng_expert";
    /**
     * Request code sent with the storage prompt and matched in onRequestPermissionsResult to
     * resume the share once the user answers.
     */
    private static final int MY_PERMISSIONS_REQUESTS = 0;
    public AdapterSubDetails adapter;
    public String englishString;
    public String hindiString;
    public String[] s;
    public LinearLayout layoutRelatedSentence;
    public GridLayoutManager layoutManager;
    /**
     * Reassigned from getIntent() in onCreate before any read, so the value taken here at
     * construction time is not used afterwards.
     */
    Intent intent = getIntent();
    private CardView similarWords;
    private CardView opositeWords;
    private CardView cardViewWordDetail;
    private CardView cardViewSubDetail2;
    private TextView textViewWordDetails;
    private TextView opositeWordsDetails;
    private TextView textViewSimilarWordsDetails;
    private ImageView readEnglish;
    private ImageView whatsappToolbar;
    private LinearLayout whatsappShare;
    private ImageView shareIcon;
    private ImageView readHindi;
    private ImageView add_fav;
    private TextView englishText;
    private TextView hindiText;
    private TextView usageEngDetails;
    private TextView usageHindiDetails;
    private TextView relatedSentence;
    /**
     * Compiled once in setData and used by the read-English button. matcher is rebuilt on each tap
     * so that find starts from the beginning of the current text.
     */
    private Pattern pattern;
    private Matcher matcher;
    private ProgressDialog progressDialog;
    /**
     * The post on screen. It comes from the subDetails extra and is later overwritten field by
     * field by mMessageReceiver.
     */
    private ModelSubCategory modelSubCategory;
    /**
     * Sent as post_id when favouriting. The broadcast replaces it, so the favourite button targets
     * whichever post is currently shown.
     */
    private String post_id;
    private ArrayList<ModelSubCategory> modelSubCategories;
    private AdView mAdView;
    private RecyclerView recyclerViewRecent;
    /**
     * Whether the shown post is a favourite. It selects the bookmark icon and decides whether a
     * tap on add_fav calls favItem or unFavItem.
     */
    private boolean fav_post;
    private String categoryName;
    private String check;
    private NestedScrollView nS;
    private LinearLayout addViewBanner;
    private File imageFile;
    private String imageFileName;
    private String externalStorageDirectoryPath;
    /**
     * Server id of the favourite record, sent by unFavItem. It comes from the fav_id extra, from a
     * broadcast, or from favouriteId in a successful favItem reply.
     */
    private String fav_id;
    private RelativeLayout addviewLarge;
    /**
     * Holds ModelSubCategory items and UnifiedNativeAd objects side by side, hence the Object
     * element type. After insertAdsInMenuItems it is the adapter's backing list.
     */
    private ArrayList<Object> temp_List = new ArrayList<>();
    /**
     * Ads delivered by the current adLoader. It is cleared before each new related list is built
     * so that ads from an earlier response are not inserted again.
     */
    private ArrayList<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    private AdLoader adLoader;
    private ProgressBar progressbar;
    /**
     * Size of the scroll view's content child, which can be taller than the screen, used as the
     * screenshot bitmap's size.
     */
    private int totalHeight;
    private int totalWidth;
    private Bitmap screenshotBitmap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_sub_detail);

        // Starts scrolled to the top; the receiver repeats this whenever a new post is shown.
        nS = findViewById(R.id.scrollViewnS);
        nS.fullScroll(View.FOCUS_UP);
        nS.smoothScrollTo(0, 0);

        layoutRelatedSentence = findViewById(R.id.layoutRelatedSentence);
        // Registered here and unregistered in onDestroy. It listens for "custom-message"
        // broadcasts that replace the post on screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("custom-message"));
        relatedSentence = findViewById(R.id.relatedSentence);
        recyclerViewRecent = findViewById(R.id.recyclerViewRecent);
        // A one-column grid, so related sentences stack as a single vertical list.
        layoutManager = new GridLayoutManager(this, 1);

        recyclerViewRecent.setLayoutManager(layoutManager);
        intent = getIntent();

        // catId must be a numeric string, otherwise parseInt throws and the activity fails to
        // start. The fromActivity and check extras must also be present, because equals is called
        // on them directly.
        int catgeoryId = Integer.parseInt(intent.getStringExtra("catId"));
        System.out.println("CATEGORY: " + catgeoryId);
        check = getIntent().getStringExtra("check");
        // The related section gets its heading only when opened from the home categories.
        // Otherwise categoryName stays null and is passed to the adapter as it is.
        if (intent.getStringExtra("fromActivity").equals("homeCategories")) {
            layoutRelatedSentence.setVisibility(View.VISIBLE);
            System.out.println("Cat Id setted" + catgeoryId);
            categoryName = intent.getStringExtra("categoryName");
            relatedSentence.setText("Related " + categoryName);
        }

        // In favourites mode the related list comes from the user's favourites. The user id, not
        // the category id, is then passed on as catId to the request parameters, the ads loader
        // and the adapter.
        if (check.equals("fav")) {
            getFavRelatedSentences(Integer.parseInt(AppPreferences.getUserId(this)));
        } else {
            getRelatedSentences(catgeoryId);
        }

        post_id = getIntent().getStringExtra("post_id");
        // fav_post arrives as text. Boolean.parseBoolean yields true only for "true", ignoring
        // case, so a missing extra means not a favourite.
        fav_post = Boolean.parseBoolean(getIntent().getStringExtra("fav_post"));
        System.out.println("POST ID: " + post_id);
        System.out.println("categoryName" + categoryName);
        Toolbar toolbar = findViewById(R.id.toolbarSubSubDetail);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // Shown before setData and dismissed at its end. setData runs synchronously on this
        // thread, so the dialog covers only that setup step.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait");
        progressDialog.setCancelable(false);
        progressDialog.setMessage("loading....");
        progressDialog.show();

        modelSubCategory = (ModelSubCategory) getIntent().
                getSerializableExtra("subDetails");
        readEnglish = findViewById(R.id.readEnglish);
        whatsappToolbar = findViewById(R.id.whatsappToolbar);
        whatsappShare = findViewById(R.id.whatsappShare);
        shareIcon = findViewById(R.id.shareIcon);
        readHindi = findViewById(R.id.readHindi);
        add_fav = findViewById(R.id.add_fav);
        addviewLarge = findViewById(R.id.addviewLarge);
        addViewBanner = findViewById(R.id.addViewBanner);
        cardViewWordDetail = findViewById(R.id.cardViewWordDetail);
        cardViewSubDetail2 = findViewById(R.id.cardViewSubDetail2);
        similarWords = findViewById(R.id.similarWords);
        opositeWords = findViewById(R.id.opositeWords);
        englishText = findViewById(R.id.englishText);
        hindiText = findViewById(R.id.hindiText);
        usageEngDetails = findViewById(R.id.usageEngDetails);
        usageHindiDetails = findViewById(R.id.usageHindiDetails);
        textViewSimilarWordsDetails = findViewById(R.id.textViewSimilarWordsDetails);
        opositeWordsDetails = findViewById(R.id.opositeWordsDetails);
        textViewWordDetails = findViewById(R.id.textViewWordDetails);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Every clickable control routes into this activity's onClick, which tells them apart by
        // view id.
        whatsappToolbar.setOnClickListener(this);
        whatsappShare.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        readEnglish.setOnClickListener(this);
        readHindi.setOnClickListener(this);
        add_fav.setOnClickListener(this);

        // Must run after every findViewById above, because it writes into those views and hides
        // some of them.
        setData();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow behaves like back. When this activity is the only one in its task,
        // HomeActivity is started first so the user lands on the home screen instead of leaving
        // the app.
        if (id == android.R.id.home) {
            if (isTaskRoot()) {
                startActivity(new Intent(this, HomeActivity.class));
                super.onBackPressed();
            } else {
                super.onBackPressed();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills the cards from modelSubCategory and hides each card whose field is null or the literal
     * text "null", the form a JSON null takes after JSONObject.getString. It then chooses between
     * the short-post layout and the full layout with its ads, and compiles the pattern used for
     * reading aloud.
     */
    private void setData() {
        if (!modelSubCategory.getHindi().equals("null")) {
            if (modelSubCategory.getHindi() != null) {
                hindiText.setText(modelSubCategory.getHindi());
            }

        }
        if (!modelSubCategory.getEnglish().equals("null")) {
            if (modelSubCategory.getHindi() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    englishText.setText(Html.fromHtml(modelSubCategory.getEnglish(), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    englishText.setText(Html.fromHtml(modelSubCategory.getEnglish()));
                }
            }
        }
        // The usage card needs both usage texts. If either is missing or "null", the whole card is
        // hidden.
        if (modelSubCategory.getHindi() != null && modelSubCategory.getHindi() != null
                && modelSubCategory.getUsageEnglish() != null && modelSubCategory.getUsageHindi() != null) {

            if (!modelSubCategory.getUsageEnglish().equals("null")
                    && !modelSubCategory.getUsageHindi().equals("null")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    usageEngDetails.setText(Html.fromHtml(modelSubCategory.getUsageEnglish(),
                            Html.FROM_HTML_MODE_COMPACT));
                    usageHindiDetails.setText(Html.fromHtml(modelSubCategory.getUsageHindi(),
                            Html.FROM_HTML_MODE_COMPACT));

                } else {
                    usageEngDetails.setText(Html.fromHtml(modelSubCategory.getUsageEnglish()));
                    usageHindiDetails.setText(Html.fromHtml(modelSubCategory.getUsageHindi()));

                }
            } else {
                cardViewSubDetail2.setVisibility(View.GONE);
            }
        } else {
            cardViewSubDetail2.setVisibility(View.GONE);
        }


        // Synonyms, antonyms and word details each follow the same rule: show the text when it is
        // real, otherwise hide only that card.
        if (modelSubCategory.getSynonymos() != null) {
            if (!modelSubCategory.getSynonymos().equals("null")) {
                textViewSimilarWordsDetails.setText(modelSubCategory.getSynonymos());
            } else {
                similarWords.setVisibility(View.GONE);
            }
        } else {
            similarWords.setVisibility(View.GONE);
        }
        if (modelSubCategory.getAntonymos() != null) {
            if (!modelSubCategory.getAntonymos().equals("null")) {
                opositeWordsDetails.setText(modelSubCategory.getAntonymos());
            } else {
                opositeWords.setVisibility(View.GONE);
            }
        } else {

            opositeWords.setVisibility(View.GONE);

        }
        if (modelSubCategory.getWordDetails() != null) {
            if (!modelSubCategory.getWordDetails().equals("null")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    textViewWordDetails.setText(Html.fromHtml(modelSubCategory.getWordDetails(),
                            Html.FROM_HTML_MODE_COMPACT));
                } else {
                    textViewWordDetails.setText(Html.fromHtml(modelSubCategory.getWordDetails()));
                }
            } else {
                cardViewWordDetail.setVisibility(View.GONE);
            }
        } else {
            cardViewWordDetail.setVisibility(View.GONE);
        }
        // Short-post layout. With no usage, synonyms, antonyms or word details, the in-body share
        // button replaces the toolbar one and only the large ad slot is shown and loaded.
        if (modelSubCategory.getUsageEnglish() == null &&
                modelSubCategory.getSynonymos() == null &&
                modelSubCategory.getSynonymos() == null && modelSubCategory.getAntonymos() == null
                && modelSubCategory.getWordDetails() == null) {
            whatsappShare.setVisibility(View.VISIBLE);
            whatsappToolbar.setVisibility(View.GONE);

            addviewLarge.setVisibility(View.VISIBLE);
            addViewBanner.setVisibility(View.GONE);
            showLargeBannerAd();

        } else if ((String.valueOf(modelSubCategory.getUsageEnglish()).equals("null") &&
                String.valueOf(modelSubCategory.getSynonymos()).equals("null") &&
                String.valueOf(modelSubCategory.getSynonymos()).equals("null") && String.valueOf(modelSubCategory.getAntonymos()).equals("null")
                && String.valueOf(modelSubCategory.getWordDetails()).equals("null"))) {
            whatsappShare.setVisibility(View.VISIBLE);
            whatsappToolbar.setVisibility(View.GONE);
            addviewLarge.setVisibility(View.VISIBLE);
            addViewBanner.setVisibility(View.GONE);
            showLargeBannerAd();
        } else {
            showBannerAd();
            showLargeBannerAd();
            addViewBanner.setVisibility(View.VISIBLE);
            whatsappShare.setVisibility(View.GONE);
            whatsappToolbar.setVisibility(View.VISIBLE);
            addviewLarge.setVisibility(View.VISIBLE);

        }


        // The icon reflects the incoming favourite state. fav_id is read only for favourites,
        // because only they have a record to delete.
        if (fav_post) {
            fav_id = getIntent().getStringExtra("fav_id");
            add_fav.setImageResource(R.drawable.ic_bookmark_black_24dp);
        } else {
            add_fav.setImageResource(R.drawable.fav_icon);
        }
        progressDialog.dismiss();

        // Captures the text between "p]" and "[/p". For english_filtered "[p]Good morning[/p]",
        // group 1 is "Good morning". It is compiled here so that pattern exists before any
        // read-English tap.
        pattern = Pattern.compile("p\\](.+?)\\[/p");
        matcher = pattern.matcher(modelSubCategory.getEnglish_filtered());
    }


    @Override
    public void onClick(View view) {
        // Plays the shared click animation on whichever view was tapped, before dispatching.
        view.startAnimation(AppPreferences.buttonClick);

        switch (view.getId()) {
            case R.id.whatsappToolbar:
                // requestPermissions returns false while a prompt is pending. If the user then
                // grants it, onRequestPermissionsResult resumes with shareOnWhatsApp.
                if (requestPermissions()) {
                    shareOnWhatsApp();
                } else {
                    Toast.makeText(this, "Storage Permission requried!!!!",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.whatsappShare:
                if (requestPermissions()) {
                    shareOnWhatsApp();
                } else {
                    Toast.makeText(this, "Storage Permission requried!!!!",
                            Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.shareIcon:
                if (requestPermissions()) {
                    // Removes the previous screenshot so that takeScreenShot writes a fresh file
                    // under the same name.
                    deleteImage();
                    String mymessage = modelSubCategory.getHindi() + "\n"
                            + modelSubCategory.getEnglish() + "\n\n"
                            + "Please download it from here\nhttps://play.google.com/store/apps/details?id=com.calbedex.englishsentences";
                    // takeScreenShot runs here on the main thread before the intent is built.
                    // getUriForFile throws unless the file lies under a path exposed by the
                    // FileProvider registered with this authority.
                    Uri photoURI = FileProvider.getUriForFile(
                            this, "com.calbedex.englishsentences", takeScreenShot());
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, mymessage);
                    shareIntent.setType("image/*");
                    // Lets the receiving app read the content URI without holding a storage
                    // permission of its own.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                    startActivity(shareIntent);
                } else {
                    Toast.makeText(this, "Storage Permission requried!!!!",
                            Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.readEnglish:
                // Pitch and language are set on the shared App-level engine before every
                // utterance, because the Hindi button changes them. QUEUE_FLUSH drops any speech
                // still in progress.
                App.textToSpeechName.setPitch(0.7f);
                App.textToSpeechName.setLanguage(new Locale("en", "IN"));
                // A new matcher per tap resets find. When no p-marked span exists, the whole
                // english_filtered text is spoken instead.
                matcher = pattern.matcher(modelSubCategory.getEnglish_filtered());
                if (matcher.find()) {
                    App.textToSpeechName.speak(matcher.group(1), TextToSpeech.QUEUE_FLUSH, null);
                } else {
                    App.textToSpeechName.speak(modelSubCategory.getEnglish_filtered(),
                            TextToSpeech.QUEUE_FLUSH, null);
                }
                break;
            case R.id.readHindi:
                App.textToSpeechName.setPitch(0.7f);
                // Switches the same engine to a Hindi locale before speaking the Hindi text as
                // stored, without filtering.
                App.textToSpeechName.setLanguage(new Locale("hin", "IN"));
                App.textToSpeechName.speak(modelSubCategory.getHindi(),
                        TextToSpeech.QUEUE_FLUSH, null);
                break;
            case R.id.add_fav:
                // Logged-out users get the login dialog instead of a network call. For logged-in
                // users, fav_post chooses between adding and removing the favourite.
                if (AppPreferences.isLogin(this)) {
                    if (!fav_post) {
                        favItem();
                    } else {
                        unFavItem();
                    }

                } else {
                    showDialog();
                }
                break;

        }

    }

    /**
     * Custom dialog without a title. OK opens LoginActivity with the clear-top and clear-task
     * flags; Cancel only dismisses the dialog.
     */
    public void showDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_login_required);
        TextView cancelDialog = dialog.findViewById(R.id.cancel_dialog);
        TextView okDialog = dialog.findViewById(R.id.ok_dialog);
        okDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SubSubDetailActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        cancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * POSTs user_id and post_id. When status is true, the icon switches, fav_post becomes true and
     * favouriteId is kept in fav_id for a later unFavItem. The server message is shown whatever
     * the status; a reply lacking status goes to the JSONException catch with the screen
     * unchanged.
     */
    public void favItem() {
        CustomRequest favReq = new CustomRequest(Request.Method.POST,
                "http://api.phrasebook.example/api/store/favourite/posts", null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {


                        try {
                            if (response.getBoolean("status")) {
                                add_fav.setImageResource(R.drawable.ic_bookmark_black_24dp);
                                fav_post = true;
                                fav_id = response.getString("favouriteId");

                            }
                            Toast.makeText(SubSubDetailActivity.this,
                                    response.getString("message"),
                                    Toast.LENGTH_SHORT).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP failure, the Volley message is shown as a toast and the
                // favourite state stays as it was.
                System.out.println("Response ERROR " + error.getMessage());
                Toast.makeText(SubSubDetailActivity.this, error.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // getParams is read when the request is sent, so post_id is its value at that
                // moment, after any broadcast swap.
                map.put("user_id", AppPreferences.getUserId(SubSubDetailActivity.this));
                map.put("post_id", post_id);

                return map;
            }

        };

        RequestQueue queue = App.getRequestQueue();
        // Caching is switched off so that each tap reaches the server instead of reusing a stored
        // reply.
        favReq.setShouldCache(false);
        queue.add(favReq);

    }


    /**
     * Deletes the favourite record identified by fav_id for this user. On status true the icon and
     * fav_post revert; fav_id keeps its old value until favItem or a broadcast replaces it.
     */
    public void unFavItem() {
        CustomRequest favReq = new CustomRequest(Request.Method.POST,
                "http://api.phrasebook.example/api/delete/favourite/posts", null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {


                        try {
                            if (response.getBoolean("status")) {
                                add_fav.setImageResource(R.drawable.fav_icon);
                                fav_post = false;


                            }
                            Toast.makeText(SubSubDetailActivity.this,
                                    response.getString("message"),
                                    Toast.LENGTH_SHORT).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("Response ERROR " + error.getMessage());
                Toast.makeText(SubSubDetailActivity.this, error.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                // fav_id is whatever was stored last, from the fav_id extra, a favItem reply or a
                // broadcast.
                map.put("id", fav_id);
                map.put("user_id", AppPreferences.getUserId(SubSubDetailActivity.this));

                return map;
            }

        };

        // Adding request to volley request queue
        RequestQueue queue = App.getRequestQueue();
        favReq.setShouldCache(false);
        queue.add(favReq);

    }


    /**
     * Same capture-and-send flow as the share icon, but the caption's HTML is converted to plain
     * text, the title line is wrapped in asterisks, and setPackage pins the intent to one app's
     * package.
     */
    public void shareOnWhatsApp() {
        deleteImage();
        String mymessage = "*Learn English in an easiest way*\n" + Html.fromHtml(modelSubCategory.getHindi()) + "\n"
                + Html.fromHtml(modelSubCategory.getEnglish()) + "\n\n" + "Please download it from here\nhttps://play.google.com/store/apps/details?id=com.calbedex.englishsentences";
        Uri photoURI = FileProvider.getUriForFile(this, "com.calbedex.englishsentences", takeScreenShot());
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, mymessage);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
        shareIntent.setPackage("com.whatsapp");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(shareIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(SubSubDetailActivity.this, "Whatsapp not installed.", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.whatsapp"));
            startActivity(intent);
        }

    }

    /**
     * Loads a fresh ad into the small banner view. It is called only from the full layout branch
     * in setData.
     */
    private void showBannerAd() {
        mAdView = findViewById(R.id.adViewSubSubDetails);
        final AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Loads the large native express ad. It is called in every branch of setData's layout choice.
     */
    private void showLargeBannerAd() {
        NativeExpressAdView adViewlarge = findViewById(R.id.adViewLarge);
        AdRequest adRequest = new AdRequest.Builder().build();
        adViewlarge.loadAd(adRequest);
    }

    private File takeScreenShot() {
        // The ad containers' visibilities are saved, set to GONE so they are not drawn into the
        // bitmap, and restored right after drawing.
        int largeAdVisibility = addviewLarge.getVisibility();
        int bannerAdVisibility = addViewBanner.getVisibility();
        if (addviewLarge.getVisibility() == View.VISIBLE) {
            addviewLarge.setVisibility(View.GONE);
        }
        if (addViewBanner.getVisibility() == View.VISIBLE) {
            addViewBanner.setVisibility(View.GONE);
        }
        // Image folder on external storage, created on first use. Its path is built the same way
        // in deleteImage, so both must change together.
        File direct = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/EngExpertImages/");

        if (!direct.exists()) {
            direct.mkdir();
        }
        NestedScrollView scrollView = findViewById(R.id.scrollViewnS);


        // Uses the content child's full size rather than the visible window, so the whole scrolled
        // page is captured. A child with zero width or height makes createBitmap throw.
        totalHeight = scrollView.getChildAt(0).getHeight();
        totalWidth = scrollView.getChildAt(0).getWidth();
        externalStorageDirectoryPath = Environment.getExternalStorageDirectory() + "/EngExpertImages/";
        imageFileName = signature_img_ + ".jpg";
        imageFile = new File(externalStorageDirectoryPath, imageFileName);

        screenshotBitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        // The gray fill shows through wherever the views draw nothing, such as transparent
        // backgrounds.
        screenshotBitmap.eraseColor(Color.GRAY);
        Canvas canvas = new Canvas(screenshotBitmap);
        scrollView.draw(canvas);
        addviewLarge.setVisibility(largeAdVisibility);
        addViewBanner.setVisibility(bannerAdVisibility);


        try {
            // The bitmap is written as PNG, whose quality argument of 100 has no effect because
            // PNG is lossless. Any I/O failure is only printed, and the same File is still
            // returned whether or not it was written.
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            screenshotBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();

        } catch (Exception e) {
            e.printStackTrace();

        }
        System.out.println("Path: " + imageFile.getAbsolutePath());

        return imageFile;
    }

    /**
     * Returns true only when reading and writing external storage are both granted. Otherwise it
     * asks for just the missing ones and returns false at once; the answer arrives later in
     * onRequestPermissionsResult.
     */
    private boolean requestPermissions() {
        int permission1 = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int permission2 = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);


        List<String> listPermissionsNeeded = new ArrayList<>();

        if (permission1 != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (permission2 != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }


        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    MY_PERMISSIONS_REQUESTS);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first grant result is checked. If it was granted, the share continues with
        // shareOnWhatsApp, whichever share control started the prompt.
        if (requestCode == MY_PERMISSIONS_REQUESTS && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            shareOnWhatsApp();
        }
    }

    /**
     * Removes the last screenshot before a new one is taken. The path uses imageFileName, which
     * only takeScreenShot assigns, so before the first capture in this activity no file written
     * here can match.
     */
    private void deleteImage() {
        if (requestPermissions()) {
            String path1 = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/EngExpertImages/" + imageFileName;

            File fdelete = new File(path1);
            if (fdelete.exists()) {
                if (fdelete.isFile()) {
                    // The nested checks make this a no-op for a missing path, a directory or a
                    // file that cannot be written. The delete result is only logged.
                    if (fdelete.canWrite()) {
                        fdelete.delete();
                        Log.d("Deleted", "" + fdelete.getName());
                    }
                }
            }
        }
    }

    /**
     * Fetches random posts and keeps only those whose category_id equals catId, copying each field
     * into a new ModelSubCategory; favouriteId is read only when favouritePost is true. A
     * non-empty result replaces temp_List and starts loadNativeAds; an empty one shows a toast and
     * leaves the current list as it is.
     */
    public void getRelatedSentences(final int catId) {
        CustomRequest getSubCatRequest = new CustomRequest(Request.Method.GET,
                "http://api.phrasebook.example/api/category/random/posts",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            System.out.println("Sub Category Response: " +
                                    response.getJSONArray("info"));
                            System.out.println("category_id" + catId);
                            JSONArray jsonArray = response.getJSONArray("info");
                            // A fresh list for each response. The local modelSubCategory in the
                            // loop shadows the field, so the post on screen is untouched.
                            modelSubCategories = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ModelSubCategory modelSubCategory = new ModelSubCategory();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // getInt throws JSONException on a missing or non-numeric
                                // category_id, which aborts the whole parse, not just this entry.
                                if (catId == jsonObject.getInt("category_id")) {
                                    modelSubCategory.setPostId(jsonObject.getString("id"));
                                    modelSubCategory.setCategoryId(jsonObject.getString("category_id"));
                                    modelSubCategory.setHindi(jsonObject.getString("hindi"));
                                    modelSubCategory.setEnglish(jsonObject.getString("english"));
                                    modelSubCategory.setEnglish_filtered(jsonObject.getString("english_filtered"));
                                    modelSubCategory.setOptionalSentense(jsonObject.getString("optional_sentence"));
                                    modelSubCategory.setPostOfTheDay(jsonObject.getString("post_of_the_day"));
                                    modelSubCategory.setStatus(jsonObject.getString("status"));
                                    modelSubCategory.setUsageHindi(jsonObject.getString("usage_hindi"));
                                    modelSubCategory.setUsageEnglish(jsonObject.getString("usage_english"));
                                    modelSubCategory.setSynonymos(jsonObject.getString("synonyms"));
                                    modelSubCategory.setAntonymos(jsonObject.getString("antonyms"));
                                    modelSubCategory.setWordDetails(jsonObject.getString("word_detail"));
                                    modelSubCategory.setCreatedAt(jsonObject.getString("created_at"));
                                    modelSubCategory.setUpdateAt(jsonObject.getString("updated_at"));
                                    modelSubCategory.setFavouritePost(jsonObject.getString("favouritePost"));
                                    modelSubCategory.setAds(jsonObject.getString("ads"));
                                    if (jsonObject.getBoolean("favouritePost")) {
                                        modelSubCategory.setId(jsonObject.getString("favouriteId"));
                                    }
                                    modelSubCategories.add(modelSubCategory);
                                }
                            }
                            System.out.println("Sub Sub Category Size: " + modelSubCategories.size());

                            if (modelSubCategories.size() > 0) {

                                // Old ads and items are cleared first so that a repeated response
                                // does not pile onto the previous list.
                                if (mNativeAds.size() > 0) {
                                    mNativeAds.clear();
                                }
                                if (temp_List.size() > 0) {
                                    temp_List.clear();
                                }
                                temp_List.addAll(modelSubCategories);


                                if (temp_List.size() != 0) {
                                    loadNativeAds(catId);
                                }

                            } else {
                                Toast.makeText(SubSubDetailActivity.this, "No Data Found about this category",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("Response ERROR " + error.getMessage());
                Toast.makeText(SubSubDetailActivity.this, error.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("category_id", String.valueOf(catId));
                map.put("user_id", AppPreferences.getUserId(SubSubDetailActivity.this));
                return map;
            }

        };

        // Adding request to volley request queue
        RequestQueue queue = App.getRequestQueue();
        getSubCatRequest.setShouldCache(false);
        queue.add(getSubCatRequest);
    }


    /**
     * Same parsing and ad flow as getRelatedSentences, except that no category filter is applied,
     * so every favourite returned is listed.
     */
    public void getFavRelatedSentences(final int catId) {
        CustomRequest getSubCatRequest = new CustomRequest(Request.Method.GET,
                "http://api.phrasebook.example/api/random/favourite/posts",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            System.out.println("Sub Category Response: " +
                                    response.getJSONArray("info"));
                            System.out.println("category_id" + catId);
                            JSONArray jsonArray = response.getJSONArray("info");
                            modelSubCategories = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ModelSubCategory modelSubCategory = new ModelSubCategory();
                                // Each info entry is a wrapper object whose post key holds the
                                // actual post fields.
                                JSONObject jsonObject = jsonArray.getJSONObject(i).getJSONObject("post");
                                modelSubCategory.setPostId(jsonObject.getString("id"));
                                modelSubCategory.setCategoryId(jsonObject.getString("category_id"));
                                modelSubCategory.setHindi(jsonObject.getString("hindi"));
                                modelSubCategory.setEnglish(jsonObject.getString("english"));
                                modelSubCategory.setEnglish_filtered(jsonObject.getString("english_filtered"));
                                modelSubCategory.setOptionalSentense(jsonObject.getString("optional_sentence"));
                                modelSubCategory.setPostOfTheDay(jsonObject.getString("post_of_the_day"));
                                modelSubCategory.setStatus(jsonObject.getString("status"));
                                modelSubCategory.setUsageHindi(jsonObject.getString("usage_hindi"));
                                modelSubCategory.setUsageEnglish(jsonObject.getString("usage_english"));
                                modelSubCategory.setSynonymos(jsonObject.getString("synonyms"));
                                modelSubCategory.setAntonymos(jsonObject.getString("antonyms"));
                                modelSubCategory.setWordDetails(jsonObject.getString("word_detail"));
                                modelSubCategory.setCreatedAt(jsonObject.getString("created_at"));
                                modelSubCategory.setUpdateAt(jsonObject.getString("updated_at"));
                                modelSubCategory.setFavouritePost(jsonObject.getString("favouritePost"));
                                modelSubCategory.setAds(jsonObject.getString("ads"));
                                if (jsonObject.getBoolean("favouritePost")) {
                                    modelSubCategory.setId(jsonObject.getString("favouriteId"));
                                }
                                modelSubCategories.add(modelSubCategory);

                            }
                            System.out.println("Sub Sub Category Size: " + modelSubCategories.size());

                            if (modelSubCategories.size() > 0) {

                                if (mNativeAds.size() > 0) {
                                    mNativeAds.clear();
                                }
                                if (temp_List.size() > 0) {
                                    temp_List.clear();
                                }
                                temp_List.addAll(modelSubCategories);


                                if (temp_List.size() != 0) {
                                    loadNativeAds(catId);
                                }

                            } else {
                                Toast.makeText(SubSubDetailActivity.this, "No Data Found about this category",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("Response ERROR " + error.getMessage());
                Toast.makeText(SubSubDetailActivity.this, error.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("category_id", String.valueOf(catId));
                map.put("user_id", AppPreferences.getUserId(SubSubDetailActivity.this));
                return map;
            }

        };

        // Adding request to volley request queue
        RequestQueue queue = App.getRequestQueue();
        getSubCatRequest.setShouldCache(false);
        queue.add(getSubCatRequest);
    }


    private void loadNativeAds(int catId) {
        AdLoader.Builder builder = new AdLoader.Builder(this,
                getString(R.string.admob_native_unit_id));

        // adLoader is assigned before loadAds runs, so it is non-null when the loaded callback
        // calls isLoading on it.
        adLoader = builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // A native ad loaded successfully, check if the ad loader has finished loading
                        // and if so, insert the ads into the list.

                        mNativeAds.add(unifiedNativeAd);
                        // Ads are inserted only once the loader has stopped loading, so the list
                        // is built once per batch rather than per ad.
                        if (!adLoader.isLoading()) {

                            insertAdsInMenuItems(catId);
                        }
                    }
                }).withAdListener(new AdListener() {
            // On failure the list is still built with whatever ads did arrive, possibly none, so
            // an ad error does not hold back the related sentences.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A native ad failed to load; show the list with whatever ads were loaded.
                insertAdsInMenuItems(catId);
            }
        }).build();
        // Requests a single native ad for this list.
        adLoader.loadAds(new AdRequest.Builder().build(), 1);

    }

    private void insertAdsInMenuItems(int catId) {
        // With no ads, the items go to the adapter unchanged.
        if (mNativeAds.size() == 0) {
            adapter = new AdapterSubDetails(SubSubDetailActivity.this,
                    temp_List, catId, categoryName, "no", "other");
            recyclerViewRecent.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            return;
        }

        // Spread the native ads evenly through the list
        int offset = (temp_List.size() / mNativeAds.size()) + 1;
        // offset is items divided by ads, plus one, which spreads the ads out. With 10 items and 2
        // ads, offset is 6: the first ad goes in at index 0, the second at index 6 of the grown
        // list, leaving 5 items between them. With one ad, it sits at the top.
        int index = 0;
        for (UnifiedNativeAd ad : mNativeAds) {
            temp_List.add(index, ad);
            index = index + offset;
        }
        // A new adapter is created and set each time, over the list that now holds both items and
        // ad objects.
        adapter = new AdapterSubDetails(SubSubDetailActivity.this, temp_List,
                catId, categoryName, "no", "other");
        recyclerViewRecent.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // When this activity is the root of its task, HomeActivity is started so the user lands on
        // the home screen.
        if (isTaskRoot()) {
            startActivity(new Intent(this, HomeActivity.class));
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        // Balances the registration in onCreate. LocalBroadcastManager is process-wide and would
        // otherwise keep this activity referenced after it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * Replaces the shown post with one carried in a "custom-message" broadcast. post_id and the
     * text extras overwrite modelSubCategory, and each card is filled and shown again, or hidden,
     * since an earlier post may have hidden it. The layout and ad choice made in setData is not
     * repeated.
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            post_id = intent.getStringExtra("post_id");
            // Each text extra read here is required, because the checks below call equals on these
            // values directly.
            modelSubCategory.setHindi(intent.getStringExtra("hindiString"));
            modelSubCategory.setEnglish(intent.getStringExtra("englishString"));
            modelSubCategory.setSynonymos(intent.getStringExtra("synonyms"));
            modelSubCategory.setAntonymos(intent.getStringExtra("antonyms"));
            modelSubCategory.setUsageHindi(intent.getStringExtra("usageHindi"));
            modelSubCategory.setUsageEnglish(intent.getStringExtra("usageEnglish"));
            modelSubCategory.setWordDetails(intent.getStringExtra("wordDetails"));
            modelSubCategory.setEnglish_filtered(intent.getStringExtra("english_filtered"));


            if (!modelSubCategory.getHindi().equals("null")) {
                if (modelSubCategory.getHindi() != null) {
                    hindiText.setText(modelSubCategory.getHindi());
                }

            }
            if (!modelSubCategory.getEnglish().equals("null")) {
                if (modelSubCategory.getHindi() != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        englishText.setText(Html.fromHtml(modelSubCategory.getEnglish(), Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        englishText.setText(Html.fromHtml(modelSubCategory.getEnglish()));
                    }
                }
            }
            // Both usage texts must differ from "null" for the usage card to be made visible
            // again.
            if (!modelSubCategory.getUsageEnglish().equals("null") && modelSubCategory.getHindi() != null
                    && !modelSubCategory.getUsageHindi().equals("null") && modelSubCategory.getHindi() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    usageEngDetails.setText(Html.fromHtml(modelSubCategory.getUsageEnglish(),
                            Html.FROM_HTML_MODE_COMPACT));
                    usageHindiDetails.setText(Html.fromHtml(modelSubCategory.getUsageHindi(),
                            Html.FROM_HTML_MODE_COMPACT));
                    cardViewSubDetail2.setVisibility(View.VISIBLE);

                } else {
                    usageEngDetails.setText(Html.fromHtml(modelSubCategory.getUsageEnglish()));
                    usageHindiDetails.setText(Html.fromHtml(modelSubCategory.getUsageHindi()));
                    cardViewSubDetail2.setVisibility(View.VISIBLE);

                }
            } else {
                cardViewSubDetail2.setVisibility(View.GONE);
            }


            if (!modelSubCategory.getSynonymos().equals("null")) {
                if (modelSubCategory.getSynonymos() != null) {
                    textViewSimilarWordsDetails.setText(modelSubCategory.getSynonymos());
                    similarWords.setVisibility(View.VISIBLE);
                }
            } else {
                similarWords.setVisibility(View.GONE);
            }


            if (!modelSubCategory.getAntonymos().equals("null")) {
                if (modelSubCategory.getAntonymos() != null) {
                    opositeWordsDetails.setText(modelSubCategory.getAntonymos());
                    opositeWords.setVisibility(View.VISIBLE);
                }
            } else {
                opositeWords.setVisibility(View.GONE);
            }


            if (!modelSubCategory.getWordDetails().equals("null")) {
                if (modelSubCategory.getWordDetails() != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        textViewWordDetails.setText(Html.fromHtml(modelSubCategory.getWordDetails(),
                                Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        textViewWordDetails.setText(Html.fromHtml(modelSubCategory.getWordDetails()));
                    }
                    cardViewWordDetail.setVisibility(View.VISIBLE);
                }
            } else {
                cardViewWordDetail.setVisibility(View.GONE);
                // Also scrolls up when the word-details card disappears, so the view does not stay
                // past the shortened content.
                nS.fullScroll(View.FOCUS_UP);
            }


            // fav_post and fav_id come from the broadcast, so the favourite button and a later
            // unFavItem follow the new post.
            fav_post = Boolean.parseBoolean(intent.getStringExtra("fav_post"));
            if (fav_post) {
                fav_id = intent.getStringExtra("fav_id");
                add_fav.setImageResource(R.drawable.ic_bookmark_black_24dp);
            } else {
                add_fav.setImageResource(R.drawable.fav_icon);
            }
            // Returns to the top so the new post is seen from its first line.
            nS.fullScroll(View.FOCUS_UP);
            nS.smoothScrollTo(0, 0);
        }
    };


}
