package app.ui;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the jobs that read a source file and write a report file for a project.
 * Holds the project, both files and the variables the report text may refer to.
 */
public abstract class CommandProcessor {
    protected final AppContext context;
    protected final File sourceFile;
    protected final File targetFile;
    protected final Map<String, String> variables = new HashMap<>();

    protected CommandProcessor(AppContext context, File sourceFile, File targetFile) {
        this.context = context;
        this.sourceFile = sourceFile;
        this.targetFile = targetFile;
    }

    /**
     * Runs every configuration element below the given node as one report command in its own child context.
     */
    void processNodes(ReportContext context, XmlNode root) {
        for (XmlNode child : root.getChildren()) {
            if (child instanceof XmlNode) {
                CommandDispatcher.run(new ReportContext(context, child));
            }
        }
    }

    void processDocument(ReportContext context, XmlNode document) {
        processNodes(context, document);
    }

    abstract void write(String text);

    abstract void writeLine(String text);

    abstract void newPage();

    abstract void endSection();

    abstract void startTable();

    abstract void clear();

    abstract void finish();
}
