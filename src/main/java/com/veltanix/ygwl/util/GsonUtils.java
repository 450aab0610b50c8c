package com.veltanix.ygwl.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * Bad, empty or missing input gives "" or null, never an exception.
 */
public class GsonUtils {

	/**
	 * The JSON text of the value under key ("" when missing).
	 */
	public static String getJsonStr(String json, String key) {
		try {
			JsonElement element = JsonParser.parseString(json).getAsJsonObject().get(key);
			if (element == null || element.isJsonNull()) {
				return "";
			}
			return element.isJsonPrimitive() ? element.getAsString() : element.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static <T> T fromJson(String json, Class<T> cls) {
		try {
			return new Gson().fromJson(json, cls);
		} catch (Exception e) {
			return null;
		}
	}
}
