package app.ui;

/** A topic of a property dialog's tree: the topic's identifier and the title the tree shows. */
class TopicNode {

    final String name;
    private final String title;

    TopicNode(String name, String title) {
        this.name = name;
        this.title = title;
    }

    @Override
    public String toString() {
        return title == null ? name : title;
    }
}
