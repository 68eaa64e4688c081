/*
 * Base implementation of JdbcQuery that runs raw SQL against SQLite, either on a database given by
 * the caller or on one opened from an SQLiteOpenHelper for each call. Every query and execute
 * calls open first and close in a finally block. With a helper, each call gets a fresh writable
 * database and closes it afterwards; a database passed in directly is never closed here. Entity
 * queries map rows through BeanMapper, count maps through IntegerMapper, and pagination combines a
 * count with a LIMIT query. Concrete subclasses supply insert, update, delete and transaction.
 */
package org.velvolix.android.tools.database;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.velvolix.android.tools.database.mapper.BeanMapper;
import org.velvolix.android.tools.database.mapper.IntegerMapper;
import org.sybero.webwind.lang.Pagination;

@SuppressLint("DefaultLocale")
public abstract class AbstractJdbcQuery implements JdbcQuery {
	
	private SQLiteOpenHelper helper = null;
	/**
	 * With a helper this is null between calls and holds the open database only during one.
	 */
	private SQLiteDatabase db = null;
	
	public AbstractJdbcQuery(SQLiteDatabase db) {
		super();
		this.db = db;
		this.helper = null;
	}
	
	public AbstractJdbcQuery(SQLiteOpenHelper helper) {
		super();
		this.helper = helper;
		this.db = null;
	}
	
	protected SQLiteOpenHelper getSQLiteOpenHelper() {
		return helper;
	}
	
	protected SQLiteDatabase getSQLiteDatabase() {
		return db;
	}
	
	/**
	 * Without a helper, the database from the constructor is used as it is.
	 */
	protected void open() {
		if (helper != null) {
			db = helper.getWritableDatabase();
		}
	}
	
	/**
	 * Closes only databases that open() obtained from the helper, leaving a caller-supplied
	 * database open.
	 */
	protected void close() {
		if (helper != null && db != null) {
			db.close();
			db = null;
		}
	}

	/**
	 * Row numbers passed to the mapper start at 1. The cursor is closed before the database, also
	 * when the query or the mapper throws.
	 */
	public <T> List<T> query(RowMapper<T> handler, String sql, String[] parameters) {
		open();
		List<T> list = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, parameters);
			if (cursor != null) {
				int row = 0;
				while (cursor.moveToNext()) {
					row ++;
					list.add(handler.handler(cursor, row));
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			close();
		}
		return list;
	}
	
	public void execute(String sql, String[] params) {
		open();
		try {
			if (params != null && params.length > 0) {
				// Null or empty params use the overload without bind arguments.
				db.execSQL(sql, params);
			} else {
				db.execSQL(sql);
			}
		} finally {
			close();
		}
	}

	public <T> List<T> query(Class<T> entityClass, String sql, String[] parameters) {
		return query(new BeanMapper<T>(entityClass), sql, parameters);
	}

	public <T> T find(Class<T> entityClass, String sql, String[] params) {
		StringBuffer buffer = new StringBuffer(sql);
		buffer.append(" LIMIT 1");
		List<T> rows = query(entityClass, sql, params);
		if (rows != null && rows.size() > 0) {
			return rows.get(0);
		}
		return null;
	}
	
	private String getTotalCountQuery(String sql) {
		// Keeps everything from the first lower-cased " from ". Example: "select id, name from t
		// where x=?" becomes " select count(*)  from t where x=?". The SQL needs " from " with
		// spaces around it, otherwise indexOf gives -1 and substring throws.
		String suffix = sql.substring(sql.toLowerCase().indexOf(" from "));
		return " select count(*) " + suffix;
	}
	
	public <T> List<T> query(Class<T> klass,
			String sql, String[] params, int offset, int maxSize) {
		StringBuffer q = new StringBuffer(sql);
		// SQLite reads "limit ?,?" as offset then row count, so these two values go at the end of
		// the bind array. Example: params {"a"}, offset 20, maxSize 10 give {"a","20","10"}.
		q.append(" limit ?,?");
		String[] values = new String[2];
		if (params != null && params.length > 0) {
			int len = params.length; 
			values = new String[len+2];
			for (int i = 0; i < len; i++) {
				values[i] = params[i];
			}
			values[len] = String.valueOf(offset);
			values[len+1] = String.valueOf(maxSize);
		} else {
			values[0] = String.valueOf(offset);
			values[1] = String.valueOf(maxSize);
		}
		return query(klass, q.toString(), values);
	}

	public int count(String sql, String[] params) {
		String count_sql = getTotalCountQuery(sql);
		List<Integer> result = query(new IntegerMapper(), count_sql, params);
		if (result != null && result.size() > 0) {
			return result.get(0).intValue();
		}
		return 0;
	}

	public <T> Pagination<T> pagination(Class<T> klass, String sql, String[] params,
			int pageNumber, int pageMaxSize) {
		// Negative page size or page number are taken as their absolute values.
		int maxSize = Math.abs(pageMaxSize);
		int number = Math.abs(pageNumber);
		int totalCount = count(getTotalCountQuery(sql), params);
		Pagination<T> pagination;
		if (totalCount <= 0) {
			// When there are no rows, the result is the empty Pagination and no page query is run.
			pagination = Pagination.getEmptyInstance();
		} else {
			int i;
			// The page count is rounded up. Example: 25 rows at 10 per page give 3 pages; a
			// requested page 5 is clamped to 3 and read from offset 10*(3-1)=20.
			if (totalCount % maxSize == 0) {
				i = totalCount / maxSize;
			} else {
				i = totalCount / maxSize + 1;
			}
			if (number > i) {
				number = i;
			}
			List<T> list = query(klass, sql, params, maxSize * (number -1), maxSize);
			pagination = new Pagination<T>(totalCount, maxSize, number, list);
		}
		return pagination;
	}

}
