package org.velvolix.android.tools.database.matcher;

/**
 * Turns a column name into the bean property it fills: district_id becomes districtId.
 */
public class MatcherHelper {

	public static String columnToProperty(String column) {
		StringBuilder property = new StringBuilder(column.length());
		boolean upper = false;
		for (char c : column.toCharArray()) {
			if (c == '_') {
				// Underscores are dropped and only uppercase a later letter: "_id" gives "id",
				// "a__b" gives "aB".
				upper = property.length() > 0;
			} else {
				// Every other letter is lowered, so CITY_ID gives cityId.
				property.append(upper ? Character.toUpperCase(c) : Character.toLowerCase(c));
				upper = false;
			}
		}
		return property.toString();
	}
}
