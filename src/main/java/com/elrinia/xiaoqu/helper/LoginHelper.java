/*
 * Refreshes the stored user from the server in two steps linked by MSG_GET_USER_INFO.
 * checkUserLogon sends the USER_INFO request through a RequestTask that posts to the given
 * Handler, and the handler then passes the resulting Message to processCheckUserLogon. That second
 * step either replaces the stored user with the server copy or clears it and reports a logout.
 */
package com.elrinia.xiaoqu.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.elrinia.xiaoqu.config.ApiConfig;
import com.elrinia.xiaoqu.config.EditorConfig;
import com.elrinia.xiaoqu.config.UserConfig;
import com.elrinia.xiaoqu.listener.OnNotifyUserLogout;
import com.elrinia.xiaoqu.task.RequestTask;

import org.velvolix.android.tools.helper.NetWorkHelper;
import org.velvolix.web.apps.cab.api.entity.ApiCommunity;
import org.velvolix.web.apps.cab.api.entity.ApiUser;
import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;

public class LoginHelper {
	public static void checkUserLogon(final Context mContext, final Handler mHandler){
		// Without a network connection nothing is sent and the handler gets no message.
		if(NetWorkHelper.isNetworkConnected(mContext)){

			Request req = Request.me(ApiConfig.USER_INFO);
			ApiCommunity mCurrentCommunity = EditorConfig.getCurrentCommunity(mContext);
			if(mCurrentCommunity != null && mCurrentCommunity.getId() != null && mCurrentCommunity.getId() > 0)
				req.addParameter("community_id", String.valueOf(mCurrentCommunity.getId()));
			RequestTask task = new RequestTask(mContext, mHandler, MSG_GET_USER_INFO);
			// user_id is sent only for a logged-in user, and community_id only for a community
			// with a positive id.
			if(UserConfig.isLogin(mContext))
				req.addParameter("user_id", String.valueOf(UserConfig.getCurrentUser(mContext).getId()));
			task.execute(req);
		}
	}
	
	public static void processCheckUserLogon(final Context mContext, 
			Message msg, OnNotifyUserLogout notifyUserLogoutListener){
		if(msg != null && msg.what == MSG_GET_USER_INFO){
			Response resp = (Response) msg.obj;
			// Only a 200 response with a body is handled; msg.obj is cast to Response.
			if(resp != null && resp.getBody() != null && resp.getHttpStatusCode() == 200){
				ApiUser mUser = ApiUser.parse(resp.getBody(), ApiUser.class);
				if(mUser != null){
					ApiUser mCurrentUser = UserConfig.getCurrentUser(mContext);
					// Acts only when the server user and the stored user share the same positive
					// id. A case-insensitive password match keeps the session with the fresh copy;
					// a mismatch clears it and calls afterLogout.
					if(UserConfig.isLogin(mContext) && mCurrentUser != null && mCurrentUser.getId() != null &&
							mUser != null && mUser.getId() != null && mCurrentUser.getId() > 0 && mUser.getId() > 0 &&
							mCurrentUser.getId().intValue() == mUser.getId().intValue()){
						if(mUser.getPassword().equalsIgnoreCase(mCurrentUser.getPassword()))
							UserConfig.setCurrentUser(mContext, mUser);
						else{
							UserConfig.setCurrentUser(mContext, null);
							notifyUserLogoutListener.afterLogout();
						}
					}
				}
			}
		}
	}
	
	public static final int MSG_GET_USER_INFO = 137;
}
