package com.calbedex.englishsentences.app;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.support.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.calbedex.englishsentences.R;

public class App extends MultiDexApplication {

	/**
	 * Holds the application context statically. It stays null until onCreate runs.
	 */
	private static Context mContext;
	public static TextToSpeech textToSpeechName;
    private FirebaseAnalytics mFirebaseAnalytics;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        MobileAds.initialize(this,
                getResources().getString(R.string.admob_app_id));

        // One text-to-speech engine is shared for the whole process. The init status is ignored,
        // so callers cannot tell whether it is ready.
        textToSpeechName = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {

            }
        });

	}

	public static Context getContext() {
		return mContext;
	}
}
