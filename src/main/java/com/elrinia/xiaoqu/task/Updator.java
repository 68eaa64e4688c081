/*
 * Callback contract that hands a Response to process.
 */
package com.elrinia.xiaoqu.task;

import org.sybero.webwind.lang.Response;

/**
 * 回调接口。
 *
 */
public interface Updator {
	void process(Response response);
}
