/*
 * Lookup contract for ApiProvince records: by Integer id, by name, or all of them at once.
 */
package com.elrinia.xiaoqu.dao;

import java.util.List;

import org.velvolix.web.apps.cab.api.entity.ApiProvince;

public interface ProvinceDao{
	public ApiProvince find(Integer id);
	public ApiProvince find(String name);
	public List<ApiProvince> all();
}
