package app.ui;

/** Called by the document parser for each node whose path matches the rule the handler is registered with. */
public interface Handler {
    /** @return true to keep the node in the parsed document, false to drop it once handled */
    boolean handle(JsonNode node);
}
