/*
 * Runs raw SQL and returns each row as a Record whose columns are all read as strings. When built
 * with an SQLiteOpenHelper, every call opens a writable database and closes it afterwards; a
 * database passed in directly is used and left open.
 */
package org.velvolix.android.tools.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <p>描述: Record实体查询工具类</p>  
 */
public class RecordQuery {
	private SQLiteOpenHelper helper = null;
	private SQLiteDatabase db = null;
	
	public RecordQuery(SQLiteDatabase db) {
		super();
		this.db = db;
		this.helper = null;
	}
	
	public RecordQuery(SQLiteOpenHelper helper) {
		super();
		this.helper = helper;
		this.db = null;
	}

	public List<Record> query(String sql, String[] parameters) {
		if (helper != null) {
			db = helper.getWritableDatabase();
		}
		List<Record> list = new ArrayList<Record>();
		Cursor cursor = db.rawQuery(sql, parameters);
		if (cursor != null) {
			int row = 0;
			while (cursor.moveToNext()) {
				row ++;
				Record re = new Record();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// Every column is read with getString, so numbers come back as text for
					// Record.getInt to parse; column names that differ only in case collapse into
					// one key, and the last one wins.
					re.put(cursor.getColumnName(i), cursor.getString(i));
				}
				list.add(re);
			}
			cursor.close();
		}
		if (helper != null) {
			db.close();
			db = null;
		}
		return list;
	}
	
	public Record find(String sql, String[] params) {
		List<Record> list = query(sql, params);
		// Returns an empty Record rather than null when no row matches.
		return (list != null && list.size() > 0) ? list.get(0) : new Record();
	}
	
	public void exec(String sql) {
		if (helper != null) {
			db = helper.getWritableDatabase();
		}
		db.execSQL(sql);
		if (helper != null) {
			db.close();
			db = null;
		}
	}
	
	/**
	 * args are passed to execSQL as bind values for the "?" placeholders in sql.
	 */
	public void exec(String sql, Object[] args) {
		if (helper != null) {
			db = helper.getWritableDatabase();
		}
		db.execSQL(sql, args);
		if (helper != null) {
			db.close();
			db = null;
		}
	}
	
}
