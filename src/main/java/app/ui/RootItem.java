package app.ui;

/** The root entry of an item tree: stands for the whole type registry, shown under its name. */
class RootItem {
    private final TypeRegistry registry;

    RootItem(TypeRegistry registry) {
        this.registry = registry;
    }

    Object getKey() {
        return registry;
    }

    ClassNode getItem() {
        return registry.getRootEntry();
    }

    @Override
    public String toString() {
        return String.valueOf(registry);
    }
}
