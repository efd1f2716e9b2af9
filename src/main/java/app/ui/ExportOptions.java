package app.ui;

/** Process-wide switches for writing documents: the suppression settings are left out when -Dexport.omitSettings=true. */
final class ExportOptions {

    private ExportOptions() {
    }

    static boolean isSettingsOmitted() {
        return AppState.isEnabled("export.omitSettings");
    }
}
