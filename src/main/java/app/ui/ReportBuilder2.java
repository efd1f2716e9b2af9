package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.EnumSet;
import java.util.List;

public class ReportBuilder2 extends ReportBase
{
    // ----------------------------------------------------------------------
    // Private data -- per-report local fields initialized in constructor
    // ----------------------------------------------------------------------

    private DescriptionSection sourceWriter;
    private ClassReportWriter targetWriter;
    private ReportWriter diagramWriter;
    private NotesWriter summaryWriter;

    private boolean includeDependencies;
    private List<Column> targets;

    private CellFormatter2 cellFormatter;
    private ControlFlags valueFormatter;

    private static final String[] STRINGS;

    static {
        String[] decoded = new String[10];
        int count = decodeBlock ("", '\u000b', 65, decoded, 0);
        decodeBlock ("", '\u0005', 1, decoded, count);
        STRINGS = decoded;
    }


    // ----------------------------------------------------------------------
    // Constructor
    // ----------------------------------------------------------------------

    public ReportBuilder2 (AppContext project,
                           GraphicsConfiguration gc) {
        super (project, STRINGS[7]);


        //
        //  Collect the formatters used for the table cells.
        //

        cellFormatter = project.getViewTools ();
        valueFormatter = project.getViewToolState ();


        //
        //  Give up if the report should not be produced.
        //

        if (isStopped ()) {
            return;
        }


        PrintWriter output = null;

        try {

            //
            //  Get all our options at one time.  If the user cancels,
            //  we return immediately.
            //

            OptionsPanel options =
                chooseOptions (EnumSet.of (ReportOption.ASK_SOURCES,
                                   ReportOption.ASK_PLANES, ReportOption.ASK_ASSETS,
                                   ReportOption.ASK_DIMENSIONS, ReportOption.ASK_PHASE0,
                                   ReportOption.ASK_PHASES, ReportOption.ASK_EXTRA,
                                   ReportOption.ASK_CAS),
                               gc);

            if (options != null) {

                //
                //  Open the output for the chosen options.
                //

                output = openWriter (options, gc);

                if (output != null) {

                    //
                    //  Set up the writer for the report.
                    //

                    out = createWriter (options, output);

                    if (out != null) {

                        //
                        //  Create new writer objects.
                        //

                        section = new ReportSection (project, options, helper);
                        sourceWriter = new DescriptionSection (out, project,
                                                               model);
                        targetWriter = new ClassReportWriter (out, project,
                                                              model);
                        diagramWriter = new ReportWriter (out, project,
                                                          model, section);
                        summaryWriter = new NotesWriter (out, project,
                                                         model);
                        targets = model.getGroups ();

                        //
                        //  Generate the report.  If anything goes wrong
                        //  along the way, show the user the error.
                        //

                        generate ();
                        finish ();
                    }
                }
            }
        } catch (Exception e) {
            MessageDialogs.showError (owner, e);

        } finally {
            if (output != null) {
                output.close ();
            }
        }
    }


    // ----------------------------------------------------------------------
    // Public methods
    // ----------------------------------------------------------------------

    //
    //  generate -- Run through the entire report, writing out all the data.
    //

    public void generate ()
    {
        writeTitle ();
        writeIntro ();

        writeSectionHeader (1);
        sourceWriter.writeDescriptions (1);
        targetWriter.writeMethods (1);

        targetWriter.writeFlags (2);
        summaryWriter.writeNotes ();

        writeIncludedSections ();
        writeExcludedSections ();

        out.flushAll ();
    }


    private void writeIncludedSections ()
    {
        out.beginItem (1, Messages.format (STRINGS[0], TextStyle.Sentence));
        if (context.getMenuBuilder ().getSize () > 0) {
            out.addText (Messages.format (STRINGS[8],
                                          TextStyle.Sentence) +
                         STRINGS[1] +
                         context.getMenuBuilder ().getSelectedItem ());
        }

        includeDependencies = true;
        for (Record record : model.getLabels ()) {
            writeSourceGroup (record);
        }
        for (Column column : targets) {
            writeTargetGroup (column);
        }
    }


    private void writeExcludedSections ()
    {
        out.beginItem (1, Messages.format (STRINGS[9], TextStyle.Sentence));
        if (context.getMenuBuilder ().getSize () > 0) {
            out.addText (Messages.format (STRINGS[5],
                                          TextStyle.Sentence) +
                         STRINGS[2] +
                         context.getMenuBuilder ().getSelectedItem ());
        }

        includeDependencies = false;
        for (Record record : model.getLabels ()) {
            writeSourceGroup (record);
        }
        for (Column column : targets) {
            writeTargetGroup (column);
        }
    }


    //
    //  writeSourceGroup -- Write out the tables for one record
    //
    //      One table is written for each root entry that yields a tree.
    //

    private void writeSourceGroup (Record record)
    {
        String recordName = (record == null ? NotesWriter.placeholderNote
                                            : record.getFullLabel ());

        out.beginItem (2, Messages.format (STRINGS[4],
                                           TextStyle.Sentence) +
                       STRINGS[1] + recordName);

        for (NamedEntry entry : context.getPageRegistry ().getGroups ()) {
            FilteredTree tree =
                FilteredTree.create (includeDependencies, entry,
                                     model.getAssets (), targets);
            if (tree != null) {
                writeSourceTable (tree, record);
            }
        }
    }


    //
    //  writeSourceTable -- Write out one table for a record
    //

    private void writeSourceTable (FilteredTree tree,
                                   Record record)
    {
        out.endItem (3, tree.getSource ().getDisplayText ());

        int columns = targets.size () + 1;
        out.beginGroup (columns);
        out.endTable ();


        //
        //  Write the header of the table, one heading per target column.
        //

        out.beginLink (Messages.lookup (STRINGS[3]));
        for (Column column : targets) {
            out.beginItem (level, column.getName ());
        }
        out.endGroup ();


        //
        //  Write each row, then close out the table.
        //

        for (FilteredNode root : tree.getRoots ()) {
            writeSourceRow (root, record);
        }
        out.beginTable ();
    }


    //
    //  writeSourceRow -- Write out one row of the table and its children
    //

    private void writeSourceRow (FilteredNode row,
                                 Record record)
    {
        //
        //  Write out the current cell, which provides the name
        //  of this row, indented by the depth of the node.
        //

        out.endTable ();
        if (buffer.length () > 0) {
            buffer.delete (0, buffer.length ());
        }

        Item2 node = row.getNode ();
        for (int i = 1; i < node.getDepth (); ++i) {
            buffer.append (out.labelFor (3));
        }
        buffer.append (node.toString ());
        out.endLink (buffer.toString ());


        //
        //  Write out one cell per target column.
        //

        for (Column column : targets) {
            String value = formatCell (record, node, column);
            out.beginItem (level, value);
        }
        out.endGroup ();

        for (FilteredNode child : row.getChildren ()) {
            writeSourceRow (child, record);
        }
    }


    //
    //  writeTargetGroup -- Write out the tables for one target column
    //
    //      One table is written for each root entry that yields a tree.
    //

    private void writeTargetGroup (Column column)
    {
        out.beginItem (2, column.getDescription ());
        for (NamedEntry entry : context.getPageRegistry ().getGroups ()) {
            FilteredTree tree =
                FilteredTree.create (includeDependencies, entry,
                                     model.getAssets (), targets);
            if (tree != null) {
                writeTargetTable (tree, column);
            }
        }
    }


    //
    //  writeTargetTable -- Write out one table for a target column
    //

    private void writeTargetTable (FilteredTree tree,
                                   Column column)
    {
        out.endItem (4, tree.getSource ().getDisplayText ());

        List<? extends Record> headings = model.getLabels ();
        int columns = headings.size () + 1;
        out.beginGroup (columns);
        out.endTable ();

        out.beginLink (Messages.lookup (STRINGS[6]));
        for (Record heading : headings) {
            String headingText = (heading == null ? NotesWriter.blankNote
                                                  : heading.getShortLabel ());
            out.beginItem (level, headingText);
        }
        out.endGroup ();

        for (FilteredNode row : tree.getRoots ()) {
            writeTargetRow (row, column);
        }
        out.beginTable ();
    }


    //
    //  writeTargetRow -- Write out one row of the table and its children
    //

    private void writeTargetRow (FilteredNode row,
                                 Column column)
    {
        //
        //  Write out the current cell, which provides the name
        //  of this row, indented by the depth of the node.
        //

        out.endTable ();
        if (buffer.length () > 0) {
            buffer.delete (0, buffer.length ());
        }

        Item2 node = row.getNode ();
        for (int i = 1; i < node.getDepth (); ++i) {
            buffer.append (out.labelFor (3));
        }
        buffer.append (node.toString ());
        out.endLink (buffer.toString ());


        //
        //  Write out one cell per record of the model.
        //

        for (Record heading : model.getLabels ()) {
            String value = formatCell (heading, node, column);
            out.beginItem (level, value);
        }
        out.endGroup ();

        for (FilteredNode child : row.getChildren ()) {
            writeTargetRow (child, column);
        }
    }


    private String formatCell (Record record,
                               Item2 source,
                               Column column)
    {
        NumberValue value;
        if (includeDependencies) {
            value = cellFormatter.format (record, source, null, column);
        } else {
            value = valueFormatter.format (record, source, null,
                                           null, column, null);
        }

        if (value == null) {
            return "";

        } else {
            String text = value.toString ();
            if (text.length () == 0) {
                return out.labelFor (1);
            } else {
                return text;
            }
        }
    }


    //
    //  decodeBlock -- Unpack the length-prefixed, masked strings of one block
    //
    //      Returns the number of strings stored in the target so far.
    //

    private static int decodeBlock (String block, int firstLength, int mask,
                                    String[] target, int count)
    {
        int length = firstLength;
        int pos = 0;
        while (true) {
            if (block.isEmpty()) return count;
            char[] chars = block.substring (pos, pos + length).toCharArray ();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (mask ^ maskFor (i % 7)));
                i++;
            } while (i < chars.length);
            target[count++] = new String (chars).intern ();

            pos += length;
            if (pos >= block.length ()) {
                return count;
            }
            length = block.charAt (pos);
            pos++;
        }
    }


    private static int maskFor (int index)
    {
        switch (index) {
            case 0:
                return 55;
            case 1:
                return 14;
            case 2:
                return 43;
            case 3:
                return 96;
            case 4:
                return 64;
            case 5:
                return 19;
            default:
                return 121;
        }
    }
}
