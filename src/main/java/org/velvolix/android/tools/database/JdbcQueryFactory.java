/*
 * Creates a JdbcQuery that works on the given SQLiteOpenHelper.
 */
package org.velvolix.android.tools.database;

import android.database.sqlite.SQLiteOpenHelper;

public interface JdbcQueryFactory {
	public JdbcQuery createJdbcQuery(SQLiteOpenHelper helper);
}
