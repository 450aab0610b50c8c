/*
 * Adds and multiplies doubles through BigDecimal values built from each double's shortest decimal
 * string.
 */
package com.veltanix.ygwl.util;

import java.math.BigDecimal;

/**
 * 精确的浮点数运算（double直接相加相乘会有误差，如0.1+0.2）
 */
public class Arith {

	/** 精确的加法 */
	public static double add(double v1, double v2) {
		// For example, 0.1 + 0.2 gives 0.3 here, where plain double addition gives
		// 0.30000000000000004.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.add(b2).doubleValue();
	}

	/** 精确的乘法 */
	public static double mul(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.multiply(b2).doubleValue();
	}
}
