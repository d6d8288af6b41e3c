/*
 * Initializes the mobile ads SDK when the process starts and hands out one Analytics tracker,
 * built on first request from the global_tracker config.
 */
package com.fenvavan.opponentelixircalc;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class MyApp extends Application
{
	private Tracker tracker;

	/**
	 * Synchronized, so simultaneous first calls still create only one tracker.
	 */
	public synchronized Tracker getTracker()
	{
		if (tracker == null)
		{
			tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
		}
		return tracker;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
	}
}
