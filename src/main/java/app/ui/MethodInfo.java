package app.ui;

/** The method a catalog item stands for: its identifier and its name. */
public class MethodInfo {

    private final String id;
    private final String name;

    public MethodInfo(String id, String name) {
        this.id = id;
        this.name = name == null ? "" : name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
