/*
 * Wraps app-wide settings: the private "config" and "logon" preference files, a per-install UUID
 * kept in config, a user-agent string built from OS and package version, and a timestamp in
 * seconds.
 */
package com.elrinia.xiaoqu.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

import org.velvolix.android.tools.helper.AndroidHelper;

public class ConfigHelper{
	/**
	 * The result reads like "<OS info> version 1.2 code 12". If the package lookup fails, the
	 * trace is printed and the starting identifier is returned.
	 */
	public static String buildHttpRequestAgent(Context context){
		PackageManager pm = context.getPackageManager();
		String identifier="";
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			String versionName = pi.versionName;
			int versionCode = pi.versionCode;
			StringBuilder agent = new StringBuilder();
			agent.append(identifier);
			agent.append(AndroidHelper.getOSVersionInfo());
			agent.append(" version ").append( versionName );
			agent.append(" code ").append( versionCode );
			identifier = agent.toString() ;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return identifier;
	}
	
	public static SharedPreferences config(Context context){
		return context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}
	
	public static SharedPreferences logon(Context context){
		return context.getSharedPreferences("logon", Context.MODE_PRIVATE);
	}
	
	public static SharedPreferences.Editor edit(Context context)
	{
		return config(context).edit();
	}
	
	public static String uuid(Context context){
		String uuid = config(context).getString("UUID", "");
		// A UUID is generated only on the first call and stored under UUID. commit is synchronous,
		// so later calls read the same value.
		if(uuid.length() == 0){
			SharedPreferences.Editor e = config(context).edit();
			uuid = UUID.randomUUID().toString();
			e.putString("UUID", uuid);
			e.commit();
		}
		return uuid;
	}
	
	public static String timestamp(){
		// Whole seconds only: 12345678 ms gives "12345".
		return String.valueOf(System.currentTimeMillis() / 1000);
	}
}
