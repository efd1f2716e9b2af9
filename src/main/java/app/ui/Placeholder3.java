/*
 * Declares an empty class with no members, visible only within the app.ui package.
 */
package app.ui;

class Placeholder3 {
}
