// Stand-in for xUtils' RequestParams: the body parameters of a request and their charset.
package com.lidroid.xutils.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

	public final String charset;
	public final Map<String, String> bodyParams = new LinkedHashMap<String, String>();

	public RequestParams(String charset) {
		this.charset = charset;
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.put(name, value);
	}
}
