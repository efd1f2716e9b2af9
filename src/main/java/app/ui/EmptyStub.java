/*
 * Empty class with no members; SuffixFilter's constructor takes one and ignores it.
 */
package app.ui;

class EmptyStub {
}
