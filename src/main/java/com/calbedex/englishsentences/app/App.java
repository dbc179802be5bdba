/*
 * Runs process-wide setup once when the application starts. It stores the application context for
 * static access, starts analytics and the mobile ads SDK, and creates one shared TextToSpeech
 * engine that other code reaches through the static field.
 */
package com.calbedex.englishsentences.app;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.support.multidex.MultiDexApplication;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.calbedex.englishsentences.R;

public class App extends MultiDexApplication {

	private static Context mContext;
	public static TextToSpeech textToSpeechName;
	/**
	 * One request queue for the whole process, made on first use: every queue starts worker
	 * threads of its own that are never stopped.
	 */
	private static RequestQueue requestQueue;
    private FirebaseAnalytics mFirebaseAnalytics;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        MobileAds.initialize(this,
                getResources().getString(R.string.admob_app_id));

        textToSpeechName = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {

            }
        });

	}

	public static Context getContext() {
		return mContext;
	}

	public static RequestQueue getRequestQueue() {
		// Relies on mContext having been set by onCreate. The queue is bound to the application
		// context, so it outlives any single screen.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(mContext);
		}
		return requestQueue;
	}
}
