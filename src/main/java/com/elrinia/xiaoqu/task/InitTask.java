/*
 * Refreshes the locally cached province, city and district tables from the server's configuration,
 * but only on Wi‑Fi and only once the province cache has expired. The constructor gets the shared
 * DatabaseHelper and one DAO per table. doInBackground reads the "t_province" sync row to decide
 * staleness, requests the full configuration, and then handles each non-empty list: it updates
 * that table's sync row, then empties and refills the table. The province row alone decides
 * whether any refresh runs. The task returns null, so its work is seen only through the database.
 */
package com.elrinia.xiaoqu.task;

import android.content.Context;
import android.os.Handler;

import com.elrinia.xiaoqu.api.ApiClient;
import com.elrinia.xiaoqu.config.ApiConfig;
import com.elrinia.xiaoqu.helper.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.List;

import org.velvolix.android.tools.helper.LogHelper;
import org.velvolix.android.tools.helper.NetWorkHelper;
import org.velvolix.web.apps.cab.api.entity.ApiCity;
import org.velvolix.web.apps.cab.api.entity.ApiConfiguration;
import org.velvolix.web.apps.cab.api.entity.ApiDistrict;
import org.velvolix.web.apps.cab.api.entity.ApiProvince;
import org.velvolix.web.apps.cab.api.entity.ApiSync;
import org.sybero.webwind.lang.Lang;
import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;

public class InitTask extends BaseTask<Void, Void, Void> {
    private static final String TAG = InitTask.class.getName();
    /* 数据库操作对象 */
    private DatabaseHelper helper = null;
    /**
     * Keyed by table name; each sync row holds the last sync time and the cache length in minutes
     * used by the staleness check.
     */
    private RuntimeExceptionDao<ApiSync, String> syncDao = null;
    private RuntimeExceptionDao<ApiProvince, Integer> provinceDao = null;
    private RuntimeExceptionDao<ApiCity, Integer> cityDao = null;
    private RuntimeExceptionDao<ApiDistrict, Integer> districtDao = null;

    public InitTask(Context context, Handler handler, int msg) {
	super(context, handler, msg);

	helper = DatabaseHelper.me(context);

	syncDao = helper.getRuntimeExceptionDao(ApiSync.class);
	provinceDao = helper.getRuntimeExceptionDao(ApiProvince.class);
	cityDao = helper.getRuntimeExceptionDao(ApiCity.class);
	districtDao = helper.getRuntimeExceptionDao(ApiDistrict.class);
    }

    @Override
    protected Void doInBackground(Void... params) {
	// Without Wi‑Fi nothing is requested and the existing tables are left as they are.
	if (NetWorkHelper.isWifiConnected(getContext())) {
	    // 获取缓存数据失效的时间
	    String table = "t_province";
	    ApiSync sync = syncDao.queryForId(table);
	    long sync_time = sync.getSyncTime().getTime();
	    long now_time = Lang.date.now().getTime();
	    // Integer division floors to whole minutes, e.g. 3,659,999 ms elapsed gives 60.
	    long now_minute = (now_time - sync_time) / 60000;
	    int cache_minute = sync.getCacheMinute();
	    // Strictly greater: with a cache of 60 minutes, 60 elapsed minutes does not refresh, but
	    // 61 does.
	    if (now_minute > cache_minute) {
		Request cfg_req = Request.me(ApiConfig.CONFIG_ALL);
		Response cfg_resp = ApiClient.request(cfg_req);

		ApiConfiguration cfg = ApiConfiguration.parse(
			new String(cfg_resp.getBody()), ApiConfiguration.class);
		// A null parse result skips every update, so no sync time moves and the next run tries
		// again.
		if (cfg != null) {
		    if (LogHelper.isLogEnabled()) {
			LogHelper.d(TAG, new String(cfg_resp.getBody()));
		    }
		    // 更新省份表信息
		    List<ApiProvince> provinceList = cfg.getProvinceList();
		    if (provinceList != null && provinceList.size() > 0) {
			// 更新缓存更新时间配置
			table = "t_province";
			sync = syncDao.queryForId(table);
			// cacheRefresh is stored unchanged here and is later compared against elapsed minutes.
			sync.setCacheMinute(cfg.getCacheRefresh());
			sync.setSyncTime(Lang.date.now());
			syncDao.update(sync);
			// 清空及重新导入省区信息
			provinceDao.executeRawNoArgs("DELETE FROM " + table);
			for (ApiProvince province : provinceList) {
			    provinceDao.create(province);
			}
		    }
		    // 更新城市表信息
		    List<ApiCity> cityList = cfg.getCityList();
		    if (cityList != null && cityList.size() > 0) {
			// 更新缓存更新时间配置
			table = "t_city";
			sync = syncDao.queryForId(table);
			sync.setCacheMinute(cfg.getCacheRefresh());
			sync.setSyncTime(Lang.date.now());
			syncDao.update(sync);
			// 清空及重新导入城市信息
			cityDao.executeRawNoArgs("DELETE FROM " + table);
			for (ApiCity city : cityList) {
			    // createOrUpdate rather than create, so a city id that appears twice in the list
			    // updates the earlier row instead of failing.
			    cityDao.createOrUpdate(city);
			}
		    }
		    // 更新区县表信息
		    List<ApiDistrict> districtList = cfg.getDistrictList();
		    if (districtList != null && districtList.size() > 0) {
			// 更新缓存更新时间配置
			table = "t_district";
			sync = syncDao.queryForId(table);
			sync.setCacheMinute(cfg.getCacheRefresh());
			sync.setSyncTime(Lang.date.now());
			syncDao.update(sync);
			// 清空及重新导入区县信息
			districtDao.executeRawNoArgs("DELETE FROM " + table);
			for (ApiDistrict district : districtList) {
			    districtDao.create(district);
			}
		    }
		}
	    }
	}
	return null;
    }
}
