package app.ui;

/** Switches read when a project document is loaded, set as system properties ({@code -Dkey=true}). */
public final class Platform {

    private static final String SKIP_HEADER = "project.skipHeader";
    private static final String SKIP_MAPPINGS = "project.skipMappings";

    private Platform() {
    }

    public static boolean isHeaderSkipped() {
        return AppState.isEnabled(SKIP_HEADER);
    }

    public static boolean isMappingSkipped() {
        return AppState.isEnabled(SKIP_MAPPINGS);
    }
}
