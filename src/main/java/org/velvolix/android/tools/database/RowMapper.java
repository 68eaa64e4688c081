package org.velvolix.android.tools.database;

import android.database.Cursor;

/**
 * 行映射器.
 * @param <T> 行实体类型.
 */
public interface RowMapper<T> {
	public T handler(Cursor cursor, int row);
}
