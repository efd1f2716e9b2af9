/*
 * Holds a table/column pair and a map of value overrides. matches compares both names exactly, and
 * getOverride returns null for any value without an entry.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

class TableMapping {
	private final String tableName;
	private final String columnName;
	private final Map<String, String> overrides = new HashMap<String, String>();

	public TableMapping(String tableName, String columnName) {
		this.tableName = tableName;
		this.columnName = columnName;
	}

	boolean matches(String table, String column) {
		return tableName.equals(table) && columnName.equals(column);
	}

	public String getTableName() {
		return tableName;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getOverride(String value) {
		return overrides.get(value);
	}

	/**
	 * Returns the mapping's own override map as a raw Map, so entries put through it show up in
	 * getOverride.
	 */
	static Map getOverrides(TableMapping mapping) {
		return mapping.overrides;
	}
}
