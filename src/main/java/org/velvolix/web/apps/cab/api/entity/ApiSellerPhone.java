/*
 * Represents one named phone number of a seller, serialized with the keys "name" and "tel". It
 * also holds static helpers for business hours: one turns a time into minutes since midnight, and
 * another formats an opening/closing pair as an "HH:mm ~ HH:mm" range. isFullTimeBusinessDay
 * builds on businessTimeString by comparing its text with the all-day range.
 */
package org.velvolix.web.apps.cab.api.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.sybero.webwind.lang.Lang;

public class ApiSellerPhone extends ApiBase {
	private static final long	serialVersionUID	= -4166256802306715551L;

	private Integer				id					= null;
	@JSONField(name = "name")
	private String				phoneName			= "";
	@JSONField(name = "tel")
	private String				phoneNumber			= "";

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getPhoneName() {
		return phoneName;
	}

	public void setPhoneName(String phoneName) {
		this.phoneName = phoneName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	/**
	 * Splits the text on ':' and needs exactly two parts; anything else yields 0. Each part loses
	 * one leading zero and is then parsed by Lang.string.asInt, so "08:30" becomes 8 * 60 + 30 =
	 * 510. A null argument throws from split.
	 */
	public static int timeToMinutes(String time) {
		String[] array = time.split(":");
		int timeMinutes = 0;
		if (array != null && array.length == 2) {
			timeMinutes = Lang.string.asInt(array[0].replaceFirst("^0(?=\\d)", "")) * 60 + Lang.string.asInt(array[1].replaceFirst("^0(?=\\d)", ""));
		}
		return timeMinutes;
	}

	/**
	 * Reads the hour and minute in the default time zone through Calendar and ignores the date
	 * part; for example, 09:15 gives 9 * 60 + 15 = 555.
	 */
	public static int timeToMinutes(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		if (c.get(Calendar.HOUR_OF_DAY) == 23 && c.get(Calendar.MINUTE) == 59) {
			c.set(Calendar.HOUR_OF_DAY, 24);
			c.set(Calendar.MINUTE, 0);
		}
		return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
	}

	/**
	 * If either date is null, the result is the whole day "00:00 ~ 24:00". Otherwise the start is
	 * formatted as HH:mm, and an end of 23:59 or 00:00 is written as 24:00, so 08:00 to 00:00
	 * gives "08:00 ~ 24:00". Both dates are read in the default time zone.
	 */
	public static final String businessTimeString(Date start_time, Date end_time) {

		String start = "00:00";
		String end = "24:00";
		if (start_time != null && end_time != null) {
			Calendar c = Calendar.getInstance();
			c.setTime(end_time);
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
			start = sdf.format(start_time);
			if (c.get(Calendar.HOUR_OF_DAY) == 23 && c.get(Calendar.MINUTE) == 59) {
				end = "24:00";
			} else if (c.get(Calendar.HOUR_OF_DAY) == 0 && c.get(Calendar.MINUTE) == 0) {
				end = "24:00";
			} else {
				end = sdf.format(c.getTime());
			}
			System.out.println("start_time=" + start + ";end_time=" + end);
		}
		String r = String.format("%s ~ %s", start, end);
		System.out.println("@@@" + r);
		return r;
	}

	/**
	 * True when either date is null, or when the start formats as 00:00 and the end is 23:59 or
	 * 00:00; those are the only inputs that produce exactly "00:00 ~ 24:00".
	 */
	public static final boolean isFullTimeBusinessDay(Date start_time, Date end_time) {
		return businessTimeString(start_time, end_time).equalsIgnoreCase("00:00 ~ 24:00");
	}
}
