/*
 * Splits a script on the text ");" and runs each piece with execSQL, so every statement must end
 * in );.
 */
package org.velvolix.android.tools.helper;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import org.sybero.webwind.lang.Lang;

public class SqlExecuteHelper {
	
	public static List<String> createSqlList(String sql) {
		List<String> result = Lang.factory.list();
		if (sql != null) {
			// A null script gives an empty list; a non-null one with no ");" throws.
			if (sql.indexOf(");") == -1) {
				throw new RuntimeException("SQL must be end with ;");
			}
			String[] sqls = sql.split("\\);");
			if (sqls.length > 0) {
				for(String s : sqls) {
					// skip whitespace left after the last statement
					if (s.trim().length() == 0) {
						continue;
					}
					// split removes the delimiter, so it is added back. For example, "CREATE TABLE
					// a(x);CREATE TABLE b(y);" gives "CREATE TABLE a(x);" and "CREATE TABLE
					// b(y);".
					result.add(s + ");");
				}
			}
		}
		return result;
	}
	
	public static void batchExecSQL(SQLiteDatabase db, String sql) {
		List<String> sqls = createSqlList(sql);
		// Statements run in order, and the first one to throw stops the rest.
		for(String s : sqls) {
			db.execSQL(s);
		}
	}
}
