package com.evreren.parkfinder.util;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.evreren.parkfinder.R;

/**
 * Small UI helpers shared by the screens.
 */
public class Utillities {

	public static void showToast(Context context, String msg) {
		// LENGTH_LONG keeps the message up longer than a short toast.
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static String getStr(Context context, int resId) {
		return context.getString(resId);
	}

	/**
	 * An alert titled with the app name, showing the message with an OK button.
	 */
	public static void alertBuilder(Context context, String msg) {
		// A null listener on OK means the button only dismisses the dialog.
		new AlertDialog.Builder(context)
				.setTitle(getStr(context, R.string.app_name))
				.setMessage(msg)
				.setPositiveButton("OK", null)
				.show();
	}
}
