/*
 * Int tags for home categories and business lists, plus one mutable shared flag.
 */
package com.veltanix.ygwl.common;

public class TagConfig {
	public static final int TAG_HOME_EDUCATION=4;
	public static final int TAG_HOME_PLAY=5;
	public static final int TAG_HOME_FOOD=6;
	public static final int TAG_HOME_HEALTH=9;
	public static final int TAG_HOME_HOTEL=10;
	public static final int TAG_HOME_LIFE=33;
	
	public static final int TAG_RECOMENDED_BUSINESS=1001;
	public static final int TAG_HOT_BUSINESS=1002;
	public static final int TAG_COOPERATION_BUSINESS=1003;
	public static final int TAG_NEW_BUSINESS=1004;
	
	/**
	 * Not final, so any code can change it, and every reader sees that one shared value.
	 */
	public static int flag=0;
}
