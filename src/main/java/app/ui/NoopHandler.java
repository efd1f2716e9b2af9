package app.ui;

/** Handler that drops the matched nodes without reading them. */
public class NoopHandler implements Handler {
    @Override
    public boolean handle(JsonNode node) {
        return false;
    }
}
