/*
 * Creates and opens the SQLite database cab.db through ORMLite. On first creation it runs
 * hand-written DDL for a sync table, province, city and district tables, a catalog tree and a
 * parameter table. It then has ORMLite build tables for the community entity and four seller cache
 * classes. Upgrades go to upgrade() with both version numbers, and me() returns the helper held by
 * OpenHelperManager.
 */
package com.elrinia.xiaoqu.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elrinia.xiaoqu.cache.CommunitySellerListCache;
import com.elrinia.xiaoqu.cache.FavoriteSellerListCache;
import com.elrinia.xiaoqu.cache.HotSellerListCache;
import com.elrinia.xiaoqu.cache.SellerCache;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import org.velvolix.web.apps.cab.api.entity.ApiCommunity;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper{
	/**
	 * Raising this value makes the open helper call onUpgrade with the stored and the new version.
	 */
	private static final int VERSION = 1;
	private static final String DATABASE = "cab.db";
	
	public DatabaseHelper(Context context) {
		super(context, DATABASE, null, VERSION);
	}
	
	public void create(SQLiteDatabase db){
		StringBuilder sql = new StringBuilder();
		// Holds one row per cached table, with its cache minutes and last sync time; rows are
		// seeded for four of the tables created below.
		sql.append("CREATE TABLE t_sync (");
		sql.append("[table_name] VARCHAR(30) NOT NULL PRIMARY KEY,");
		sql.append("[cache_minute] INTEGER NOT NULL DEFAULT (0),");
		sql.append("[sync_time] DATETIME);");
		sql.append("INSERT INTO t_sync VALUES('t_province',0,'2012-12-22 00:00:00.000000');");
		sql.append("INSERT INTO t_sync VALUES('t_city',0,'2012-12-22 00:00:00.000000');");
		sql.append("INSERT INTO t_sync VALUES('t_district',0,'2012-12-22 00:00:00.000000');");
		sql.append("INSERT INTO t_sync VALUES('t_catalog',0,'2012-12-22 00:00:00.000000');");
		
		// City and district rows point to their parent by id, with no foreign key constraint.
		// Province names are unique, while city and district names may repeat.
		sql.append("CREATE TABLE t_province (");
		sql.append("[province_id] INTEGER NOT NULL PRIMARY KEY ,");
		sql.append("[province_name] VARCHAR(60) NOT NULL);");
		sql.append("CREATE UNIQUE INDEX [province_name] ON [t_province] ([province_name]);");
		sql.append("CREATE TABLE t_city (");
		sql.append("[city_id] INTEGER NOT NULL PRIMARY KEY,");
		sql.append("[city_name] VARCHAR(60) NOT NULL,");
		sql.append("[province_id] INTEGER NOT NULL);");
		sql.append("CREATE INDEX [city_name] ON [t_city] ([city_name]);");
		sql.append("CREATE TABLE t_district (");
		sql.append("[district_id] INTEGER NOT NULL PRIMARY KEY,");
		sql.append("[district_name] VARCHAR(60) NOT NULL,");
		sql.append("[city_id] INTEGER NOT NULL);");
		sql.append("CREATE INDEX [district_name] ON [t_district] ([district_name]);");
		
		// Catalog entries form a tree through parent_id, which defaults to 0.
		sql.append("CREATE TABLE t_catalog (");
		sql.append("[catalog_id] INTEGER NOT NULL PRIMARY KEY,");
		sql.append("[parent_id] INTEGER NOT NULL DEFAULT 0,");
		sql.append("[catalog_name] VARCHAR NOT NULL,");
		sql.append("[total_click] INTEGER NOT NULL DEFAULT 0);");
		sql.append("CREATE INDEX [catalog_name] ON [t_catalog] ([catalog_name]);");
		
		sql.append("CREATE TABLE t_parameter (");
		sql.append("[id] INTEGER NOT NULL PRIMARY KEY, ");
		sql.append("[code] VARCHAR(120) NOT NULL, ");
		sql.append("[value] VARCHAR(255),");
		// create_time is filled with local time on insert when no value is given.
		sql.append("[create_time] TimeStamp NOT NULL DEFAULT (datetime('now','localtime')));");
		sql.append("CREATE UNIQUE INDEX [code] ON [t_parameter] ([code]);");
		
		// execSQL runs a single statement, so the script is split on ';'. split drops the empty
		// piece after the final ';', and a ';' inside any literal would cut a statement in two.
		String[] create_sqls = sql.toString().split(";");
		for(String s : create_sqls){
			db.execSQL(s);
		}
		try {
			// ORMLite derives these tables from the annotated classes, and IfNotExists keeps a
			// repeat run from failing on tables that already exist.
			TableUtils.createTableIfNotExists(getConnectionSource(), ApiCommunity.class);
			TableUtils.createTableIfNotExists(getConnectionSource(), CommunitySellerListCache.class);
			TableUtils.createTableIfNotExists(getConnectionSource(), HotSellerListCache.class);
			TableUtils.createTableIfNotExists(getConnectionSource(), FavoriteSellerListCache.class);
			TableUtils.createTableIfNotExists(getConnectionSource(), SellerCache.class);
		} catch (SQLException e) {
		}
	}
	
	public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion){
		
	}
	
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource cs) {
		create(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion,
			int newVersion) {
		upgrade(db, oldVersion, newVersion);
	}
	
	/**
	 * OpenHelperManager keeps one reference-counted instance, and each getHelper call is meant to
	 * be paired with releaseHelper.
	 */
	public static final DatabaseHelper me(Context context){
		return OpenHelperManager.getHelper(context, DatabaseHelper.class);
	}
}
