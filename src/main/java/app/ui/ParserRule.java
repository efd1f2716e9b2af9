package app.ui;

/** Joins a path pattern to the handler called for the nodes found at that path. */
public class ParserRule {
    private final PathPattern pattern;
    private final Handler handler;

    public ParserRule(PathPattern pattern, Handler handler) {
        this.pattern = pattern;
        this.handler = handler;
    }

    public PathPattern getPattern() {
        return pattern;
    }

    public Handler getHandler() {
        return handler;
    }

    public boolean matches(String[] path) {
        return pattern.matches(path);
    }
}
