/*
 * Sends GET requests through one AsyncHttpClient shared by all instances. The first GetJson
 * creates it with the TIMEOUT setting and later ones reuse it. Success and failure both pass the
 * body, decoded as UTF-8, to the same callback. Picture loading is handed to MyImageLoader.
 */
package com.veltanix.ygwl.net;

import android.content.Context;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.veltanix.ygwl.common.CommonConfig;
import com.veltanix.ygwl.common.JsonCallBack;

import org.apache.http.Header;

import java.io.UnsupportedEncodingException;

/**
 * GET of a full URL; the answer goes to {@link JsonCallBack#getResponse(String)} on the main thread
 * (null when there was no answer).
 */
public class GetJson {
	private static AsyncHttpClient client;
	private Context context;

	public GetJson(Context context) {
		this.context = context;
		if (client == null) {
			client = new AsyncHttpClient();
			// TIMEOUT is in seconds, while the client takes milliseconds.
			client.setTimeout(CommonConfig.TIMEOUT * 1000);
		}
	}

	public void loadNetWorkData(String url, final JsonCallBack callBack) {
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				callBack.getResponse(asString(responseBody));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Failures also reach getResponse, with the error body or null, so the callback
				// must tell an error answer from real data by itself.
				callBack.getResponse(asString(responseBody));
			}

			private String asString(byte[] body) {
				try {
					// A missing body gives null rather than an empty string.
					return body == null ? null : new String(body, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					return null;
				}
			}
		});
	}

	public void loadPic(String url, ImageView imageView) {
		MyImageLoader.getInstance(context).displayImage(url, imageView);
	}
}
