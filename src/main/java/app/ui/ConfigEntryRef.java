/*
 * Points at one item inside a named report and resolves it against a project, giving null unless
 * the report exists and belongs to that project's resources.
 */
package app.ui;

/**
 * One registry entry: the report (by name), the item tag inside it, the type code and the instance number.
 */
class ConfigEntryRef {

    private final String section;
    private final String tag;
    private final char typeCode;
    private final int instance;

    ConfigEntryRef(String section, String tag, char typeCode, int instance) {
        this.section = section;
        this.tag = tag;
        this.typeCode = typeCode;
        this.instance = instance;
    }

    Report resolveSection(AppContext project) {
        Report report = Report.find(section);
        // A report found by name but absent from the given project counts as missing, as does a
        // null project.
        if (report == null || project == null || !project.getResources().contains(report)) {
            return null;
        }
        return report;
    }

    TreeNode3 resolveValue(AppContext project) {
        Report report = resolveSection(project);
        return report == null ? null : report.getItem(tag);
    }

    double getPosition() {
        return instance;
    }

    char getTypeCode() {
        return typeCode;
    }

    @Override
    public String toString() {
        // For section "a", tag "b", type code 'x' and instance 3 this gives "a/b[x3]".
        return section + '/' + tag + '[' + typeCode + instance + ']';
    }
}
