/*
 * Package-private class with no members.
 */
package app.ui;

class Holder {
}
