/*
 * Holds a property/value pair that cannot be built from empty input and matches both parts
 * ignoring case.
 */
package app.ui;

public class KeyPair {

	private final String key1;
	private final String key2;

	private KeyPair(String key1, String key2) {
		this.key1 = key1;
		this.key2 = key2;
	}

	/**
	 * Returns null rather than a pair when either argument is null or empty, so callers must check
	 * the result.
	 */
	static KeyPair of(String property, String value) {
		return property == null || property.isEmpty() ? null : value == null || value.isEmpty() ? null : new KeyPair(property, value);
	}

	public boolean matches(String property, String value) {
		return key1.equalsIgnoreCase(property) && key2.equalsIgnoreCase(value);
	}

}
