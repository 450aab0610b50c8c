/*
 * Maps a month and day to a Chinese zodiac sign name by packing them into one number and testing
 * fixed date ranges.
 */
package com.veltanix.ygwl.util;

/**
 * 根据生日来获取星座
 *
 */
public class XingZuoUtil {
	
	public  static String searchXZ(int m,int d){
		
		String xingzuo = "";

		// Packs the date as MMDD: March 25 becomes 325, which falls in 321..420 and yields 白羊座.
		int t = m * 100 + d;

		if (t >= 321 && t <= 420)
			xingzuo = "白羊座";
		if (t >= 421 && t <= 521)
			xingzuo = "金牛座";
		if (t >= 522 && t <= 621)
			xingzuo = "双子座";
		if (t >= 622 && t <= 722)
			xingzuo = "巨蟹座";
		if (t >= 723 && t <= 823)
			xingzuo = "狮子座";
		if (t >= 824 && t <= 923)
			xingzuo = "处女座";
		if (t >= 924 && t <= 1023)
			xingzuo = "天秤座";
		if (t >= 1024 && t <= 1122)
			xingzuo = "天蝎座";
		if (t >= 1123 && t <= 1221)
			xingzuo = "射手座";
		// Capricorn wraps the year end, so it uses OR. With this branch the ranges leave no gaps,
		// and each t matches exactly one sign.
		if (t >= 1222 || t <= 120)
			xingzuo = "摩羯座";
		if (t >= 121 && t <= 219)
			xingzuo = "水瓶座";
		if (t >= 220 && t <= 320)
			xingzuo = "双鱼座";
		
		return xingzuo;
	
	
	}

}
