package app.ui;

import java.util.List;

/**
 * Forwards the same output to up to three sinks of a {@link ReportContext}; sinks that are absent are skipped.
 */
class FanOutLogger {

    private final TableBuilder primarySink;
    private final CsvWriter secondarySink;
    private final ReportTableWriter tertiarySink;

    /**
     * @param ctx the context that supplies the sinks
     */
    public FanOutLogger(ReportContext ctx) {
        this.primarySink = ctx.getPrinter();
        this.secondarySink = ctx.getCsvWriter();
        this.tertiarySink = ctx.getTableWriter();
    }

    /**
     * Prints a separator if the primary sink is active.
     */
    public void finish() {
        if (primarySink != null) {
            primarySink.printSeparator();
        }
    }

    /**
     * Prints the given number of rows if the primary sink is active.
     *
     * @param len the number of rows
     */
    public void advance(int len) {
        if (primarySink != null) {
            primarySink.printRows(len);
        }
    }

    /**
     * Write the string to all active layers
     *
     * @param message the text to write
     */
    public void writeText(String message) {
        if (primarySink != null) {
            primarySink.printCaption(message);
        }
        if (secondarySink != null) {
            secondarySink.writeString(message);
        }
        if (tertiarySink != null) {
            tertiarySink.writeString(message);
        }
    }

    /**
     * Writes the nodes to all active layers and finishes them.
     *
     * @param nodes the nodes to write
     */
    public void writeAll(List<StyleNode> nodes) {
        int l = ReportContext.loopFlag();
        if (primarySink != null) primarySink.printTree(nodes);
        if (secondarySink != null) {
            secondary:
            {
                for (StyleNode node : nodes) {
                    writeEntry(node);
                    if (l != 0) break secondary;
                }
                finishAll();
            }
        }
        if (tertiarySink != null) {
            for (StyleNode node : nodes) {
                writeEntry(node);
                if (l != 0) return;
            }
            finishAll();
        }
    }

    /**
     * Write the node, or the joined text of its children, to all active layers
     *
     * @param node the node to write
     */
    public void writeEntry(StyleNode node) {
        int z = ReportContext.skipFlag();
        if (primarySink != null) primarySink.printNode(node);
        secondary:
        do {
            if (secondarySink != null) {
                if (node.getChildren() == null) {
                    secondarySink.writeString(node.getText());
                    if (z != 0) break;
                }
                String row = "";
                for (var child : node.getChildren()) {
                    row += child.getText();
                    if (z == 0) break secondary;
                }
                secondarySink.writeString(row);
            }
        } while (false);
        if (tertiarySink != null) {
            if (node.getChildren() == null) {
                tertiarySink.writeString(node.getText());
                if (z != 0) return;
            }
            String row = "";
            for (var child : node.getChildren()) {
                row += child.getText();
                if (z == 0) return;
            }
            tertiarySink.writeString(row);
        }
    }

    /**
     * Prints the footer on the primary sink and flushes the other sinks.
     */
    public void finishAll() {

        if (primarySink != null) primarySink.printFooter();
        if (secondarySink != null) secondarySink.flush();
        if (tertiarySink != null) tertiarySink.flush();
    }

    /**
     * Ends the current line if the primary sink is active.
     */
    public void reset() {
        if (primarySink != null) {
            primarySink.endLine();
        }
    }

    /**
     * Starts a new line on the primary sink and flushes the other sinks.
     */
    public void flushAll() {
        if (primarySink != null) primarySink.newLine();
        if (secondarySink != null) secondarySink.flush();
        if (tertiarySink != null) tertiarySink.flush();
    }

    /**
     * Writes a title to all active layers.
     *
     * @param message the title text
     */
    public void writeLabel(String message) {
        if (primarySink != null) primarySink.printTitle(message);
        if (secondarySink != null) secondarySink.writeString(message).flush();
        if (tertiarySink != null) tertiarySink.writeString(message).flush();
    }

    /**
     * Writes a note to all active layers.
     *
     * @param message the note text
     */
    public void writeHeader(String message) {
        if (primarySink != null) primarySink.printNote(message);
        if (secondarySink != null) secondarySink.writeString(message).flush();
        if (tertiarySink != null) tertiarySink.writeString(message).flush();
    }

    /**
     * Writes a value; the other layers get one array end per unit before the units text.
     *
     * @param num   the value
     * @param units the units text
     */
    public void writeRepeated(double num, String units) {
        int l = ReportContext.loopFlag();
        if (primarySink != null) primarySink.printValue(num, units);
        if (secondarySink != null) {
            write:
            {
                for (int i = 0; i < num; i++) {
                    secondarySink.endArray();
                    if (l != 0) break write;
                }
                secondarySink.writeString(units);
            }
            secondarySink.flush();
        }
        if (tertiarySink != null) {
            write:
            {
                for (int i = 0; i < num; i++) {
                    tertiarySink.endArray();
                    if (l != 0) break write;
                }
                tertiarySink.writeString(units);
            }
            tertiarySink.flush();
        }
    }

    /**
     * Skips the current line if the primary sink is active.
     */
    void discard() {
        if (primarySink != null) {
            primarySink.skipLine();
        }
    }

    /**
     * Skips a block if the primary sink is active.
     */
    public void beginSection() {
        if (primarySink != null) {
            primarySink.skipBlock();
        }
    }

    /**
     * Writes an indented value; the other layers get one array end per unit before the units text.
     *
     * @param num   the value
     * @param units the units text
     */
    public void writeCounted(int num, String units) {
        int l = ReportContext.loopFlag();
        if (primarySink != null) primarySink.printIndented(num, units);
        if (secondarySink != null) {
            write:
            {
                for (int i = 0; i < num; i++) {
                    secondarySink.endArray();
                    if (l != 0) break write;
                }
                secondarySink.writeString(units);
            }
            secondarySink.flush();
        }
        if (tertiarySink != null) {
            write:
            {
                for (int i = 0; i < num; i++) {
                    tertiarySink.endArray();
                    if (l != 0) break write;
                }
                tertiarySink.writeString(units);
            }
            tertiarySink.flush();
        }
    }

    /**
     * Writes a cell value; the other layers get one array end per column of the range before the note.
     *
     * @param col   the first column
     * @param span  the number of columns
     * @param units the units text
     * @param note  the note text
     */
    public void writeRange(int col, int span, String units, String note) {
        int z = ReportContext.skipFlag();
        if (primarySink != null) primarySink.printCellValue(col, span, units, note);
        if (secondarySink != null) {
            write:
            {
                for (int i = 0; i < col + span; i++) {
                    secondarySink.endArray();
                    if (z == 0) break write;
                }
                secondarySink.writeString(note);
            }
            secondarySink.flush();
        }
        if (tertiarySink != null) {
            write:
            {
                for (int i = 0; i < col + span; i++) {
                    tertiarySink.endArray();
                    if (z == 0) break write;
                }
                tertiarySink.writeString(note);
            }
            tertiarySink.flush();
        }
    }

    /**
     * Writes the strings to all active layers.
     *
     * @param palettes the palettes for the primary sink
     * @param columns  the strings to write
     */
    public void writeStrings(DualPalette palettes, List<String> columns) {
        int l = ReportContext.loopFlag();
        if (primarySink != null) primarySink.printLeft(palettes, columns);
        if (secondarySink != null) {
            secondary:
            {
                for (var c : columns) {
                    secondarySink.writeString(c);
                    if (l != 0) break secondary;
                }
                secondarySink.flush();
            }
        }
        if (tertiarySink != null) {
            for (var c : columns) {
                tertiarySink.writeString(c);
                if (l != 0) return;
            }
            tertiarySink.flush();
        }
    }

    /**
     * Writes the value to the primary sink and, as a key when quoting is on or else as a string, to the secondary sink.
     *
     * @param value the text to write
     */
    public void writeSafe(String value) {
        int l = ReportContext.loopFlag();
        if (primarySink != null) primarySink.printText(value);
        if (secondarySink != null) {
            do {
                if (secondarySink.isQuoted()) {
                    secondarySink.writeKey(value);
                    if (l == 0) break;
                }
                secondarySink.writeString(value);
            } while (false);
        }
    }

    /**
     * Write the same value to all active layers
     *
     * @param value the text to write
     */
    void writeEverywhere(String value) {
        if (primarySink != null) primarySink.printFormatted(value);
        if (secondarySink != null) writeSafe(value);
        if (tertiarySink != null) tertiarySink.writeString(value);
    }

    /**
     * Begins a block on all active layers.
     */
    void closeAll() {
        if (primarySink != null) primarySink.printPrefix();
        if (secondarySink != null) secondarySink.beginArray();
        if (tertiarySink != null) tertiarySink.beginArray();
    }


    /**
     * Ends a block on all active layers.
     */
    void releaseAll() {
        if (primarySink != null) primarySink.endRow();
        if (secondarySink != null) secondarySink.endObject();
        if (tertiarySink != null) tertiarySink.endObject();
    }
}
