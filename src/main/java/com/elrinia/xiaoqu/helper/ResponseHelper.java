/*
 * Reads the API status from the response's "status" header. A null response, a missing header or a
 * non-numeric value gives -1, and only 0 counts as ok.
 */
package com.elrinia.xiaoqu.helper;

import org.sybero.webwind.lang.Lang;
import org.sybero.webwind.lang.Response;

public class ResponseHelper {
	public static final boolean ok(Response response) {
		return status(response) == 0;
	}

	public static final Integer status(Response response) {
		Integer code = -1;
		if (response != null) {
			String status = response.getHeader("status");
			if (status != null)
				code = Lang.string.asInt(status, -1);
		}

		return code;
	}
}
