/*
 * Callback contract that hands a network response over as a raw string.
 */
package com.veltanix.ygwl.net;

public interface JsonGetCallback {
	public void getNetString(String responseInfo);
}
