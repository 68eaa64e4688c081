/*
 * Renders the current cursor row as a flat run of XML-style elements, one per column, each named
 * by MatcherHelper.columnToProperty.
 */
package org.velvolix.android.tools.database.mapper;

import android.database.Cursor;

import org.velvolix.android.tools.database.RowMapper;
import org.velvolix.android.tools.database.matcher.MatcherHelper;

public class XmlStringMapper implements RowMapper<String>{

	@Override
	public String handler(Cursor rs, int rowNum) {
		StringBuilder s = new StringBuilder();
		for(int i = 0; i < rs.getColumnCount(); i++) {
			s.append("<")
			.append(MatcherHelper.columnToProperty(rs.getColumnName(i)))
			.append(">");
			// Column text is appended as it is and is not escaped, and a null column yields the
			// text null.
			s.append(rs.getString(i));
			s.append("</")
			.append(MatcherHelper.columnToProperty(rs.getColumnName(i)))
			.append(">");
		};
		return s.toString();
	}

}
