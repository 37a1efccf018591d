/*
 * Static helpers shared by screens and services: a single progress dialog held in a static field,
 * a network check, short toasts, the kernel version read from /proc/version, and conversion of a
 * bitmap to Base64 JPEG text. Showing a progress dialog always dismisses the one before it first.
 */
package com.quanelio.makeupstylist.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.widget.TextView;
import android.widget.Toast;

import com.quanelio.makeupstylist.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class MakeUpUtils {

	/**
	 * Only one progress dialog exists at a time. showProgressDialog sets it and
	 * dismissProgressDialog clears it.
	 */
	private static Dialog progressDialog;

	/**
	 * 显示进度条对话框
	 */
	public static void showProgressDialog(Context context, String tip) {
		// Closing any earlier dialog first stops a second call from leaving the first one on
		// screen with no reference left to dismiss it.
		dismissProgressDialog();
		progressDialog = new Dialog(context, R.style.ProgressDialogStyle);
		progressDialog.setContentView(R.layout.dialog_progress);
		((TextView) progressDialog.findViewById(R.id.tvProgressDialogTip))
				.setText(tip);
		progressDialog.show();
	}

	public static void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// The field is cleared even when the dialog was not showing, so a later dismiss call does
		// nothing.
		progressDialog = null;
	}

	/**
	 * 网络是否连接
	 */
	public static boolean isConnectNetWork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, which counts as not connected. A network that exists but
		// is not yet connected also counts as not connected.
		return info != null && info.isConnected();
	}

	public static void showShortToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 内核版本，如 /proc/version 中的 "3.4.0"
	 */
	public static String getKernelVersion() {
		try (BufferedReader reader = new BufferedReader(new FileReader(
				"/proc/version"))) {
			// The third space-separated word is the version. For example, "Linux version 3.4.0
			// ..." splits into "Linux", "version", "3.4.0". With fewer than three words, or on a
			// read error, the result is an empty string.
			String[] words = reader.readLine().split(" ");
			return words.length > 2 ? words[2] : "";
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * 图片转为 Base64 字符串（JPEG）
	 */
	public static String bitmapToString(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 100 is the highest JPEG setting. Base64.DEFAULT breaks the encoded text into
		// lines.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}
}
