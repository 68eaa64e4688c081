/*
 * Reads and writes the signed-in user, kept as JSON under the USER key of the logon preferences,
 * and pulls a user id out of a DES-encoded security string. isLogin builds on getCurrentUser, and
 * setCurrentUser writes the same entry those two read.
 */
package com.elrinia.xiaoqu.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.elrinia.xiaoqu.helper.ConfigHelper;

import org.velvolix.web.apps.cab.api.entity.ApiUser;
import org.sybero.webwind.lang.Des;
import org.sybero.webwind.lang.Lang;

public class UserConfig{
	
	public static final String SESSION_VALUE = "session_value";
	public static final String SESSION_NAME = "__USER_UID";
	
	private static final String LOGON_KEY = "YOUR_LOGON_KEY";
	
	public static final String USER = "user";
	
	// The decrypted value holds three '|'-separated fields; the middle one is the user id.
	public static final Integer getSecurityIdValue(String security_string){
		String salt = Des.decode(LOGON_KEY, security_string);
		// The pipe is escaped because split takes a regex, where a bare | would match the empty
		// string.
		String[] array = salt.split("\\|");
		if(array == null || array.length != 3)
			return null;
		Integer uid = Lang.string.asInt(array[1], 0);
		// Ids that are zero or negative give null, and so does the 0 default; "a|42|b" gives 42.
		return uid > 0 ? uid : null;
	}
	
	public static final ApiUser getCurrentUser(Context context){
		ApiUser mCurrentUser = null;
		SharedPreferences mSharedPreferences = ConfigHelper.logon(context);
		if(mSharedPreferences != null){
			// A missing entry is parsed as the empty JSON object "{}", the same value
			// setCurrentUser stores for a null user.
			String user_info = mSharedPreferences.getString(USER, "{}");
			mCurrentUser = ApiUser.parse(user_info, ApiUser.class);
		}
		return mCurrentUser;
	}
	
	public static final void setCurrentUser(Context context, ApiUser apiUser){
		SharedPreferences.Editor editor = ConfigHelper.logon(context).edit();
		if(apiUser != null) editor.putString(USER, ApiUser.json(apiUser));
		else editor.putString(USER, "{}");
		// commit writes synchronously, so a getCurrentUser or isLogin call right after this sees
		// the new value.
		editor.commit();
	}
	
	public static final boolean isLogin(Context context){
		ApiUser currentUser = getCurrentUser(context);
		// An id that is null, zero or negative counts as logged out.
		if(currentUser != null && currentUser.getId() != null && currentUser.getId() > 0)
			return true;
		return false;
	}
}
