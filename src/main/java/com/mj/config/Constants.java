/*
 * Type and action strings for the self-ad click report.
 */
package com.mj.config;

public final class Constants {
	// 自有广告的点击上报
	public static final String REPORT_TYPE = "selfad";
	public static final String REPORT_ACTION = "click";
}
