package app.ui;

import java.util.HashMap;
import java.util.Map;

public class ConfigNode {
	private Map<Record, Value> columnValues;
	private Map<Record, ActionRef> columnRanges;
	private Map<Record, ActionGroup> columnFlags;

	private String name;
	private String value;
	private String label;
	private ConfigNode parent;
	public ConfigNode(String name, String value) {
		columnValues = new HashMap<Record, Value>();
		columnRanges = new HashMap<Record, ActionRef>();
		columnFlags   = new HashMap<Record, ActionGroup>();
		this.name = name;
		this.value = value;
	}
	public ConfigNode(ConfigNode child, String value, String label) {
		columnValues = new HashMap<Record, Value>();
		columnRanges = new HashMap<Record, ActionRef>();
		columnFlags   = new HashMap<Record, ActionGroup>();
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
	public void putRange(Record key, ActionRef val) {
		columnRanges.put(key, val);
	}
	public void putFlag(Record key, ActionGroup val) {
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
	Value valueFor(Record key) {
		Value val = columnValues.get(key);
		return val != null ? val : Value.DEFAULT;
	}
	ActionRef rangeFor(Record key) {
		ActionRef val = columnRanges.get(key);
		return val != null ? val : ActionRef.DEFAULT;
	}
	ActionGroup flagFor(Record key) {
		ActionGroup val = columnFlags.get(key);
		return val != null ? val : ActionGroup.DEFAULT;
	}
	public ConfigNode getRoot() {
		return parent == null ? this : parent.getRoot();
	}
}
