/*
 * Empty marker type, taken as an extra argument by a NodeIterator constructor that ignores it.
 */
package app.ui;

class IteratorTag {
}
