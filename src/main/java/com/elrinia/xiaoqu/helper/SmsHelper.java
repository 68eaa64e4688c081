/*
 * Opens the SMS composer with no recipient, prefilled with a message recommending a seller by name
 * and first phone number. A null seller or an empty phone list leaves those parts blank.
 */
package com.elrinia.xiaoqu.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.velvolix.web.apps.cab.api.entity.ApiSellerListItem;

public class SmsHelper {
	public static void sendRetransmissionSMS(Activity from,
			ApiSellerListItem mSeller) {
		Uri uri = Uri.parse("smsto:");
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, uri);
		String phone = "";
		if (mSeller != null && mSeller.getPhoneList().size() > 0)
			phone = "电话"
					+ mSeller.getPhoneList().get(0).getPhoneNumber();
		intent.putExtra("sms_body", "小区通为您提供" + "<" + (mSeller == null ? "" : mSeller.getSellerName())
				+ ">" + phone + "，小区通——为您定制的生活黄页 http://lifepages.example");
		from.startActivity(intent);
	}
}
