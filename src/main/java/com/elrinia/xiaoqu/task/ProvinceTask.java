/*
 * Loads every row of the local province table through ORMLite; any Request parameters passed in
 * are ignored.
 */
package com.elrinia.xiaoqu.task;

import android.content.Context;
import android.os.Handler;

import com.elrinia.xiaoqu.helper.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.List;

import org.velvolix.web.apps.cab.api.entity.ApiProvince;
import org.sybero.webwind.lang.Lang;
import org.sybero.webwind.lang.Request;

public class ProvinceTask extends BaseTask<Request, Void, List<ApiProvince>> {
    private RuntimeExceptionDao<ApiProvince, Integer> provinceDao = null;

    public ProvinceTask(Context context, Handler handler, int msg) {
	super(context, handler, msg);
	provinceDao = DatabaseHelper.me(context).getRuntimeExceptionDao(
		ApiProvince.class);
    }

    @Override
    protected List<ApiProvince> doInBackground(Request... params) {
	List<ApiProvince> provinceList = Lang.factory.list();
	// The list from queryForAll replaces the empty list created just above.
	provinceList = provinceDao.queryForAll();
	return provinceList;
    }

}
