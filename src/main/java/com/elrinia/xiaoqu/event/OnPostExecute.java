/*
 * Generic callback that takes one result, typed per use through T.
 */
package com.elrinia.xiaoqu.event;

public interface OnPostExecute<T>{
	public void onPostExecute(T result);
}
