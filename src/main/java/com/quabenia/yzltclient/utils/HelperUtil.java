package com.quabenia.yzltclient.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.quabenia.yzltclient.R;

/**
 *  请求时显示的加载框
 *
 */
public class HelperUtil {

	private static ProgressDialog dialog;

	public static void showDialog(Context context) {
		showDialog(context, context.getString(R.string.loading));
	}

	public static void showDialog(Context context, String message) {
		removeDialog();
		dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.show();
	}

	public static void removeDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
