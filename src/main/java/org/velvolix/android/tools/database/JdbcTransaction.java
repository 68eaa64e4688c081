/*
 * A unit of database work that receives the SQLiteDatabase in execute and can also run as a
 * Runnable.
 */
package org.velvolix.android.tools.database;

import android.database.sqlite.SQLiteDatabase;

public interface JdbcTransaction extends Runnable {
	public void execute(SQLiteDatabase db);
}
