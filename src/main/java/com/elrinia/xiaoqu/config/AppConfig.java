/*
 * Stores one static flag, true by default, for whether province, city and district selection
 * returns to its first item.
 */
package com.elrinia.xiaoqu.config;

/**
 * 选项配置，主要用于省市区选项显示或隐藏
 */
public class AppConfig {
	private static boolean backToFirstSelectionItem = true;

	/**
	 * 每次选择省市区后，是否返回到第一项
	 * 
	 * @return
	 */
	public static boolean isBackToFirstSelectionItem() {
		return backToFirstSelectionItem;
	}

	public static void setBackToFirstSelectionItem(
			boolean backToFirstSelectionItem) {
		AppConfig.backToFirstSelectionItem = backToFirstSelectionItem;
	}
}
