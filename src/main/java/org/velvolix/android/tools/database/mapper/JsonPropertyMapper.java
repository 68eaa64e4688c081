/*
 * Turns the current cursor row into a JSONObject keyed by each column name passed through
 * MatcherHelper.columnToProperty, with every value read as a string.
 */
package org.velvolix.android.tools.database.mapper;

import android.database.Cursor;

import org.velvolix.android.tools.database.RowMapper;
import org.velvolix.android.tools.database.matcher.MatcherHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonPropertyMapper implements RowMapper<JSONObject> {

	@Override
	public JSONObject handler(Cursor rs, int rowNum) {
		JSONObject obj = new JSONObject();
		for (int i = 0; i < rs.getColumnCount(); i++) {
			try {
				// A later column with the same key overwrites an earlier one; a JSONException for
				// one column is printed and the rest go on.
				obj.put(MatcherHelper.columnToProperty(rs.getColumnName(i)), rs.getString(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

}
