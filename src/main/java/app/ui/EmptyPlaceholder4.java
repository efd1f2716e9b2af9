/*
 * Declares a class with no state and only an empty constructor.
 */
package app.ui;

class EmptyPlaceholder4 {

	EmptyPlaceholder4() {
	}
	
}
