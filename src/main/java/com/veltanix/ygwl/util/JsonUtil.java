package com.veltanix.ygwl.util;

import org.json.JSONObject;

/**
 * Reads one value of a JSON object. Bad, empty or missing input gives 0 or "", never an exception.
 */
public class JsonUtil {

	public static int getIntValue(String json, String key) {
		try {
			return new JSONObject(json).optInt(key);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * The string value, or the JSON text of a nested object or array; "" when missing.
	 */
	public static String getStrValue(String json, String key) {
		try {
			Object value = new JSONObject(json).opt(key);
			return value == null || value == JSONObject.NULL ? "" : value.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
