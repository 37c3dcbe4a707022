package com.evreren.parkfinder.util;

import android.app.Activity;
import android.os.Handler;

/**
 * ToastThread used to show a toast message by posting it through a Handler
 * 
 */
public class ToastThread {
	public Thread msgThread = null;
	private Activity activity;
	private Handler mHandler;
	private Runnable mUpdateResults;

	public ToastThread(Activity activity) {
		this.activity = activity;
		mHandler = new Handler();
	}

	public void showThread(final String msg) {
		mUpdateResults = new Runnable() {
			public void run() {
				Utillities.showToast(activity, msg);
			}
		};

		// The worker only posts, so the toast itself runs on the Handler's thread. It posts this
		// call's Runnable, which a later call does not replace.
		final Runnable results = mUpdateResults;
		msgThread = new Thread(new Runnable() {
			public void run() {
				mHandler.post(results);
			}
		});
		msgThread.start();
	}
}
