/*
 * A start/end pair that only code inside Span can instantiate.
 */
package app.ui;

class Span {
	int start;

	int end;

	private Span() {
	}
}
