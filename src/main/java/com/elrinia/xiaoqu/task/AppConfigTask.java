/*
 * Background task that returns every province row from the local database to the handler; the
 * request arguments are not read.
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

public class AppConfigTask extends BaseTask<Request, Void, List<ApiProvince>> {

    /**
     * DAO for the local province table, obtained once in the constructor from DatabaseHelper.me.
     */
    private RuntimeExceptionDao<ApiProvince, Integer> provinceDao = null;

    public AppConfigTask(Context context, Handler handler, int msg) {
        super(context, handler, msg);
        provinceDao = DatabaseHelper.me(context).getRuntimeExceptionDao(ApiProvince.class);
    }

    @Override
    protected List<ApiProvince> doInBackground(Request... params) {
        Lang.factory.list();
        return provinceDao.queryForAll();
    }
}
