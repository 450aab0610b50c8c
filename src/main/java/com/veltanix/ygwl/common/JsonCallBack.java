/*
 * Callback that hands over a response as one raw JSON string.
 */
package com.veltanix.ygwl.common;

public interface JsonCallBack {

	public void getResponse(String json);
}
