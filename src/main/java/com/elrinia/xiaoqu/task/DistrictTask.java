/*
 * Background task that reads city_id from the first request's parameters and returns the districts
 * stored locally for that city, without contacting the server.
 */
package com.elrinia.xiaoqu.task;

import android.content.Context;
import android.os.Handler;

import com.elrinia.xiaoqu.helper.DatabaseHelper;
import com.elrinia.xiaoqu.helper.MapHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.List;

import org.velvolix.web.apps.cab.api.entity.ApiDistrict;
import org.sybero.webwind.lang.Request;

public class DistrictTask extends BaseTask<Request, Void, List<ApiDistrict>> {

    private RuntimeExceptionDao<ApiDistrict, Integer> districtDao = null;

    public DistrictTask(Context context, Handler handler, int msg) {
        super(context, handler, msg);
        districtDao = DatabaseHelper.me(context).getRuntimeExceptionDao(ApiDistrict.class);
    }

    @Override
    protected List<ApiDistrict> doInBackground(Request... params) {

        Integer city_id = MapHelper.me(params[0].getParams()).pack("", "0").getInt("city_id");

        // The result is every row whose city_id column equals the value; no match gives an empty
        // list.
        return districtDao.queryForEq("city_id", city_id);
    }
}
