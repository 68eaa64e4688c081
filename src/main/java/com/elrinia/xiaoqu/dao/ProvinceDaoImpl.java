/*
 * ORMLite DAO for ApiProvince rows keyed by Integer that also declares the ProvinceDao lookups.
 * The protected constructor passes the connection source and the entity class to BaseDaoImpl,
 * which builds the table mapping from ApiProvince.
 */
package com.elrinia.xiaoqu.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

import org.velvolix.web.apps.cab.api.entity.ApiProvince;

public class ProvinceDaoImpl extends BaseDaoImpl<ApiProvince, Integer> implements ProvinceDao{

	protected ProvinceDaoImpl(ConnectionSource connectionSource)
			throws SQLException {
		super(connectionSource, ApiProvince.class);
	}

	@Override
	public ApiProvince find(Integer id) {
		return null;
	}

	@Override
	public ApiProvince find(String name) {
		return null;
	}

	@Override
	public List<ApiProvince> all() {
		return null;
	}
	
}
