// Stand-in for the Baidu navigation SDK's RoutePlanModel: holds the node being picked on the map.
package com.baidu.navisdk.model;

public class RoutePlanModel {

	public static class RoutePlanNode {

		private int from;

		public void setFrom(int from) {
			this.from = from;
		}
	}

	private final RoutePlanNode pointSelectNode = new RoutePlanNode();

	public RoutePlanNode getPointSelectNode() {
		return pointSelectNode;
	}
}
