/*
 * Decides whether the current time falls inside a begin-end window, comparing the times as minute
 * values.
 */
package com.elrinia.xiaoqu.helper;

import java.util.Date;

import org.sybero.webwind.lang.Lang;
import org.velvolix.web.apps.cab.api.entity.ApiSellerPhone;

public class BusinessTimeHelper {
	public static boolean isOpening(Date begin_time, Date end_time){
		boolean status = false;
		// When both times are null the window counts as open; when only one is null it stays
		// closed.
		status = begin_time == null && end_time == null;
		if(begin_time != null && end_time != null){
			// Equal times mean all day; a window past midnight is open outside end..begin.
			int now = ApiSellerPhone.timeToMinutes(Lang.date.now());
			int begin = ApiSellerPhone.timeToMinutes(begin_time);
			int end = ApiSellerPhone.timeToMinutes(end_time);
			// Both bounds are inclusive. With begin 1320, end 120 and now 60, begin > end, so now
			// <= end makes it open.
			status = begin == end || (begin < end ? now >= begin && now <= end : now >= begin || now <= end);
		}
		return status;
	}
}
