/*
 * Shows a toast through Utillities.showToast when the task starts and tracks a loading flag over
 * the task's run. onPreExecute sets loading to true and shows the message, doInBackground starts a
 * separate thread and returns at once, and onPostExecute sets loading back to false.
 */
package com.evreren.parkfinder.util;

import android.app.Activity;
import android.os.AsyncTask;

public class ToastTask extends AsyncTask<String, Void, Void> {
	private Activity activity;
	private String msg;
	private boolean loading;

	public ToastTask(Activity activity, String msg) {
		this.activity = activity;
		this.msg = msg;
		// Starts false so isLoading reports false until execute has been called.
		setLoading(false);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		setLoading(true);
		// onPreExecute runs on the UI thread, so the toast is shown there before any background
		// work.
		Utillities.showToast(activity, msg);
	}

	@Override
	protected Void doInBackground(String... params) {
		
		Thread closeToast=new Thread(new Runnable() {
			public void run() {
				try {
					this.wait(5000);
				} catch (Exception e) {
					e.getLocalizedMessage();
				}
			}
		});
		
		// The background step returns as soon as the thread has started, without waiting for it,
		// so onPostExecute can clear loading right away.
		closeToast.start();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		setLoading(false);
	}

	public boolean isLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}
}
