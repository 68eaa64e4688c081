/*
 * Looks up communities for a search request. On Wi‑Fi it calls the server, replaces the whole
 * local communities table with the returned list in one transaction, and returns that list. Off
 * Wi‑Fi it instead reads stored communities whose district_id equals the request's district_id
 * parameter.
 */
package com.elrinia.xiaoqu.task;

import android.content.Context;
import android.os.Handler;

import com.elrinia.xiaoqu.api.ApiClient;
import com.elrinia.xiaoqu.helper.DatabaseHelper;
import com.elrinia.xiaoqu.helper.MapHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import org.velvolix.android.tools.helper.NetWorkHelper;
import org.velvolix.web.apps.cab.api.entity.ApiCommunity;
import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;

public class SearchCommunityTask extends
	BaseTask<Request, Void, List<ApiCommunity>> {
    private DatabaseHelper helper = null;
    private RuntimeExceptionDao<ApiCommunity, Integer> communityDao = null;

    public SearchCommunityTask(Context context, Handler handler, int msg) {
	super(context, handler, msg);
	helper = DatabaseHelper.me(context);
	communityDao = helper.getRuntimeExceptionDao(ApiCommunity.class);
    }

    @Override
    protected List<ApiCommunity> doInBackground(Request... params) {
	Request request = params[0];
	// The helper is read only in the offline branch, for the district_id filter.
	MapHelper mapper = MapHelper.me(request.getParams()).pack("", "0");
	List<ApiCommunity> communityList = null;

	if (NetWorkHelper.isWifiConnected(getContext())) {
	    Response response = ApiClient.request(params[0]);
	    // A failed request gives no list and leaves the table alone.
	    if (response.getBody() == null) {
		return null;
	    }
	    communityList = ApiCommunity.parseArray(
		    new String(response.getBody()), ApiCommunity.class);
	    try {
		final List<ApiCommunity> communities = communityList;
		// If any step throws, the delete and inserts roll back together and the old rows stay, but
		// the parsed list is still returned.
		TransactionManager.callInTransaction(
			helper.getConnectionSource(), new Callable<Void>() {
			    public Void call() throws Exception {
				// Clears all communities, not only this district's, so the table afterwards holds
				// just the latest online result.
				communityDao.executeRawNoArgs("DELETE FROM communities");
				for (ApiCommunity community : communities) {
				    communityDao.create(community);
				}
				return null;
			    }
			});
	    } catch (SQLException e) {
		e.printStackTrace();
	    }
	} else {
	    // The offline path returns whatever matching rows the last online search left in the
	    // table.
	    communityList = communityDao.queryForEq("district_id",
		    mapper.getInt("district_id"));
	}

	return communityList;
    }
}
