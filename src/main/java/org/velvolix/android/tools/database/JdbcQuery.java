/*
 * Contract for a SQLite query helper: mapped and paged queries, a single-row lookup, counting,
 * plain statements, entity insert, update and delete, transactions run through JdbcTransaction,
 * and page-numbered pagination.
 */
package org.velvolix.android.tools.database;

import java.util.List;

import org.sybero.webwind.lang.Pagination;

public interface JdbcQuery {
	
	public <T> List<T> query(RowMapper<T> handler, String sql, String[] parameters);
	
	public <T> List<T> query(Class<T> klass, String sql, String[] parameters);
	
	public <T> T find(Class<T> klass, String sql, String[] params);
	
	public <T> List<T> query(Class<T> klass, 
			String sql, String[] params, int offset, int maxSize);
	
	public void execute(String sql, String[] params);
	
	public int count(String sql, String[] params);
	
	public <T> void insert(T t);
	
	public <T> void update(T t);
	
	public <T> void delete(T t);
	
	public void transaction(JdbcTransaction transaction);
	
	public <T> Pagination<T> pagination(Class<T> klass, String sql, String[] params, int pageNumber, int pageSize);
	
}
