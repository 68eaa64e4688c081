/*
 * Background task that turns place names in the request into ids, fetches the matching communities
 * and mirrors them locally. City, district and province names are looked up in local tables. Each
 * match is saved as JSON in preferences, and its name parameter is replaced by an id parameter on
 * the same request. The rewritten request is then sent and its body parsed as a community array.
 * The communities table is replaced with that array in one transaction before the list goes to the
 * handler.
 */
package com.elrinia.xiaoqu.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.elrinia.xiaoqu.api.ApiClient;
import com.elrinia.xiaoqu.helper.ConfigHelper;
import com.elrinia.xiaoqu.helper.DatabaseHelper;
import com.elrinia.xiaoqu.helper.MapHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.velvolix.web.apps.cab.api.entity.ApiCity;
import org.velvolix.web.apps.cab.api.entity.ApiCommunity;
import org.velvolix.web.apps.cab.api.entity.ApiDistrict;
import org.velvolix.web.apps.cab.api.entity.ApiProvince;
import org.sybero.webwind.lang.Lang;
import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;

public class CommunityTask extends BaseTask<Request, Void, List<ApiCommunity>> {

    private DatabaseHelper helper = null;

    private RuntimeExceptionDao<ApiProvince, Integer> provinceDao = null;
    private RuntimeExceptionDao<ApiCity, Integer> cityDao = null;
    private RuntimeExceptionDao<ApiDistrict, Integer> districtDao = null;
    private RuntimeExceptionDao<ApiCommunity, Integer> communityDao = null;


    public CommunityTask(Context context, Handler handler, int msg) {
        super(context, handler, msg);
        helper = DatabaseHelper.me(context);
        provinceDao = helper.getRuntimeExceptionDao(ApiProvince.class);
        cityDao = helper.getRuntimeExceptionDao(ApiCity.class);
        districtDao = helper.getRuntimeExceptionDao(ApiDistrict.class);
        communityDao = helper.getRuntimeExceptionDao(ApiCommunity.class);
    }

    @Override
    protected List<ApiCommunity> doInBackground(Request... params) {

        final Request request = params[0];

        MapHelper mapper = MapHelper.me(request.getParams()).pack("", "0");
        // Both stay 0 when the matching name is absent or unknown; a 0 city_id then also limits
        // the district lookup.
        Integer city_id = 0, district_id = 0;
        SharedPreferences.Editor editor = ConfigHelper.config(getContext()).edit();

        if (mapper.getString("city", "").length() > 0) {
            List<ApiCity> cityList = cityDao.queryForEq("city_name", mapper.getString("city", ""));
            // When several cities share the name, the first row is taken.
            if (null != cityList && cityList.size() > 0) {
                ApiCity city = cityList.get(0);
                city_id = city.getCityId();
                editor.putString("city", ApiCity.json(city));
                request.addParameter("city_id", String.valueOf(city_id));
                request.removeParameter("city");
            }
        }

        // The city must be resolved first, because the district name is matched together with
        // city_id. For example, city X resolved to id 5 and district Y query city_id=5 and
        // district_name=Y.
        if (mapper.getString("district", "").length() > 0) {
            Map<String, Object> values = Lang.factory.map();
            values.put("city_id", city_id);
            values.put("district_name", mapper.getString("district", ""));
            List<ApiDistrict> districtList = districtDao.queryForFieldValues(values);
            if (null != districtList && districtList.size() > 0) {
                ApiDistrict district = districtList.get(0);
                district_id = district.getDistrictId();
                editor.putString("district", ApiCity.json(district));
                request.addParameter("district_id", String.valueOf(district_id));
                request.removeParameter("district");
            }
        }


        // Province is resolved independently of city and district, so its position in this
        // sequence does not affect it.
        if (mapper.getString("province", "").length() > 0) {
            List<ApiProvince> provinceList = provinceDao.queryForEq("province_name", mapper.getString("province", ""));
            if (null != provinceList && provinceList.size() > 0) {
                ApiProvince province = provinceList.get(0);
                editor.putString("province", ApiProvince.json(province));
                request.addParameter("province_id", String.valueOf(province.getProvinceId()));
                request.removeParameter("province");
            }
        }

        // Save selected province, city & district
        editor.commit();

        // Preferences are committed before the network call, so the chosen places are saved even
        // if the request fails.
        Response response = ApiClient.request(params[0]);

        List<ApiCommunity> list = ApiCommunity.parseArray(new String(response.getBody()), ApiCommunity.class);

        try {
            // Delete-then-insert runs inside one transaction. If any insert fails, ORMLite rolls
            // back and the previous communities stay; the failure is only printed and the parsed
            // list is still returned.
            TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    communityDao.executeRawNoArgs("DELETE FROM communities");

                    for (ApiCommunity e : list) {
                        communityDao.create(e);
                    }

                    return null;
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return list;
    }
}
