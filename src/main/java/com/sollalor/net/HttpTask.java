/*
 * Fetches a URL's body on a worker thread and delivers it, with the caller's id, to a callback on
 * the main thread. When the fourth parameter is true, the context is published so onProgressUpdate
 * can open a wait dialog on the main thread, and onPostExecute dismisses it before calling back.
 */
package com.sollalor.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.sollalor.core.Messages;
import com.sollalor.util.ErrorLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** GETs params[1] in the background and hands the body, or "" on failure, to the callback. */
public class HttpTask extends AsyncTask<Object, Context, String> {

	private ResponseCallback<String> callback;
	/**
	 * Returned unchanged with each response, so one callback can tell its requests apart.
	 */
	private int fromId;
	private ProgressDialog progressDialog;

	public HttpTask(ResponseCallback<String> callback, int fromId) {
		this.callback = callback;
		this.fromId = fromId;
	}

	/** params: context, url, post data (unused), show a progress dialog */
	@Override
	protected String doInBackground(Object... params) {
		if (Boolean.TRUE.equals(params[3])) {
			publishProgress((Context) params[0]);
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL((String) params[1]).openConnection();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			ErrorLogger.log(e);
			return "";
		}
	}

	@Override
	protected void onProgressUpdate(Context... context) {
		progressDialog = ProgressDialog.show(context[0], null, Messages.PLEASE_WAIT);
	}

	@Override
	protected void onPostExecute(String res) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		callback.onResponse(res, fromId);
	}
}
