package com.elrinia.xiaoqu.helper;

import java.util.Date;

public class BusinessTimeHelper {
	public static boolean isOpening(Date begin_time, Date end_time){
		boolean status = false;
		status = begin_time == null && end_time == null;
		return status;
	}
}
