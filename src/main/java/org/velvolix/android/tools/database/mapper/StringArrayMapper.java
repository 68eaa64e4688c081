package org.velvolix.android.tools.database.mapper;

import android.database.Cursor;

import org.velvolix.android.tools.database.RowMapper;

/**
 * Returns the current row as a String array whose index i holds column i, so its length equals the
 * cursor's column count.
 */
public class StringArrayMapper implements RowMapper<String[]> {

	@Override
	public String[] handler(Cursor rs, int rowNum) {
		String [] result = new String[rs.getColumnCount()];
		for(int i = 0; i < rs.getColumnCount(); i++) {
			result[i] = rs.getString(i);
		};
		return result;
	}

}
