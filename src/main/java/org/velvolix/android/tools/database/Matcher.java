package org.velvolix.android.tools.database;

/**
 * <p>描述: 匹配接口 </p> 
 * <p>功能: 表达式语法匹配接口 </p>
 */
public interface Matcher {
	/**
	 * Returns whether script matches the syntax expression.
	 */
	public boolean match(String syntax, String script);
}
