/*
 * Runs one HTTP POST off the main thread. doInBackground reads its arguments by position to get
 * the URL, the form map and any files. post builds either a URL-encoded or a multipart body in
 * memory and sends it. onPostExecute optionally hides the loading dialog and passes the answer
 * text to the callback. The dialog is DialogUtil's single static one, so tasks running at the same
 * time share it.
 */
package com.veltanix.ygwl.net;

import android.content.Context;
import android.os.AsyncTask;

import com.veltanix.ygwl.common.CommonConfig;
import com.veltanix.ygwl.util.DialogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * POSTs the map as a form (multipart when files are given) and hands the answer to
 * {@link JsonGetCallback#getNetString(String)} on the main thread (null when the request failed).
 * execute(url, map) | execute(url, file, map, "upload") | execute(url, map, filekeys, filemaps[, isuploadImg])
 */
public class MyAsyncTask extends AsyncTask<Object, Void, String> {
	private Context context;
	private JsonGetCallback callback;
	/**
	 * When true, DialogUtil's loading dialog is shown before the request starts.
	 */
	private boolean ifshowdiglog;
	/**
	 * Decides whether onPostExecute hides that dialog. It only matters when ifshowdiglog is true.
	 */
	private boolean ifdismissdiglog;

	public MyAsyncTask(Context context, JsonGetCallback callback) {
		// Defaults to no dialog. The three-argument form hides its dialog when done.
		this(context, callback, false);
	}

	public MyAsyncTask(Context context, JsonGetCallback callback, boolean ifshowdiglog) {
		this(context, callback, ifshowdiglog, true);
	}

	/**
	 * @param ifdismissdiglog false leaves the loading dialog for the caller to dismiss
	 */
	public MyAsyncTask(Context context, JsonGetCallback callback, boolean ifshowdiglog, boolean ifdismissdiglog) {
		this.context = context;
		this.callback = callback;
		this.ifshowdiglog = ifshowdiglog;
		this.ifdismissdiglog = ifdismissdiglog;
	}

	@Override
	protected void onPreExecute() {
		// With a null context no dialog is shown. The dismiss later on still runs but finds
		// nothing to hide.
		if (ifshowdiglog && context != null) {
			DialogUtil.showLoadDialog(context);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected String doInBackground(Object... params) {
		String url = (String) params[0];
		Map<String, ?> map;
		List<String> names = new ArrayList<String>();
		List<File> files = new ArrayList<File>();
		// A File as the second argument selects the single upload. The file is sent under the
		// field name "file", the map is the third argument and the fourth is not read.
		if (params[1] instanceof File) {
			map = (Map<String, ?>) params[2];
			names.add("file");
			files.add((File) params[1]);
		} else {
			map = (Map<String, ?>) params[1];
			// Uploading is on when there is no fifth argument. A fifth argument of Boolean false
			// sends only the map even when files are passed, and three arguments send no files.
			boolean isuploadImg = params.length < 5 || (Boolean) params[4];
			if (params.length > 3 && isuploadImg) {
				Map<String, List<File>> filemaps = (Map<String, List<File>>) params[3];
				// Files are added in the order of the key list, with the key repeated once per
				// file, so a key with two files makes two parts of the same name. Keys absent from
				// the file map are skipped.
				for (String key : (List<String>) params[2]) {
					List<File> list = filemaps.get(key);
					if (list != null) {
						for (File file : list) {
							names.add(key);
							files.add(file);
						}
					}
				}
			}
		}
		try {
			return post(url, map, names, files);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// Hides the dialog only if this task showed it and was told to hide it.
		if (ifshowdiglog && ifdismissdiglog) {
			DialogUtil.dismissLoadDialog();
		}
		// Runs on the main thread and gets null when the request failed.
		callback.getNetString(result);
	}

	private static String post(String url, Map<String, ?> map, List<String> names, List<File> files) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CommonConfig.TIMEOUT * 1000);
		conn.setReadTimeout(CommonConfig.TIMEOUT * 1000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		// The whole body, files included, is built in memory before sending, so large uploads need
		// that much heap.
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (files.isEmpty()) {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			StringBuilder sb = new StringBuilder();
			if (map != null) {
				for (Map.Entry<String, ?> entry : map.entrySet()) {
					// Entries with a null value are left out entirely, not sent empty.
					if (entry.getValue() != null) {
						sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
								.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
					}
				}
			}
			body.write(sb.toString().getBytes("UTF-8"));
		} else {
			// The boundary includes the current time so it is unlikely to occur in the data. It is
			// not checked against the content.
			String boundary = "----MyAsyncTask" + System.currentTimeMillis();
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			if (map != null) {
				for (Map.Entry<String, ?> entry : map.entrySet()) {
					if (entry.getValue() != null) {
						// Names and values are written raw as UTF-8, without escaping.
						body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
								+ entry.getValue() + "\r\n").getBytes("UTF-8"));
					}
				}
			}
			for (int i = 0; i < files.size(); i++) {
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + names.get(i) + "\"; filename=\""
						+ files.get(i).getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				// copy closes the file stream once it has read it.
				copy(new FileInputStream(files.get(i)), body);
				body.write("\r\n".getBytes("UTF-8"));
			}
			// The final boundary ends with two dashes, which closes the multipart body.
			body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		}
		OutputStream out = conn.getOutputStream();
		body.writeTo(out);
		out.close();
		// For status 400 or above the error stream is read, so the caller gets the server's error
		// text instead of an exception. The status code itself is not passed on.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		if (in != null) {
			copy(in, answer);
		}
		conn.disconnect();
		// Always decoded as UTF-8, whatever charset the server names. With no body the result is
		// an empty string.
		return answer.toString("UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		// Closes only the input. The output stays open for the caller.
		in.close();
	}
}
