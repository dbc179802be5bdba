/*
 * Shows a quiz result screen: it reads total, wrong and correct counts from the fragment arguments
 * into text views and two circular seek bars, and loads a banner and an interstitial ad.
 * onViewCreated runs initView before setData, because setData writes into the views that initView
 * looks up. Clicks go through one onClick: next shows the interstitial if it has loaded and then
 * finishes the activity, back hands off to the activity, and share first checks storage
 * permissions. If either permission is missing, sharing waits for onRequestPermissionsResult.
 * Sharing saves a screenshot of topLayout through Global and sends it with an ACTION_SEND intent.
 */
package com.calbedex.englishsentences.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.calbedex.englishsentences.R;
import com.calbedex.englishsentences.utilities.Global;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.tankery.lib.circularseekbar.CircularSeekBar;

/**
 * Implements View.OnClickListener so that one onClick handles the three clickable views wired in
 * initView.
 */
public class ResultFragment extends Fragment implements View.OnClickListener {
    // Result Section
    private TextView correctAns, inCorrectAns, totalQuestion;
    private FloatingActionButton nextQuestion;
    private ImageView backArrow, shareResult;
    private ConstraintLayout topLayout;

    private Global global;
    private InterstitialAd interstitialAd;

    /**
     * Used only as progress displays; initView makes them ignore touches.
     */
    private CircularSeekBar cs_incorrect, cs_correct;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_result,container,false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
        setData();
        showBannerAd(view);
    }

    private void initView(View v) {
        // Kept in a field because share() later uses it to delete and save the screenshot file.
        global = new Global(getActivity());

        correctAns = v.findViewById(R.id.correctAns);
        inCorrectAns = v.findViewById(R.id.inCorrectAns);
        totalQuestion = v.findViewById(R.id.totalQuestion);
        nextQuestion = v.findViewById(R.id.nextQuestion);
        topLayout = v.findViewById(R.id.topLayout);
        backArrow = v.findViewById(R.id.backArrow);
        shareResult = v.findViewById(R.id.shareResult);
        cs_incorrect = v.findViewById(R.id.cs_incorrect);
        cs_correct = v.findViewById(R.id.cs_correct);

        // Returning true consumes every touch event, so the user cannot drag the seek bars and
        // they only show the values set in setData.
        cs_incorrect.setOnTouchListener((view, motionEvent) -> true);
        cs_correct.setOnTouchListener((view, motionEvent) -> true);

        backArrow.setOnClickListener(this);
        shareResult.setOnClickListener(this);
        nextQuestion.setOnClickListener(this);

        // Loaded at view creation so it may be ready by the time next is pressed;
        // displayInterstitial skips showing it if it has not loaded.
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    private void setData() {
        // Each count defaults to 0 when its key is missing, but the arguments Bundle itself must
        // be set because getArguments() is dereferenced directly.
        int total = getArguments().getInt("total", 0);
        totalQuestion.setText(total + "");

        int wrong = getArguments().getInt("wrong", 0);
        inCorrectAns.setText(String.format(Locale.ENGLISH,"%d", wrong));
        // The raw count becomes the progress value, so for example 3 wrong answers sets progress 3
        // and the arc's fill depends on the seek bar's maximum.
        cs_incorrect.setProgress(wrong);

        int correct = getArguments().getInt("correct", 0);
        correctAns.setText(String.format(Locale.ENGLISH,"%d", correct));
        cs_correct.setProgress(correct);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nextQuestion:
                // The ad is shown before the activity finishes; if it has not loaded, the activity
                // simply finishes.
                displayInterstitial();
                getActivity().finish();
                break;
            case R.id.shareResult:
                // True means both storage permissions are already granted; false means a request
                // is now pending and sharing continues in onRequestPermissionsResult.
                boolean isPermission = requestPermissions();
                if (isPermission)
                    share();
                break;
            case R.id.backArrow:
                getActivity().onBackPressed();
                break;
        }
    }

    private boolean requestPermissions() {
        List<String> requestingPermissions = new ArrayList<>();
        // Only permissions that are not yet granted are added, so the request asks just for the
        // missing ones.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            requestingPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            requestingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (!requestingPermissions.isEmpty()) {
            // Request code 1 must match the check in onRequestPermissionsResult. Asked through
            // the fragment, so that the result comes back to this fragment.
            requestPermissions(requestingPermissions.toArray(new String[0]), 1);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty if the permission dialog is interrupted, so the length check
        // guards the index below.
        if (requestCode == 1 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                share();
        }
    }

    private void share() {
        // Removes the previously saved image before a new screenshot is written.
        global.deleteImage();

        // Captures the result area under the name "result" and returns the saved file that the
        // content URI below points to.
        File image = global.takeScreenShot(topLayout, "result");
        // The authority must match a FileProvider declared for the app, otherwise getUriForFile
        // throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(getActivity(), "com.calbedex.englishsentences", image);
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);

        String shareBody = "Wanna try Quiz?\nPlease download it from here\nhttps://play.google.com/store/apps/details?id=com.calbedex.englishsentences";
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

        //Add the attachment by specifying a reference to our custom ContentProvider
        //and the specific file of interest
        sharingIntent.setType("image/*");
        // Lets the receiving app read the content URI without needing storage permission of its
        // own.
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);

        startActivity(sharingIntent);
    }


    private void showBannerAd(View v) {
        // The banner view lives in the inflated result layout, so this needs the view passed from
        // onViewCreated.
        AdView mAdView = v.findViewById(R.id.adViewResult);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Shows the ad only when loading has finished, so a tap before the ad is ready shows nothing.
     */
    public void displayInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
