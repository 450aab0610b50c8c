// Stand-in for the Baidu navigation SDK's NaviDataEngine: gives the navigation models by name.
package com.baidu.navisdk.model;

import java.util.HashMap;
import java.util.Map;

public class NaviDataEngine {

	private static final NaviDataEngine instance = new NaviDataEngine();
	private final Map<String, Object> models = new HashMap<String, Object>();

	private NaviDataEngine() {
		models.put("RoutePlanModel", new RoutePlanModel());
	}

	public static NaviDataEngine getInstance() {
		return instance;
	}

	public Object getModel(String name) {
		return models.get(name);
	}
}
