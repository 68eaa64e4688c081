/*
 * Refreshes the same province, city and district tables from a configuration bundled as a raw
 * resource, so it needs no network. read() loads that resource into a string. doInBackground
 * checks the "t_province" sync row for expiry and parses the string. For each non-empty list it
 * updates the table's sync row, then deletes and re-inserts the table's rows inside one ORMLite
 * transaction. The configured refresh interval is divided by 60000 before it is stored, so it is
 * treated here as milliseconds.
 */
package com.elrinia.xiaoqu.task;

import android.content.Context;
import android.os.Handler;

import com.elrinia.xiaoqu.R;
import com.elrinia.xiaoqu.helper.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.misc.TransactionManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import org.velvolix.android.tools.helper.LogHelper;
import org.velvolix.web.apps.cab.api.entity.ApiCity;
import org.velvolix.web.apps.cab.api.entity.ApiConfiguration;
import org.velvolix.web.apps.cab.api.entity.ApiDistrict;
import org.velvolix.web.apps.cab.api.entity.ApiProvince;
import org.velvolix.web.apps.cab.api.entity.ApiSync;
import org.sybero.webwind.lang.Lang;

public class InitTask2 extends BaseTask<Void, Void, Void> {
    private static final String TAG = InitTask2.class.getName();
    /* 数据库操作对象 */
    private DatabaseHelper helper = null;
    private RuntimeExceptionDao<ApiSync, String> syncDao = null;
    private RuntimeExceptionDao<ApiProvince, Integer> provinceDao = null;
    private RuntimeExceptionDao<ApiCity, Integer> cityDao = null;
    private RuntimeExceptionDao<ApiDistrict, Integer> districtDao = null;

    public InitTask2(Context context, Handler handler, int msg) {
	super(context, handler, msg);

	helper = DatabaseHelper.me(context);

	syncDao = helper.getRuntimeExceptionDao(ApiSync.class);
	provinceDao = helper.getRuntimeExceptionDao(ApiProvince.class);
	cityDao = helper.getRuntimeExceptionDao(ApiCity.class);
	districtDao = helper.getRuntimeExceptionDao(ApiDistrict.class);
    }

    /**
     * Copies the whole raw resource through a 20 KB buffer and decodes it with the platform
     * default charset. On IOException it prints the trace and returns an empty string instead of
     * throwing.
     */
    public String read() {
	InputStream inputStream = getContext().getResources().openRawResource(
		R.raw.configuration);
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	byte[] buffer = new byte[20480];

	try {
	    for (;;) {
		int len = inputStream.read(buffer, 0, buffer.length);
		// read returns -1 only at end of stream; any positive count, even a short one, is still
		// copied.
		if (len == -1) {
		    break;
		}
		out.write(buffer, 0, len);
	    }
	    String buf = new String(out.toByteArray());
	    out.close();
	    inputStream.close();
	    return buf;
	} catch (IOException e) {
	    e.printStackTrace();
	}

	return "";
    }

    @Override
    protected Void doInBackground(Void... params) {
	// 获取缓存数据失效的时间
	String table = "t_province";
	ApiSync sync = syncDao.queryForId(table);
	long sync_time = sync.getSyncTime().getTime();
	long now_time = Lang.date.now().getTime();
	// Elapsed time is floored to whole minutes to compare with the stored cache minutes.
	long now_minute = (now_time - sync_time) / 60000;
	int cache_minute = sync.getCacheMinute();
	// Strict comparison: the cache is refreshed only after more whole minutes than cacheMinute
	// have passed.
	if (now_minute > cache_minute) {
	    ApiConfiguration cfg = ApiConfiguration.parse(read(),
		    ApiConfiguration.class);

	    if (cfg != null) {
		if (LogHelper.isLogEnabled()) {
		    LogHelper.d(TAG, "Configuration json parse success!");
		}
		// 更新省份表信息
		final List<ApiProvince> provinceList = cfg.getProvinceList();
		if (provinceList != null && provinceList.size() > 0) {
		    // 更新缓存更新时间配置
		    table = "t_province";
		    sync = syncDao.queryForId(table);
		    // Milliseconds to minutes, e.g. a cacheRefresh of 3,600,000 is stored as 60.
		    sync.setCacheMinute(cfg.getCacheRefresh() / 60000);
		    sync.setSyncTime(Lang.date.now());
		    syncDao.update(sync);
		    // 清空及重新导入省区信息
		    try {
			// The delete and all inserts commit together; if any insert throws, ORMLite rolls back
			// and the previous rows remain.
			TransactionManager.callInTransaction(
				helper.getConnectionSource(),
				new Callable<Void>() {
				    public Void call() throws Exception {
					provinceDao
						.executeRawNoArgs("DELETE FROM t_province");
					for (ApiProvince province : provinceList) {
					    provinceDao.create(province);
					}
					return null;
				    }
				});
		    } catch (SQLException e) {
			// The error is only printed, and the city and district lists are still processed.
			e.printStackTrace();
		    }
		}
		// 更新城市表信息
		final List<ApiCity> cityList = cfg.getCityList();
		if (cityList != null && cityList.size() > 0) {
		    // 更新缓存更新时间配置
		    table = "t_city";
		    sync = syncDao.queryForId(table);
		    sync.setCacheMinute(cfg.getCacheRefresh() / 60000);
		    sync.setSyncTime(Lang.date.now());
		    syncDao.update(sync);
		    // 清空及重新导入城市信息
		    try {
			TransactionManager.callInTransaction(
				helper.getConnectionSource(),
				new Callable<Void>() {
				    public Void call() throws Exception {
					cityDao.executeRawNoArgs("DELETE FROM t_city");
					for (ApiCity city : cityList) {
					    // createOrUpdate, so a repeated city id updates the earlier row instead of
					    // failing the transaction.
					    cityDao.createOrUpdate(city);
					}
					return null;
				    }
				});
		    } catch (SQLException e) {
			e.printStackTrace();
		    }
		}
		// 更新区县表信息
		final List<ApiDistrict> districtList = cfg.getDistrictList();
		if (districtList != null && districtList.size() > 0) {
		    // 更新缓存更新时间配置
		    table = "t_district";
		    sync = syncDao.queryForId(table);
		    sync.setCacheMinute(cfg.getCacheRefresh() / 60000);
		    sync.setSyncTime(Lang.date.now());
		    syncDao.update(sync);
		    // 清空及重新导入区县信息
		    try {
			TransactionManager.callInTransaction(
				helper.getConnectionSource(),
				new Callable<Void>() {
				    public Void call() throws Exception {
					districtDao
						.executeRawNoArgs(
							"DELETE FROM t_district");
					for (ApiDistrict district : districtList) {
					    districtDao.create(district);
					}
					return null;
				    }
				});
		    } catch (SQLException e) {
			e.printStackTrace();
		    }
		}
	    }
	}
	return null;
    }
}
