/*
 * Copies the current cursor row into a Record keyed by the raw column names, with each value read
 * through getString.
 */
package org.velvolix.android.tools.database.mapper;

import android.database.Cursor;

import org.velvolix.android.tools.database.Record;
import org.velvolix.android.tools.database.RowMapper;

public class RecordMapper implements RowMapper<Record> {

	@Override
	public Record handler(Cursor rs, int rowNum) {
		Record re = new Record();
		for(int i = 0; i < rs.getColumnCount(); i++) {
			re.put(rs.getColumnName(i), rs.getString(i));
		};
		return re;
	}

}
