/*
 * Background task that reads province_id from the first request's parameters and returns the
 * cities stored locally for that province; no network call is made.
 */
package com.elrinia.xiaoqu.task;

import android.content.Context;
import android.os.Handler;

import com.elrinia.xiaoqu.helper.DatabaseHelper;
import com.elrinia.xiaoqu.helper.MapHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.List;

import org.velvolix.web.apps.cab.api.entity.ApiCity;
import org.sybero.webwind.lang.Lang;
import org.sybero.webwind.lang.Request;

public class CityTask extends BaseTask<Request, Void, List<ApiCity>> {

    private RuntimeExceptionDao<ApiCity, Integer> cityDao = null;

    public CityTask(Context context, Handler handler, int msg) {
        super(context, handler, msg);
        cityDao = DatabaseHelper.me(context).getRuntimeExceptionDao(ApiCity.class);
    }

    @Override
    protected List<ApiCity> doInBackground(Request... params) {
        Lang.factory.list();
        MapHelper helper = MapHelper.me(params[0].getParams()).pack("", "0");
        // queryForEq matches the province_id column exactly, so an unknown id yields an empty list
        // rather than an error.
        return cityDao.queryForEq("province_id", helper.getInt("province_id"));
    }
}
