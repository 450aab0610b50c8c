// Stand-in for xUtils' HttpUtils: sends the request through loopj's
// AsyncHttpClient (a urlencoded POST in the params' charset) and answers with the body as text on the main thread.
package com.lidroid.xutils;

import org.apache.http.Header;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

public class HttpUtils {

	private final AsyncHttpClient client = new AsyncHttpClient();

	public <T> void send(HttpMethod method, String url, RequestParams params, final RequestCallBack<T> callBack) {
		com.loopj.android.http.RequestParams body = new com.loopj.android.http.RequestParams(params.bodyParams);
		body.setContentEncoding(params.charset);
		client.post(url, body, new TextHttpResponseHandler(params.charset) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				callBack.onSuccess(new ResponseInfo<T>((T) responseString));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				callBack.onFailure(new HttpException(throwable), responseString);
			}
		});
	}
}
