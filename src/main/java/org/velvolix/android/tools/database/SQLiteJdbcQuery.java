/*
 * Maps objects whose class carries @Entity onto SQLite rows by reflection. getClassProperty turns
 * each @Column field of the instance's class into a Property holding table name, field name,
 * column name and whether it is the @Id. insert, update and delete each open the database, build
 * ContentValues or an id where clause from those properties, call SQLiteDatabase, then close it.
 * The id column is never written: insert copies the new row id back into the id field, and update
 * reloads the row through find and copies it onto the instance. transaction runs caller work
 * inside one SQLite transaction.
 */
package org.velvolix.android.tools.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import jodd.bean.BeanCopy;
import jodd.bean.BeanUtil;

import org.velvolix.android.tools.helper.LogHelper;
import org.sybero.webwind.lang.Lang;

public class SQLiteJdbcQuery extends AbstractJdbcQuery {

	public SQLiteJdbcQuery(SQLiteOpenHelper openHelper) {
		super(openHelper);
	}

	public SQLiteJdbcQuery(SQLiteDatabase db) {
		super(db);
	}

	private <T> Property[] getClassProperty(T instance) {
		Property[] propertys = null;
		if (instance == null) {
			return new Property[0];
		}
		Class<?> klass = instance.getClass();
		if (klass.isAnnotationPresent(Entity.class)) {
			Entity table = klass.getAnnotation(Entity.class);
			Field[] fields = instance.getClass().getDeclaredFields();
			List<Property> result = Lang.factory.list();
			if (fields != null && fields.length > 0) {
				for (Field f : fields) {
					if (f.isAnnotationPresent(Column.class)) {
						Column column = f.getAnnotation(Column.class);
						result.add(new Property(table.name(), f.getName(), column.name(), f.isAnnotationPresent(Id.class)));
					}
				}
			}
			propertys = result.toArray(new Property[0]);
		} else {
			propertys = new Property[0];
		}
		return propertys;
	}

	@Override
	public <T> void insert(T instance) {
		this.open();
		Property[] columns = getClassProperty(instance);
		Property id = null;
		LogHelper.d("INSERT", this.getClass().getName());
		if (columns.length > 0) {
			// Every Property carries the same table name, so the first one is enough.
			String table = columns[0].getTableName();
			ContentValues values = new ContentValues();
			for (int i = 0; i < columns.length; i++) {
				String key = columns[i].getColumnName();
				// The id column is left out of the values so SQLite assigns it; if several fields
				// carry @Id, the last one is kept.
				if (columns[i].isId()) {
					id = columns[i];
					continue;
				}
				Object val = BeanUtil.getPropertySilently(instance, columns[i].getPropertyName());
				// A null value adds no key, so that column gets its default on insert.
				addContentValue(values, key, val);
			}
			LogHelper.d("INSERT", "ContentValues=" + values.toString());
			// SQLiteDatabase.insert returns -1 on failure, and only a positive row id is copied
			// back, so a failed insert leaves the id field unchanged.
			long rowId = this.getSQLiteDatabase().insert(table, null, values);
			LogHelper.d("INSERT", String.format("ROWID=%s after INSERT [%s]", rowId, instance.getClass().getName()));
			if ((rowId > 0) && (id != null)) {
				BeanUtil.setPropertyForced(instance, id.getPropertyName(), rowId);
				LogHelper.d("INSERT", String.format("Set rowId=%s to the entity success.", rowId));
			}

		}
		this.close();
	}

	/**
	 * Integer, Boolean and Double keep their types; a Date is stored as the string from
	 * Lang.date.date_time_string; anything else, such as a Long or Float, is stored as its
	 * toString(). A null value adds nothing.
	 */
	private void addContentValue(ContentValues values, String key, Object val) {
		if (val != null) {
			if (val instanceof Integer) {
				values.put(key, (Integer) val);
			} else if (val instanceof Boolean) {
				values.put(key, (Boolean) val);
			} else if (val instanceof Double) {
				values.put(key, (Double) val);
			} else if (val instanceof Date) {
				values.put(key, Lang.date.date_time_string((Date) val));
			} else {
				values.put(key, val.toString());
			}
		}
	}

	@Override
	public <T> void update(T instance) {
		this.open();
		Property[] columns = getClassProperty(instance);
		Property id = null;
		if (columns.length > 0) {
			String table = columns[0].getTableName();
			ContentValues values = new ContentValues();
			for (int i = 0; i < columns.length; i++) {
				String key = columns[i].getColumnName();
				if (columns[i].isId()) {
					id = columns[i];
					continue;
				}
				Object val = BeanUtil.getPropertySilently(instance, columns[i].getPropertyName());
				// Unlike insert, update writes an explicit NULL, so clearing a field clears its
				// column.
				if (val == null) {
					values.put(key, (String) null);
				} else {
					addContentValue(values, key, val);
				}
			}
			if (id != null) {
				String idValue = BeanUtil.getPropertySilently(instance, id.getPropertyName()).toString();
				this.getSQLiteDatabase().update(table, values, id.getColumnName() + "=?", new String[] { idValue });
				String sql = "SELECT * FROM " + table + " WHERE " + id.getColumnName() + "=?";
				// Re-reads the row just updated and copies its properties onto the caller's
				// instance, so the instance matches what the database holds; if no row comes back,
				// the instance is left as it was.
				T after = (T) find(instance.getClass(), sql, new String[] { idValue });
				if (after != null) {
					BeanCopy copy = new BeanCopy(after, instance);
					copy.copy();
				}
			}
		}
		this.close();
	}

	@Override
	public <T> void delete(T instance) {
		this.open();
		Property[] columns = getClassProperty(instance);
		Property id = null;
		if (columns.length > 0) {
			String table = columns[0].getTableName();
			// Only the id is needed for a delete; the other properties are just passed over.
			for (int i = 0; i < columns.length; i++) {
				if (columns[i].isId()) {
					id = columns[i];
					continue;
				}
			}
			if (id != null) {
				String idValue = BeanUtil.getPropertySilently(instance, id.getPropertyName()).toString();
				this.getSQLiteDatabase().delete(table, id.getColumnName() + "=?", new String[] { idValue });
			}
		}
		this.close();
	}

	@Override
	public void transaction(JdbcTransaction atoms) {
		this.open();
		// endTransaction in finally rolls back unless setTransactionSuccessful was reached, so an
		// exception from atoms discards its changes; the database is closed either way.
		this.getSQLiteDatabase().beginTransaction();
		try {
			atoms.execute(this.getSQLiteDatabase());
			this.getSQLiteDatabase().setTransactionSuccessful();
		} finally {
			this.getSQLiteDatabase().endTransaction();
			this.close();
		}
	}

	/**
	 * Holds one mapped field: the table it belongs to, the bean property name, the column name and
	 * whether it is the id.
	 */
	private class Property {
		private String tableName = "";
		private String propertyName = "";
		private String columnName = "";
		private boolean id = false;

		Property(String table, String property, String column, boolean id) {
			this.tableName = table;
			this.propertyName = property;
			this.columnName = column;
			this.id = id;
		}

		public String getPropertyName() {
			return propertyName;
		}

		public String getColumnName() {
			return columnName;
		}

		public String getTableName() {
			return tableName;
		}

		public boolean isId() {
			return id;
		}
	}

}
