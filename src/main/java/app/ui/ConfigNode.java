/*
 * A tree node holding three separate per-Record lookups of Value objects (values, ranges, flags)
 * plus a name, value and label. Nodes are linked upward only: the three-argument constructor makes
 * the new node the given child's parent, and getRoot follows parent links until one is null.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

public class ConfigNode {
	private Map<Record, Value> columnValues;
	private Map<Record, Value> columnRanges;
	private Map<Record, Value> columnFlags;

	private String name;
	private String value;
	private String label;
	private ConfigNode parent;
	public ConfigNode(String name, String value) {
		columnValues = new HashMap<Record, Value>();
		columnRanges = new HashMap<Record, Value>();
		columnFlags   = new HashMap<Record, Value>();
		this.name = name;
		this.value = value;
	}
	/**
	 * Leaves name null and this node's own parent unset; the passed child must be non-null or
	 * setParent throws a NullPointerException.
	 */
	public ConfigNode(ConfigNode child, String value, String label) {
		columnValues = new HashMap<Record, Value>();
		columnRanges = new HashMap<Record, Value>();
		columnFlags   = new HashMap<Record, Value>();
		child.setParent(this);
		this.value = value;
		this.label = label;
	}
	private void setParent(ConfigNode parent) {
		this.parent = parent;
	}
	public void putValue(Record key, Value val) {
		columnValues.put(key, val);
	}
	public void putRange(Record key, Value val) {
		columnRanges.put(key, val);
	}
	public void putFlag(Record key, Value val) {
		columnFlags.put(key, val);
	}
	public String getName() {
		return name;
	}
	public String getValue() {
		return value;
	}
	public ConfigNode getParent() {
		return parent;
	}
	public String getLabel() {
		return label;
	}
	/**
	 * Absent keys, or keys mapped to null, yield Value.DEFAULT, so callers never get null;
	 * rangeFor and flagFor work the same way on their own maps.
	 */
	Value valueFor(Record key) {
		Value val = columnValues.get(key);
		return val != null ? val : Value.DEFAULT;
	}
	Value rangeFor(Record key) {
		Value val = columnRanges.get(key);
		return val != null ? val : Value.DEFAULT;
	}
	Value flagFor(Record key) {
		Value val = columnFlags.get(key);
		return val != null ? val : Value.DEFAULT;
	}
	public ConfigNode getRoot() {
		return parent == null ? this : parent.getRoot();
	}
}
