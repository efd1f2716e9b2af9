/*
 * A NodeFilter whose accepts returns true for every node reference, null included.
 */
package app.ui;

class AcceptAllFilter extends NodeFilter {
    @Override
    public boolean accepts(NodeRef pair) {
        return true;
    }

    private AcceptAllFilter() {
    }

    AcceptAllFilter(AccessMarker2 marker) {
        this();
    }
}
