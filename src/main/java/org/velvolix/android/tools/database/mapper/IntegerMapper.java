package org.velvolix.android.tools.database.mapper;

import android.database.Cursor;

import org.velvolix.android.tools.database.RowMapper;

/**
 * Get the first column result. When the return value of SQL executing is a single int, use this
 * mapper is very common.
 */
public class IntegerMapper implements RowMapper<Integer> {

	@Override
	public Integer handler(Cursor rs, int rowNum) {
		// getInt returns a primitive, so the null check never triggers; a NULL value in the column
		// reads as 0.
		Integer result = rs.getInt(0);
		return result != null ? result.intValue() : 0;
	}
}
