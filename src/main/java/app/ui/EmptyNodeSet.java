/*
 * A NodeSet with no nodes: allExcluded is true and iteration yields nothing.
 */
package app.ui;

class EmptyNodeSet extends NodeSet {

	EmptyNodeSet() {
		super(new Node4[0]);
	}
}
