/*
 * Builds one object of beanClass per cursor row through its no-argument constructor, then sets
 * each column's text onto the property named by MatcherHelper.columnToProperty.
 */
package org.velvolix.android.tools.database.mapper;

import android.database.Cursor;

import jodd.bean.BeanUtil;

import org.velvolix.android.tools.database.RowMapper;
import org.velvolix.android.tools.database.matcher.MatcherHelper;

/**
 * Mapping property value to a POJO.
 */
public class BeanMapper<T> implements RowMapper<T> {

	private Class<T> beanClass = null;
	
	public BeanMapper(Class<T> clazz) {
		this.beanClass = clazz;
	}
	
	@Override
	public T handler(Cursor rs, int rowNum) {
		T obj = null;
		try {
			// If construction fails, the exception is printed and null is returned for this row.
			obj = beanClass.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		if (obj != null) {
			for (int i = 0; i < rs.getColumnCount(); i++) {
				// The silent setter is used so that a column with no matching property does not
				// stop the row; each value is passed as a string.
				BeanUtil.setPropertySilent(obj, MatcherHelper.columnToProperty(rs.getColumnName(i)), rs.getString(i));
			};
			return obj;
		} else {
			return obj;
		}
	}

}
