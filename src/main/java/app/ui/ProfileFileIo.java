/*
 * One Swing action class serves both import and export, chosen by a flag in the two factory
 * methods. It stays disabled and ignores clicks until setProject gives it a project. Import hands
 * the project to ProfileMerger. Export asks first for a template, then for a target file, and
 * picks a writer by the template's extension.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

/** File import (another project file merged into the project) and export (the project written through a template file). */
class ProfileFileIo extends AbstractAction {
    private final JFrame frame;
    private final boolean export;
    private AppContext project;

    private ProfileFileIo(JFrame frame, boolean export) {
        super();
        this.frame = frame;
        this.export = export;
        Messages.setupAction(this, export ? "profile.export" : "profile.import");
        setEnabled(false);
    }

    static ProfileFileIo createImportAction(JFrame frame) {
        return new ProfileFileIo(frame, false);
    }

    static ProfileFileIo createExportAction(JFrame frame) {
        return new ProfileFileIo(frame, true);
    }

    void setProject(AppContext project) {
        this.project = project;
        // Export is allowed for any project, but import only when AppContext.isEditAllowed permits
        // it, because merging changes the project.
        setEnabled(project != null && (export || AppContext.isEditAllowed(project)));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (project == null) {
            return;
        }
        GraphicsConfiguration gc = frame.getGraphicsConfiguration();
        if (!export) {
            ProfileMerger.mergeProfiles(0, project, gc);
            return;
        }
        FileChooserDialog chooser = new FileChooserDialog();
        if (chooser.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File template = chooser.getSelectedFile();
        // The same chooser serves both dialogs, so clearing the selection keeps the template from
        // being offered as the save target.
        chooser.setSelectedFile(null);
        if (chooser.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File target = chooser.getSelectedFile();
        try {
            // The name is lowercased first, so a template such as report.XML also takes the report
            // writer; any other extension goes to ProfileExporter.
            if (template.getName().toLowerCase().endsWith(".xml")) {
                new FileReportWriter(project, template, target).execute(null);
            } else {
                new ProfileExporter(project, template, target).process(null);
            }
        } catch (Exception ex) {
            MessageDialogs.showException(frame, frame.getTitle(), ex);
        }
    }
}
